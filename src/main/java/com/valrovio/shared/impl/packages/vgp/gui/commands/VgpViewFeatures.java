/*
 * Declares the target card height and which target and payload cards the view builds.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands;

public interface VgpViewFeatures {
	int getTargetCardHeight();

	boolean isGripTargetCardEnabled();

	boolean isReleaseTargetCardEnable();

	boolean isCardPayloadEnabled();
}
