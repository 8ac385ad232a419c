package com.valrovio.shared.impl.packages.tfg.data.limits.tfg15;

/**
 * Helper class - compute derived limits based on fingertip diameter.
 *
 */
public class Tfg15Limits
{
	private double extGripMin;
	private double extGripMax;
	private double intGripMin;
	private double intGripMax;
	private double rawMin;
	private double rawMax;

	/**
	 * Computes all limits from fingertip diameter and raw MIN and MAX.
	 *
	 * @param fingertipDiameter
	 * @param rawMin
	 * @param rawMax
	 */
	public Tfg15Limits(double fingertipDiameter, double rawMin, double rawMax)
	{
		this.rawMin = rawMin;
		this.rawMax = rawMax;
		// External limits shift down by the fingertip diameter, internal limits shift up. Example:
		// diameter 10, raw 0..100 gives external -10..90 and internal 10..110.
		extGripMin  = rawMin - fingertipDiameter;
		extGripMax  = rawMax - fingertipDiameter;
		intGripMin  = rawMin + fingertipDiameter;
		intGripMax  = rawMax + fingertipDiameter;
	}

	/**
	 * @return minimum allowed diameter for external grips
	 */
	public double getExtGripMin()
	{
		return extGripMin;
	}

	/**
	 * @return maximum allowed diameter for external grips
	 */
	public double getExtGripMax()
	{
		return extGripMax;
	}

	/**
	 * @return minimum allowed diameter for internal grips
	 */
	public double getIntGripMin()
	{
		return intGripMin;
	}

	/**
	 * @return maximum allowed diameter for internal grips
	 */
	public double getIntGripMax()
	{
		return intGripMax;
	}

	/**
	 * Returns the raw minimum diameter taken from driver.
	 * 
	 * @return
	 */
	public double getRawMin()
	{
		return rawMin;
	}

	/**
	 * Returns the raw maximum diameter taken from driver.
	 * 
	 * @return
	 */
	public double getRawMax()
	{
		return rawMax;
	}
}
