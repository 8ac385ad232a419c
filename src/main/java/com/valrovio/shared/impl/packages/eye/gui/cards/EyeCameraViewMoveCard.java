/*
 * Card for setting up and triggering a move to the camera view pose. A checkbox and the joint
 * speed and acceleration inputs are each bound to a model key through the page. update() refreshes
 * them from the model and first runs on the event thread after construction. The move button opens
 * a yes/no dialog. Only a yes builds a script, installation part first and then the move, and
 * sends it. liveUpdate enables the button only while the latest tool is active with vision and the
 * robot is normal with no loaded program running.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.gui.commands.programBase.EyeProgramBaseController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class EyeCameraViewMoveCard extends CardView implements ILiveUpdatable {
	final Style style;
	final NodeView page;

	private CheckBox camViewMoveCheckBox;
	private NumberInput speedInput;
	private NumberInput accelInput;
	private JButton moveToViewButton;

	/**
	 * The card is sized as a 2×7 grid. getSizeInCardGrid sizes the checkbox area at 2×2 cells,
	 * each number input at 1×2 and the button at 2×1.
	 */
	private Dimension cardSpan = new Dimension(1, 2);
	private Dimension cardGrid = new Dimension(2, 7);

	public EyeCameraViewMoveCard(NodeView page) {
		this.page = page;

		style = page.getStyle();
		view = style.createSmallView(getTitle(), 2);

		camViewMoveCheckBox = new CheckBox(page, style, "camViewMoveKey",
				EyeLocateData.camViewMoveDefault);
		String text = I18n.getString("eye.camviewpose.enable");
		Triplet<Box, CheckBox, JLabel> triplet = style.createCheckboxArea(camViewMoveCheckBox, text,
				style.getSizeInCardGrid(2, 2, cardGrid, cardSpan));
		// Only the Box from the triplet is added; it holds both the checkbox and its label.
		add((Component) triplet.getValue0());

		add(createSpeedInput());
		add(createAccelInput());

		add(createMoveToViewButton());

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				update();
			}
		});
	}

	/**
	 * Only the three bound controls are refreshed here; the button's enabled state is handled in
	 * liveUpdate.
	 */
	@Override
	public void update() {

		camViewMoveCheckBox.update();
		speedInput.update();
		accelInput.update();
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.camviewpose");
	}

	/**
	 * Builds a new EyeLocateData over the page's current model on every call.
	 */
	public EyeLocateData getEyeLocateData() {
		return new EyeLocateData(page.getApi().getModel());
	}

	private JPanel createSpeedInput() {
		JPanel row = style.createSection(0, 0f, 0f, style.zeroDim);
		Dimension widthPanelSize = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);

		// The value bound to camViewMoveJSpeedKey uses the rotational velocity unit and this
		// default.
		speedInput = new NumberInput(page, style, "camViewMoveJSpeedKey",
				Conversion.Unit.Rotational_Velocity, 1.0471975511965976);
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> triplet = style
				.createNumberInputArea(speedInput, "Joint Speed", widthPanelSize);
		row.add((Component) triplet.getValue0());

		return row;
	}

	private JPanel createAccelInput() {
		JPanel row = style.createSection(0, 0f, 0f, style.zeroDim);
		Dimension widthPanelSize = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);

		// The value bound to camViewMoveJAccelKey uses the rotational acceleration unit and this
		// default.
		accelInput = new NumberInput(page, style, "camViewMoveJAccelKey",
				Conversion.Unit.Rotational_Acceleration, 1.3962634015954636);
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> triplet = style
				.createNumberInputArea(accelInput, "Joint Acceleration", widthPanelSize);
		row.add((Component) triplet.getValue0());

		return row;
	}

	private JComponent createMoveToViewButton() {
		moveToViewButton = new JButton(I18n.getString("eye.camviewpose.move"));
		moveToViewButton.setPreferredSize(style.getSizeInCardGrid(2, 1, cardGrid, cardSpan));
		moveToViewButton.addActionListener(moveToCameraViewButtonAction);
		return moveToViewButton;
	}

	/**
	 * Clicking only opens the confirmation dialog; the move itself waits for dialogEvent.
	 */
	ActionListener moveToCameraViewButtonAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			YesNoDialog.show(style, I18n.getString("popup.eye.camera_view_move.title"),
					I18n.getString("popup.eye.camera_view_move.message"), dialogEvent);
		}
	};

	YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {
		@Override
		public void close(boolean dialogResult) {
			// A "no" answer closes the dialog without sending anything.
			if (dialogResult) {
				// OK so move to camera view!
				moveToCameraView();
			}
		}
	};

	/**
	 * The installation script is written into sp before the move is added, so the sent program
	 * carries the installation setup ahead of the motion.
	 */
	private void moveToCameraView() {
		InstallController install = InstallController.getInstance();

		ScriptProgram sp = new ScriptProgram();
		install.generateScript(sp);

		EyeProgramBaseController.generateMoveToCameraView(getEyeLocateData(), sp);
		Communicate.sendScript(sp);
	}

	/**
	 * setEnabled is called only when the computed state differs from the button's state. For
	 * example, while a loaded program runs the button turns disabled once, and it is not set again
	 * on later updates.
	 */
	@Override
	public void liveUpdate() {
		RobotStateWatcher robotState = RobotStateWatcher.instance();
		// Short-circuiting means getLatest() is only called once isLatestActive() is true.
		boolean isEyesAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().vision();
		boolean isRobotAvailable = robotState.isRobotNormal() && !robotState.isLoadedProgramRunning();
		boolean enabled = isEyesAvailable && isRobotAvailable;

		if (moveToViewButton.isEnabled() != enabled) {
			moveToViewButton.setEnabled(enabled);
		}
	}
}
