/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.ui.component;

public interface InputTextField extends HTMLComponent {
	String getText();

	void setText(String text);
}
