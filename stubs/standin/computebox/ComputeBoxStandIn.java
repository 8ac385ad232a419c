/*
 * Stand-in for the OnRobot Compute Box (a device, not rebuilt), on 127.0.0.1 only:
 * HTTP port 80 (/status.json and the Eyes paths under /api/dc/vision), XML-RPC port 41414,
 * the discovery reply on UDP 55660 and the Eyes camera feed on port 4444.
 * The devices it reports are named by product in the system property "computebox.devices"
 * (e.g. -Dcomputebox.devices=RG2,VGC10; default RG2); "RG2:safety" or "SCREWDRIVER:safety" starts the
 * device with its safety triggered. It never reports a licence.
 */
package standin.computebox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

public class ComputeBoxStandIn {

	public static final String DEVICES_PROPERTY = "computebox.devices";

	/** name, product code, type id, device name: the products of the packages' product resources */
	private static final Object[][] PRODUCTS = {
			{ "RG2", 32, 5, "RG2" },
			{ "RG6", 33, 6, "RG6" },
			{ "RG2FT", 34, 3, "RG2-FT" },
			{ "VG10", 16, 4, "VG10" },
			{ "VGC10", 17, 9, "VGC10" },
			{ "VGP20", 24, 20, "VGP20" },
			{ "GECKO", 48, 7, "Gecko" },
			{ "SG", 80, 8, "SG" },
			{ "EYES", 0x60, 0x0a, "Eyes" },
			{ "HEX", 64, 2, "HEX" },
			{ "HEXV2", 66, 2, "HEX" },
			{ "3FG15", 112, 13, "3FG15" },
			{ "SCREWDRIVER", 128, 14, "Screwdriver" },
			{ "MG10", 0xA0, 15, "MG10" },
			{ "SANDER", 0xB0, 16, "Sander" },
			{ "2FG7", 0xC0, 17, "2FG7" },
	};

	static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	private final Set<Integer> safety = new HashSet<Integer>();
	private final JsonArray devices = devicesFromSetting(safety);
	private final EyesStandIn eyes = new EyesStandIn();
	private final XmlRpcStandIn xmlRpc = new XmlRpcStandIn(devices, eyes, safety);
	private HttpServer http;
	private HttpServer rpc;
	private HttpServer camera;
	private DatagramSocket discovery;

