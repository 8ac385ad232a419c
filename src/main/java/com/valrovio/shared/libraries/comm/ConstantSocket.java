/*
 * Keeps one TCP connection alive, either dialing out to an address and port or accepting on a
 * listening port, and reconnects whenever it drops. A background read thread, started in the
 * constructor, checks the connection and runs reconnect if it is down. It then calls the
 * subclass's read and fires the received event with each result, and a null read triggers another
 * reconnect. Reconnect closes the old socket and streams, accepts or connects, builds new streams
 * and fires the connect event. Subclasses implement read and write with the protected byte, line
 * and delimiter helpers, and send wraps write and fires the sent event. The volatile inUse and
 * reconnecting flags coordinate the read thread with close, reset and setIP.
 */
package com.valrovio.shared.libraries.comm;

import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * ConstantSocket
 * @param <TX> the data transmitted
 * @param <RX> the data received
 */
public abstract class ConstantSocket<TX, RX> implements ISocketEvents<TX, RX>  {

	private volatile ServerSocket server;
	private volatile Socket socket;
	
	protected volatile BufferedInputStream is;
	protected volatile BufferedReader br;
	private volatile BufferedOutputStream os;
	private volatile BufferedWriter bw;

	private volatile boolean connectedState;

	/**
	 * Cleared only by close; once false, shouldExit makes the read thread and every reconnect loop
	 * stop.
	 */
	private volatile boolean inUse = true;

	private ConstantSocket(String address, 
							int port,
							boolean server,
							boolean multiChannel) throws IOException {
		if (server) {
			this.server = new ServerSocket(port);
		}
		this.address = address;
		this.port = port;

		// A client built with a null address starts no read thread, so nothing connects until
		// setIP supplies an address.
		if (server || address != null) {
			readThread = new Thread(readInfinitely, this.toString());
			readThread.start();
		} 
	}
	public ConstantSocket(String address, int port) throws IOException {
		this(address, port, false, false);
	}
	public ConstantSocket(int port) throws IOException {
		this(null, port, true, false);
	}

	private void initStreams() throws IOException {
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();

		is = new BufferedInputStream(in);
		os = new BufferedOutputStream(out);
		br = new BufferedReader(new InputStreamReader(in));
		bw = new BufferedWriter(new OutputStreamWriter(out));
	}

	private synchronized boolean isServer() {
		return server != null;
	}

	/**
	 *  Close streams and socket
	 * @return true on success, false on failure
	 */
	private synchronized boolean disconnect() {
		try {
			if (socket != null) {
				socket.close();
				// The disconnect event fires only after a successful reconnect has set
				// connectedState, so repeated disconnects notify once.
				if (connectedState) {
					disconnectEvent.fire(this, null);
					connectedState = false;
				}
			}
			if (is != null) is.close();
			if (os != null) os.close();
			if (br != null) br.close();
			if (bw != null) bw.close();
			// Returns true only if every close succeeded; any exception is logged and returns
			// false, and reconnect then retries after 100 ms.
			return true;
		} catch(Exception ex) {
			Common.log(ex);
			return false;
		}
	}

	private boolean shouldExit() {
		return !inUse || Thread.currentThread().isInterrupted();
	}

	private boolean reconnect() {
		// A second caller returns false at once while a reconnect is in progress.
		if (shouldExit() || reconnecting) return false;
		reconnecting = true;

		U.sleep(100);

		boolean success = false;
		while (!success) {
			if (shouldExit()) {
				reconnecting = false;
				return false;
			}
			success = disconnect();
			if (!success) U.sleep(100);
		}

		success = false;
		while (!success) {
			if (shouldExit()) {
				reconnecting = false;
				return false;
			}
			try {
				Socket temp = null;
				// accept blocks until a peer connects; a failed client connect throws, is caught,
				// and is retried after 100 ms.
				if (isServer()) temp = server.accept();
				else {
					temp = new Socket(address, port);
				}

				// If close or an interrupt happened while accepting or connecting, the new socket
				// is closed instead of kept.
				if (!shouldExit()) {
					socket = temp;
					success = true;
				} else {
					if (temp != null) temp.close();
					reconnecting = false;
					return false;
				}
			} catch (Exception e) {
				U.sleep(100);
			}
		}

		success = false;
		while (!success) {
			// The socket may have closed since it was accepted; giving up here returns to the read
			// loop, which calls reconnect again.
			if (shouldExit() || !isConnected()) {
				reconnecting = false;
				return false;
			}
			try {
				initStreams();
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
				U.sleep(100);
			}
		}

		if (shouldExit()) {
			reconnecting = false;
			return false;
		}

		connectEvent.fire(this, null);
		// Setting connectedState lets the next disconnect fire its event.
		connectedState = true;
		reconnecting = false;
		return true;
	}

	private GeneralEvent<Object> connectEvent = new GeneralEvent<Object>();
	private GeneralEvent<Object> disconnectEvent = new GeneralEvent<Object>();
	private GeneralEvent<Object> closeEvent = new GeneralEvent<Object>();
	private GeneralEvent<TX> sentEvent = new GeneralEvent<TX>();
	private GeneralEvent<RX> receivedEvent = new GeneralEvent<RX>();

