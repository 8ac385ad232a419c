package com.valrovio.shared.impl.packages.tfg.data.tfg15;

import com.valrovio.shared.libraries.i18n.I18n;

/**
 * This enum represents the standard fingertips available for / known from the TFG-15. Plus
 * the CUSTOM option which may or may not cover third-party fingertips.
 *
 */
public enum Tfg15FingertipSelection
{
	/**
	 * 1st Standard fingertip
	 */
	STANDARD_SMALL_STEEL_FINGERTIP(1,                  10.0, "tfg15.fingertip.steel"),

	/**
	 * 2nd Standard fingertip
	 */
	STANDARD_LARGE_STEEL_FINGERTIP(2,                  13.0, "tfg15.fingertip.steel"),

	/**
	 * 3rd Standard fingertip
	 */
	STANDARD_SMALL_SILICONE_FINGER_TIP( 3,             13.5, "tfg15.fingertip.silicone"),

	/**
	 * 4th Standard fingertip
	 */
	STANDARD_LARGE_SILICONE_FINGER_TIP( 4,             16.5, "tfg15.fingertip.silicone"),

	/**
	 * Any other non-standard fingertip used
	 */
	CUSTOM_FINGERTIP( 5,                                0.0, "tfg15.fingertip.custom");


	private int index;
	private double fingertipDiameter;
	private String languageDescriptionKey;

	public boolean isCustom() { return this == CUSTOM_FINGERTIP; }
	/**
	 * CUSTOM_FINGERTIP has diameter 0.0, so it reports 0.0 here, not a measured value.
	 */
	public double getFingertipOffset_mm() { return getFingertipDiameter_mm() / 2.0; }
	public double getFingertipDiameter_mm() { return fingertipDiameter; }

	/**
	 * Given the diameter of a fingertip, finds (if any) the closest known fingertip.
	 * 
	 * @param diameter
	 * @return
	 */
	public static Tfg15FingertipSelection findClosest(double diameter)
	{
		// Largest accepted distance (mm) to a standard fingertip diameter
		final double tolerance = 0.101;
		// Stays null when no standard tip lies within tolerance, in which case CUSTOM_FINGERTIP is
		// returned.
		Tfg15FingertipSelection s2 = null;
		double min = Double.MAX_VALUE;

		// CUSTOM_FINGERTIP is skipped so its 0.0 diameter never matches a near-zero input.
		for (Tfg15FingertipSelection s : Tfg15FingertipSelection.values())
			if (s != CUSTOM_FINGERTIP)
			{
				double dist = Math.abs(diameter - s.fingertipDiameter);
				// With tolerance 0.101, 13.1 matches the 13.0 tip but 13.2 matches nothing. The
				// standard diameters are at least 0.5 apart, so at most one tip can qualify.
				if (dist < min && dist <= tolerance)
				{
					min = dist;
					s2 = s;
				}
			}

		return s2 != null ? s2 : CUSTOM_FINGERTIP;
	}

	/**
	 * Construct a Tfg15FingertipSelection with an index, a diameter and a language key.
	 *
	 * @param fingertipDiameter the fingertip diameter in mm.
	 */
	private Tfg15FingertipSelection(int index, double fingertipDiameter, String languageDescriptionKey)
	{
		this.index = index;
		this.fingertipDiameter = fingertipDiameter;
		this.languageDescriptionKey = languageDescriptionKey;
	}

	/**
	 * Given an index, returns the associated fingertip selection.
	 * 
	 * @param index
	 * @return Tfg15FingertipSelection
	 */
	public Tfg15FingertipSelection valueOf(int index)
	{
		// This method is not static, so it has to be called on some constant, but the receiver
		// does not affect the result. An unknown index throws IllegalArgumentException.
		for (Tfg15FingertipSelection s : Tfg15FingertipSelection.values())
			if (s.getIndex() == index)
				return s;

		throw new IllegalArgumentException("No Tfg15FingertipSelection with value=" + index);
	}

	/**
	 * @return The translated text describing this fingertip.
	 */
	public String getTranslatedFingertipDescription()
	{
		return I18n.getString(languageDescriptionKey);
	}
	
	/**
	 * @return Get the index of this selection.
	 */
	public int getIndex()
	{
		return index;
	}
}
