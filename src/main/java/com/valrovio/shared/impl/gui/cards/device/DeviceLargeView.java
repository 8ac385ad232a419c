/*
 * Builds the expanded device card: a device-info card with a device selector, a refresh icon,
 * address and version labels and a hidden restart section, then an errors card, one card per
 * device and per license of the selected connection, and finally the RTDE-register and
 * hide-variables cards. The constructor registers the view with DeviceCommon, which later calls
 * update(). update() rebuilds the view on the Swing event thread; while a device refresh is in
 * progress it only swaps the refresh icon for a loader. Picking a selector entry records an
 * undoable change that stores the index in DeviceCommon and runs the controller's auto-TCP
 * runnable asynchronously, then queues an update of the connection and the host view.
 */
package com.valrovio.shared.impl.gui.cards.device;

import com.valrovio.shared.impl.gui.cards.device.rtde.RtdeRegistersCard;
import com.valrovio.shared.impl.gui.cards.device.variables.HideVariablesCard;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.RestartDialog;
import com.valrovio.shared.libraries.comm.hardware.ComputeBox;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.EthernetDiscovery;
import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;
import com.valrovio.shared.libraries.comm.hardware.LicenseInfo;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class DeviceLargeView extends CardView {
	// References
	final DeviceCommon dc;
	
	// Behaviour
	final Style style;

	// Widgets
	JComboBox<String> selector;
	/**
	 * Acts as the refresh button; its icon is swapped between refreshIcon and loadingIcon by
	 * updateInEDTContext.
	 */
	JLabel refreshLabel;
	JLabel ipLabel;
	JLabel robotIpLabel;
	JLabel boxVersionLabel;
	JLabel subnetMaskLabel;
	
	// Icons
	ImageIcon refreshIcon;
	ImageIcon loadingIcon;
	
	// Restart panel
	JPanel restartPanel;
	
	// Common sizes and stuff
	Font boldFont;
	Font font;
	Dimension spacing;
	
	
	///// VIEWS /////
	

	// Grid size
	Dimension grid = new Dimension(2,3);

	// Main panels
	JPanel deviceInfoPanel;
	JPanel errorsPanel;
		
	// Card views
	private final RtdeRegistersCard rtdeRegistersCard;
	private final HideVariablesCard hideVariablesCard;
	
	/**
	 * Only the RTDE and hide-variables cards are added here; the info and errors panels are built
	 * now but first added when addAll runs during an update.
	 */
	public DeviceLargeView(DeviceCommon dc) {
		super(dc.style.createLargeView());
		
		this.dc = dc;
		dc.addUpdate(this);
		
		style = dc.style;
		// Both fonts come from a fresh JLabel's default font: bold for captions, plain for values.
		boldFont = new JLabel().getFont().deriveFont(Font.BOLD);
		font = new JLabel().getFont();
		spacing = dc.style.spacing_in_cards;

		setLayout(new VerticalFlowLayout(0, 0, spacing));
		
		// Create device info panel card
		deviceInfoPanel = createDeviceInfoPanel();
		
		// Create devices errors panel
		errorsPanel = dc.style.createSmallView(I18n.getString("installation.device.errors"), 1);
		errorsPanel.setLayout(new VerticalFlowLayout(0, 0, dc.style.spacing_between_components));

		rtdeRegistersCard = new RtdeRegistersCard(dc.view);
		add(rtdeRegistersCard.getView());

		hideVariablesCard = new HideVariablesCard(dc.view);
		add(hideVariablesCard.getView());
	}
	
	private JPanel createDeviceInfoPanel() {
		JPanel deviceInfoCard = dc.style.createSmallView(I18n.getString("installation.device.info"), 3);
		// Shrinks the style's default card height by 36 px, e.g. a preferred height of 300 becomes
		// 264, with the width unchanged.
		Dimension devicePanelDimension = new Dimension(deviceInfoCard.getPreferredSize().width, deviceInfoCard.getPreferredSize().height - 36);
		deviceInfoCard.setPreferredSize(devicePanelDimension);

		// Set vertical layout
		deviceInfoCard.setLayout(new VerticalFlowLayout(0, 0, dc.style.spacing_in_cards));
		
		// Define full and half block size
		Dimension cardSpan = new Dimension(1, 3);
		// Sections are sized on an 8-column by 10-row grid with a 1x3 card span: the selector row
		// takes 1 row, the info section 6 and the restart section 2.
		Dimension cardGrid = new Dimension(8, 10);

		// Select device panel
		JPanel selectorPanel = dc.style.createSection(
			BoxLayout.X_AXIS,
			0, 0.5f,
			0, 0
		);
		selectorPanel.setPreferredSize(dc.style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan));
		
		// Create combo box
		Dimension selectorSize = new Dimension(dc.style.selector_size);
		// Leaves 30 px plus one component gap for the refresh icon, e.g. a 400 px row with a 10 px
		// gap gives a 360 px selector.
		selectorSize.width = selectorPanel.getPreferredSize().width - 30 - dc.style.spacing_between_components.width;
	
		// icon
		refreshIcon = new ImageIcon(U.getScaledImage("/images/refresh.png", -1, selectorSize.height));
		// A width of -1 makes getScaledInstance keep the loader's aspect ratio while matching the
		// selector height.
		loadingIcon = new ImageIcon(Common.getLoader().getScaledInstance(-1, selectorSize.height, Image.SCALE_SMOOTH));
	
		// selector
		selector = new JComboBox<String>();
		selector.setPreferredSize(selectorSize);
		selector.addActionListener(onDeviceSelected);
		selector.setMaximumRowCount(15);
	
		// refresh
		refreshLabel = new JLabel(refreshIcon);
		refreshLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Triggers a device list and TCP refresh on mouse release; the icon changes to the
				// loader through the next update while dc.refreshingDevices is set.
				dc.refreshDeviceListAndTcp(true);
			}
		});

		selectorPanel.add(selector);
		selectorPanel.add(Box.createHorizontalStrut(dc.style.spacing_between_components.width));
		selectorPanel.add(refreshLabel);
		

		JPanel infoPanel = dc.style.createSection(
 				BoxLayout.Y_AXIS,
				0, 0,
				dc.style.zeroDim);
		infoPanel.setPreferredSize(dc.style.getSizeInCardGrid(cardGrid.width, 6, cardGrid, cardSpan));
		addInfoLabels(infoPanel);


		int restartPahelHeightSpan = 2;
		Dimension restartPanelSize = dc.style.getSizeInCardGrid(cardGrid.width, restartPahelHeightSpan, cardGrid, cardSpan);
		// The restart section is one in-card spacing shorter than its two grid rows so it fits
		// below the info section.
		restartPanelSize.height -= dc.style.spacing_in_cards.height;
		// Restart panel
		restartPanel = dc.style.createSection(
				0,
				0, 0.5f,
				dc.style.spacing_between_components
		);
		restartPanel.setPreferredSize(restartPanelSize);	
		
		
		// Restart button
		JButton restartButton = new JButton(I18n.getString("installation.device.button.restart"));
		Dimension restartButtonSize = dc.style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
		restartButton.setPreferredSize(restartButtonSize);
		restartButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The manual restart button always opens the dialog with the save-changes texts,
				// unlike the automatic call in updateRestartVisibility.
				RestartDialog.showRestartDialog(dc.style,
						I18n.getString("installation.restartdialog.savechangestitle"),
						I18n.getString("installation.restartdialog.savechangesmessage"),
						I18n.getString("installation.restartdialog.continuebutton"),
						I18n.getString("installation.restartdialog.cancelbutton"));
			}
		});
		
		restartPanel.add(restartButton);

		// The text area gets 5 columns next to the 3-column button, filling the 8-column row,
		// minus one gap and one in-card spacing so both fit.
		Dimension restartTextMaxSize = dc.style.getSizeInCardGrid(5, restartPahelHeightSpan, cardGrid, cardSpan);
		restartTextMaxSize.width -= dc.style.spacing_between_components.width;
		restartTextMaxSize.height -= dc.style.spacing_in_cards.height;

		Pair<Box, JLabel> restartText = dc.style.createWrappedText(I18n.getString("installation.device.restartmessage"), restartTextMaxSize.width);
		JLabel restartLabel = restartText.getValue1();
		restartLabel.setFont(new Font(restartLabel.getFont().getName(), Font.ITALIC, 11));

		restartText.getValue0().setPreferredSize(restartTextMaxSize);
		restartPanel.add(restartText.getValue0());

		// Stays hidden until updateRestartVisibility finds that a restart is needed.
		restartPanel.setVisible(false);

		deviceInfoCard.add(selectorPanel);
		deviceInfoCard.add(infoPanel);
		deviceInfoCard.add(restartPanel);
		return deviceInfoCard;
	}

	private void addInfoLabels(JPanel infoPanel) {
		// IP label
		JLabel ipAddressLabel = createLabel(I18n.getString("installation.selected"), boldFont);
		String ipAddressValue = "192.168.100.137";  // Placeholder until the view is updated
		ipLabel = createLabel(ipAddressValue, this.font);
	
		// Computer Box Version label
		JLabel computerBoxVersionLabel = createLabel(I18n.getString("installation.device.computerboxversions"), boldFont);
		String computerBoxVersionValue = "4.1.4";  // Placeholder until the view is updated
		boxVersionLabel = createLabel(computerBoxVersionValue, this.font);
		
		// UR Robot IP
		JLabel urRobotIPLabel = createLabel(I18n.getString("installation.robotip"), boldFont);
		String urRobotIPValue = "192.168.100.137";  // Placeholder until the view is updated
		robotIpLabel = createLabel(urRobotIPValue, this.font);
		
		// UR Robot Subnet Mask
		JLabel urRobotSubnetMaskLabel = createLabel(I18n.getString("installation.robotmask"), boldFont);
		String urRobotSubnetMaskValue = "192.168.100.137";  // Placeholder until the view is updated
		subnetMaskLabel = createLabel(urRobotSubnetMaskValue, this.font);
	
		// Add components to the infoPanel with appropriate spacing
		int verticalStrutValue = dc.style.spacing_between_components.height;
	
		// Captions and values are stacked in the order selected address, robot IP, subnet mask,
		// box version, with a double strut at the end.
		infoPanel.add(Box.createVerticalStrut(verticalStrutValue));
		infoPanel.add(ipAddressLabel);
		infoPanel.add(ipLabel);
		infoPanel.add(Box.createVerticalStrut(verticalStrutValue));
		
		infoPanel.add(urRobotIPLabel);
		infoPanel.add(robotIpLabel);
		infoPanel.add(Box.createVerticalStrut(verticalStrutValue));

		infoPanel.add(urRobotSubnetMaskLabel);
		infoPanel.add(subnetMaskLabel);
		infoPanel.add(Box.createVerticalStrut(verticalStrutValue));
		
		infoPanel.add(computerBoxVersionLabel);
		infoPanel.add(boxVersionLabel);
		infoPanel.add(Box.createVerticalStrut(verticalStrutValue * 2));

	}
	

	private JLabel createLabel(String text, Font font) {
		JLabel label = new JLabel(text);
		label.setHorizontalAlignment(JLabel.LEFT);  // Align labels to the left
		label.setFont(font);
		return label;
	}
	

	@Override
	public void update() {
		// Swing widgets are touched only on the event thread: the rebuild runs directly when
		// already there, otherwise it is queued, while the two child cards are updated at once on
		// the calling thread.
		if (SwingUtilities.isEventDispatchThread())
			updateInEDTContext();
		else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateInEDTContext();
				}
			});
		rtdeRegistersCard.update();
		hideVariablesCard.update();
	}
	
	private void updateInEDTContext() {
		// While devices are refreshing the rebuild is skipped; the next update after the refresh
		// ends rebuilds the cards and the restart state.
		if(dc.refreshingDevices)
			refreshLabel.setIcon(loadingIcon);
		else {
			refreshLabel.setIcon(refreshIcon);
			recreateView();
			updateRestartVisibility();
		}
	}

	// Recreated all cards as needed
	private void recreateView() {
		// updateSelector returns the selected index into dc.getConnections(), or -1 for none,
		// which leaves active null and blanks the address label.
		int current = dc.updateSelector(selector);
	
		// Get selected device
		IDeviceConnection active = (current > -1) ? dc.getConnections()[current] : null;

		// Add errors label
		errorsPanel.removeAll();

		// The errors card is shown only when the connection has a non-empty hint, wrapped at the
		// panel's preferred width minus 20 px.
		String hint = (active == null) ? null : active.getHint();
		if (hint != null && !hint.isEmpty()) {
			Pair<Box, JLabel> hintText = dc.style.createWrappedText(
					hint,
					errorsPanel.getPreferredSize().width - 20);
			errorsPanel.add(hintText.getValue0());
			errorsPanel.setVisible(true);
		} else {
			errorsPanel.setVisible(false);
		}

		// Recreate all device info cards
		addAll(active);

		ipLabel.setText((active == null) ? "" : active.getAddress());
		// Robot IP and subnet mask come from a new EthernetDiscovery on each rebuild and do not
		// depend on the selected device.
		EthernetDiscovery ed = new EthernetDiscovery();
		robotIpLabel.setText(ed.getRobotIP());
		subnetMaskLabel.setText(ed.getRobotSubnetMask());
		// Only a ComputeBox with non-null info shows a software version; every other connection
		// shows "-".
		if ((active instanceof ComputeBox) && ((ComputeBox) active).getInfo() != null)
			boxVersionLabel.setText(((ComputeBox) active).getInfo().getSwVersion());
		else
			boxVersionLabel.setText("-");
	}
	
	// (Re)create all the cards
	private void addAll(IDeviceConnection conn) {
		// Clears the view and re-adds in a fixed order: info, errors, one new card per device, one
		// new card per license, then the two persistent cards, which are reused rather than
		// recreated.
		view.removeAll();
		
		// install.device
		add(deviceInfoPanel);
		
		// errors
		add(errorsPanel);

		if(conn != null) {
			// tools
			ArrayList<DeviceInfo> deviceList = conn.getDevices();
			if(deviceList != null) {
				
				for(DeviceInfo di : deviceList) {
					JPanel toolPanel= new DeviceInfoCard(dc.view, di).getView();
					add(toolPanel);
				}
			}
			
			// licenses
			ArrayList<LicenseInfo> licenseList = conn.getLicenses();
			if(licenseList != null) {
				for(LicenseInfo li : licenseList) {
					JPanel licensePanel = new LicenseInfoCard(dc.view, li).getView();
					add(licensePanel);
				}
			}
		}

		add(rtdeRegistersCard.getView());
		add(hideVariablesCard.getView());

		// Revalidate and repaint
		view.revalidate();
		view.repaint();
	}

	// Set button visibility
	private void setRestartVisible(boolean visible) {
		restartPanel.setVisible(visible);
	}

	// Set restart visibility
	private void updateRestartVisibility() {
		// Each non-refreshing update that finds a restart needed shows the panel and opens the
		// restart dialog again.
		boolean needRestart = dc.shouldRestartForPackageConfig();
		setRestartVisible(needRestart);
		if(needRestart) {
			RestartDialog.showRestartDialog(dc.style);
		}
	}
	
	///// SELECTION /////
	
	// On change selection to new TCP
	ActionListener onDeviceSelected = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	// Returns early while dc.messingWithSelector is set, so selector changes made under
	    	// that flag record no undo step and change no index.
	    	if(dc.messingWithSelector) return;

			// Record undo/redo changes
			dc.view.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
				@Override
				public void executeChanges() {
					// Set
					int index = selector.getSelectedIndex();
					dc.setIndex(index);
					
					// Set tcp
					Async.run(InstallController.getInstance().autoTcpRunnable);
				}
			});
			
			// Updated
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dc.getActiveConnection().update();
					dc.view.update();
				}
			});
	    }
	};
	
	@Override
	public  String getTitle() {
		return dc.getTitle();
	}
}