	private Runnable readInfinitely = new Runnable() {

		@Override
		public void run() {
			int iterator = 0;
			// An interrupt or the reconnecting flag, both set by reset and setIP before they start
			// a fresh thread, lets the old thread end.
			while (!shouldExit() && !reconnecting) {
				if (!isConnected()) {
					if (!reconnect()) continue;
				}
				RX obj = read();
				// The read helpers return null on end of stream or I/O error, so null is treated
				// as a lost connection.
				if (obj == null) {
					// iterator counts a run of results: positive for consecutive reads, negative
					// for consecutive nulls. From 3, a null resets it to 0 and then to -1, and a
					// second null gives -2.
					if (iterator >= 0) iterator = 0; iterator--;
					// Returns instead of reconnecting when closing or when another thread is
					// already reconnecting.
					if (shouldExit() || reconnecting) {
						return;
					}
					reconnect();
				} else {
					receivedEvent.fire(obj);
					if (iterator <= 0) iterator = 0; iterator++;
				}
				
			}
		}
	};

	private volatile Thread readThread;
	
	private volatile Object writeLock = new Object();
	private volatile boolean reconnecting = false;

	private volatile String address;
	private volatile int port;

	protected abstract RX read();

	/**
	 * Blocks until exactly length bytes arrive; end of stream or an IOException gives null rather
	 * than a partial array.
	 */
	protected byte[] readBytes(int length) {
		byte[] data = new byte[length];
		int data_i = 0;
		while (data_i < length) {
			try {
				int temp = is.read();
				if (temp != -1) {
					data[data_i++] = (byte) temp;
				} else {
					return null;
				}
			} catch (IOException e) {
				return null;
			}
		}
		if (data_i < length) {
			return null;
		} else {
			return data;
		}
	}

	protected String readLine() {
		try {
			String temp = br.readLine();
			return temp;
		} catch (IOException e) {
			return null;
		}
	}


	/**
	 * Reads one character at a time until the text ends with end, which is included in the result.
	 * With end "\r\n\r\n", input "a\r\n\r\nb" returns "a\r\n\r\n". An empty end returns after one
	 * character, and end of stream or an error returns null, dropping what was read.
	 */
	protected String readUntil(String end) {
		StringBuilder read_string = new StringBuilder("");
		char c;
		int temp;
		do {
			try {
				temp = br.read();
			} catch (IOException e) {
				return null;
			}
			if (temp == -1) return null;
			c = (char) temp;
			read_string.append(c);
		} while (!read_string.toString().endsWith(end));

		return read_string.toString();
	}

	/**
	 * Synchronized on this, like reset, close and isConnected; returns false without writing when
	 * not connected, and the sent event fires only after write succeeds.
	 */
	public synchronized boolean send(TX data) {
		if (!isConnected()) return false;

		boolean result = write(data);
		if (result) {
			sentEvent.fire(data);
		}
		return result;
	}

	protected abstract boolean write(TX data);

	protected boolean writeBytes(byte[] data) {
		// writeLock serializes the write helpers with each other. On failure they disconnect
		// unless a reconnect is running, because that disconnect would close the socket reconnect
		// is building.
		synchronized(writeLock) {
			try {
				os.write(data);
				os.flush();
				return true;
			} catch (IOException ex) {
				if (!reconnecting) disconnect();
				return false;
			}
		}
	}

	protected boolean writeLine(String data) {
		synchronized(writeLock) {
			try {
				bw.write(data);
				bw.newLine();
				bw.flush();
				return true;
			} catch (IOException ex) {
				if (!reconnecting) disconnect();
				return false;
			}
		}
	}

	protected boolean writeString(String data) {
		synchronized(writeLock) {
			try {
				bw.write(data);
				bw.flush();
				return true;
			} catch (IOException ex) {
				if (!reconnecting) disconnect();
				return false;
			}
		}
	}

	/**
	 * Interrupts the current read thread, sets reconnecting so it stops, drops the connection,
	 * reopens the listening socket in server mode, then starts a fresh read thread; an exception
	 * skips the remaining steps.
	 */
	public synchronized void reset() {
		try {
			if (readThread != null) readThread.interrupt();
			reconnecting = true;
			disconnect();
			if (isServer()) {
				server.close();
				server = new ServerSocket(port);
			}
			readThread = new Thread(readInfinitely);
			reconnecting = false;
			readThread.start();
		} catch(Exception e) {

		}
	}

	/**
	 * A socket that is connected and not closed counts as connected even after the peer has gone,
	 * until a read or write fails.
	 */
	public synchronized boolean isConnected() {
		if (socket == null) return false;
		boolean con = socket.isConnected() && !socket.isClosed();
		return con;
	}

	public synchronized void close() throws IOException {
		// Clearing inUse first makes the read thread and the reconnect loops exit; closing the
		// server socket makes a pending accept throw.
		inUse = false;
		if (readThread != null) readThread.interrupt();
		if (server != null) {
			server.close();
		}
		disconnect();
		closeEvent.fire(this, null);
	}

	/**
	 * The next reconnect dials ip; this also starts the first read thread for a client constructed
	 * with a null address.
	 */
	public void setIP(String ip) {
		if (readThread != null) readThread.interrupt();
		reconnecting = true;
		this.address = ip;

		disconnect();
		reconnecting = false;
		readThread = new Thread(readInfinitely);
		readThread.start();
	}

	@Override
	public ISubscribable<Object> getConnectEvent() {
		return connectEvent;
	}

	@Override
	public ISubscribable<Object> getDisconnectEvent() {
		return disconnectEvent;
	}

	@Override
	public ISubscribable<TX> getSentEvent() {
		return sentEvent;
	}

	@Override
	public ISubscribable<RX> getReceivedEvent() {
		return receivedEvent;
	}

	@Override
	public ISubscribable<Object> getCloseEvent() {
		return closeEvent;
	}
}
