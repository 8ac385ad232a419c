/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.ui.component;

public interface InputEvent {
	enum EventType {
		ON_CHANGE,
		ON_RELEASED
	}

	EventType getEventType();
}
