/*
 * Firing side of an event, with overloads that leave out the sender, or both the sender and the
 * argument.
 */
package com.valrovio.shared.libraries.event;

public interface IFireable<T> {
	
    void fire(Object sender, T arg);
    
    void fire(T arg);
    
    void fire();    
}
