/*
 * Base class for event callbacks. When run as a Runnable, it calls handle with the sender, the
 * event and the argument all null.
 */
package com.valrovio.shared.libraries.event;

public abstract class EventHandler<T> implements Runnable {
    
	public abstract void handle(Object sender, ISubscribable<T> p, T arg);
        
    @Override
    public void run() {
        handle(null, null, null);
    }    
}
