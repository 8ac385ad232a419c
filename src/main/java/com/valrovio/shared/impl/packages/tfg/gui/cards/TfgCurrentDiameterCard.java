/*
 * A Swing card that shows the gripper's current grip diameter and offers hold-to-open,
 * hold-to-close and save buttons. Each update reads the status and center diameter over RPC and
 * infers the last finger motion by comparing the new reading with the previous one. It passes that
 * motion and the force-grip flag to the paired image card, then shows the external or internal
 * derived diameter according to the node's external/internal selection. Save turns the last
 * reading into external and internal target diameters and records them on the node's data as an
 * undoable change, while label and button changes are posted to the Swing event thread.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards;

import com.valrovio.shared.impl.data.ExternalInternalSelectDataModel;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.tfg.data.TfgGripNodeData;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.TfgStatus;
import com.valrovio.shared.impl.packages.tfg.data.TfgToolCheckerException;
import com.valrovio.shared.impl.packages.tfg.functions.TfgRpc;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgControllerBase;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgViewFeatures;
import com.valrovio.shared.impl.packages.tfg.gui.toolbar.TfgToolbarController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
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

public class TfgCurrentDiameterCard extends CardView {
    //--------------------------------------
    static final Font font = new JLabel().getFont();
    /**
     * Bold form of the default label font, used for the diameter value.
     */
    static final Font boldFont = font.deriveFont(Font.BOLD);
    //--------------------------------------
    final NodeView page;
    /**
     * The same page viewed as TfgViewFeatures; the constructor throws ClassCastException for a
     * page that does not implement it.
     */
    private final TfgViewFeatures tfgViewFeatures;
    //--------------------------------------
    static final int LAST_OP_CLOSE = -1;
	static final int LAST_OP_IDLE  =  0;
	static final int LAST_OP_OPEN  =  1;
	//--------------------------------------
	static enum LastOperation {
		CLOSE, IDLE, OPEN
	};
	//--------------------------------------
	double diameterLast = 0;
	/**
	 * Last finger motion, carried from one update to the next so it persists after motion stops;
	 * diameterLast starts at 0 and then holds the previous reading or TFG_NOT_AVAILABLE.
	 */
	private LastOperation last_op = LastOperation.IDLE;
	/**
	 * Copied from the status on each successful update and passed to the image card.
	 */
	boolean force_grip_detected;
	TfgGripperImageCard gic;
	//--------------------------------------
	public TfgCurrentDiameterCard(NodeView page, TfgGripperImageCard gic) {
		this.page = page;
		this.tfgViewFeatures = (TfgViewFeatures) page;
		Style style = page.getStyle();
		view = style.createSmallView(getTitle());
		this.gic = gic;
		// Vertical stack holding the diameter row, a 5-pixel gap, and the button row.
		this.setLayout(new VerticalFlowLayout(
			0, 0, style.zeroDim
		));

		JPanel currentDiameterPanel = new JPanel();
		currentDiameterPanel.setLayout(new GridBagLayout());
		this.add(currentDiameterPanel);

		this.add(Spacing.vgap(5));

		currentDiameterValue = new JLabel();
		currentDiameterValue.setFont(boldFont);

		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(0, 2, 0, 0);

		currentDiameterPanel.add(currentDiameterValue, gbc);

		Image imageSave = TfgCommon.getSaveButtonImage();
		Image imageOpen = TfgCommon.getOpenButtonImage();
		Image imageClose = TfgCommon.getCloseButtonImage();

		JPanel buttonPanel = style.createSection(0, 0, 0, style.zeroDim);
		saveButton = new JButton(new ImageIcon(imageSave));
		openButton = new JButton(new ImageIcon(imageOpen));
		closeButton = new JButton(new ImageIcon(imageClose));

		buttonPanel.add(saveButton);
		// An 18-pixel strut separates save from the open/close pair, and a 5-pixel strut separates
		// open from close.
		buttonPanel.add(Box.createHorizontalStrut(18));
		buttonPanel.add(openButton);
	    buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(closeButton);
		this.add(buttonPanel);

		// Save reacts to a click, while open and close listen for press and release separately so
		// the gripper moves only while the button is held.
		saveButton.addActionListener(saveAction);
		openButton.addMouseListener(openAdapter);
		closeButton.addMouseListener(closeAdapter);
	}
	//--------------------------------------
	@Override
	public void update() {
		// With no active ToolChecker there is nothing to read, so the motion resets to idle and
		// the label shows the unavailable text.
		if (!ToolChecker.isLatestActive()) {
			last_op = LastOperation.IDLE;
			updateDiameter(TfgCommon.TFG_NOT_AVAILABLE);
			return;
		}

		int index = 0;
		try {
			index = getToolIndex();
		} catch (TfgToolCheckerException e) {
			updateDiameter(TfgCommon.TFG_NOT_AVAILABLE);
			return;
		}

		try {
			TfgStatus status = new TfgStatus(TfgRpc.get().tfg_getStatus(index));
			// Motion is inferred only while the status reports busy; readings taken at rest keep
			// the previous direction.
			boolean trustDiameter = status.busy();
			double diameterNew = TfgCommon.getCurrentCenterDiameter_mm(index);

			// Example: previous 40 mm and new 38 mm while busy gives CLOSE, new 42 mm gives OPEN,
			// and an equal reading leaves the direction unchanged. If either reading is
			// unavailable, the motion resets to IDLE.
			if (diameterNew == TfgCommon.TFG_NOT_AVAILABLE || diameterLast == TfgCommon.TFG_NOT_AVAILABLE) {
				last_op = LastOperation.IDLE;
			} else if (trustDiameter) {
				if (diameterNew < diameterLast) {
					last_op = LastOperation.CLOSE;
				} else if (diameterNew > diameterLast) {
					last_op = LastOperation.OPEN;
				}
			}
			force_grip_detected = status.isForce_grip();
			updateGrip();
			// Also stores diameterNew as diameterLast, the baseline for the next comparison and
			// for save.
			updateDiameter(diameterNew);
		} catch (NullPointerException e) {
			// Should never happen, scream at dev for being stupid.
			Log.severe(e);
			return;
		}
	}

	public void setEnableButtons(final boolean enable) {
		// In screenshot mode the buttons stay enabled whatever enable is.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				openButton.setEnabled(enable || Common.screenshot());
				closeButton.setEnabled(enable || Common.screenshot());
				saveButton.setEnabled(enable || Common.screenshot());
			}
		});
	}
    //--------------------------------------
	@Override
	public String getTitle() {
		return I18n.getString("tfg.current_diameter.title");
	}
    //--------------------------------------
	private int getToolIndex() throws TfgToolCheckerException {
		return TfgCommon.getToolIndex(page);
	}
	//--------------------------------------
	private TfgControllerBase getController() {
		try {
	        // Any failure to obtain a TfgControllerBase is logged and returns null, and the data
	        // getters below then fall back to wrappers over the page's model.
	        return (TfgControllerBase) page.getProvider().get();
		} catch (ClassCastException ex) {
			Log.severe("Failed to cast controller as TfgControllerBase!", ex);
			return null;
		} catch (Exception e) {
			Log.severe(e);
			return null;
		}
	}
	//--------------------------------------
	private TfgGripNodeData getTfgData() {
		TfgControllerBase controller = getController();
		return controller != null ? controller.getTfgData() : new TfgGripNodeData(page.getApi().getModel());
	}
	//--------------------------------------
	private com.valrovio.shared.impl.data.ExternalInternalSelectDataModel getTfgExtSelectData() {
		TfgControllerBase controller = getController();
		return controller != null
			? controller.getTfgExtSelectData()
			: new com.valrovio.shared.impl.data.ExternalInternalSelectDataModel(page.getApi().getModel());
	}
	//--------------------------------------
	private void updateDiameter(double diameter) {
		// Stored before anything else, so even an unavailable reading becomes the baseline for the
		// next direction check and for save.
		diameterLast = diameter;
		// get outer and inner diameters as string values
		double[] d = null; // this will be the outer and inner diameters
		try {
			// We use the tool index to know the finger tip offset value.
			int index = getToolIndex();
			// The slot picks the fingertip offset; a lookup failure leaves an empty array, which
			// formats as placeholders.
			d = TfgCommon.wrapExtIntGripDiameters(diameterLast, index);
		} catch (TfgToolCheckerException e) {
			d = new double[0];
		}
        final String[] ds = TfgCommon.getDiametersAsStringWithUnit(d); // add unit abbreviation for display
    	// Check the external/internal switch, and set different labels
        final boolean useExternalValue = (getTfgExtSelectData().get() == ExternalInternalSelectDataModel.ExternalInternalAction.EXTERNALLY);

    	// Strings are built on the calling thread and only the label text is set on the event
    	// thread; index 0 is external and 1 internal, matching wrapExtIntGripDiameters.
    	SwingUtilities.invokeLater(new Runnable()  {
    		@Override
    		public void run() {
    			int idx = (useExternalValue ? 0 : 1);
    			String value = ds[idx];
        		currentDiameterValue.setText(value);
    		}
    	});
	}
    //--------------------------------------
	private int getLastOp() {
		// IDLE and any unmatched value both map to LAST_OP_IDLE.
		switch (last_op) {
			case CLOSE:
				return LAST_OP_CLOSE;
			case OPEN:
				return LAST_OP_OPEN;
			case IDLE:
			default:
				return LAST_OP_IDLE;
		}
	}
    //--------------------------------------
	private void updateGrip() {
		// Passes the flag and motion code to the image card, then asks it to refresh.
		gic.setValues(force_grip_detected, getLastOp());
		gic.update();
	}
	//--------------------------------------
	MouseAdapter openAdapter = new MouseAdapter() {
		//--------------------------------------
		@Override
		public void mousePressed(MouseEvent e) {
			// Ignored while the button is disabled; otherwise opening starts on press, and both an
			// RPC failure and a slot-lookup failure show the device-unavailable dialog.
			if (openButton.isEnabled()) {
				try {
					TfgToolbarController.openGripper(getToolIndex());
				} catch (TfgRpcException e1) {
					DeviceUnavailableDialog.show();
				} catch (TfgToolCheckerException e1) {
					DeviceUnavailableDialog.show();
				}
			}
		}

		//--------------------------------------
		@Override
		public void mouseReleased(MouseEvent e) {
			if (openButton.isEnabled()) {
				try {
					// Release stops the motion, then runs the install controller's auto-TCP
					// runnable asynchronously, even when stopping failed.
					TfgToolbarController.stopGripper(getToolIndex());
				} catch (TfgRpcException e1) {
					DeviceUnavailableDialog.show();
				} catch (TfgToolCheckerException e1) {
					DeviceUnavailableDialog.show();
				}

				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}
	};
	//--------------------------------------
	MouseAdapter closeAdapter = new MouseAdapter() {
		//--------------------------------------
		@Override
		public void mousePressed(MouseEvent e) {
			if (closeButton.isEnabled()) {
				try {
					// Mirrors the open button: closing starts on press, and release stops it and
					// runs auto-TCP.
					TfgToolbarController.closeGripper(getToolIndex());
				} catch (TfgRpcException e1) {
					DeviceUnavailableDialog.show();
				} catch (TfgToolCheckerException e1) {
					DeviceUnavailableDialog.show();
				}
			}
		}
		//--------------------------------------
		@Override
		public void mouseReleased(MouseEvent e) {
			if (closeButton.isEnabled()) {
				try {
					TfgToolbarController.stopGripper(getToolIndex());
				} catch (TfgRpcException e1) {
					DeviceUnavailableDialog.show();
				} catch (TfgToolCheckerException e1) {
					DeviceUnavailableDialog.show();
				}

				Async.run(InstallController.getInstance().autoTcpRunnable);
			}
		}
	};
	//--------------------------------------
	private void gripDetectExtGripNotClosing() {
		JOptionPane.showMessageDialog(view,
				"An external grip must be selected for grip detect to work when closing",
				"Inconsistent grip direction",
				JOptionPane.WARNING_MESSAGE);
	}
	//--------------------------------------
	private void gripDetectIntGripNotOpening() {
		JOptionPane.showMessageDialog(view,
				"An internal grip must be selected for grip detect to work when opening",
				"Inconsistent grip direction",
				JOptionPane.WARNING_MESSAGE);
	}
	//--------------------------------------
	ActionListener saveAction = new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
			//--------------------------------------
			double extGripDiameter_mm;
			double intGripDiameter_mm;
			//--------------------------------------
	    	try {
	    		// The offset is fetched first, so an RPC or slot-lookup failure aborts before any
	    		// target is computed; both failures are logged and show the unavailable dialog.
	    		final double offset_mm = TfgCommon.getFingertipOffset_mm(getToolIndex());
	    		final double fingertipOffset_mm = offset_mm;

	    		final double val_center = diameterLast;
	    		// A save is refused when the last reading is unavailable.
	    		if (val_center == TfgCommon.TFG_NOT_AVAILABLE) {
	    			DeviceUnavailableDialog.show();
	    			return;
	    		}
	    		final boolean allowDelta = tfgViewFeatures.isDeltaChangeAllowedOnSaveDiameter();

	    		// apply a 3 mm delta if allowed
	    		final double delta = allowDelta ? 3.0 : 0.0;

				final boolean useExternally = getTfgExtSelectData().get().isExternally();

				// calculate external and internal grip diameters based on fingertip offsets
				if (useExternally) {
					// Example: center 50 mm, offset 5 mm and delta 3 mm give external 37 and
					// internal 57 when external is selected, or internal 63 and external 43 when
					// internal is selected.
					extGripDiameter_mm = val_center - 2.0 * fingertipOffset_mm - delta;
					intGripDiameter_mm = val_center + 2.0 * fingertipOffset_mm - delta;
				} else {
					intGripDiameter_mm = val_center + 2.0 * fingertipOffset_mm + delta;
					extGripDiameter_mm = val_center - 2.0 * fingertipOffset_mm + delta;
				}

				// Each target is clamped for the current slot; the flag is true for the external
				// value and false for the internal one.
				extGripDiameter_mm = TfgToolbarController.getDiameterValueClamped(extGripDiameter_mm, true, getToolIndex());
				intGripDiameter_mm = TfgToolbarController.getDiameterValueClamped(intGripDiameter_mm, false, getToolIndex());
			} catch (TfgRpcException e1) {
				Log.severe(e1);
				DeviceUnavailableDialog.show();
				return;
			} catch (TfgToolCheckerException e1) {
				Log.severe(e1);
				DeviceUnavailableDialog.show();
				return;
			}

	    	// Create final variables to be used within the inner class
	    	final double saveExtGripDiameter_mm = extGripDiameter_mm;
	    	final double saveIntGripDiameter_mm = intGripDiameter_mm;

	    	// Both targets are converted from millimetres to metres and written in one recorded
	    	// change, so they undo and redo together.
	    	page.getApi().getUndoRedo().recordChanges(
	    			new UndoableChanges() {
	    				@Override
	    				public void executeChanges()
	    				{
	    					//--------------------------------------
	    					getTfgData().setExternalGripTargetDiameter_m(saveExtGripDiameter_mm / 1000.0);
	    					//--------------------------------------
	    					getTfgData().setInternalGripTargetDiameter_m(saveIntGripDiameter_mm / 1000.0);
	    				}
	    			});

	    	page.update();
	    }
	};
	/**
	 * Assigned in the constructor; the listeners above are field initializers that run earlier but
	 * read these only when an event fires.
	 */
	private JButton openButton;
	private JButton closeButton;
	private JButton saveButton;
	private JLabel currentDiameterValue;
	//--------------------------------------
}
