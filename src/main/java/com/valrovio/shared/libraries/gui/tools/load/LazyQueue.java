package com.valrovio.shared.libraries.gui.tools.load;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Global queue for lazy loading tasks.
 *
 */

@Deprecated
public class LazyQueue {

	/**
	 * Created on first add and never shut down by this class. Its single thread runs tasks one at
	 * a time, in submission order.
	 */
	private static ExecutorService executor;
	private static Object sync = new Object();
	
	private static ExecutorService getExecutor() {
		if (executor==null)
			executor = Executors.newSingleThreadExecutor();
		
		return executor;
	}
	
	/**
	 * Add task to lazy queue. That means the task will wait its turn in
	 * queue in order to be executed -- if any task was added before this.
	 * 
	 * @param r Task to add to queue.
	 */
	public static Future<?> add(Runnable r) {
		
		// The lock covers the lazy creation in getExecutor(). Concurrent first calls therefore
		// cannot create two executors, which would break the one-at-a-time ordering.
		synchronized (sync) {
			Future<?> future = getExecutor().submit(r);
			return future;
		}
	}
	
	/**
	 * Add task to lazy queue. That means the task will wait its turn in
	 * queue in order to be executed -- if any task was added before this.
	 * 
	 * @param r Task to add to queue.
	 */
	public static <V> Future<V> add(Runnable r, V v) {
		
		synchronized (sync) {
			Future<V> future = getExecutor().submit(r, v);
			return future;
		}
	}
	
	/**
	 * Add task to lazy queue. That means the task will wait its turn in
	 * queue in order to be executed -- if any task was added before this.
	 * 
	 * @param c Task to add to queue.
	 */
	public static <V> Future<V> add(Callable<V> c) {
		
		synchronized (sync) {
			Future<V> future = getExecutor().submit(c);
			return future;
		}
	}
	
}
