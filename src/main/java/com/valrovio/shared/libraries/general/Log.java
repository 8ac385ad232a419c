/*
 * Sends messages to one named java.util.logging logger, which is created on first use. Each level
 * has three forms: a message, an exception written out as its full stack trace, or a message
 * followed by a newline and the stack trace. All of them pass through one synchronized method,
 * which replaces a null message with the text "null".
 */
package com.valrovio.shared.libraries.general;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class Log {	

	/**
	 * Holding the logger in a static field keeps a strong reference to it, so levels and handlers
	 * set on it are not lost if the logging framework would otherwise drop it.
	 */
	private static Logger logger = null;

	public static final String LOG_FILE_PATH = "./onrobot.urcap.log";

	public synchronized static Logger getLogger() {

		if (logger == null) {
			logger = Logger.getLogger("onrobot.urcap");			
		}

		return logger;
	}

	/**
	 * Synchronized, so messages from different threads reach the logger one at a time.
	 */
	private synchronized static void log(Level level, String msg) {

		if (msg == null) {
			msg = "null";
		}

		getLogger().log(level, msg);
	}

	public static void info(String msg) {
		log(Level.INFO, msg);
	}

	public static void info(Exception e) {
		info(ExceptionUtils.getStackTrace(e));
	}

	public static void info(String msg, Exception e) {
		// For example, info("save failed", e) writes "save failed" at INFO with the stack trace of
		// e, causes included, on the lines after it.
		info(msg + "\n" + ExceptionUtils.getStackTrace(e));
	}

	public static void warning(String msg) {
		log(Level.WARNING, msg);
	}

	public static void warning(Exception e) {
		warning(ExceptionUtils.getStackTrace(e));
	}

	public static void warning(String msg, Exception e) {
		warning(msg + "\n" + ExceptionUtils.getStackTrace(e));
	}

	public static void severe(String msg) {
		log(Level.SEVERE, msg);
	}

	public static void severe(Exception e) {
		severe(ExceptionUtils.getStackTrace(e));
	}

	public static void severe(String msg, Exception e) {
		severe(msg + "\n" + ExceptionUtils.getStackTrace(e));
	}

	public static void fine(String msg) {
		log(Level.FINE, msg);
	}

	public static void fine(Exception e) {
		fine(ExceptionUtils.getStackTrace(e));
	}

	public static void fine(String msg, Exception e) {
		fine(msg + "\n" + ExceptionUtils.getStackTrace(e));
	}

	public static void finer(String msg) {
		log(Level.FINER, msg);
	}

	public static void finer(Exception e) {
		finer(ExceptionUtils.getStackTrace(e));
	}

	public static void finer(String msg, Exception e) {
		finer(msg + "\n" + ExceptionUtils.getStackTrace(e));
	}

	public static void finest(String msg) {
		log(Level.FINEST, msg);
	}

	public static void finest(Exception e) {
		finest(ExceptionUtils.getStackTrace(e));
	}

	public static void finest(String msg, Exception e) {
		finest(msg + "\n" + ExceptionUtils.getStackTrace(e));
	}

}
