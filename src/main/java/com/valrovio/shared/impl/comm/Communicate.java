/*
 * Holds the process-wide controller connections: a primary socket, an RTDE controller, a URScript
 * socket and a dashboard socket, created once by init and reached through static getters that call
 * init first. init subscribes logging handlers to their connect, disconnect and close events and
 * wires the queue of messages for a running program. toScript queues a message and pokes the
 * dashboard; the queue is flushed to the URScript socket when a script-alive event arrives and
 * cleared when the URScript socket disconnects. XML-RPC clients for the device and tool addresses
 * are built lazily and dropped when the selected addresses change.
 */
package com.valrovio.shared.impl.comm;

import com.valrovio.shared.impl.data.DeviceData;
import com.valrovio.shared.impl.event.EventRouter;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.tools.DeviceCmd;
import com.valrovio.shared.libraries.comm.CommStatic;
import com.valrovio.shared.libraries.comm.ConstantSocket;
import com.valrovio.shared.libraries.comm.SocketFactory;
import com.valrovio.shared.libraries.comm.rtde.RtdeController;
import com.valrovio.shared.libraries.comm.xmlrpc.SimpleXmlRpc;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.io.IOException;
import java.util.LinkedList;
import java.util.Queue;

public class Communicate {

	private static volatile boolean inited = false;

