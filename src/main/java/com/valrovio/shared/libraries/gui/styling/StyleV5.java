/*
 * Sets the large panel size, header size and card matrix for the installation or command layout,
 * with a white background in both cases.
 */
package com.valrovio.shared.libraries.gui.styling;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

public class StyleV5 extends Style {
	
	public StyleV5() {
		this(false);
	}
	
	public StyleV5(boolean installation) {

		Rectangle mainpanelCommand = new Rectangle(0, 32, 685, 540);
		Rectangle mainpanelInstall = new Rectangle(0, 32, 1078, 625);

		Rectangle mainpanel;

		final int header_height = 25;
		
		if(installation){
			mainpanel = mainpanelInstall;
			large_panel = mainpanel.getSize();
			header_size = new Dimension(mainpanel.width-10, header_height);
			// Installation layout: 625 - (25 + 40) gives a 1078 x 560 large panel under a
			// 1068-wide header.
			large_panel.height -= (header_size.height+40);

			card_matrix_size = new Dimension(3, 5);
		} else {
			mainpanel = mainpanelCommand;
			large_panel = mainpanel.getSize();
			header_size = new Dimension(mainpanel.width, header_height);
			// Command layout: 540 - 65 gives 685 x 475.
			large_panel.height -= (header_size.height+40);

			card_matrix_size = new Dimension(2, 4);

		}		

		background = Color.white;

		
 
	}
	
}
