/*
 * Stand-in for the Universal Robots robot controller (a device, not rebuilt), on 127.0.0.1 only:
 * the dashboard server on 29999 (a welcome line, then one answer line per request line), the primary
 * interface on 30001 (prints each script it receives to stdout; sends no state packages, as nothing
 * here reads them) and RTDE on 30004 (protocol version, output setup and start requests, then data
 * packages at DATA_HZ: robot running, no program running, a still TCP pose, safety normal).
 */
package standin.controller;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RobotControllerStandIn {

	static final int DATA_HZ = 20;

	private final List<ServerSocket> servers = new ArrayList<ServerSocket>();
	private final List<Socket> clients = new ArrayList<Socket>();

	public static RobotControllerStandIn start() {
		final RobotControllerStandIn rc = new RobotControllerStandIn();
		try {
			rc.listen(29999, "dashboard");
			rc.listen(30001, "primary");
			rc.listen(30004, "rtde");
		} catch (IOException e) {
			rc.stop();
			throw new IllegalStateException("Robot controller stand-in cannot bind its ports on 127.0.0.1", e);
		}
		System.out.println("Robot controller stand-in on 127.0.0.1: dashboard 29999, primary 30001, RTDE 30004");
		return rc;
	}

	public synchronized void stop() {
		for (ServerSocket s : servers) {
			close(s);
		}
		for (Socket s : clients) {
			close(s);
		}
	}

	public static void main(String[] args) {
		start();
	}

	private void listen(int port, final String kind) throws IOException {
		final ServerSocket server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
		servers.add(server);
		Thread accept = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						synchronized (RobotControllerStandIn.this) {
							clients.add(s);
						}
						thread(kind, new Runnable() {
							@Override
							public void run() {
								try {
									if (kind.equals("dashboard")) {
										dashboard(s);
									} else if (kind.equals("primary")) {
										primary(s);
									} else {
										rtde(s);
									}
								} catch (IOException e) {
									// the client went away
								}
								close(s);
							}
						});
					} catch (IOException e) {
						// closed by stop()
					}
				}
			}
		}, "robot-" + kind + "-accept"); // not a daemon: it keeps main() running, until stop()
		accept.start();
	}

	private void dashboard(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		PrintWriter out = new PrintWriter(s.getOutputStream(), true);
		out.println("Connected: Universal Robots Dashboard Server");
		for (String line; (line = in.readLine()) != null;) {
			out.println(answer(line.trim()));
		}
	}

	/** The dashboard server's answer to one request line, for the requests that the project sends. */
	static String answer(String request) {
		String r = request.toLowerCase();
		if (r.equals("robotmode")) {
			return "Robotmode: RUNNING";
		} else if (r.equals("programstate")) {
			return "STOPPED <unnamed>";
		} else if (r.equals("get loaded program")) {
			return "No loaded program";
		} else if (r.equals("running")) {
			return "Program running: false";
		} else if (r.equals("stop")) {
			return "Stopped";
		} else if (r.startsWith("popup")) {
			return "showing popup";
		} else if (r.startsWith("addtolog")) {
			return "Added log message";
		}
		return "could not understand: '" + request + "'";
	}

	private void primary(Socket s) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			System.out.println("[robot primary] " + line);
		}
	}

	private void rtde(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		final DataOutputStream out = new DataOutputStream(s.getOutputStream());
		String[] outputs = new String[0];
		boolean started = false;
		while (true) {
			int len = in.readUnsignedShort();
			byte[] msg = new byte[len - 2];
			in.readFully(msg);
			ByteBuffer bb = ByteBuffer.wrap(msg);
			char cmd = (char) bb.get();
			// Only V, O and S requests are answered; any other, such as a pause request, is read
			// and dropped with no reply, whereas the controller acknowledges a pause.
			if (cmd == 'V') {
				int version = bb.getShort();
				send(out, 'V', new byte[] { (byte) (version >= 1 && version <= 2 ? 1 : 0) });
			} else if (cmd == 'O') {
				bb.getDouble(); // frequency: the stand-in sends at DATA_HZ
				outputs = new String(msg, bb.position(), msg.length - bb.position(), StandardCharsets.US_ASCII).split(",");
				StringBuilder types = new StringBuilder();
				for (String name : outputs) {
					types.append(types.length() > 0 ? "," : "").append(type(name.trim()));
				}
				byte[] t = types.toString().getBytes(StandardCharsets.US_ASCII);
				byte[] reply = new byte[t.length + 1];
				// The recipe id is sent whatever protocol version was agreed, whereas the
				// controller sends it here only under version 2.
				reply[0] = 1; // recipe id
				System.arraycopy(t, 0, reply, 1, t.length);
				send(out, 'O', reply);
			} else if (cmd == 'S') {
				send(out, 'S', new byte[] { 1 });
				if (started) {
					continue;
				}
				started = true;
				final String[] recipe = outputs;
				thread("rtde-data", new Runnable() {
					@Override
					public void run() {
						try {
							while (true) {
								send(out, 'U', data(recipe));
								Thread.sleep(1000 / DATA_HZ);
							}
						} catch (IOException e) {
							// the client went away
						} catch (InterruptedException e) {
							// stop
						}
					}
				});
			}
		}
	}

	/** The RTDE type of an output variable; NOT_FOUND for those the stand-in does not know. */
	private static String type(String name) {
		if (name.equals("actual_TCP_pose")) {
			return "VECTOR6D";
		} else if (name.equals("actual_digital_input_bits")) {
			return "UINT64";
		} else if (name.equals("robot_mode") || name.equals("safety_mode") || name.equals("safety_status")) {
			return "INT32";
		} else if (name.equals("runtime_state") || name.equals("robot_status_bits") || name.equals("safety_status_bits")) {
			return "UINT32";
		} else if (name.equals("target_speed_fraction")) {
			return "DOUBLE";
		}
		return "NOT_FOUND";
	}

	/** One data package for the recipe: the values of a powered, running robot with no program running. */
	private static byte[] data(String[] recipe) {
		ByteBuffer bb = ByteBuffer.allocate(1 + 8 * 6 * recipe.length);
		bb.put((byte) 1);
		for (String name : recipe) {
			String n = name.trim();
			if (n.equals("actual_TCP_pose")) {
				for (double v : new double[] { -0.1, -0.4, 0.3, 0.0, 3.14, 0.0 }) {
					bb.putDouble(v);
				}
			} else if (n.equals("actual_digital_input_bits")) {
				bb.putLong(0);
			} else if (n.equals("robot_mode")) {
				bb.putInt(7); // RUNNING
			} else if (n.equals("safety_mode") || n.equals("safety_status")) {
				bb.putInt(1); // NORMAL
			} else if (n.equals("runtime_state")) {
				bb.putInt(1); // STOPPED
			} else if (n.equals("robot_status_bits")) {
				bb.putInt(1); // power on
			} else if (n.equals("target_speed_fraction")) {
				bb.putDouble(1.0);
			} else if (n.equals("safety_status_bits")) {
				bb.putInt(1); // normal mode
			}
		}
		byte[] d = new byte[bb.position()];
		bb.flip();
		bb.get(d);
		return d;
	}

	private static void send(DataOutputStream out, char cmd, byte[] payload) throws IOException {
		synchronized (out) {
			out.writeShort(payload.length + 3);
			out.writeByte(cmd);
			out.write(payload);
			out.flush();
		}
	}

	private static void thread(String name, Runnable r) {
		Thread t = new Thread(r, "robot-" + name);
		t.setDaemon(true);
		t.start();
	}

	private static void close(Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