	/**
	 * Each connection is retried in a loop until it is created, logging every IOException, so init
	 * blocks for as long as a socket cannot be built, and later sockets wait on earlier ones.
	 * Being synchronized and checking inited, concurrent callers wait and the sockets are made
	 * only once.
	 */
	public static synchronized void init() {
		if (inited) {
			return;
		}
		boolean success = false;
		while (!success) {
			try {
				primarySocket = SocketFactory.primarySocket();
				success = true;
			} catch (IOException ex) {
				Log.severe(ex);
			}
		}
		success = false;
		while (!success) {
			try {
				rtdeSocket = new RtdeController();
				success = true;
			} catch (IOException ex) {
				Log.severe(ex);
			}
		}
		success = false;
		while (!success) {
			try {
				urscriptSocket = SocketFactory.urscriptSocket();
				success = true;
			} catch (IOException ex) {
				Log.severe(ex);
			}
		}
		success = false;
		while (!success) {
			try {
				dashboardSocket = SocketFactory.dashboardSocket();
				success = true;
			} catch (IOException ex) {
				Log.severe(ex);
			}
		}

		// fresh connection:
		primarySocket.getConnectEvent().add(onConnect);
		primarySocket.getDisconnectEvent().add(onDisconnect);
		primarySocket.getCloseEvent().add(onClose);

		rtdeSocket.getConnectEvent().add(onConnect);
		rtdeSocket.getDisconnectEvent().add(onDisconnect);
		rtdeSocket.getCloseEvent().add(onClose);

		urscriptSocket.getConnectEvent().add(onConnect);
		urscriptSocket.getDisconnectEvent().add(onDisconnect);
		urscriptSocket.getCloseEvent().add(onClose);
		urscriptSocket.getSentEvent().add(onSentToUrScript);

		dashboardSocket.getConnectEvent().add(onConnect);
		dashboardSocket.getDisconnectEvent().add(onDisconnect);
		dashboardSocket.getCloseEvent().add(onClose);
		dashboardSocket.getSentEvent().add(onSentToDashboard);

		DeviceData.newConnectionAddress.add(onSelectedConnectionChanged);
		DeviceData.newToolAddress.add(onSelectedToolAddressChanged);

		EventRouter.scriptAliveReceived.add(onScriptAliveReceived);
		EventRouter.tcpOffsetValuesReceived.add(onTcpOffsetValuesReceived);

		urscriptSocket.getDisconnectEvent().add(onUrscriptDisconnected);

		// inited is set only after every handler is subscribed, so inited() does not report true
		// while wiring is still in progress.
		inited = true;
	}
	private static EventHandler<Object> onConnect = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			Log.info(sender + " connected");
		}
	};
	private static EventHandler<Object> onDisconnect = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			Log.info(sender + " disconnected");
		}
	};
	private static EventHandler<Object> onClose = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			Log.info(sender + " closed");
		}
	};
	private static EventHandler<String> onSentToDashboard = new EventHandler<String>() {
		@Override
		public void handle(Object sender, ISubscribable<String> event, String arg) {
			if (!arg.startsWith("addToLog")) { // suppress script logging
				Log.finest("To Dashboard: " + arg);
			}
		}
	};
	private static EventHandler<String> onSentToUrScript = new EventHandler<String>() {
		@Override
		public void handle(Object sender, ISubscribable<String> event, String arg) {
			Log.info("To UrScript: " + arg);
		}
	};

	private static ConstantSocket<String, byte[]> primarySocket;
	private static RtdeController rtdeSocket;
	private static ConstantSocket<String, String> urscriptSocket;
	private static ConstantSocket<String, String> dashboardSocket;

	public synchronized static boolean sendScript(String script) {
		init();
		return primarySocket.send(script);
	}
	public static boolean sendScript(ScriptProgram sb) {
		return sendScript(sb.generateScript());
	}
	/**
	 * Sends only when the running state matches: with ifRunning=true it sends while the URScript
	 * socket is connected, with false only while it is not; otherwise it returns false without
	 * sending.
	 */
	public static boolean sendScript(String script, boolean ifRunning) {
		init();
		// A running program is detected by a connected URScript socket.
		if (ifRunning == urscriptSocket.isConnected()) { // send depending on state of program
			return sendScript(script);
		}
		return false; // didn't send
	}

	private static Queue<String> scriptMessages = new LinkedList<>();
	private static Object messageLock = new Object();
	/**
	 * Returns false without queuing when no program is connected; true only means the message was
	 * queued, since it is sent later when the script-alive event fires.
	 */
	public synchronized static boolean toScript(String msg) {
		init();
		boolean con = urscriptSocket.isConnected();
		if (con) {
			// messageLock guards the queue on its own because the flush and clear handlers run
			// from event callbacks without taking the class lock.
			synchronized(messageLock) {
				scriptMessages.add(msg);
			}
			dashboardSocket.send("running"); // poke it for a response to send the instruction
			return true;
		}
		else {
			return false;
		}
	}

	public static ConstantSocket<String, byte[]> getPrimarySocket() {
		init();
		return primarySocket;
	}
	public static RtdeController getRtdeSocket() {
		init();
		return rtdeSocket;
	}
	public static ConstantSocket<String, String> getUrscriptSocket() {
		init();
		return urscriptSocket;
	}
	public static ConstantSocket<String, String> getDashboardSocket() {
		init();
		return dashboardSocket;
	}
	public static short getRtdeProtocol() {
		init();
		return rtdeSocket.getProtocol();
	}
	public static boolean inited() {
		return inited;
	}


	//deprecated:

	@Deprecated
	public synchronized static DeviceCmd getHwConnection() {
		return new DeviceCmd();
	}

	private static volatile SimpleXmlRpc connectionRpc;
	private static volatile SimpleXmlRpc toolRpc;

	public synchronized static SimpleXmlRpc getConnectionRpc() {
		if (connectionRpc == null) {
			// Built from the install controller's current address on first use and reused until an
			// address-change event sets it back to null.
			connectionRpc = createConnectionRpc(InstallController.getInstance().deviceData.getAddress());
		}
		return connectionRpc;
	}

	public synchronized static SimpleXmlRpc getToolRpc() {
		if (toolRpc == null) {
			toolRpc = createConnectionRpc(InstallController.getInstance().deviceData.getToolAddress());
		}
		return toolRpc;
	}

	private synchronized static SimpleXmlRpc createConnectionRpc(String ip) {
		return new SimpleXmlRpc(ip, CommStatic.XML_RPC_SERVICE);
	}

	private static EventHandler<String> onSelectedConnectionChanged = new EventHandler<String>() {
		@Override
		public void handle(Object sender, ISubscribable<String> event, String ip) {
			// A new connection address drops both clients, so both are rebuilt on next access; a
			// tool address change drops only the tool client.
			Communicate.connectionRpc = null;
			Communicate.toolRpc = null;
		}
	};

	private static EventHandler<String> onSelectedToolAddressChanged = new EventHandler<String>() {
		@Override
		public void handle(Object sender, ISubscribable<String> event, String ip) {
			Communicate.toolRpc = null;
		}
	};

	private static EventHandler<Object> onUrscriptDisconnected = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			synchronized(messageLock) {
				scriptMessages.clear();
			}
		}
	};

	/**
	 * Writes cached messages to script.
	 */
	private static EventHandler<Object> onScriptAliveReceived = new EventHandler<Object>() {
		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			// Takes one message per lock acquisition and sends it outside the lock, so toScript
			// can keep queuing during a send; messages go out in the order they were queued.
			while (true) {
				String msg;
				synchronized(messageLock) {
					msg = scriptMessages.poll();
				}
				if (msg == null) {
					break;
				}
				urscriptSocket.send(msg);
			}
		}
	};

	private static EventHandler<String> onTcpOffsetValuesReceived = new EventHandler<String>() {
		@Override
		public void handle(Object sender, ISubscribable<String> event, String arg) {
			// The payload is parsed as a list of doubles and passed unchanged to the install
			// controller's TCP presets.
			double[] values = U.parseDoubleArray(arg);
			InstallController ic = InstallController.getInstance();
			ic.updateTcpPresets(values);
		}
	};

	
}
