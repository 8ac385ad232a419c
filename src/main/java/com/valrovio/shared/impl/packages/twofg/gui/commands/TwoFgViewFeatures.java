package com.valrovio.shared.impl.packages.twofg.gui.commands;

/**
 * Interface for declaring and reading feature configurations of our Swing-based
 * Teach Components.
 */
public interface TwoFgViewFeatures {
	/**
	 * Feature switches each teach view declares. TwoFgViewBase checks isCardPayloadEnabled when
	 * building its cards.
	 */
	boolean isFeatureTargetForceEnabled();

	boolean isFeatureTargetSpeedEnabled();

	boolean isFeatureTargetBackawayEnabled();

	boolean isCardPayloadEnabled();

	boolean isDeltaChangeAllowedOnSaveWidth();

}