	public static ComputeBoxStandIn start() {
		// answer at once, as a box on the network does: else each XML-RPC call waits ~40 ms on loopback
		// (Nagle's algorithm and the delayed ACK), and the views that poll the box on the EDT freeze
		System.setProperty("sun.net.httpserver.nodelay", "true");
		ComputeBoxStandIn box = new ComputeBoxStandIn();
		try {
			box.http = server(80, "/status.json", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					reply(ex, "application/json", box.status().toString().getBytes(StandardCharsets.UTF_8));
				}
			});
			box.http.createContext("/api/dc/vision/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					String command = ex.getRequestURI().getPath().substring("/api/dc/vision/".length());
					String json = box.eyes.http(command, EyesStandIn.form(ex.getRequestBody()));
					reply(ex, "application/json", json.getBytes(StandardCharsets.UTF_8));
				}
			});
			box.rpc = server(41414, "/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					reply(ex, "text/xml", box.xmlRpc.execute(ex.getRequestBody()));
				}
			});
			box.camera = server(4444, "/", new HttpHandler() {
				@Override
				public void handle(HttpExchange ex) throws IOException {
					reply(ex, "image/jpeg", frame(ex.getRequestURI().getQuery()));
				}
			});
			box.discovery = new DatagramSocket(0, LOOPBACK); // 55660 is the URCap's own discovery port here
		} catch (IOException e) {
			box.stop();
			throw new IllegalStateException("Compute Box stand-in cannot bind its ports on 127.0.0.1", e);
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				box.answerDiscovery();
			}
		}, "computebox-discovery");
		t.setDaemon(true);
		t.start();
		System.out.println("Compute Box stand-in on 127.0.0.1, devices: " + box.devices);
		return box;
	}

	public void stop() {
		for (HttpServer s : new HttpServer[] { http, rpc, camera }) {
			if (s != null) {
				s.stop(0);
			}
		}
		if (discovery != null) {
			discovery.close();
		}
	}

	public static void main(String[] args) {
		start();
	}

	private static HttpServer server(int port, String path, HttpHandler handler) throws IOException {
		HttpServer s = HttpServer.create(new InetSocketAddress(LOOPBACK, port), 0);
		s.createContext(path, handler);
		s.start();
		return s;
	}

	private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The shape of ComputeBoxJson: the compute box, the devices, no licences. */
	private JsonObject status() {
		// Every field of the compute box entry is fixed, whereas a real box reports its own
		// serial, versions and status here.
		JsonObject cb = new JsonObject();
		cb.addProperty("productCode", 0);
		cb.addProperty("deviceId", 0);
		cb.addProperty("deviceType", 0);
		cb.addProperty("deviceName", "Compute Box");
		cb.addProperty("serial", "CB-STANDIN");
		cb.addProperty("hwversion", 3);
		cb.addProperty("fwversion", 1);
		cb.addProperty("update", false);
		cb.addProperty("status", 0);
		cb.addProperty("swversion", "5.11.0");
		cb.addProperty("name", "Compute Box");
		JsonObject j = new JsonObject();
		j.add("computebox", cb);
		j.add("devices", devices);
		j.add("licenses", new JsonArray());
		return j;
	}

	/**
	 * Reads the setting: product names (case, '-' and '_' ignored) or decimal product codes, each
	 * followed by ":safety" if the device starts with its safety triggered (its tool index is added to safety).
	 */
	static JsonArray devicesFromSetting(Set<Integer> safety) {
		String setting = System.getProperty(DEVICES_PROPERTY, "RG2");
		List<Object[]> found = new ArrayList<Object[]>();
		List<Boolean> triggered = new ArrayList<Boolean>();
		for (String token : setting.split(",")) {
			String[] state = token.split(":");
			String name = state[0].trim().toUpperCase(Locale.ROOT).replace("-", "").replace("_", "");
			Object[] product = null;
			for (Object[] p : PRODUCTS) {
				if (p[0].equals(name) || String.valueOf(p[1]).equals(name)) {
					product = p;
				}
			}
			if (product == null && name.matches("\\d+")) {
				product = new Object[] { name, Integer.valueOf(name), 0, "Device " + name };
			}
			if (product == null) {
				System.err.println("Compute Box stand-in: unknown product '" + token.trim() + "' in " + DEVICES_PROPERTY);
			} else {
				found.add(product);
				triggered.add(state.length > 1 && state[1].trim().equalsIgnoreCase("safety"));
			}
		}
		int tools = 0;
		for (Object[] p : found) {
			if (!isSensorOrCamera(p)) {
				tools++;
			}
		}
		JsonArray list = new JsonArray();
		int tool = 0;
		for (Object[] p : found) {
			int code = (Integer) p[1];
			JsonObject d = new JsonObject();
			d.addProperty("productCode", code);
			// slot: -2 USB (camera), -1 CAN (sensor), 0 single tool, 1 and 2 on a dual quick changer
			int id = code == 0x60 ? -2 : isSensorOrCamera(p) ? -1 : tools == 1 ? 0 : ++tool;
			d.addProperty("deviceId", id);
			if (triggered.get(list.size())) {
				safety.add(id);
			}
			d.addProperty("deviceType", (Integer) p[2]);
			d.addProperty("deviceName", (String) p[3]);
			// The serials are made up from the product code and the position in the list, e.g.
			// SN-32-0 for an RG2 listed first; a real device reports its own.
			d.addProperty("serial", "SN-" + code + "-" + list.size());
			d.addProperty("hwversion", "1");
			d.addProperty("fwversion", "1.0.0");
			d.addProperty("update", false);
			d.addProperty("status", code == 112 ? 8 : 0); // the 3FG reports 8 when healthy
			list.add(d);
		}
		return list;
	}

	private static boolean isSensorOrCamera(Object[] p) {
		int code = (Integer) p[1];
		return code == 64 || code == 66 || code == 0x60;
	}

	/**
	 * Sends the answer to "ORD01", "ONROBOT\r\nmac\r\nhw version\r\nsw version\r\nname" (at most 55 bytes),
	 * to 127.0.0.1:55660 every 150 ms. On one machine the URCap's discovery binds UDP 55660 itself (on 0.0.0.0,
	 * as the box and the robot are two hosts), so the stand-in cannot listen there for "ORD01"; the URCap reads
	 * this answer while it discovers, which it does once its broadcast to 255.255.255.255 is sent (a network
	 * namespace with only loopback needs a route for it: ip route add broadcast 255.255.255.255 dev lo table local).
	 */
	private void answerDiscovery() {
		byte[] answer = "ONROBOT\r\n02-00-00-00-00-01\r\n3\r\n5.11.0\r\nComputeBox".getBytes(StandardCharsets.US_ASCII);
		while (!discovery.isClosed()) {
			try {
				discovery.send(new DatagramPacket(answer, answer.length, LOOPBACK, 55660));
				Thread.sleep(150);
			} catch (IOException e) {
				// closed by stop()
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** One generated camera frame, 4:3, of the height asked for by "h=" in the query. */
	private static byte[] frame(String query) throws IOException {
		int h = 480;
		if (query != null) {
			for (String kv : query.split("&")) {
				if (kv.startsWith("h=")) {
					try {
						h = Math.max(16, Math.min(1080, Integer.parseInt(kv.substring(2))));
					} catch (NumberFormatException e) {
						// keep the default
					}
				}
			}
		}
		int w = h * 4 / 3;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.DARK_GRAY);
		g.fillRect(0, 0, w, h);
		g.setColor(Color.LIGHT_GRAY);
		// The frame is drawn, not captured: a light disc moves across a dark field 1 px every 20
		// ms and wraps at the width, where a camera sends what it sees.
		int x = (int) (System.currentTimeMillis() / 20 % w);
		g.fillOval(x - h / 8, h / 2 - h / 8, h / 4, h / 4);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
