/*
 * Builds the grip-detection image selector by listing twelve picture files in one directory and
 * passing the list to the factory.
 */
package com.valrovio.shared.impl.packages.twofg.gui;

import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImagePath;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImageSelector;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.TwoFgImageSelectionFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class TwoFgGripDetectionImages {
	
	/**
	 * The files form three groups of four: normal, external grip detected and internal grip
	 * detected. Each group covers inwards and outwards fingers in silicone and aluminium variants,
	 * and the factory receives them in exactly this order.
	 */
	public static ImageSelector createGripDetectImageSelector(){
		File dir = new File("/images/commands/twofg/");
		
		// Arrays.asList returns a fixed-size list, so entries cannot be added or removed
		// afterwards.
		List<ImagePath> imageFiles = Arrays.asList(
												new ImagePath(dir, "2FG-inwards-normal-silicone.png"),
												new ImagePath(dir, "2FG-inwards-normal-aluminium.png"),
												new ImagePath(dir, "2FG-outwards-normal-silicone.png"),
												new ImagePath(dir, "2FG-outwards-normal-aluminium.png"),
												
												new ImagePath(dir, "2FG-inwards-ext-grip-detected-silicone.png"),
												new ImagePath(dir, "2FG-inwards-ext-grip-detected-aluminium.png"),
												new ImagePath(dir, "2FG-outwards-ext-grip-detected-silicone.png"),
												new ImagePath(dir, "2FG-outwards-ext-grip-detected-aluminium.png"),
												
												new ImagePath(dir, "2FG-inwards-int-grip-detected-silicone.png"),
												new ImagePath(dir, "2FG-inwards-int-grip-detected-aluminium.png"),
												new ImagePath(dir, "2FG-outwards-int-grip-detected-silicone.png"),
												new ImagePath(dir, "2FG-outwards-int-grip-detected-aluminium.png")
												);
		
		
		return TwoFgImageSelectionFactory.createGripDetectImageSelector(imageFiles);
	}

}
