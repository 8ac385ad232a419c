/*
 * Submits work to one cached thread pool shared by the whole process and created on first use.
 * Returns Futures for Runnables and Callables. Also runs code on the Swing event thread, directly
 * when already on it and queued otherwise.
 */
package com.valrovio.shared.libraries.general;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.SwingUtilities;

public class Async {	

	private static ExecutorService executor = null;
	
	private static Object sync = new Object();

	public static ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newCachedThreadPool();			 			
		}

		return executor;
	}

	public static Future<?> run(Runnable r){
		// Holding sync while the pool is created and the task submitted means concurrent first
		// calls through run end up sharing one pool.
		synchronized (sync) {
			return getExecutor().submit(r);
		}		
	}

	public static<V> Future<V> run(Runnable r, V v){
		synchronized (sync) {
			return getExecutor().submit(r, v);
		}		
	}
	
	public static<V> Future<V> run(Callable<V> c){
		synchronized (sync) {
			return getExecutor().submit(c);
		}		
	}
	
	public static void swing(Runnable r) {

		// On the event thread, r finishes before swing returns. From any other thread, swing
		// returns at once and r runs later.
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

}
