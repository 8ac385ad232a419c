/*
 * Supplies the folder and an image selector built from four mounting pictures, one for each
 * pairing of inward or outward fingers with silicone or aluminium fingertips; both finger
 * orientation cards use it.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingerfacingdirectioning;

import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImagePath;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImageSelector;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.TwoFgImageSelectionFactory;

import java.io.File;
import java.util.Arrays;

public class TwoFgFingerFacingDirectionImage {
	public static File imageDir = new File(
		"/images/commands/twofg/mounting"
	);

	static ImageSelector createFingerOrientationFingertipImageSelector() {
		return TwoFgImageSelectionFactory.createFingerOrientFingertipImageSelector(
			Arrays.asList(
				new ImagePath(imageDir, "TwoFg_fingers_facing_inwards_silicone.png"),
				new ImagePath(imageDir, "TwoFg_fingers_facing_inwards_aluminium.png"),
				new ImagePath(imageDir, "TwoFg_fingers_facing_outwards_silicone.png"),
				new ImagePath(imageDir, "TwoFg_fingers_facing_outwards_aluminium.png")
		));
	}
}
