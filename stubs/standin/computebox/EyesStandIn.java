/*
 * Stand-in for the Eyes vision interface of the Compute Box: the HTTP commands under /api/dc/vision
 * that Eyebox sends, answered from a small kept state (processes, their parameters, calibrations,
 * workpiece models, setup settings) in the JSON shapes that the callers parse. Commands that only
 * act answer JSON null, as the callers expect on success. Also the process list of the XML-RPC
 * function eye_get_available_processes.
 */
package standin.computebox;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class EyesStandIn {

	private final JsonArray processes = new JsonArray();
	private final JsonArray calibrations = new JsonArray();
	private final JsonArray models = new JsonArray();
	private final Map<String, JsonArray> parameters = new HashMap<String, JsonArray>();
	private final JsonObject setup = JsonParser.parseString("{\"cameraType\":1,\"cameraTilt\":0,\"cameraRotation\":0,"
			+ "\"robotManufacturer\":1,\"adapterPlate\":1,\"model\":\"\",\"lightsEnable1\":true,\"lightsEnable2\":true}")
			.getAsJsonObject();
	private int next = 1;
	/** The calibration that the model being configured (the process "modelConfig") uses. */
	private String modelCalibration = "";

	/** The built-in calibration programs of the Eyes, by calibration type (standard, close-up, external). */
	private static final String[] CALIBRATION_PROGRAMS = { "83D5140B-8834-470F-9B70-CCCDD5B7EE1B",
			"11111111-8834-470F-9B70-CCCDD5B7EE1B", "F6EC128C-2A99-44EE-86E5-8D447D3B48ED" };

	/** Answers "command[/argument]" with the form parameters q; returns the JSON text. */
	synchronized String http(String path, Map<String, String> q) {
		String[] parts = path.split("/", 2);
		String cmd = parts[0];
		String arg = parts.length > 1 ? parts[1] : "";
		JsonElement r = JsonNull.INSTANCE;
		JsonObject o = new JsonObject();
		JsonObject process = find(processes, q.get("processUid"));
		if (cmd.equals("getCurrentProcesses") || cmd.equals("getCurrentInspectionProcesses")) {
			o.add("processes", processes);
			r = o;
		} else if (cmd.equals("getCurrentCalibrations") || cmd.equals("getCurrentModels")) {
			boolean cal = cmd.equals("getCurrentCalibrations");
			JsonArray list = new JsonArray();
			for (JsonElement e : cal ? calibrations : models) {
				if (arg.isEmpty() || arg.equals("-1") || e.getAsJsonObject().get("type").getAsString().equals(arg)) {
					list.add(e);
				}
			}
			o.add(cal ? "calibrations" : "models", list);
			r = o;
		} else if (cmd.equals("createNewProcess")) {
			int n = next++;
			JsonObject p = new JsonObject();
			p.addProperty("uid", "PROCESS-" + n);
			p.addProperty("numericUid", n);
			p.addProperty("name", "Process " + n);
			p.addProperty("template", "");
			p.addProperty("calibration", "");
			p.addProperty("lightsPercentage1", 50);
			p.addProperty("lightsPercentage2", 50);
			processes.add(p);
			o.addProperty("uid", "PROCESS-" + n);
			r = o;
		} else if (cmd.equals("setProcessName") && process != null) {
			process.addProperty("name", q.get("processName"));
		} else if (cmd.equals("setProcessTemplate") && process != null) {
			process.addProperty("template", q.get("templateName"));
		} else if (cmd.equals("selectCalibration") && process != null) {
			process.addProperty("calibration", q.get("calibrationUid"));
		} else if (cmd.equals("selectCalibration") && "modelConfig".equals(q.get("processUid"))) {
			modelCalibration = String.valueOf(q.get("calibrationUid"));
		} else if (cmd.equals("calibrationStarted") || cmd.equals("calibrationFinished") || cmd.equals("holdCalibration")) {
			// the board is seen (a valid calibration) until it is held, then it is removed for the background
			int type = Integer.parseInt(cmd.equals("holdCalibration") ? arg : q.get("calibrationType"));
			if (type >= 0 && type < CALIBRATION_PROGRAMS.length) {
				setValue(parameters(CALIBRATION_PROGRAMS[type]), "Valid Calibration", new JsonPrimitive(!cmd.equals("holdCalibration")));
			}
		} else if (cmd.equals("setLightsConfiguration") && process != null) {
			process.addProperty("lightsPercentage1", Integer.valueOf(q.get("lightsPercentage1")));
			process.addProperty("lightsPercentage2", Integer.valueOf(q.get("lightsPercentage2")));
		} else if (cmd.equals("getProcessInfo")) {
			JsonObject info = new JsonObject();
			info.addProperty("uid", "calibration");
			info.addProperty("name", process != null ? process.get("calibration").getAsString() : "");
			JsonArray list = new JsonArray();
			list.add(info);
			o.add("processInfo", list);
			r = o;
		} else if (cmd.equals("getParameters")) {
			r = parameters(q.get("processUid"));
		} else if (cmd.equals("setParameter")) {
			setParameter(q);
		} else if (cmd.equals("getSetupSettings")) {
			r = setup;
		} else if (cmd.equals("setSetupSettings")) {
			for (Map.Entry<String, String> e : q.entrySet()) {
				if (e.getKey().startsWith("lightsEnable")) {
					setup.addProperty(e.getKey(), e.getValue().equals("1"));
				} else if (e.getValue().matches("-?\\d+")) {
					setup.addProperty(e.getKey(), Integer.valueOf(e.getValue()));
				} else {
					setup.addProperty(e.getKey(), e.getValue());
				}
			}
		} else if (cmd.equals("saveCalibration") || cmd.equals("saveModel")) {
			boolean cal = cmd.equals("saveCalibration");
			JsonObject e = new JsonObject();
			e.addProperty("uid", (cal ? "CALIBRATION-" : "MODEL-") + next++);
			e.addProperty("name", q.get(cal ? "calibrationName" : "modelName"));
			JsonObject c = find(calibrations, modelCalibration);
			e.addProperty("type", cal ? q.get("calibrationType") : c != null ? c.get("type").getAsString() : "0");
			e.addProperty("calibrationName", cal || c == null ? "" : c.get("name").getAsString());
			(cal ? calibrations : models).add(e);
		} else if (cmd.equals("deleteCalibration") || cmd.equals("deleteModel") || cmd.equals("deleteProcess")) {
			JsonArray list = cmd.equals("deleteCalibration") ? calibrations : cmd.equals("deleteModel") ? models : processes;
			list.remove(find(list, q.get(cmd.equals("deleteCalibration") ? "calibrationUid"
					: cmd.equals("deleteModel") ? "modelUid" : "processUid")));
			r = o;
		} else if (cmd.equals("getCalibrationInfo")) {
			r = JsonParser.parseString("{\"lightsConfiguration\":{\"lightsPercentage1\":50,\"lightsPercentage2\":50},"
					+ "\"colorExposure\":\"10\",\"colorWhiteBalance\":\"auto\","
					+ "\"calibrationRobotPose\":{\"pos\":[0.0,0.0,0.0],\"quat\":[1.0,0.0,0.0,0.0]}}");
		} else if (cmd.equals("getCalibrationRelations")) {
			JsonArray used = new JsonArray();
			for (JsonElement p : processes) {
				if (p.getAsJsonObject().get("calibration").getAsString().equals(q.get("calibrationUid"))) {
					used.add(p);
				}
			}
			JsonArray both = new JsonArray();
			both.add(models);
			both.add(used);
			r = both;
		} else if (cmd.equals("getModelInfo")) {
			JsonObject m = find(models, q.get("modelUid"));
			o.addProperty("calibrationName", m != null ? m.get("calibrationName").getAsString() : "");
			o.addProperty("symmetry", 0);
			r = o;
		} else if (cmd.equals("getModelRelations")) {
			o.add("processes", new JsonArray());
			r = o;
		} else if (cmd.equals("getCalibrationImage") || cmd.equals("getModelImage") || cmd.equals("getOverlay")) {
			o.addProperty(cmd.equals("getOverlay") ? "overlay" : "image", image());
			r = o;
		} else if (cmd.equals("computeStaticCalibration")) {
			r = o; // {} is success, anything else the card shows as a failed calibration
		}
		return r.toString();
	}

	/** The processes as eye_get_available_processes returns them. */
	synchronized Object[] rpcProcesses() {
		List<Object> list = new ArrayList<Object>();
		for (JsonElement e : processes) {
			JsonObject p = e.getAsJsonObject();
			String template = p.get("template").getAsString();
			boolean detection = template.equals("keypointDepthChain") || template.equals("simpleBlobDetectorChain")
					|| template.equals("gradientLocalizationChain");
			List<Object> names = new ArrayList<Object>();
			for (JsonElement param : parameters(p.get("uid").getAsString())) {
				JsonObject m = param.getAsJsonObject().get("module").getAsString().equals("Load Model")
						? find(models, param.getAsJsonObject().get("value").getAsString()) : null;
				if (m != null) {
					names.add(m.get("name").getAsString());
				}
			}
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("process_name", p.get("name").getAsString());
			m.put("process_uid", p.get("numericUid").getAsInt());
			m.put("type", detection ? 0 : 1);
			JsonObject c = find(calibrations, p.get("calibration").getAsString());
			m.put("calibration_type", c != null ? c.get("type").getAsInt() : 0);
			m.put("models", names.toArray());
			list.add(m);
		}
		return list.toArray();
	}

	/** The parameters of a process; a new one has its validity flags set, its camera at half exposure and no model loaded. */
	private JsonArray parameters(String processUid) {
		JsonArray list = parameters.get(processUid);
		if (list == null) {
			list = new JsonArray();
			for (String[] p : new String[][] { { "Validation", "Valid Calibration" }, { "Validation", "Valid Model" },
					{ "Validation", "Valid Landmark" } }) {
				list.add(parameter(p[0], p[1], new JsonPrimitive(true)));
			}
			list.add(parameter("Pose", "Pose X", new JsonPrimitive(0.1)));
			list.add(parameter("Camera Realsense", "Color Exposure", new JsonPrimitive(50)));
			list.add(parameter("Camera Realsense", "Color White Balance", new JsonPrimitive(50)));
			list.add(parameter("Load Model", "Model GUID 1", new JsonPrimitive("No GUID")));
			parameters.put(processUid, list);
		}
		return list;
	}

	/** type 1 number, 2 text, 3 boolean (1/0), 7 point (x, y) */
	private void setParameter(Map<String, String> q) {
		String type = q.get("type");
		JsonElement value;
		if ("7".equals(type)) {
			JsonObject point = new JsonObject();
			point.addProperty("x", Integer.valueOf(q.get("x")));
			point.addProperty("y", Integer.valueOf(q.get("y")));
			value = point;
		} else if ("3".equals(type)) {
			value = new JsonPrimitive("1".equals(q.get("value")));
		} else if ("1".equals(type)) {
			value = JsonParser.parseString(q.get("value"));
		} else {
			value = new JsonPrimitive(q.get("value"));
		}
		JsonArray list = parameters(q.get("processUid"));
		for (JsonElement e : list) {
			JsonObject p = e.getAsJsonObject();
			if (p.get("module").getAsString().equals(q.get("moduleName"))
					&& p.get("name").getAsString().equals(q.get("parameterName"))) {
				p.add("value", value);
				return;
			}
		}
		list.add(parameter(q.get("moduleName"), q.get("parameterName"), value));
	}

	private static void setValue(JsonArray list, String name, JsonElement value) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				e.getAsJsonObject().add("value", value);
			}
		}
	}

	private static JsonObject parameter(String module, String name, JsonElement value) {
		JsonObject p = new JsonObject();
		p.addProperty("module", module);
		p.addProperty("name", name);
		p.add("value", value);
		return p;
	}

	private static JsonObject find(JsonArray list, String uid) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A small grey PNG in base64, for the calibration, model and overlay images. */
	private static String image() {
		// This image is always the same flat grey 64×48 PNG for every calibration, model and
		// overlay, whatever the process or uid; on the box these images come from the camera.
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 48; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, 0x808080);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/** The form parameters of a POST body (key=value&...). */
	static Map<String, String> form(InputStream body) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = body.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : buf.toString("UTF-8").split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}
		return q;
	}

	private static String decode(String s) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, "UTF-8");
	}
}
