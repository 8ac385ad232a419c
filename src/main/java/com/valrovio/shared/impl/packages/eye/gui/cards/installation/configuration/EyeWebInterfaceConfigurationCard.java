/*
 * Shows how to reach the Eyes' web interface and sends the current robot pose to the Eyes on
 * request. update rebuilds the description from the base text each time, appends the connection
 * address when the latest tool checker allows it, and then refreshes the button. The send pose
 * button follows the Eyes connection state reported by the toolbar controller. Pressing it sends a
 * script made of the installation script followed by the eyes_sendrobotpose() call.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Installation card for configuring the Eyes from their web interface: shows
 * its address and sends the current robot pose to the Eyes when the web
 * interface asks for it.
 */
public class EyeWebInterfaceConfigurationCard extends CardView {

	private final Style style;
	private final Eyebox eyebox;
	private JLabel descriptionLabel;
	private JButton sendPoseButton;

	public EyeWebInterfaceConfigurationCard(NodeView page) {
		style = page.getStyle();
		eyebox = new Eyebox(page);
		view = style.createSmallView(getTitle());
		Dimension cardSpan = new Dimension(1, 1);
		Dimension cardGrid = new Dimension(8, 6);

		JPanel descriptionPanel = style.createSection(0, 0, 0, 0, 0);
		// Of the 6 grid rows, the description takes 4 and the button panel takes the remaining 2.
		descriptionPanel.setPreferredSize(style.getSizeInCardGrid(8, 4, cardGrid, cardSpan));
		descriptionLabel = new JLabel();
		descriptionLabel.setText(Style.wrapInHtml(I18n.getString("eye.webInterface.description")));
		descriptionLabel.setPreferredSize(style.getSizeInCardGrid(8, 4, cardGrid, cardSpan));
		descriptionPanel.add(descriptionLabel);
		add(descriptionPanel);

		JPanel buttonPanel = style.createSection(0, 0, 0, 0, 0);
		buttonPanel.setPreferredSize(style.getSizeInCardGrid(8, 2, cardGrid, cardSpan));
		sendPoseButton = new JButton(I18n.getString("eye.webInterface.sendPose"));
		sendPoseButton.addActionListener(sendPoseAction);
		// Stays disabled until updateButton finds the Eyes connected.
		sendPoseButton.setEnabled(false);
		buttonPanel.add(sendPoseButton);
		add(buttonPanel);
	}

	@Override
	public void update() {
		ToolChecker tc = ToolChecker.getLatest();
		// Starting again from the base text on every update keeps the address from being appended
		// twice.
		String description = I18n.getString("eye.webInterface.description");
		// If there is no tool checker, or its cb() check fails, only the base text is shown.
		if (tc != null && tc.cb()) {
			description += "<br>http://" + tc.getConnection().getAddress();
		}
		descriptionLabel.setText(Style.wrapInHtml(description));
		updateButton();
	}

	/**
	 * Enables the send pose button while the Eyes are connected.
	 */
	public void updateButton() {
		// The connection state is read on the calling thread; only the button change is handed to
		// the event thread.
		final boolean connected = EyeToolbarController.isConnected();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				sendPoseButton.setEnabled(connected);
			}
		});
	}

	ActionListener sendPoseAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Nothing is sent when the Eyes cannot be reached.
			if (eyebox.checkConnection()) {
				InstallController install = InstallController.getInstance();
				ScriptProgram sp = new ScriptProgram();
				// Append program
				install.generateScript(sp);
				sp.appendLine("eyes_sendrobotpose()");
				Communicate.sendScript(sp);
			}
		}
	};

	@Override
	public String getTitle() {
		return I18n.getString("eye.webInterface.title");
	}
}
