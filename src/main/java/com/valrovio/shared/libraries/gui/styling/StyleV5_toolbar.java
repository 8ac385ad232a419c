/*
 * Sets a fixed 540 x 600 toolbar style with a full-width 25-pixel header, a 1 x 5 card matrix and
 * a white background.
 */
package com.valrovio.shared.libraries.gui.styling;

import java.awt.Color;
import java.awt.Dimension;

public class StyleV5_toolbar extends Style {
	
	public StyleV5_toolbar() {
		
		Dimension mainpanelDim;
		
		mainpanelDim = new Dimension(540,600);
		
		final int header_height = 25;

		large_panel = mainpanelDim;
		header_size = new Dimension(mainpanelDim.width, header_height);
		// Header width is taken before this; 600 - 35 leaves 565.
		large_panel.height -= (header_size.height+10);

		card_matrix_size = new Dimension(1, 5);
		background = Color.white;

		
 
	}
	
}
