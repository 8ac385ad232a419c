/*
 * Sets a fixed 400 x 600 toolbar style with a full-width 25-pixel header and a 1 x 6 card matrix.
 */
package com.valrovio.shared.libraries.gui.styling;

import java.awt.Dimension;

public class StyleV3_toolbar extends Style {
	
	public StyleV3_toolbar() {
		
		Dimension mainpanelDim;
		
		mainpanelDim = new Dimension(400,600);
		
		final int header_height = 25;

		large_panel = mainpanelDim;
		header_size = new Dimension(mainpanelDim.width, header_height);
		// Subtracting 25 + 10 from 600 leaves a large panel 565 pixels high.
		large_panel.height -= (header_size.height+10);

		card_matrix_size = new Dimension(1, 6);
 
	}
	
}
