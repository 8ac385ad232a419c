/*
 * Subscription side of an event: register or remove handlers, and read the argument most recently
 * fired.
 */
package com.valrovio.shared.libraries.event;

public interface ISubscribable<T> {
	
    void add(EventHandler<T> h);
    
    void delete(EventHandler<T> h);
    
    T getLastArg();    
}
