/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.ui.component;

import java.awt.Image;

public interface LabelComponent extends HTMLComponent {
	void setImage(Image image);
}
