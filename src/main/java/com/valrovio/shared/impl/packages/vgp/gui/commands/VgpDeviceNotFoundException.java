/*
 * Checked exception for VGP device lookups, with the standard set of Exception constructors
 * passing message, cause and suppression flags to the superclass.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands;

public class VgpDeviceNotFoundException extends Exception {
	public VgpDeviceNotFoundException() {
	}

	public VgpDeviceNotFoundException(String message) {
		super(message);
	}

	public VgpDeviceNotFoundException(Throwable cause) {
		super(cause);
	}

	public VgpDeviceNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public VgpDeviceNotFoundException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}
}
