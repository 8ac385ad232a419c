package com.valrovio.shared.impl.packages.tfg.gui.commands;

/**
 * Per-command feature switches. TfgViewBase adds the payload card only when isCardPayloadEnabled
 * returns true.
 */
public interface TfgViewFeatures {

	/**
	 * @return true if "Set Target Force" card should be enabled
	 */
	boolean isFeatureTargetForceEnabled();

	/**
	 * @return true if "Set Backaway" card should be enabled
	 */
	boolean isFeatureTargetBackawayEnabled();

	/**
	 * @return true if the card to edit payload data should be visible
	 */
	boolean isCardPayloadEnabled();

	/**
	 * @return true if a delta change is allowed when saving the diameter
	 */
	boolean isDeltaChangeAllowedOnSaveDiameter();

}
