/*
 * Builds the compact device card: a row with a device selector, a refresh icon and a "+" button
 * that opens the package manager, a list of devices on the active connection, and a bottom area
 * that shows either a restart section or an expand area leading to a DeviceLargeView. The large
 * view is created here on the same DeviceCommon, so both views register for updates and both
 * selectors set the same index. Updates run on the Swing event thread and, unless devices are
 * refreshing, resync the selector, rebuild the device list and toggle restart visibility.
 * Selection handling matches the large view: one undoable index change plus asynchronous auto-TCP.
 */
package com.valrovio.shared.impl.gui.cards.device;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.RestartDialog;
import com.valrovio.shared.impl.packages.common.gui.cards.packagemanagement.PackageManagerLargeView;
import com.valrovio.shared.libraries.comm.hardware.ComputeBox;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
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
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.plaf.DimensionUIResource;

import org.javatuples.Pair;

public class DeviceSmallView extends CardView {
	// References
	final DeviceCommon dc;

	/**
	 * Target of both expand areas; building it in the constructor also registers it with dc for
	 * updates.
	 */
	final DeviceLargeView dlv;
	
	// Selector
	JComboBox<String> selector;
	JLabel refreshLabel;

	// Tool list
	JPanel toolListPanel;

	// Restart panel
	JPanel restartPanel;

	JPanel expandPanel;
	
	// Icons
	ImageIcon refreshIcon;
	ImageIcon loadingIcon;

	public DeviceSmallView(DeviceCommon dc) {
		super(dc.style.createSmallView(dc.getTitle(), 2));
		
		this.dc = dc;
		dc.addUpdate(this);

		dlv = new DeviceLargeView(dc);
		
		buildGui();
	}

