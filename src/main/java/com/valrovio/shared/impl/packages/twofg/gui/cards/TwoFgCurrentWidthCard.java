/*
 * Shows the gripper's current width in a small card and lets the user jog the gripper open or
 * closed, then save the reached width into the grip node. update() polls status and widths over
 * RPC and infers whether the last motion was opening or closing by comparing with the previous
 * reading. It passes the grip state and that direction to the gripper image card. Open and close
 * move the gripper while the mouse is held and stop it on release. Saving turns widthLast into
 * external and internal target widths, clamps them, and records them as one undoable change.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards;

import com.valrovio.shared.impl.data.ExternalInternalSelectDataModel;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.twofg.TwoFgCommon;
import com.valrovio.shared.impl.packages.twofg.TwoFgStatus;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripNodeData;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgWidthData;
import com.valrovio.shared.impl.packages.twofg.functions.TwoFgRpc;
import com.valrovio.shared.impl.packages.twofg.gui.commands.TwoFgViewFeatures;
import com.valrovio.shared.impl.packages.twofg.gui.toolbar.TwoFgToolbarController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TwoFgCurrentWidthCard extends CardView {
	static final Font font = new JLabel().getFont();
	static final Font boldFont = font.deriveFont(Font.BOLD);
	final NodeView page;
	private final TwoFgViewFeatures twoFgViewFeatures;
	/**
	 * Direction codes passed to the image card; getLastOp maps LastOperation onto these values.
	 */
	static final int LAST_OP_CLOSE = -1;
	static final int LAST_OP_IDLE = 0;
	static final int LAST_OP_OPEN = 1;

	enum LastOperation {
		CLOSE, IDLE, OPEN
	}

	/**
	 * Last shown width in millimetres, written by updateWidth and read by update and the save
	 * action. Because it starts at 0.0, the first busy reading above zero counts as opening.
	 */
	double widthLast = 0.0;
	private LastOperation last_op = LastOperation.IDLE;
	private boolean gripDetected;
	TwoFgGripperImageCard gic;
	private JLabel currentWidthValue;	 
	private JButton openButton;
	private JButton closeButton;
	private JButton saveButton;

	public TwoFgCurrentWidthCard(NodeView page, TwoFgGripperImageCard gic) {
		this.page = page;
		// The page must also implement TwoFgViewFeatures; otherwise this cast throws
		// ClassCastException.
		this.twoFgViewFeatures = (TwoFgViewFeatures) page;
		Style style = page.getStyle();
		view = style.createSmallView(getTitle());
		this.gic = gic;
		setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
		
		JPanel currentWidthPanel = new JPanel();
		currentWidthPanel.setLayout(new GridBagLayout());
		add(currentWidthPanel);
		add(Spacing.vgap(5));
		currentWidthValue = new JLabel();
		currentWidthValue.setFont(boldFont);
		GridBagConstraints gbc = new GridBagConstraints();
			gbc.gridx = 0;
			gbc.gridy = 0;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(0,2,0,0);
		currentWidthPanel.add(currentWidthValue, gbc);
	
		Image imageSave = TwoFgCommon.getSaveButtonImage();
		Image imageOpen = TwoFgCommon.getOpenButtonImage();
		Image imageClose = TwoFgCommon.getCloseButtonImage();
		

		JPanel buttonPanel = style.createSection(0, 0, 0, style.zeroDim);

		saveButton = new JButton(new ImageIcon(imageSave));
		openButton = new JButton(new ImageIcon(imageOpen));
		closeButton = new JButton(new ImageIcon(imageClose));
	

		buttonPanel.add(saveButton);
		buttonPanel.add(Box.createHorizontalStrut(18));
		buttonPanel.add(openButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(closeButton);
	
		add(buttonPanel);

		// Save reacts to a full click, while open and close handle press and release separately,
		// so the gripper moves only while the button is held.
		saveButton.addActionListener(saveAction);
		openButton.addMouseListener(openAdapter);
		closeButton.addMouseListener(closeAdapter);

	}
	
	
	double getCurrentWidth_mm(int toolIndex) throws TwoFgRpcException {
		TwoFgWidthData widths = TwoFgCommon.getCurrentWidths_mm(toolIndex);
		// The selection is read from the node model on each call, so switching between external
		// and internal changes the shown width at the next update.
		boolean useExternalValue = getTwoFgExtSelectData().get() == ExternalInternalSelectDataModel.ExternalInternalAction.EXTERNALLY;
		return useExternalValue ?  widths.getExternalWidth() : widths.getInternalWidth();
	}



	@Override
	public void update() {		
		// With no active tool the direction resets and -1 is passed as the width, which also
		// becomes widthLast.
		if (!ToolChecker.isLatestActive()) {
			last_op = LastOperation.IDLE;
			updateWidth(-1);
			return;
		}
		
		final int index = getToolIndex();
		try {
			TwoFgStatus status = new TwoFgStatus(TwoFgRpc.get().twofg_getStatus(index));
			// The direction changes only while the gripper reports busy; an idle reading or an
			// equal width keeps the previous direction. For example, widthLast 40.0, busy, and a
			// new reading of 38.5 gives CLOSE.
			boolean trustWidth = status.busy();
			
			double widthNew = getCurrentWidth_mm(index);
			if (trustWidth) {
				if (widthNew < widthLast) {
					last_op = LastOperation.CLOSE;
				} else if (widthNew > widthLast) {
					last_op = LastOperation.OPEN;
				}
			}

			gripDetected = status.grip();
			
			updateGrip();
			
			updateWidth(widthNew);
		} catch (NullPointerException e) {
			Log.severe(e);
		} catch (TwoFgRpcException e) {
			Log.severe(e);
		}
	}
	
	public void setEnableButtons(final boolean enable) {
		// Swing components are touched only on the event thread, so the change is queued with
		// invokeLater and may apply after this method returns.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				openButton.setEnabled(enable);
				closeButton.setEnabled(enable);
				saveButton.setEnabled(enable);
			}
		});				
	}
	
	@Override
	public String getTitle() {
		return I18n.getString("twofg.current_width.title");
	}


	/*
	 * Helper methods
	 */
	
	private int getToolIndex() {
		return TwoFgCommon.getToolIndex(page);
	}
	
	private TwoFgGripNodeData getTwoFgData() {
		return new TwoFgGripNodeData(page.getApi().getModel());
	}
	
	private ExternalInternalSelectDataModel getTwoFgExtSelectData() {
		return new ExternalInternalSelectDataModel(page.getApi().getModel());
	}



	private void updateWidth(double width) {
		// widthLast changes at once on the calling thread, while the label text is set later on
		// the event thread.
		widthLast = width;
		final String ws = TwoFgCommon.mmValueToRoundedToSystemUnitString(width, true);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {				
				currentWidthValue.setText(ws);
			}
		});
	}

	private int getLastOp() {

		switch (last_op) {
		case CLOSE:
			return LAST_OP_CLOSE;
		case OPEN:
			return LAST_OP_OPEN;
		default:
			return LAST_OP_IDLE;
		}
	}
	
	
	private void updateGrip() {
		// The values are set before update so the image card redraws with the new grip flag and
		// direction.
		gic.setValues(gripDetected, getLastOp());
		gic.update();
	}
	
	
	/*
	 * Event listeners
	 */


	MouseAdapter openAdapter = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			if (openButton.isEnabled()) {
				try {
					// Moves with the toolbar's default force; an RPC failure shows the
					// device-unavailable dialog instead of propagating.
					TwoFgToolbarController.openGripper(getToolIndex(), TwoFgCommon.getToolbarForceDefault());
				} catch (TwoFgRpcException e1) {
					DeviceUnavailableDialog.show();
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			// The stop is sent only if the button is enabled. The auto TCP task then starts
			// asynchronously even when stopping failed and the dialog was shown.
			if (openButton.isEnabled()) {
				try {
					TwoFgToolbarController.stopGripper(getToolIndex());
				} catch (TwoFgRpcException e1) {
					DeviceUnavailableDialog.show();
				}
				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}
	};
	
	MouseAdapter closeAdapter = new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
			if (closeButton.isEnabled()) {
				try {
					TwoFgToolbarController.closeGripper(getToolIndex(), TwoFgCommon.getToolbarForceDefault());
				} catch (TwoFgRpcException e1) {
					DeviceUnavailableDialog.show();
				}
			}
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			if (closeButton.isEnabled()) {
				try {
					TwoFgToolbarController.stopGripper(getToolIndex());
				} catch (TwoFgRpcException e1) {
					DeviceUnavailableDialog.show();
				}
				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}
	};
	

	private void gripDetectExtGripNotClosing()
	{
		  JOptionPane.showMessageDialog(view, "An external grip must be selected for grip detect to work when closing",
				  "Inconsistent grip direction",
				  JOptionPane.WARNING_MESSAGE);
	}
	
	private void gripDetectIntGripNotOpening()
	{
		  JOptionPane.showMessageDialog(view, "An internal grip must be selected for grip detect to work when opening",
				  "Inconsistent grip direction",
				  JOptionPane.WARNING_MESSAGE);
	}
	
	ActionListener saveAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			double extGripWidth_mm;
			double intGripWidth_mm;
			double offset_mm = 0;
			try {
				offset_mm = TwoFgCommon.getFingertipOffset_mm(getToolIndex());
				// fingertipWidth is twice the offset and is doubled again below, so the external
				// and internal targets differ by four times the offset.
				double fingertipWidth_mm = 2.0 * offset_mm;
								
				double activeWidth = widthLast;
				final boolean allowDelta = twoFgViewFeatures.isDeltaChangeAllowedOnSaveWidth();
				// When delta is allowed, the saved width moves 3 mm further into the grip: smaller
				// for external, larger for internal.
				final double delta = allowDelta ? 3.00 : 0.00;
				
				final boolean useExternally = getTwoFgExtSelectData().get().isExternally();
				if (useExternally) {
					// Example, external, widthLast 50.0, offset 1.5, delta 3: fingertipWidth is
					// 3.0, ext is 47.0, and int is 50 + 12 - 3 = 59.0.
					extGripWidth_mm = activeWidth - delta;
					intGripWidth_mm = (activeWidth + 2 * fingertipWidth_mm) - delta;
				} else {
					// Example, internal, same numbers: int is 53.0 and ext is 50 - 12 + 3 = 41.0.
					intGripWidth_mm = activeWidth + delta;
					extGripWidth_mm = (activeWidth - 2 * fingertipWidth_mm) + delta;				
				}
				
				// Clamped against the tool's current limits; true is passed for the external value
				// and false for the internal one.
				extGripWidth_mm = TwoFgToolbarController.getWidthValueClamped(extGripWidth_mm, true, getToolIndex());
				intGripWidth_mm = TwoFgToolbarController.getWidthValueClamped(intGripWidth_mm, false, getToolIndex());
	
			} catch (TwoFgRpcException e1) {
				Log.severe(e1);
				DeviceUnavailableDialog.show();				
				// On failure nothing is saved and the page is not refreshed.
				return;
			}

			final double saveExtGripWidth_mm = extGripWidth_mm;
			final double saveIntGripWidth_mm = intGripWidth_mm;
			// Both widths are written in one recorded change, so a single undo reverts them
			// together. The model stores metres, hence the division by 1000.
			page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
				@Override
				public void executeChanges() {
					getTwoFgData().setExternalGripTargetWidth_m(saveExtGripWidth_mm / 1000.0);
					getTwoFgData().setInternalGripTargetWidth_m(saveIntGripWidth_mm / 1000.0);
				}
			});
			// Refreshes the page so it shows the saved targets.
			page.update();
		}
	};

	
}
