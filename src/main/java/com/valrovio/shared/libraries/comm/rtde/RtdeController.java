/*
 * Keeps a socket open to the RTDE port on localhost and frames each message with a two-byte
 * big-endian length that counts the length bytes themselves. Connecting starts a handshake carried
 * by the event handlers below: request the preferred protocol version, then on acceptance set up
 * the output recipe, then on a good setup reply start the data packages. A rejected version is
 * lowered by one and retried, and the socket is closed once it falls below 1. The version fields
 * and the recipe id are shared by these handlers, and disconnecting restores the default versions
 * so the next connection negotiates again from 2.
 */
package com.valrovio.shared.libraries.comm.rtde;

import com.valrovio.shared.impl.event.EventRouter;
import com.valrovio.shared.libraries.comm.CommStatic;
import com.valrovio.shared.libraries.comm.ConstantSocket;
import com.valrovio.shared.libraries.comm.rtde.commands.RtdeCommand;
import com.valrovio.shared.libraries.comm.rtde.commands.RtdeProtocolCommand;
import com.valrovio.shared.libraries.comm.rtde.commands.RtdeSetupOutputsCommand;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeResponse;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeSetupOutputsResponse;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeSimpleResponse;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RtdeController extends ConstantSocket<RtdeCommand, RtdeResponse> {

	final short defaultPreferredProtocolVersion = 2;
	final short defaultProtocolVersion = 1;
	
	/**
	 * Lowered by one on each rejection, so it is always the version currently being requested.
	 */
	short preferredProtocolVersion = defaultPreferredProtocolVersion;
	/**
	 * Stays at 1 until the server accepts a version, and it gates the output setup.
	 */
	short activeProtocolVersion = defaultProtocolVersion;
	
	/**
	 * Set from each setup-outputs reply, including one that reports a missing variable.
	 */
	int recipeId;
	
	public RtdeController() throws IOException {
		super("localhost", CommStatic.RTDE_PORT);
		
		getConnectEvent().add(onConnect);
		getDisconnectEvent().add(onDisconnect);
		EventRouter.rtdeProtocolResponse.add(onProtocolResponse);
		EventRouter.rtdeTextMessageResponse.add(onTextMessageResponse);
		EventRouter.rtdeSetupOutputsResponse.add(onSetupOutputsResponse);
		EventRouter.rtdePackageStart.add(onPackageStartResponse);
		EventRouter.rtdePackagePause.add(onPackagePauseResponse);
		
	}

	@Override
	public RtdeResponse read() {
		byte[] lenBytes = readBytes(2);
		if (lenBytes == null) return null;
		// The length includes its own two bytes, so a prefix of 5 leaves 3 body bytes to read; a
		// failed read at either step yields null.
		short len = ByteBuffer.wrap(lenBytes).order(ByteOrder.BIG_ENDIAN).getShort();
		byte[] message = readBytes(len - 2);
		if (message == null) return null;
		return new RtdeResponse(message);
	}

	@Override
	public synchronized boolean write(RtdeCommand command) {
		// A non-null argument always passes this test, so only a null command reaches the else
		// branch.
		if (command instanceof RtdeCommand) {
			
			RtdeCommand cmd = (RtdeCommand)command;
			byte[] cmdArray = cmd.getArray();
			
			ByteBuffer bb = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN);
			// For example, a 3-byte command is sent with the length 5, matching what read()
			// expects.
			bb.putShort((short)(cmdArray.length + 2));
			
			byte[] sizeArray = bb.array();
			
			// The size and body are written separately, and synchronized keeps another thread's
			// write from landing between them.
			if (writeBytes(sizeArray)) {
				return writeBytes(cmdArray);
			} else {
				Log.severe("RTDE had an error while sending a command");
				return false;
			}
		} else {
			Log.severe("RTDE trying to write object that is not RtdeCommand");
			return false;
		}
	}

	/**
	 * Requests the preferred protocol version from the controller.
	 */
	private void sendProtocol() {
		
		Log.info("RTDE trying to set protocol version " + preferredProtocolVersion);
		send(new RtdeProtocolCommand(preferredProtocolVersion).getCommand());
		
	}
	/**
	 * Sets up the output recipe; requires protocol version 2 or higher.
	 */
	private void setupOutputPackage() {
		
		// Under version 1 the handshake stops here, and no recipe is set up and no packages are
		// started.
		if (activeProtocolVersion < 2) {
		    
			return;
		    
		}

		
		// 125 is passed as the output frequency and is written as an 8-byte double ahead of the
		// variable list.
		RtdeSetupOutputsCommand cmd = new RtdeSetupOutputsCommand(125);
		
		// addVar splits on commas, trims each name and skips empty or repeated names, so the
		// spaces in this list are not sent.
		cmd.addVar("actual_TCP_pose,actual_digital_input_bits,robot_mode,safety_mode,safety_status,runtime_state, robot_status_bits, target_speed_fraction, safety_status_bits");
		
		Log.info("RTDE trying to setup rt output data: actual_TCP_pose,actual_digital_input_bits,robot_mode,safety_mode,safety_status,runtime_state, robot_status_bits, target_speed_fraction, safety_status_bits");
		
		send(cmd.getCommand());
	
	}
	/**
	 * Sends the start command for data packages.
	 */
	private void startPackages() {
		
		// Sends the bare command byte with no payload; the reply arrives in
		// onPackageStartResponse.
		RtdeCommand cmd = new RtdeCommand('S');
		send(cmd);
		
	}
	
	
	@Override
	public String toString() {
		return "OR-RTDE-comm-socket";
	}
	
	/**
	 * Reads 1 before negotiation succeeds and again after a disconnect.
	 */
	public short getProtocol() {
		return activeProtocolVersion;
	}
	
	EventHandler<Object> onConnect = new EventHandler<Object>() {

		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			sendProtocol();
		}
		
	};
	
	EventHandler<Object> onDisconnect = new EventHandler<Object>() {

		@Override
		public void handle(Object sender, ISubscribable<Object> event, Object arg) {
			// Resets both versions so that a reconnect negotiates again from version 2.
			activeProtocolVersion = defaultProtocolVersion;
			preferredProtocolVersion = defaultPreferredProtocolVersion;
		}
		
	};
	
	EventHandler<RtdeSimpleResponse> onProtocolResponse = new EventHandler<RtdeSimpleResponse>() {

		@Override
		public void handle(Object sender, ISubscribable<RtdeSimpleResponse> event, RtdeSimpleResponse resp) {
			if (resp.result) {
				activeProtocolVersion = preferredProtocolVersion;
				Log.info("RTDE accepted protocol version " + preferredProtocolVersion);
				setupOutputPackage();
			} else {
				Log.warning("RTDE rejected protocol version " + preferredProtocolVersion);
				// With the default of 2, a first rejection retries with 1, and a second rejection
				// drops it to 0 and closes the socket.
				preferredProtocolVersion--;
				if (preferredProtocolVersion < 1) {
					Log.severe("RTDE could not negotiate protocol version");
					try {
						close();
					} catch (Exception e) {
						Log.warning(e);
					}
				} else {
					sendProtocol();
				}
			}
		}
		
	};
	
	/**
	 * Logs text messages received from the controller.
	 */
	EventHandler<RtdeTextMessage> onTextMessageResponse = new EventHandler<RtdeTextMessage>() {

		@Override
		public void handle(Object sender, ISubscribable<RtdeTextMessage> event, RtdeTextMessage msg) {
			Log.info("RTDE message:\nlevel: " + msg.getWarningLevel() + "\nmessage: " + msg.getMessage() + "\nsource: " + msg.getSource());
		}
		
	};
	
	EventHandler<RtdeSetupOutputsResponse> onSetupOutputsResponse = new EventHandler<RtdeSetupOutputsResponse>() {
		
		@Override
		public void handle(Object sender, ISubscribable<RtdeSetupOutputsResponse> event, RtdeSetupOutputsResponse resp) {
			recipeId = resp.getRecipeId();
			// A NOT_FOUND entry in the variable type list aborts the setup, and the close is
			// attempted with any exception ignored.
			if (resp.getVariableTypes().contains("NOT_FOUND")) {
				Log.severe("Error setting up outputs: " + resp.getVariableTypes());
				try {
					close();
				} catch (Exception e) {
				}
			} else {
				Log.info("Success setting up outputs, id: " + recipeId);
				// Packages are started only after the recipe setup succeeds.
				startPackages();
			}
		}
	};
	
	EventHandler<RtdeSimpleResponse> onPackageStartResponse = new EventHandler<RtdeSimpleResponse>() {

		@Override
		public void handle(Object sender, ISubscribable<RtdeSimpleResponse> event, RtdeSimpleResponse resp) {
			if (resp.result) {
				Log.info("RTDE Packages started");
			} else {
				reset();
				Log.warning("RTDE Packages are not starting");
			}
		}
	};
	
	EventHandler<RtdeSimpleResponse> onPackagePauseResponse = new EventHandler<RtdeSimpleResponse>() {

		@Override
		public void handle(Object sender, ISubscribable<RtdeSimpleResponse> event, RtdeSimpleResponse resp) {
			if (resp.result) {
				Log.info("RTDE Packages paused");
			} else {
				reset();
				Log.warning("RTDE Packages are not pausing");
			}
		}
	};
	
}
