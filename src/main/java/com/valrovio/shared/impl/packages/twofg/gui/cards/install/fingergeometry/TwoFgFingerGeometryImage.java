/*
 * Builds image selectors for the finger geometry setup screens, each from two pictures in one
 * shared resource folder. Every list passes the silicone picture first and the aluminium picture
 * second, so all three selectors get the same material order. The fingertip width selector goes
 * through a different factory method than the length and height selectors.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry;

import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImagePath;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImageSelector;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.TwoFgImageSelectionFactory;

import java.io.File;
import java.util.Arrays;

public class TwoFgFingerGeometryImage {
	/**
	 * Public and non-final, so reassigning it changes the folder used by every selector created
	 * afterwards.
	 */
	public static File imageDir = new File("/images/commands/twofg/fingergeometry");

	public static ImageSelector createFingertipWidthImageSelector() {
		return TwoFgImageSelectionFactory.createFingerOrientFingertipImageSelector(
				Arrays.asList(
						new ImagePath(imageDir, "Finger_Width_Silicone.png"),
						new ImagePath(imageDir, "Finger_Width_Aluminium.png")
				)
		);
	}

	
	public static ImageSelector createFingerLengthImageSelector() {
		return TwoFgImageSelectionFactory.createAluminiumImageSelector(
				Arrays.asList(
						new ImagePath(imageDir, "Finger_length_Silicone.png"),
						new ImagePath(imageDir, "Finger_length_Aluminium.png")
				)
		);
	}

	public static ImageSelector createFingerHeightImageSelector() {
		return TwoFgImageSelectionFactory.createAluminiumImageSelector(
				Arrays.asList(
						new ImagePath(imageDir, "Finger_height_Silicone.png"),
						new ImagePath(imageDir, "Finger_height_Aluminium.png")
				)
		);
	}
}
