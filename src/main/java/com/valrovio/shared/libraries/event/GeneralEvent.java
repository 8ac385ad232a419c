/*
 * Keeps a set of handlers and calls each one on the firing thread, passing the sender, this event
 * and the argument. Add, delete, clear, count and fire share one lock. fire stores the argument as
 * the last one and copies the handler set while holding the lock, then calls the handlers after
 * releasing it. A handler may therefore add or delete handlers while a fire is running. Handler
 * order follows HashSet iteration and is undefined. Adding the same handler twice keeps one entry,
 * and null handlers are ignored.
 */
package com.valrovio.shared.libraries.event;

import java.util.HashSet;

public class GeneralEvent<T> implements ISubscribable<T>, IFireable<T> {

    private Object handlerLock = new Object();
    private HashSet<EventHandler<T>> handlers = new HashSet<EventHandler<T>>();
    
    private Object threadlock = new Object();
    private HashSet<Thread> threads = new HashSet<Thread>();

    /**
     * Volatile, and also read under the handler lock, so a reader sees the argument of the most
     * recent fire.
     */
    private volatile T lastArg = null;

    @Override
    public void add(EventHandler<T> h) {
        if (h == null) {
            return;
        }

        synchronized (handlerLock) {
            handlers.add(h);
        }
    }

    @Override
    public void delete(EventHandler<T> h) {
        if (h == null) {
            return;
        }

        synchronized (handlerLock) {
            handlers.remove(h);
        }
    }

    public void clear() {
        synchronized(handlerLock) {
            handlers.clear();
        }
    }

    @Override
    public T getLastArg() {
        synchronized(handlerLock) {
            return lastArg;
        }
    }

    public int count() {
        synchronized(handlerLock) {
            return handlers.size();
        }
    }

    @Override
    public void fire(Object sender, T arg) {
        HashSet<EventHandler<T>> copy;
        
        synchronized(handlerLock) {
            lastArg = arg;
            // Handlers added or deleted after this copy only take effect from the next fire.
            copy = new HashSet<EventHandler<T>>(handlers);
        }
        
        for (EventHandler<T> h : copy) {                    
            // An exception thrown by a handler propagates to the caller of fire and skips the
            // handlers still in the copy.
            h.handle(sender, this, arg);
        }            
    }

    @Override
    public void fire(T arg) {
        fire(null, arg);
    }

    @Override
    public void fire() {
        fire(null);
    }
}
