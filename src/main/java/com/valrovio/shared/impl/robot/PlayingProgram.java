/*
 * Keeps, in static fields, the last loaded-program reply and program-state reply delivered through
 * EventRouter, and sends the dashboard requests that prompt them. init subscribes the two
 * handlers, and both query methods call it before sending so that replies have a listener. Replies
 * arrive asynchronously, so isLoadedProgramRunning reflects the latest replies received, not the
 * result of a particular query call.
 */
package com.valrovio.shared.impl.robot;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.event.EventRouter;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;

/**
 * Queries the dashboard server for the loaded program and the program state,
 * and tells whether the loaded program is the one playing.
 */
@Deprecated
public class PlayingProgram {

	private static final String GET_LOADED_PROGRAM = "get loaded program";

	private static String loadedProgram = null;

	private static String playingProgram = null;

	/**
	 * Stores the raw reply string; it is compared verbatim with the program-state reply.
	 */
	private static EventHandler<String> loadedProgramHandler = new EventHandler<String>() {
		public void handle(Object sender, ISubscribable<String> event, String arg) {
			loadedProgram = arg;
		}
	};

	private static EventHandler<String> playingProgramHandler = new EventHandler<String>() {
		public void handle(Object sender, ISubscribable<String> event, String arg) {
			playingProgram = arg;
		}
	};

	private static volatile boolean initialized = false;

	private static synchronized void init() {
		// The flag plus the class lock make repeated calls return early, so each handler is added
		// to the router only once.
		if (initialized) return;

		EventRouter.loadedProgramReceived.add(loadedProgramHandler);
		EventRouter.programStateReceived.add(playingProgramHandler);

		initialized = true;
	}

	private static void queryLoadedProgram() {
		init();

		try {
			// A send failure is logged and swallowed; the cached strings keep their previous
			// values.
			Communicate.getDashboardSocket().send(GET_LOADED_PROGRAM);
		} catch (Exception e) {
			Log.severe("queryLoadedProgram: failed to send " + GET_LOADED_PROGRAM, e);
		}
	}

	private static void queryProgramState() {
		init();

		try {
			Communicate.getDashboardSocket().send("programState");
		} catch (Exception e) {
			Log.severe("queryProgramState failed: failed to send programState", e);
		}
	}

	public static void query() {
		queryLoadedProgram();
		queryProgramState();
	}

	public static boolean isLoadedProgramRunning() {
		// Returns false until both replies have arrived at least once; after that it requires the
		// two strings to be exactly equal.
		if (loadedProgram != null && playingProgram != null) {
			return loadedProgram.equals(playingProgram);
		}
		return false;
	}
}
