/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.ui.component;

public interface TouchEvent {
	enum EventType {
		ON_PRESSED,
		ON_RELEASED
	}

	EventType getEventType();

	int getRelativePosX();

	int getRelativePosY();
}
