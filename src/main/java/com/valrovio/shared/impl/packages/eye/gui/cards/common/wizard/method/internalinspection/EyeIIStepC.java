/*
 * Builds the second advanced card, titled 2 of 4, whose content is a help text and one icon button
 * rather than parameter fields. Pressing the button checks the Eyebox connection; if it holds, the
 * button opens EyeInnerRegionDialog for this program with the dialogEventInfo callback. update
 * reloads parameters through the inputs map when the connection check passes, as the other steps
 * do. Forward navigation creates a new EyeIIStepD.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.internalinspection;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeInnerRegionDialog;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

public class EyeIIStepC extends StepCardView {
	private final Eyebox eyebox;
	private String programUId;

	private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

	public EyeIIStepC(NodeView page, StepCardView parent, String programUid) {
		super(page, parent, programUid, FeedType.ADVANCED, new Dimension(10, 12));
		eyebox = new Eyebox(page);
		this.programUId = programUid;

		setTitleActiveIndex(4);

		addContents();
		createLeftPanel(eyebox, programUid, EyeCommon.SUB_IMAGE_SCALE_II.getModuleName());
	}

	private void addContents() {
		addAdvancedTitle(2,4);
		addWrappedText(I18n.getString("eye.program.II_C.help"), new Dimension(2,2));

		createInnerFeaturesButton();

	}

	private void createInnerFeaturesButton() {
		// The button sits in its own panel, sized by getElementSize(2,2) to match the 2 by 2 help
		// text added just before it.
		JPanel buttonPanel = new JPanel(new HorizontalFlowLayout(0.5f, 0.5f, 0, 0));
		buttonPanel.setPreferredSize(getElementSize(2,2));
		ImageIcon icon = new ImageIcon(U.getImage("/images/commands/eye/inner_region_icon.png"));
		JButton innerFeaturesBtn = new JButton(icon);
		innerFeaturesBtn.addActionListener(innerFeaturesAction);
		buttonPanel.add(innerFeaturesBtn);
		getContentPanel().add(buttonPanel);

	}

	/**
	 * Instance field initializers run before the constructor body, so this listener already exists
	 * when createInnerFeaturesButton attaches it during construction.
	 */
	ActionListener innerFeaturesAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Without a connection the press does nothing and no dialog opens.
			if(eyebox.checkConnection()) {
				EyeInnerRegionDialog.show(dialogEventInfo, programUId, eyebox);
			}
		}

	};

	/**
	 * Handed to the dialog on each open; its close method has an empty body, so nothing on this
	 * card reacts when the dialog calls it.
	 */
	EyeInnerRegionDialog.DialogEvent dialogEventInfo = new EyeInnerRegionDialog.DialogEvent() {
		@Override
		public void close() {

		}
	};

	@Override
	public void update() {
		if (eyebox.checkConnection()) {
			super.update();
			super.loadParameters(inputs, eyebox);
		}
	}

	@Override
	protected boolean forwardsEnabled() {
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		return new EyeIIStepD(super.getPage(), this, this.programUId);
	}

}
