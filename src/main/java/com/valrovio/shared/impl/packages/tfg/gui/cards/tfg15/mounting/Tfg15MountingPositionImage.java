/*
 * Maps each TFG15 mounting position to a PNG file name in one of two sizes and loads that image
 * from a fixed resource folder through U.getImage; callers decide which size they need.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards.tfg15.mounting;

import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15MountingPosition;
import com.valrovio.shared.libraries.general.U;

import java.awt.Image;

public class Tfg15MountingPositionImage {

	private static String imageDir = "/images/commands/tfg/tfg15/mounting/";
	
	private static String getSmallImageName(Tfg15MountingPosition position) { 
		switch (position) {
			case POSITION1:
				return "3FG_finger_pos_1_79x140.png";
			case POSITION2:
				return "3FG_finger_pos_2_79x140.png";
			case POSITION3:
				return "3FG_finger_pos_3_79x140.png";
			default:
				// Only the three listed constants have image names, so any other enum value makes
				// both lookups throw instead of building a path to a nonexistent file.
				throw new IllegalStateException("Unhandled mounting position value: " + position);
		}
	}
	
	private static String getLargeImageName(Tfg15MountingPosition position) {
		switch (position) {
			case POSITION1:
				return "3FG_finger_pos_1_108x190.png";
			case POSITION2:
				return "3FG_finger_pos_2_108x190.png";
			case POSITION3:
				return "3FG_finger_pos_3_108x190.png";
			default:
				throw new IllegalStateException("Unhandled mounting position value: " + position);
		}
	}
	
	public synchronized static Image getLargeImage(Tfg15MountingPosition position) {
		String name = getLargeImageName(position);
		return U.getImage(imageDir + name);
	}

	public synchronized static Image getSmallImage(Tfg15MountingPosition position) {
		String name = getSmallImageName(position);
		return U.getImage(imageDir + name);
	}

}
