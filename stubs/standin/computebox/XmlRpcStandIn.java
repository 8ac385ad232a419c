/*
 * Stand-in for the Compute Box's XML-RPC interface (port 41414): one generic handler answers every
 * function name that the project's *Rpc classes, DeviceCmd and ToolConnectionQueryRpc call, from a
 * state kept per tool index. "<family>_set_<x>" stores x, "<family>_get_<x>" reads it back (typed as
 * the callers cast it), "<family>_get_all_variables" returns the family's map; grips move the
 * width/diameter to the target over MOVE_MS (busy, then grip detected), vacuum is set at once.
 * A device that starts with its safety triggered keeps it until its own reset: the RG's on the
 * tool power reset, the screwdriver's Z safety when its shank is moved home.
 */
package standin.computebox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcHandler;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.XmlRpcHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class XmlRpcStandIn {

	static final long MOVE_MS = 400;

	/** the starting value (and so the type) of each kept variable, "<family>_<name>" */
	private static final Map<String, Object> DEFAULTS = map(
			"rg_speed", 0.0, "rg_depth", 10.0, "rg_relative_depth", 0.0, "rg_angle", 30.0, "rg_angle_speed", 0.0,
			"rg_fingertip_offset", 4.6, "rg_pos", 50.0,
			"tfg_finger_position", 1, "tfg_finger_length", 49.0, "tfg_fingertip_offset", 6.5,
			"tfg_min_diameter", 10.0, "tfg_max_diameter", 150.0, "tfg_power_limit", 100.0, "tfg_pos", 100.0,
			"twofg_max_force", 140, "twofg_finger_orientation_outward", false, "twofg_finger_length", 0.0,
			"twofg_finger_height", 0.0, "twofg_fingertip_offset", 0.0, "twofg_min_external_width", 1.0,
			"twofg_max_external_width", 39.0, "twofg_min_internal_width", 11.0, "twofg_max_internal_width", 49.0,
			"twofg_pos", 39.0,
			"sg_max_open", 75, "sg_min_open", 11, "sg_sg_tool_id", 0, "sg_depth", 0.0, "sg_depth_relative", 0.0,
			"sg_depth_static_silicone", 0.0, "sg_initialized", false, "sg_error", 0, "sg_pos", 75.0,
			"gecko_preload_force", 0.0, "gecko_ultrasonic", 20.0, "gecko_part_detected", false,
			"gecko_pads_worn", false, "gecko_error", 0, "gecko_pad_position", false, "gecko_preload_spec", 0,
			"mg_auto_calibrate_progress_percent", 100, "mg_part_near", false, "mg_smart_grip_available", true,
			"mg_magnet_strength_percent", 0, "mg_hall_calibration_year", 2024, "mg_hall_calibration_month", 1,
			"mg_hall_calibration_day", 1, "mg_hall_calibration_hour", 0, "mg_hall_calibration_minute", 0,
			"mg_error_code", 0, "mg_finger_type", 1, "mg_finger_height_mm", 0.0,
			"sd_shank_position", 0.0, "sd_achieved_torque", 0.0, "sd_current_torque", 0.0,
			"sd_z_safety_activated", false, "sd_status", 0,
			"sdr_status", 0, "sdr_warning", 0, "sdr_current_rpm", 0, "sdr_current_temp_c", 25.0,
			"sdr_motor_voltage_v", 24.0, "sdr_motor_power_w", 0, "sdr_max_rpm_deviation_of_cycle", 0,
			"sdr_vibration_g", 0.0, "sdr_rpm_deviation_level", 10, "sdr_vibration_limit_level_g", 4.0,
			"sdr_accelerometer_x", 0.0, "sdr_accelerometer_y", 0.0, "sdr_accelerometer_z", 1.0,
			"sdr_gyroscope_x", 0.0, "sdr_gyroscope_y", 0.0, "sdr_gyroscope_z", 0.0,
			"sdr_ramp_up_speed", 1000, "sdr_ramp_down_speed", 1000, "sdr_pid_constant_p", 1.0,
			"sdr_pid_constant_i", 0.0, "sdr_pid_constant_d", 0.0, "sdr_temp_limit_level_c", 70.0,
			"sdr_disc_diameter", 125, "sdr_orbit_size", 5, "sdr_power_cycle_count", 1,
			"sdr_over_temperature_count", 0, "sdr_run_time_sec", 0, "sdr_vibration_halt_count", 0,
			"sdr_motor_on_time_sec", 0, "sdr_rpm_deviation_count", 0, "sdr_average_temperature", 25.0,
			"sdr_average_vibration", 0.0, "sdr_average_motor_speed", 0, "sdr_average_motor_power", 0,
			"sdr_motor_stopped", true, "sdr_motor_running", false, "sdr_motor_ramping_up", false,
			"sdr_motor_ramping_down", false, "sdr_button_pressed", false, "sdr_active_time_sec", 0,
			"sdr_robot_cycle_counter", 0,
			"vg10_a_vacuum", 0.0, "vg10_b_vacuum", 0.0,
			"vgp_error_psu", false, "vgp_error_qc", false, "vgp_busy", false,
			"rg2ft_left_hex", new Object[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
			"rg2ft_right_hex", new Object[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 },
			"rg2ft_left_proxi", 20.0, "rg2ft_right_proxi", 20.0, "rg2ft_pos", 50.0);

	static {
		for (char c = 'a'; c <= 'd'; c++) {
			DEFAULTS.put("vgp_vacuum_" + c + "_percent", 0);
			DEFAULTS.put("vgp_grip_status_" + c, 0);
			DEFAULTS.put("vgp_release_status_" + c, 1); // 1: released (RELEASED_OK), as a VGP starts
		}
	}

	/** what "<family>_get_all_variables" returns */
	private static final Map<String, String[]> ALL_VARIABLES = map(
			"rg", new String[] { "speed", "depth", "relative_depth", "angle", "angle_speed", "width", "status" },
			"tfg", new String[] { "diameter", "status" },
			"twofg", new String[] { "width", "status", "max_force", "finger_orientation_outward", "finger_length",
					"finger_height", "fingertip_offset", "min_external_width", "max_external_width",
					"min_internal_width", "max_internal_width", "internal_width", "external_width" },
			"sg", new String[] { "width", "max_open", "min_open", "sg_tool_id", "depth", "depth_relative",
					"depth_static_silicone", "status", "busy", "initialized", "error" },
			"gecko", new String[] { "preload_force", "ultrasonic", "part_detected", "pads_worn", "error",
					"pad_position", "busy" },
			"sdr", new String[] { "status", "warning", "current_rpm", "current_temp_c", "motor_voltage_v",
					"motor_power_w", "max_rpm_deviation_of_cycle", "vibration_g", "rpm_deviation_level",
					"vibration_limit_level_g", "accelerometer_x", "accelerometer_y", "accelerometer_z", "gyroscope_x",
					"gyroscope_y", "gyroscope_z", "ramp_up_speed", "ramp_down_speed", "pid_constant_p",
					"pid_constant_i", "pid_constant_d", "temp_limit_level_c", "disc_diameter", "orbit_size",
					"power_cycle_count", "over_temperature_count", "run_time_sec", "vibration_halt_count",
					"motor_on_time_sec", "rpm_deviation_count", "average_temperature", "average_vibration",
					"average_motor_speed", "average_motor_power", "motor_stopped", "motor_running",
					"motor_ramping_up", "motor_ramping_down", "button_pressed", "active_time_sec",
					"robot_cycle_counter" },
			"vgp", new String[] { "vacuum_a_percent", "vacuum_b_percent", "vacuum_c_percent", "vacuum_d_percent",
					"grip_status_a", "grip_status_b", "grip_status_c", "grip_status_d", "release_status_a",
					"release_status_b", "release_status_c", "release_status_d", "error_psu", "error_qc", "busy" },
			"rg2ft", new String[] { "left_hex", "right_hex", "left_proxi", "right_proxi", "width", "busy" });

	private static final Object[] FIRST_POINT = { -100.0, -400.0, 300.0, 0.0, 3.14, 0.0 }; // mm, rad
	private static final Object[] LAST_POINT = { 100.0, -400.0, 300.0, 0.0, 3.14, 0.0 };

	private final XmlRpcStreamServer server = new XmlRpcStreamServer() {
	};
	private final XmlRpcHttpRequestConfigImpl config = new XmlRpcHttpRequestConfigImpl();
	private final Map<Integer, Map<String, Object>> tools = new HashMap<Integer, Map<String, Object>>();
	private final List<Map<String, Object>> paths = new ArrayList<Map<String, Object>>();
	private int nextPathId = 1;
	private int nextTrajectoryId = 1;
	private final JsonArray devices;
	private final EyesStandIn eyes;

	XmlRpcStandIn(JsonArray devices, EyesStandIn eyes, Set<Integer> safety) {
		this.devices = devices;
		this.eyes = eyes;
		for (int index : safety) { // one device at the index: its family reads its own flag
			state(index).put("rg_safety", true);
			state(index).put("sd_z_safety_activated", true);
		}
		config.setEnabledForExtensions(true);
		server.setHandlerMapping(new XmlRpcHandlerMapping() {
			@Override
			public XmlRpcHandler getHandler(String name) {
				return new XmlRpcHandler() {
					@Override
					public Object execute(XmlRpcRequest r) throws XmlRpcException {
						Object[] p = new Object[r.getParameterCount()];
						for (int i = 0; i < p.length; i++) {
							p[i] = r.getParameter(i);
						}
						return call(r.getMethodName(), p);
					}
				};
			}
		});
	}

	/** Answers one XML-RPC request read from the stream; returns the response body. */
	byte[] execute(final InputStream in) {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			server.execute(config, new ServerStreamConnection() {
				@Override
				public InputStream newInputStream() {
					return in;
				}

				@Override
				public OutputStream newOutputStream() {
					return out;
				}

				@Override
				public void close() {
				}
			});
		} catch (XmlRpcException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	synchronized Object call(String name, Object[] p) {
		// functions of the box itself, without a tool index
		if (name.equals("get_discovery")) {
			JsonObject j = new JsonObject();
			j.add("devices", devices);
			return j.toString();
		}
		if (name.startsWith("eye_")) {
			return eye(name, p);
		}
		if (name.equals("cb_reset_tool_power")) { // the tools restart: an RG's triggered safety clears
			for (Map<String, Object> s : tools.values()) {
				s.remove("rg_safety");
			}
			return 0;
		}
		if (name.startsWith("cb_") || name.startsWith("ft_")) {
			return ft(name, p);
		}
		int index = p.length > 0 && p[0] instanceof Integer ? (Integer) p[0] : 0;
		String family = name.substring(0, name.indexOf('_') < 0 ? name.length() : name.indexOf('_'));
		if (family.equals("rg2ft")) {
			index = 0; // the RG2-FT functions take no tool index
		}
		Map<String, Object> s = state(index);
		Object v = action(s, family, name, p);
		if (v != null) {
			return v;
		}
		refresh(s, family);
		String var = name.substring(family.length() + 1);
		if (var.equals("get_all_variables")) {
			Map<String, Object> all = new HashMap<String, Object>();
			for (String key : ALL_VARIABLES.get(family)) {
				all.put(key, s.get(family + "_" + key));
			}
			return all;
		}
		if (var.startsWith("get_")) {
			Object value = s.get(family + "_" + var.substring(4));
			return value != null ? value : 0;
		}
		if (var.startsWith("set_") && p.length > 1) {
			String key = family + "_" + var.substring(4) + (name.equals("twofg_set_finger_orientation") ? "_outward" : "");
			s.put(key, typed(DEFAULTS.get(key), p[p.length - 1]));
		}
		return 0;
	}

	/** The kept state of the tool at the index, made from the defaults on its first use. */
	private Map<String, Object> state(int index) {
		Map<String, Object> s = tools.get(index);
		if (s == null) {
			s = new HashMap<String, Object>(DEFAULTS);
			tools.put(index, s);
		}
		return s;
	}

	/** The commands that do more than store a value; null for the others. */
	private Object action(Map<String, Object> s, String f, String name, Object[] p) {
		if (name.equals("rg_grip")) {
			double target = num(p[1]);
			move(s, f, target, target < pos(s, f));
		} else if (name.equals("tfg_grip") || name.equals("twofg_grip_external") || name.equals("sg_grip")
				|| name.equals("rg2ft_grip")) {
			move(s, f, num(p[f.equals("rg2ft") ? 0 : 1]), !f.equals("sg") || Boolean.TRUE.equals(p[3]));
		} else if (name.equals("twofg_grip_internal")) {
			move(s, f, num(p[1]) - 10.0, true); // the internal width is the external width + 10 mm
		} else if (name.equals("tfg_move")) {
			move(s, f, num(p[1]), false);
		} else if (name.equals("sg_home")) {
			move(s, f, num(s.get("sg_max_open")), false);
		} else if (name.equals("sg_initialize")) {
			s.put("sg_sg_tool_id", (int) num(p[1]));
			s.put("sg_initialized", true);
		} else if (name.endsWith("_stop") && s.containsKey(f + "_pos")) {
			move(s, f, pos(s, f), false);
			s.put(f + "_t0", 0L);
		} else if (name.equals("gecko_set_pad_position")) {
			s.put("gecko_pad_position", p[1]);
			s.put("gecko_part_detected", p[1]);
			s.put("gecko_t0", System.currentTimeMillis());
		} else if (name.equals("gecko_reset_error_logs")) {
			s.put("gecko_error", 0);
		} else if (name.equals("mg_grip") || name.equals("mg_release")) {
			boolean grip = name.equals("mg_grip");
			s.put("mg_magnet_strength_percent", grip ? (int) num(p[1]) : 0);
			s.put("mg_part_near", grip);
			s.put("mg_t0", System.currentTimeMillis());
		} else if (name.equals("mg_set_finger_settings")) {
			s.put("mg_finger_type", (int) num(p[1]));
			s.put("mg_finger_height_mm", num(p[2]));
		} else if (name.equals("sdr_start") || name.startsWith("sdr_stop")) {
			boolean run = name.equals("sdr_start");
			s.put("sdr_current_rpm", run ? (int) num(p[1]) : 0);
			s.put("sdr_motor_running", run);
			s.put("sdr_motor_stopped", !run);
		} else if (name.equals("sdr_clear_active_time_sec")) {
			s.put("sdr_active_time_sec", 0);
		} else if (name.equals("sd_move_shank")) {
			s.put("sd_shank_position", num(p[1]));
			if (num(p[1]) == 0.0) { // moved home: the Z safety clears
				s.put("sd_z_safety_activated", false);
			}
		} else if (name.equals("vg10_grip")) {
			int channel = (int) num(p[1]); // 0 A, 1 B, 2 both
			s.put("vg10_target", new double[] { channel != 1 ? num(p[2]) : 0.0, channel != 0 ? num(p[2]) : 0.0 });
			if (channel != 1) {
				s.put("vg10_a_vacuum", num(p[2]));
			}
			if (channel != 0) {
				s.put("vg10_b_vacuum", num(p[2]));
			}
		} else if (name.equals("vg10_release") || name.equals("vg10_idle")) {
			if (Boolean.TRUE.equals(p[1])) {
				s.put("vg10_a_vacuum", 0.0);
			}
			if (Boolean.TRUE.equals(p[2])) {
				s.put("vg10_b_vacuum", 0.0);
			}
		} else if (name.equals("vg10_get_vacuum")) {
			return map("a_vacuum", s.get("vg10_a_vacuum"), "b_vacuum", s.get("vg10_b_vacuum"));
		} else if (name.equals("vg10_get_target_vacuum")) {
			// a double[] as DeviceCmd checks for: sent as a serializable, an XML-RPC extension
			return s.containsKey("vg10_target") ? s.get("vg10_target") : new double[] { 0.0, 0.0 };
		} else if (name.equals("vgp_grip") || name.equals("vgp_release")) {
			boolean grip = name.equals("vgp_grip");
			int channels = (int) num(p[1]);
			for (int i = 0; i < 4; i++) {
				if ((channels & (1 << i)) != 0) {
					char c = (char) ('a' + i);
					s.put("vgp_vacuum_" + c + "_percent", grip ? (int) num(p[3]) : 0);
					s.put("vgp_grip_status_" + c, grip ? 1 : 0); // 1: grip detected
					s.put("vgp_release_status_" + c, grip ? 0 : 1); // 1: released
				}
			}
		} else if (name.equals("sg_get_min_max")) {
			return map("min_open", s.get("sg_min_open"), "max_open", s.get("sg_max_open"));
		} else if (name.equals("tfg_get_finger_setup")) {
			return map("finger_position", s.get("tfg_finger_position"), "finger_length", s.get("tfg_finger_length"),
					"fingertip_offset", s.get("tfg_fingertip_offset"), "min_diameter", s.get("tfg_min_diameter"),
					"max_diameter", s.get("tfg_max_diameter"));
		} else {
			return null;
		}
		return 0;
	}

	/** Writes the values that follow from a move: position, busy, grip detected and the status bits. */
	private void refresh(Map<String, Object> s, String f) {
		boolean busy = s.get(f + "_t0") != null && System.currentTimeMillis() - (Long) s.get(f + "_t0") < MOVE_MS;
		s.put(f + "_busy", busy);
		if (!s.containsKey(f + "_pos")) {
			return;
		}
		double pos = pos(s, f);
		boolean grip = !busy && Boolean.TRUE.equals(s.get(f + "_grip"));
		// bit 0 busy, bit 1 grip detected, bit 3 safety triggered (its switch not pushed, bit 2, any more)
		int status = (busy ? 1 : 0) | (grip ? 2 : 0) | (Boolean.TRUE.equals(s.get(f + "_safety")) ? 8 : 0);
		s.put(f + "_status", status);
		s.put(f + "_width", f.equals("sg") ? (Object) (int) Math.round(pos) : (Object) pos);
		s.put(f + "_diameter", pos);
		s.put(f + "_diameter_raw", pos);
		s.put(f + "_external_width", pos);
		s.put(f + "_internal_width", pos + 10.0);
	}

	private static void move(Map<String, Object> s, String f, double target, boolean grip) {
		s.put(f + "_from", pos(s, f));
		s.put(f + "_pos", target);
		s.put(f + "_t0", System.currentTimeMillis());
		s.put(f + "_grip", grip);
	}

	/** Where the move is now: from "_from" to the target "_pos" over MOVE_MS. */
	private static double pos(Map<String, Object> s, String f) {
		double to = num(s.get(f + "_pos"));
		if (s.get(f + "_t0") == null || s.get(f + "_from") == null) {
			return to;
		}
		double k = Math.min(1.0, (System.currentTimeMillis() - (Long) s.get(f + "_t0")) / (double) MOVE_MS);
		double from = num(s.get(f + "_from"));
		return from + (to - from) * k;
	}

	private Object eye(String name, Object[] p) {
		if (name.equals("eye_get_available_processes")) {
			return eyes.rpcProcesses();
		}
		if (name.equals("eye_landmark_orig")) {
			return p[0]; // the landmark is where the robot was
		}
		if (name.equals("eye_get_mount_type")) {
			return 0;
		}
		return true;
	}

	/** The F/T functions and the recorded hand guiding paths (trajectories) on the box. */
	private Object ft(String name, Object[] p) {
		if (name.equals("cb_path_record_stop")) {
			// These first and last points are fixed and never depend on how the robot was moved
			// while recording, unlike the box, which reports the recorded path's own end points.
			return map("command_result", 0, "first_point", FIRST_POINT, "last_point", LAST_POINT);
		}
		if (name.equals("cb_path_record_store")) {
			if (p.length == 2) { // rename: id, name
				for (Map<String, Object> path : paths) {
					if (path.get("path_id").equals(p[0])) {
						path.put("name", p[1]);
					}
				}
				return 0;
			}
			int id = nextPathId++;
			paths.add(map("path_id", id, "id", id, "freq", 125, "name", p.length > 0 ? p[0] : "", "num_points", 2,
					"first_point", FIRST_POINT, "last_point", LAST_POINT, "max_calculated_speed", 250.0,
					"last_used_inhour", 0.0));
			return id;
		}
		if (name.equals("cb_path_delete")) {
			for (Map<String, Object> path : new ArrayList<Map<String, Object>>(paths)) {
				if (path.get("path_id").equals(p[0])) {
					paths.remove(path);
				}
			}
			return 0;
		}
		if (name.equals("cb_path_get_list")) {
			return paths.toArray();
		}
		if (name.equals("cb_trajectory_init_end")) {
			return nextTrajectoryId++; // the id of the trajectory generated from the paths sent since its init
		}
		if (name.equals("cb_trajectory_get_data")) {
			return map("id", p[0], "first_point", FIRST_POINT, "last_point", LAST_POINT, "max_calculated_speed",
					250.0, "last_used_inhour", 0.0);
		}
		if (name.equals("cb_trajectory_get_all_data")) {
			return map("command_result", 0, "memory_usage_mb", 0.0, "last_used_inhour", 0.0, "trajectories",
					paths.toArray());
		}
		return 0;
	}

	/** The value converted to the type of the default (Integer, Double), as the getters are cast. */
	private static Object typed(Object def, Object v) {
		if (def instanceof Double && v instanceof Number) {
			return ((Number) v).doubleValue();
		}
		if (def instanceof Integer && v instanceof Number) {
			return ((Number) v).intValue();
		}
		return v;
	}

	private static double num(Object o) {
		return o instanceof Number ? ((Number) o).doubleValue() : 0.0;
	}

	@SuppressWarnings("unchecked")
	private static <V> Map<String, V> map(Object... kv) {
		Map<String, V> m = new HashMap<String, V>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], (V) kv[i + 1]);
		}
		return m;
	}
}
