/*
 * Builds the entry card of the simple blob detector wizard. It shows help text and a single image
 * button that switches the card's camera feed into sampler mode. The forward action saves the
 * program, and the advanced button opens EyeSBDStepB1. Each update runs only while the eyebox is
 * connected; it starts the program before refreshing the base card and the status lights.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.simpleblobdetector;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeLightsComponent;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class EyeSBDStepA extends StepCardView {

	private final Style style;
	private final Eyebox eyebox;
	private String programUId = "";
	/**
	 * Image folder relative to the images root; FULL_IMAGE_PATH builds on it.
	 */
	public static final String COMMAND_IMAGE_PATH= "commands/eye/";
	/**
	 * Resource path, "/images/commands/eye/", onto which file names such as color_sampler_icon.png
	 * are appended; EyeSBDStepB1 uses it too.
	 */
	public static final String FULL_IMAGE_PATH= "/images/" + COMMAND_IMAGE_PATH;

	public EyeSBDStepA(NodeView page, StepCardView parent, String programUId) {
		super(
			page, 
			parent,	
			programUId,
			FeedType.ADVANCED, 
			new Dimension(10, 12)
		);
		style = page.getStyle();
		
		eyebox = new Eyebox(page);
		this.programUId = programUId;
		
		setTitleActiveIndex(4);
		setGoForwardsListener(getSaveAction(eyebox, programUId));
		setGoToAdvancedStepView(new EyeSBDStepB1(page, this, programUId));
		super.advancedBtnSetVisible(true);
		
		JPanel contentPanel = super.getContentPanel();
		JPanel btnPanel = new JPanel();
		btnPanel.setPreferredSize(getSizeInPanel(10, 7));
		btnPanel.setLayout(new HorizontalFlowLayout(0.5f, style.spacing_between_components));
			
			Image btnImage = U.getImage(FULL_IMAGE_PATH + "color_sampler_icon.png");
			JButton samplerBtn = new JButton(new ImageIcon(btnImage));
			// The same icon is set as the disabled icon, so Swing does not swap in a greyed
			// version when the button is disabled.
			samplerBtn.setDisabledIcon(new ImageIcon(btnImage));
			samplerBtn.setPreferredSize(getSizeInPanel(2, 5));
			// Clicking the button only turns on the sampler of the feed; nothing is sent to the
			// eyebox here.
			samplerBtn.addActionListener(samplerAction);
			btnPanel.add(samplerBtn);
			addWrappedText(I18n.getString("eye.program.SBD.main.help"), new Dimension(2, 2));
		contentPanel.add(btnPanel);
		super.setProgramUId(programUId);
	}

	/**
	 * Field initialisers run after the super call but before the rest of the constructor body, so
	 * samplerAction is already set when the constructor adds it to the button.
	 */
	ActionListener samplerAction = new ActionListener(){

		@Override
		public void actionPerformed(ActionEvent e) {
			getFeed().setSamplerActive(true);
		}
		
	};// End of ActionListener
	
	
	@Override
	public void update() {
		if (eyebox.checkConnection()) {
			// Make sure the program is running
			eyebox.startProgram(programUId);
			super.update();
			EyeLightsComponent.updateLights(eyebox, null, programUId);
		}
	}
	

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		return null;
	}
}
