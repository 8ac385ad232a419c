package com.valrovio.shared.impl.event;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.libraries.comm.rtde.RtdeTextMessage;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeDataOutput;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeResponse;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeSetupOutputsResponse;
import com.valrovio.shared.libraries.comm.rtde.responses.RtdeSimpleResponse;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns text and RTDE messages from the sockets into the static events below. Nothing fires until
 * init() has registered the handlers.
 */
public class EventRouter {

	/////
	//Evented data
	/////

	/**
	 * URScript is running.
	 */
	public static final GeneralEvent<Object> scriptAliveReceived = new GeneralEvent<Object>();

	/**
	 * URScript TCP values.
	 */
	public static final GeneralEvent<String> tcpOffsetValuesReceived = new GeneralEvent<String>();

	/**
	 * URScript: the proxi install script is running.
	 */
	public static final GeneralEvent<Object> proxiScriptStarted = new GeneralEvent<Object>();

	/**
	 * URScript: proxi offset values.
	 */
	public static final GeneralEvent<String> proxiOffsetValuesReceived = new GeneralEvent<String>();
	
	/**
	 * URScript: the setwidth script is running.
	 */
	public static final GeneralEvent<Object> setwidthScriptStarted = new GeneralEvent<Object>();
	
	
	/**
	 * URScript: the handguide is running.
	 */
	public static final GeneralEvent<Object> handGuideStarted = new GeneralEvent<Object>();
	
	/**
	 * URScript: the path replay program is running.
	 */
	public static final GeneralEvent<Object> pathReplayStarted = new GeneralEvent<Object>();
	
	
	/**
	 * Dashboard: the loaded program name, or null if no program is loaded.
	 */
	public static final GeneralEvent<String> loadedProgramReceived = new GeneralEvent<String>();

	/**
	 * Dashboard: the program changed state; the running program name, or null when stopped.
	 */
	public static final GeneralEvent<String> programStateReceived = new GeneralEvent<String>();
	
	
	/**
	 * Each RTDE event below is fired by onRtdeReceived for one command code.
	 */
	public static final GeneralEvent<RtdeSimpleResponse> rtdeProtocolResponse = new GeneralEvent<RtdeSimpleResponse>();
	
	/**
	 * RTDE text message.
	 */
	public static final GeneralEvent<RtdeTextMessage> rtdeTextMessageResponse = new GeneralEvent<RtdeTextMessage>();
	
	
	public static final GeneralEvent<RtdeSetupOutputsResponse> rtdeSetupOutputsResponse = new GeneralEvent<RtdeSetupOutputsResponse>();
	
	
	public static final GeneralEvent<RtdeSimpleResponse> rtdePackageStart = new GeneralEvent<RtdeSimpleResponse>();
	
	
	public static final GeneralEvent<RtdeSimpleResponse> rtdePackagePause = new GeneralEvent<RtdeSimpleResponse>();
	
	
	public static final GeneralEvent<RtdeDataOutput> rtdePackageReceived = new GeneralEvent<RtdeDataOutput>();

	// ////
	// METHODS
	// ////

	/**
	 * parses incoming URscript messages and if appropriate fires returning events
	 */
	private static final EventHandler<String> onUrscriptReceived = new EventHandler<String>() {
		public void handle(Object sender, ISubscribable<String> event, String msg) {
			// script data
			if ((msg.startsWith("TCP[")) && (msg.endsWith("]"))) {// TCP pose string, passed on starting at '['
				// Example: "TCP[0.1,0.2]" is passed on as "[0.1,0.2]".
				EventRouter.tcpOffsetValuesReceived.fire(msg.substring(3));
			}
			// These checks are independent ifs rather than else-ifs, so one message can fire more
			// than one event.
			if (msg.equals("GRIPPER_PROXI_INSTALL")) {
				EventRouter.proxiScriptStarted.fire();
			}
			
			if (msg.startsWith("PROXI[") && (msg.endsWith("]"))) {
				// substring(5) keeps the '['. Example: "PROXI[0.5]" is passed on as "[0.5]".
				EventRouter.proxiOffsetValuesReceived.fire(msg.substring(5));
			}
			
			if (msg.equals("GRIPPER_SET_WIDTH")) {
				EventRouter.setwidthScriptStarted.fire();
			}
			
			if (msg.equals("HAND_GUIDE")) {
				EventRouter.handGuideStarted.fire();
			}
			
			if (msg.equals("PATH_REPLAY")) {
				EventRouter.pathReplayStarted.fire();
			}

			// Only "running" is matched ignoring case. Every other message, including the ones
			// handled above, is logged as a warning.
			if (msg.toLowerCase().equals("running")) {
				EventRouter.scriptAliveReceived.fire();
			} else {
				Log.warning("From URScript: " + msg);
			}
		}
	};

