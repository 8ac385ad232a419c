/*
 * Shows a small card with a pads-in and a pads-out image button, separated by a wide strut, for a
 * page that supplies the style and the tool checker. Each press asks the shared toolbar controller
 * to move the pads. It uses tool index 2 when the page's tool checker reports a dual quick changer
 * and index 0 otherwise. Owning views switch both buttons on or off together through
 * setEnableButtons, which can be called from a thread other than Swing's.
 */
package com.valrovio.shared.impl.packages.gecko.gui.cards;

import com.valrovio.shared.impl.packages.gecko.gui.toolbar.GeckoToolbarController;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class PadControlCard extends CardView {
	
	private final IGuiCommon page;
	/**
	 * Folder prefix joined with pad_in.png and pad_out.png to load the two button images.
	 */
	private final String imagePath = "/images/commands/gecko/";
	private JButton inButton;
	private JButton outButton;
	
	public PadControlCard(IGuiCommon page) {
		this.page = page;
		Style style = page.getStyle();
		
		view = style.createSmallView(getTitle());
		setLayout(new HorizontalFlowLayout(0.5f, 0.5f, style.zeroDim));
		Image imageIn = U.getImage(imagePath + "pad_in.png");
		Image imageOut = U.getImage(imagePath + "pad_out.png");
		
		
		inButton = new JButton(new ImageIcon(imageIn));
		outButton = new JButton(new ImageIcon(imageOut));
		add(inButton);
		// The gap is eight times the style's component spacing width, e.g. a spacing width of 5
		// gives a 40 pixel strut.
		add(Box.createHorizontalStrut(style.spacing_between_components.width*8));
		add(outButton);
		
		// inAction and outAction are field initializers, so they are already assigned when the
		// constructor body reaches these lines.
		inButton.addActionListener(inAction);
		outButton.addActionListener(outAction);
		
	}

	
	public void setEnableButtons(final boolean enable) {
		
		// Swing components must be changed on the event dispatch thread, and the views' timer
		// tasks call this from a timer thread, so the change is queued. The parameter is final so
		// the anonymous Runnable can capture it.
		SwingUtilities.invokeLater(new Runnable() {						
			@Override
			public void run() {
				inButton.setEnabled(enable);	
				outButton.setEnabled(enable);
			}
		});
	}
	
	@Override
	public void update() {
		
	}

	@Override
	public String getTitle() {
		return I18n.getString("gecko.padcontrol.title");
	}
	
	/**
	 * Evaluated on every press rather than once, so the index follows the tool setup at the moment
	 * of the click.
	 */
	private int getToolIndex() {
		int toolIndex = page.getToolChecker().dualQc() ? 2 : 0;	//index 2 when a dual quick changer is used
		return toolIndex;
	}
	
	private ActionListener inAction = new ActionListener() {		
		@Override
		public void actionPerformed(ActionEvent e) {						
			GeckoToolbarController.padsIn(getToolIndex());
		}
	}; 
	
	private ActionListener outAction = new ActionListener() {	
		@Override
		public void actionPerformed(ActionEvent e) {			
			GeckoToolbarController.padsOut(getToolIndex());
		}
	}; 
}
