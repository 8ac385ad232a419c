/*
 * Supplies the finger-geometry illustrations through static synchronized getters, each joining the
 * shared image directory with a fixed file name and loading it through U.getImage. There are two
 * fingertip-diameter variants and one finger-length image.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards.tfg15.fingergeometry;

import com.valrovio.shared.libraries.general.U;

import java.awt.Image;

public class Tfg15FingerGeometryImage {

    private static String imageDir = "/images/commands/tfg/tfg15/fingergeometry/";

    public static synchronized Image getFingertipDiameterImage()
    {
    	String name = "Fingertip_Diameter_163x90.png";
        return U.getImage(imageDir + name);
    }
    
    public static synchronized Image getCb3FingertipDiameterImage()
    {
    	String name = "Fingertip_Diameter_127x70.png";
        return U.getImage(imageDir + name);
    }
    
	public static synchronized Image getFingerLengthImage()
	{
		String name = "Finger_length_62x120.png";
		return U.getImage(imageDir + name);
		
	}
    
}