	/**
	 * listener for parsing and firing incoming messages from the dashboard
	 */
	private static final EventHandler<String> onDashboardReceived = new EventHandler<String>() {
		private final String LOADED_PROGRAM_PREFIX = "Loaded program:";
		private final String PLAYING_PREFIX = "PLAYING";
		private final String PAUSED_PREFIX = "PAUSED";
		private final String STOPPED_PREFIX = "STOPPED";
		// Group 1 is the text after the last '/' up to the ending ".urp". Example:
		// "/programs/a/b.urp" gives "b".
		private final Pattern nameExtract = Pattern.compile("([^/]+).urp$");

		public void handle(Object sender, ISubscribable<String> event, String incoming) {
			// This check runs first, so any reply containing "true" in any case is never parsed as
			// a program state or a loaded program.
			if (incoming.toLowerCase().contains("true")) {// keep alive receiving works
				System.out.println("true found: incoming=" + incoming);// !!! FOR DEBUGGING
				EventRouter.scriptAliveReceived.fire();
			} else if (incoming.startsWith(STOPPED_PREFIX) || incoming.startsWith(PLAYING_PREFIX)
					|| incoming.startsWith(PAUSED_PREFIX)) {
				if (incoming.startsWith(STOPPED_PREFIX)) {
					EventRouter.programStateReceived.fire(null);
				} else {
					// Extract the filename
					int firstSpace = incoming.indexOf(' ');
					// Example: "PLAYING pick.urp" fires "pick". "PAUSED" with no name after it is
					// only logged.
					if (firstSpace > 0) {
						String program = incoming.substring(firstSpace + 1);
						final String URP = ".urp";
						// the state message contains the filename, remove the extension
						if ( program.endsWith(URP)) {
							program = program.substring(0,program.length()-URP.length());
						}
						EventRouter.programStateReceived.fire(program);
					} else {
						Log.severe("No space found in string " + incoming);
					}
				}
			} else if (incoming.startsWith(LOADED_PROGRAM_PREFIX)) {

				// Extract only the filename from e.g. "Loaded program: /usr/local/something.urp"
				String path = incoming.substring(LOADED_PROGRAM_PREFIX.length() + 1);

				Matcher m = nameExtract.matcher(path);
				if (m.find()) {
					String loaded = m.group(1);
					EventRouter.loadedProgramReceived.fire(loaded);
				} else {
					Log.severe("Error: no program name could be extracted from " + incoming);
				}
			} else if (incoming.startsWith("No loaded program")) {
				EventRouter.loadedProgramReceived.fire(null);
			}

			if (!incoming.equals("Added log message"))// sent periodically, not logged
				Log.finest("From Dashboard: " + incoming);
		}
	};
	
	private static final EventHandler<RtdeResponse> onRtdeReceived = new EventHandler<RtdeResponse>() {
		
		public void handle(Object sender, ISubscribable<RtdeResponse> event, RtdeResponse resp) {
			
			//if something went wrong and there is an exception, null response is returned, just return
			if (resp == null) {
				return;
			}
			
			// The codes are the ASCII values of the letters noted. Any other code is dropped
			// without an event.
			if (resp.getCmd() == 86) { // 'V' protocol version
				rtdeProtocolResponse.fire(new RtdeSimpleResponse(resp));			
			} else if (resp.getCmd() == 77) { // 'M' text message
				rtdeTextMessageResponse.fire(new RtdeTextMessage(resp));
			} else if (resp.getCmd() == 79) { // 'O' setup outputs
				rtdeSetupOutputsResponse.fire(new RtdeSetupOutputsResponse(resp));
			} else if (resp.getCmd() == 83) { // 'S' start
				rtdePackageStart.fire(new RtdeSimpleResponse(resp));
			} else if (resp.getCmd() == 80) { // 'P' pause
				rtdePackagePause.fire(new RtdeSimpleResponse(resp));
			} else if (resp.getCmd() == 85) { // 'U' data package
				rtdePackageReceived.fire(new RtdeDataOutput(resp));
			}
		}
	};
	
	/**
	 * checker variable to detect if already inited
	 */
	private static volatile boolean inited = false;

	
	/**
	 * init function for the class, adds the listeners to the socket receive events once
	 */
	public synchronized static void init() {
		// Synchronized together with the flag, so the handlers are registered only once however
		// often init() is called.
		if (inited) {
			return;
		}
		Communicate.getUrscriptSocket().getReceivedEvent().add(onUrscriptReceived);
		Communicate.getDashboardSocket().getReceivedEvent().add(onDashboardReceived);
		//add listener for responses received by RTDE
		Communicate.getRtdeSocket().getReceivedEvent().add(onRtdeReceived);

		// Set only after all three registrations return. If a socket getter throws, the flag stays
		// false and a later call registers again.
		inited = true;
	}

}
