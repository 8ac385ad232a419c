/*
 * Sets the style's large panel size, header overlay position, header size and a 2 x 4 card matrix
 * for one of two layouts, chosen by the installation flag.
 */
package com.valrovio.shared.libraries.gui.styling;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

public class StyleV3 extends Style {
	
	public StyleV3() {
		this(false);
	}
	
	public StyleV3(boolean installation) {

		Rectangle mainpanelCommand = new Rectangle(0, 61, 606, 407);
		Rectangle mainpanelInstall = new Rectangle(0, 71, 615, 430);

		Rectangle mainpanel;

		final int header_width = 240;
		final int header_height = 25;
		final int pos_x = 548;
		
		if(installation){
			mainpanel = mainpanelInstall;
			// getSize returns a new Dimension, so shrinking large_panel leaves the rectangle
			// itself unchanged; here 615 - 16 gives 599 x 430.
			large_panel = mainpanel.getSize();
			large_panel.width -= 16;
			
			header_overlay_location = new Point(pos_x,62);
			header_size = new Dimension(header_width, header_height);
		} else {
			mainpanel = mainpanelCommand;
			large_panel = mainpanel.getSize();
			// Command layout: 606 - 11 by 407 - 4 gives 595 x 403.
			large_panel.width -= 11;
			large_panel.height -= 4;

			header_overlay_location = new Point(pos_x,84);
			header_size = new Dimension(header_width, header_height);

		}		

		card_matrix_size = new Dimension(2, 4);
 
	}
	
}