	@Override
	public void update() {
		if (SwingUtilities.isEventDispatchThread())
			updateInEDTContext();
		else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					updateInEDTContext();
				}
			});
	}

	private void updateInEDTContext() {
		if (dc.refreshingDevices)
			refreshLabel.setIcon(loadingIcon);
		else {
			refreshLabel.setIcon(refreshIcon);

			// The returned index is ignored; the device list reads the connection through
			// dc.getActiveConnection instead.
			dc.updateSelector(selector);
			updateToolList();
			updateRestartVisibility();
		}
	}

	private void buildGui() {
		
		// Reference sizes
		Dimension cardSpan = new Dimension(1, 2);
		// Sections use an 8x6 grid with a 1x2 span: the device row takes 1 row, the device list 3
		// and the restart or expand area 2.
		Dimension cardGrid = new Dimension(8, 6);
		
		// Compute sizes dynamically
		Dimension selectorSize = new Dimension(dc.style.selector_size);

		// Setup icons
		refreshIcon = new ImageIcon(U.getScaledImage("/images/refresh.png", -1, selectorSize.height));
		loadingIcon = new ImageIcon(Common.getLoader().getScaledInstance(-1, selectorSize.height, Image.SCALE_SMOOTH));
		
		// Setup layout
		setLayout(new VerticalFlowLayout(0, 0, dc.style.spacing_in_cards));

		// Select device panel
		JPanel devicePanel = dc.style.createSection(
			BoxLayout.X_AXIS,
			0, 0,
			0, 0
		);
		devicePanel.setPreferredSize(dc.style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));

		// Create combo box
		selector = new JComboBox<String>();
		// Leaves 60 px plus one gap for the refresh icon and the "+" button, e.g. a 400 px row
		// with a 10 px gap gives a 330 px selector.
		selectorSize.width = devicePanel.getPreferredSize().width - 60 - dc.style.spacing_between_components.width;
		selector.setPreferredSize(selectorSize);
		selector.addActionListener(onDeviceSelected);
		selector.setMaximumRowCount(15);
		
		// Refresh button
		refreshLabel = new JLabel(refreshIcon);
		refreshLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				dc.refreshDeviceListAndTcp(true);
			}
		});

		devicePanel.add(selector);
		devicePanel.add(Box.createHorizontalStrut(dc.style.spacing_between_components.width));
		devicePanel.add(refreshLabel);
		devicePanel.add(Box.createHorizontalStrut(dc.style.spacing_between_components.width));
		// The refresh icon is passed in so the "+" button matches its size.
		devicePanel.add(createPackageManagementButton(refreshIcon));

		// Tool list panel
		toolListPanel = dc.style.createSection(BoxLayout.Y_AXIS, 0, 0, dc.style.spacing_between_components);
		toolListPanel.setPreferredSize(dc.style.getSizeInCardGrid(8, 3, cardGrid, cardSpan));

		// Restart panel
		restartPanel = dc.style.createSection(
				0,
				0, 0.5f,
				dc.style.spacing_between_components
		);
		restartPanel.setPreferredSize(dc.style.getSizeInCardGrid(8, 2, cardGrid, cardSpan));
		
		// Restart button
		JButton restartButton = new JButton(I18n.getString("installation.device.button.restart"));
		restartButton.setPreferredSize(dc.style.getSizeInCardGrid(3, 1, cardGrid, cardSpan));
		restartButton.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseReleased(MouseEvent e) {
				RestartDialog.showRestartDialog(dc.style,
						I18n.getString("installation.restartdialog.savechangestitle"),
						I18n.getString("installation.restartdialog.savechangesmessage"),
						I18n.getString("installation.restartdialog.continuebutton"),
						I18n.getString("installation.restartdialog.cancelbutton"));
			}
		});

		// The restart row is split into a 3-column button, 4 columns of text and a 1-column expand
		// area, 8 columns in total.
		int restartTextMaxWidth = dc.style.getSizeInCardGrid(4, 1, cardGrid, cardSpan).width;
		Pair<Box, JLabel> restartText = dc.style.createWrappedText(I18n.getString("installation.device.restartmessage"), restartTextMaxWidth);
		JLabel restartLabel = restartText.getValue1();
		restartLabel.setFont(new Font(restartLabel.getFont().getName(), Font.ITALIC, 11));
		restartText.getValue0().setPreferredSize(new Dimension(restartTextMaxWidth, restartPanel.getPreferredSize().height));

		restartPanel.add(restartButton);
		restartPanel.add(restartText.getValue0());
		// While the restart section is shown, the full expand area is hidden, so this 1x1 expand
		// area keeps the large view reachable.
		restartPanel.add(ComponentFactory.getExpandArea(dc.view, dlv, dc.style.getSizeInCardGrid(1, 1, cardGrid, cardSpan)).getValue0());

		restartPanel.setVisible(false);

		Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(
				dc.view,
				dlv,
				dc.style.getSizeInCardGrid(8, 2, cardGrid, cardSpan));
		expandPanel = expandArea.getValue0();

		add(devicePanel);
		add(toolListPanel);
		add(restartPanel);
		add(expandPanel);
	}

	private JComponent createPackageManagementButton(ImageIcon refreshIcon) {
		JButton pkMgmButton = new JButton("+");
		pkMgmButton.setMargin(dc.style.zeroInsets);
		// The package manager view is built once with the button and reused on every click.
		CardView lv = new PackageManagerLargeView(dc.view);
		pkMgmButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				dc.view.navigateTo(lv);
			}
		});
		// Sizes the button to the refresh icon's width and height so the row stays aligned.
		pkMgmButton.setPreferredSize(new DimensionUIResource(refreshIcon.getIconWidth(), refreshIcon.getIconHeight()));
		return pkMgmButton;
	}

	private void updateToolList() {
		// The bold header is always added first; a null connection or null device list returns
		// right after it, leaving only the header.
		toolListPanel.removeAll();

		JLabel l = new JLabel(I18n.getString("installation.device.detecteddevices"));
		l.setFont(l.getFont().deriveFont(Font.BOLD));
		toolListPanel.add(l);

		// Get devices
		IDeviceConnection connection = dc.getActiveConnection();
		if (connection == null)
			return;

		ArrayList<DeviceInfo> devices = connection.getDevices();
		if (devices == null)
			return;
		
		// An invalid connection shows only the error label, even if its device list is not empty.
		if (!connection.valid()) {
			JLabel errorLabel = new JLabel(I18n.getString("installation.device.toolconnectorerror"));
			toolListPanel.add(errorLabel);
		}
		else {
			boolean useTcDevices = false;
			
			// The tool-connector suffix is added only when a ComputeBox reports the connector in
			// use; SINGLE, PRIMARY and SECONDARY slots get it, any other slot shows the plain
			// name.
			if(connection instanceof ComputeBox)
				useTcDevices = ((ComputeBox) connection).isToolConnectorUsed();
			
			for(DeviceInfo di : devices) {
				String deviceLabel = di.getDeviceName();
				
				if(useTcDevices) {
					switch(di.getDeviceSlot()) {
					case SINGLE:
					case PRIMARY:
					case SECONDARY:
						deviceLabel += " - " + I18n.getString("installation.device.toolconnector");
						break;
						
					default:
						break;
					}
				}
				
				JLabel toolLabel = new JLabel(deviceLabel);
				toolListPanel.add(toolLabel);
			}
		}
	}
	
	///// SELECTION /////
	
	// On change selection to new TCP
	ActionListener onDeviceSelected = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
	    	// Returns early while dc.messingWithSelector is set, so changes made under that flag
	    	// record no undo step and change no index.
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
			
			// Queued after the change is recorded, so the connection and host view refresh with
			// the new index already set.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					dc.getActiveConnection().update();
					dc.view.update();
				}
			});
	    }
	};
	
	private void setRestartVisible(boolean visible) {
		restartPanel.setVisible(visible);
		// Exactly one of the restart section and the full expand area is visible at a time.
		expandPanel.setVisible(!visible);
	}

	// Set restart visibility
	private void updateRestartVisibility() {
		// Each non-refreshing update that finds a restart needed shows the section and opens the
		// restart dialog again.
		boolean needRestart = dc.shouldRestartForPackageConfig();
		setRestartVisible(needRestart);
		if (needRestart) {
			RestartDialog.showRestartDialog(dc.style);
		}
	}
	
	@Override
	public  String getTitle() {
		return dc.getTitle();
	}
}
