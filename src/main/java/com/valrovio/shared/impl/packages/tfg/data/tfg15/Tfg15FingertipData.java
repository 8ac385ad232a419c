/*
 * Holds a fingertip selection with its diameter in mm, and derives the fingertip offset as half
 * that diameter.
 */
package com.valrovio.shared.impl.packages.tfg.data.tfg15;

/**
 * POJO for returning data from driver.
 * 
 *
 */
public class Tfg15FingertipData
{
	public Tfg15FingertipSelection fingertipSelection;
	public double fingertipDiameter_mm;
	public double fingertipOffset_mm;

	public Tfg15FingertipData(Tfg15FingertipSelection s, double diameter_mm)
	{
		this.fingertipSelection = s;
		this.fingertipDiameter_mm = diameter_mm;
		// For example, a 13.0 mm diameter gives a 6.5 mm offset; the selection plays no part in
		// this value.
		this.fingertipOffset_mm   = diameter_mm / 2.0;
	}
}
