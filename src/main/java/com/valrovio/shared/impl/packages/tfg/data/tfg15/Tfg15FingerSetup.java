package com.valrovio.shared.impl.packages.tfg.data.tfg15;

/**
 * POJO to hold the finger setup.
 *
 */
public class Tfg15FingerSetup
{
	/**
	 * The fields are filled by TfgRpc straight from the driver reply, with no interpretation.
	 * Tfg15Limits derives the grip limits.
	 */
	public int fingerPosition;        ///< Finger mounting position
	public double fingerLength;       ///< Finger length
	public double fingertipOffset;    ///< Fingertip offset
	public double minDiameter;        ///< Raw minimum diameter
	public double maxDiameter;        ///< Raw maximum diameter
}
