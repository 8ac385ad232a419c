package com.valrovio.shared.libraries.gui.base;

import java.util.HashSet;

/**
 * Toolbar controller, used to coordinate updates of input fields.
 */
public abstract class ToolbarController {
    /**
     * One static set shared by every subclass. Registering the same updatable twice keeps a single
     * entry, and the update order is unspecified.
     */
    protected static HashSet<IUpdatable> updatables = new HashSet<IUpdatable>();
    protected static Object updatablesLock = new Object();

    protected static void updateGuis() {
        // The lock is held during iteration, so update() must not add or remove updatables. Java
        // locks are reentrant, so the set would change mid-loop.
        synchronized (updatablesLock) {
            for (IUpdatable u : updatables) {
                u.update();
            }
        }
    }

    /**
     * Add an updatable to the GUI components.
     *
     * @param u updatable to add
     */
    public static void addUpdatable(IUpdatable u) {
        synchronized (updatablesLock) {
            updatables.add(u);
        }
    }

    /**
     * Remove an updatable from the GUI components.
     *
     * @param u updatable to remove
     */
    public static void removeUpdatable(IUpdatable u) {
        synchronized (updatablesLock) {
            updatables.remove(u);
        }
    }
}
