package com.valrovio.shared.libraries.comm.rtde;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.libraries.comm.rtde.commands.RtdeCommand;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeResponse;

/**
 * Text Message Object
 * 
 * Holds an RTDE text message, parsed according to the active
 * protocol version.
 *
 */
public class RtdeTextMessage {

	private int warningLevel = 0;
	private String message = "";
	private String source = "";
	
	/**
	 * RTDE Text Message Object constructor
	 * 
	 * From the message content, reads warning level, message and
	 * source, depending on protocol, and stores them in their
	 * respective fields.
	 * 
	 * @param resp a message of information from the server
	 */
	public RtdeTextMessage(RtdeResponse resp) {
		// Rewinds the response so parsing starts at the first payload byte, even if it was read
		// before.
		resp.reset();

		// Version 2 layout is a length byte, the message, a length byte, the source, then a level
		// byte. Version 1 is a level byte followed by the message. Any other version keeps the
		// defaults 0, "" and "".
		if (Communicate.getRtdeProtocol() == 2) {
			int len = resp.getByte();
			message = resp.getString(len);
			len = resp.getByte();
			source = resp.getString(len);
			warningLevel = resp.getByte();
		} else if (Communicate.getRtdeProtocol() == 1) {
			warningLevel = resp.getByte();
			message = resp.getString();
		}
	}
	
	/**
	 * 
	 * Constructor for RTDE Text Message Objects with known contents
	 * 
	 * @param warningLevel the warning level of the message
	 * @param message the string contents to be transmitted
	 * @param source description of the message
	 */
	public RtdeTextMessage(int warningLevel, String message, String source) {
		this.warningLevel = warningLevel;
		this.message = message;
		this.source = source;
	}
	
	/**
	 * 
	 * RTDE Command Converter
	 * 
	 * Stores contents into a text message command.
	 * 
	 * @return cmd the converted contents
	 */
	public RtdeCommand getCommand() {
		
		// Writes the version 2 layout. Message and source must each be at most 255 characters,
		// because the length byte keeps only the low 8 bits. For ASCII text the character count
		// equals the byte count.
		RtdeCommand cmd = new RtdeCommand('M');
		cmd.putByte(message.length());

		cmd.putString(message);
		cmd.putByte(source.length());
		
		cmd.putString(source);
		cmd.putByte(warningLevel);
		
		return cmd;
		
	}
	
	/**
	 * 
	 * Warning Level Getter Method
	 * 
	 * @return int the warning level of the message
	 */
	public int getWarningLevel() {
		return warningLevel;
	}
	
	/**
	 * 
	 * Message Content Getter Method
	 * 
	 * @return String the message text
	 */
	public String getMessage() {
		return message;
	}
	
	/**
	 * 
	 * Message Source Getter Method
	 * 
	 * @return String the source of the message
	 */
	public String getSource() {
		return source;
	}
}
