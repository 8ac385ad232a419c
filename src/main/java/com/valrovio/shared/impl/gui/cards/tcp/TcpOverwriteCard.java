/*
 * Card that lets the user turn on overwriting of TCP values and, when built for a dual quick
 * changer, pick tool side 1 or 2 to overwrite. Checking the box first asks for confirmation in a
 * yes/no dialog. Confirming, or unchecking, starts the installation controller's automatic TCP
 * runnable asynchronously and refreshes the page. The radio buttons write the chosen side into
 * TcpData through the undo/redo recorder. update() reloads all state from the model and shows the
 * card only when its dual flag matches the detected hardware.
 */
package com.valrovio.shared.impl.gui.cards.tcp;

import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.javatuples.Triplet;

/**
 * The TCP Overwrite Card. For single qc installations, this
 * component allows the user to enable the overwriting of tcp values. For dual qc installations, this
 * card allows the user to enable TCP value overwriting and select which tool side to overwrite the values
 * for.
 *
 */
public class TcpOverwriteCard extends CardView {

	NodeView page;
	Style style;
	CheckBox overwriteCheckBox;
	JLabel radioLabel;
	/**
	 * Sized 3 so tool-side numbers 1 and 2 can be used directly as positions; position 0 is never
	 * filled.
	 */
	JRadioButton[] buttons = new JRadioButton[3];
	ButtonGroup buttonGroup = new ButtonGroup();
	/**
	 * Holds the device names per tool side, filled by updateRadioButtons; buttons created in the
	 * constructor get their real text only after that runs.
	 */
	String[] deviceName = new String[3];
	boolean forInstall;
	boolean isDual;

