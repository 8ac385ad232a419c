/*
 * Base for wrappers around an HTML component that is attached after construction; attaching
 * triggers an immediate refresh so the subclass pushes its current state onto the new component.
 */
package com.valrovio.shared.libraries.gui.components.html;

import com.ur.urcap.api.ui.component.HTMLComponent;

public abstract class ComponentWrapper {
	protected HTMLComponent component;

	protected abstract void refresh();
	
	public HTMLComponent getComponent() {
	    return component;
	}
	
	public void set(HTMLComponent component) {
	    this.component = component;
	    refresh();
	}
	
	/**
	 * True until a component has been attached; subclasses use it to skip drawing beforehand.
	 */
	protected boolean nul() {
	    boolean nul = component == null;
	    return nul;
	}
}
