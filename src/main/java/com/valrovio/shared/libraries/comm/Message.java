/*
 * Parses a JSON reply into public fields: message id, response object with its command id, integer
 * result and error text. Parse logs the name of the first missing required key and returns null.
 */
package com.valrovio.shared.libraries.comm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.valrovio.shared.libraries.general.Common;

/**
 * Message
 */
public class Message {

	
	public JsonObject json;
	public long messageid;
	public JsonObject content;
	public String commandid;
	public int result;
	public String error;

	static final String messageidKey = "message_id";
	static final String resultKey = "result";
	static final String errorKey = "error";
	static final String responseKey = "response";
	static final String idKey = "id";

	private Message() {}

	/**
	 * Syntax errors and valid JSON that is not an object both give null; for example "[1]" makes
	 * getAsJsonObject throw IllegalStateException.
	 */
	public static Message Parse(String json) {
		JsonObject j;
		try {
			j = new JsonParser().parse(json).getAsJsonObject();
		} catch (JsonSyntaxException ex) {
			Common.log("json syntax exception");
			return null;
		} catch (IllegalStateException ex) {
			Common.log("wrong type json");
			return null;
		}
		return Parse(j);
	}

	public static Message Parse(JsonObject json) {
		Message msg = new Message();
		msg.json = json;
		JsonElement elem;

		/*
		 * Elements are extracted one at a time so that a missing part of the message is logged by name
		 * */
		elem = json.get(messageidKey);
		if (elem == null) {
			Common.log("no message id found");
			return null;
		}
		// The id is read as a string and then parsed, so both 42 and "42" give 42; a non-numeric
		// id throws NumberFormatException out of Parse.
		msg.messageid = Long.parseLong(elem.getAsString());

		// extract response content and its command id
		elem = json.get(responseKey);
		if (elem == null) {
			Common.log("no response found");
			return null;
		}
		// The command id sits inside the response object, not at the top level:
		// {"message_id":1,"response":{"id":"x"},"result":0,"error":""} gives commandid "x" and
		// result 0.
		msg.content = elem.getAsJsonObject();
		elem = msg.content.get(idKey);
		if (elem == null) {
			Common.log("no command id found");
			return null;
		}
		msg.commandid = elem.getAsString();
		// pull result code
		elem = json.get(resultKey);
		if (elem == null) {
			Common.log("result not found");
			return null;
		}
		msg.result = elem.getAsInt();
		// pull error description
		elem = json.get(errorKey);
		if (elem == null) {
			Common.log("error not found");
			return null;
		}
		msg.error = elem.getAsString();

		return msg;
	}
}