	public TcpOverwriteCard(NodeView page, boolean forInstall, boolean isDual) {
		this.page = page;
		this.forInstall = forInstall;
		this.isDual = isDual;
		this.style = page.getStyle();
		view = style.createSmallView(getTitle(), (isDual) ? 2 : 1);
		setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards));
		
		Dimension cardGrid;
		Dimension cardSpan;
		Dimension size;
		
		// The installation node lays the card on an 8x6 grid, while the TCP node uses a 1x4 grid
		// spanning two rows; the chosen grid also sizes the expand area below.
		if(forInstall) {
			//Dimensions are different for the installation node; use bigger dimensions
			cardGrid = new Dimension(8,6);
			cardSpan = new Dimension(1,1);
			size = style.getSizeInCardGrid(8, 4, cardGrid, cardSpan);
		}
		else {
			//Small dimensions for the TCP node
			cardGrid = new Dimension(1, 4);
			cardSpan = new Dimension(1, 2);
			size = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
		}

		overwriteCheckBox = new CheckBox(page, style, "tcp-overwrite-values", false);
		overwriteCheckBox.getChange().add(overwriteCheckBoxChange);
		String messageKey = forInstall ? "installation.tcp.checkbox.message" : 
			"installation.tcp.checkbox.message";
		String message = I18n.getString(messageKey);
		Triplet<Box, CheckBox, JLabel> triplet = style.createCheckboxArea(overwriteCheckBox, message, size);
		
		add((Component) triplet.getValue0());
		
		radioLabel = new JLabel(I18n.getString("installation.tcp.selectdefaultdevice"));
		radioLabel.setFont(style.boldFont);
		if(isDual) {
			add(radioLabel); //Add text only for dual adapter
			for (int i = 1; i < 3; i++) {  //Adding a JRadioButton instead of a CheckBox
				JRadioButton button = new JRadioButton(deviceName[i] + ((i == 0) ? "" : (" (" + i + ")")));
				buttons[i] = button;
			}
			
			
			
		
			for (int i = 1; i < 3; i++) { //Registering and adding the radio buttons for both tool sides
				ActionListener listener = createAction(i);
				buttons[i].addActionListener(listener);
				buttonGroup.add(buttons[i]);
				add(buttons[i]);
			}
		}
		
		if (forInstall) {
			TcpLargeView largeView = new TcpLargeView(page);
			// Expander that displays to the right and shows all the TCP information when
			// the Installation node is selected
			JPanel expandAreaPanel = (JPanel) ComponentFactory.getExpandArea(page, largeView,
					style.getSizeInCardGrid(8, 2, cardGrid, cardSpan)).getValue0();
			add(expandAreaPanel);
		}
	}

	@Override
	public void update() {
		// The checkbox is refreshed before the selection is loaded, and the selection before
		// enabling, so the radio buttons reflect the stored overwrite flag for this pass.
		overwriteCheckBox.update();
		loadSelection();
		if(isDual) {
			updateRadioButtons();
			enableRadioButtons(); //Enable radio buttons if overwriting is enabled
		}
		
		view.setVisible(needed());
		
	}

	@Override
	public String getTitle() {
		return forInstall ? I18n.getString("installation.tcp") : I18n.getString("installation.tcp.overwritevalues");		
	}

	EventHandler<Boolean> overwriteCheckBoxChange = new EventHandler<Boolean>(){
		@Override
		public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
			// Turning overwrite on waits for the dialog result; turning it off acts at once,
			// clearing the side choice before the TCP is recomputed.
			if(checked) {
				YesNoDialog.show(
					style, 
					I18n.getString("installation.tcp.checkbox.popuptitle"), 
					I18n.getString("installation.tcp.checkbox.popupmessage"),
					
					dialogEvent);
			}
			else {
				buttonGroup.clearSelection();
				Async.run(InstallController.getInstance().autoTcpRunnable);
				page.update();
			}
		}
	};
	
	YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {
		
		@Override
		public void close(boolean dialogResult) {
			if(!dialogResult) {
				// A "no" answer reverts the checkbox, so overwrite stays off and no TCP
				// recomputation is started.
				overwriteCheckBox.set(false);
			}
			else {
				Async.run(InstallController.getInstance().autoTcpRunnable);
				page.update();
		
			}
		}
	};
	
	private ActionListener createAction(final int index) {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Storing the index inside recordChanges makes the side choice undoable; the
				// automatic TCP run is started inside the same change block.
				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
					
					@Override
					public void executeChanges() {
						getData().setOverwriteIndex(index);
						Async.run(InstallController.getInstance().autoTcpRunnable);
					}
				});
				page.update();
			}
		};
	}
	
	void loadSelection() {
		if(isDual) {
			if(getData().overwriteTcp()) {
				// The stored overwrite index is used directly as the button position, so a stored
				// 2 selects the button for tool side 2.
				buttons[getData().getOverwriteIndex()].setSelected(true);
			}
			else {
				buttonGroup.clearSelection();
			}
		}
	}
	
	TcpData getData() {
		// A new wrapper over the current model is built on every call, so reads always see the
		// latest stored values.
		return new TcpData(page.getApi().getModel());
	}
	
	boolean needed() {
		// Shows the card only when the constructed layout fits the hardware, e.g. a card built
		// with isDual false is visible with a single changer but hidden once a dual changer is
		// detected.
		return isDual == getDualQC();
	}
	
	//Method that stores names of tcp devices
	private void updateRadioButtons(){
		ToolChecker toolChecker = page.getToolChecker();
		
		// Without a tool checker, the names and button texts keep their previous values.
		if(toolChecker != null){
			for(int i = 1; i<3; i++) {
				DeviceInfo device = toolChecker.getData().getDeviceAtSlot(i);
				// A slot with no device falls back to the localized tool-side label, giving text
				// such as that label followed by " (2)".
				deviceName[i] = (device == null)? I18n.getString("devices.qctoolside") : device.getDeviceName();
				buttons[i].setText(deviceName[i] + " (" + i + ")");
			}
		}
	}
	
	private void enableRadioButtons() {
		// Enabling follows the stored overwrite flag rather than the checkbox widget, so the
		// buttons match the model after undo or redo.
		boolean enabled = getData().overwriteTcp();
		radioLabel.setEnabled(enabled);
		for (int i = 1; i<3; i++) {
			buttons[i].setEnabled(enabled);
			
		}
	}
	
	// Whether a dual quick changer is connected
	private boolean getDualQC() {
			try {
			return page.getToolChecker().dualQc();
			}
			catch(NullPointerException e) {
				Common.log(e);
				return false;
			}
	}
}
