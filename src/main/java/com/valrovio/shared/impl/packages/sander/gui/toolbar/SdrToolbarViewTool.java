package com.valrovio.shared.impl.packages.sander.gui.toolbar;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.OkDialog;
import com.valrovio.shared.impl.packages.ft.gui.toolbar.HandguideController;
import com.valrovio.shared.impl.packages.sander.SanderProductResources;
import com.valrovio.shared.impl.packages.sander.data.SdrControlData;
import com.valrovio.shared.impl.packages.sander.data.SdrInstallData;
import com.valrovio.shared.impl.packages.sander.data.SdrRpmData;
import com.valrovio.shared.impl.packages.sander.data.SdrXmlRpcVariables;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrcontrol.SdrControlController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.impl.script.RtdeRegisterCalculator;
import com.valrovio.shared.impl.units.rotationalspeed.RotationalSpeed;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.components.swing.IntNumberInput;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.TimerTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.apache.commons.lang3.exception.ExceptionUtils;

public class SdrToolbarViewTool {

	protected Style style = Style.getDefault();
	protected SanderRpc rpc = new SanderRpc();
	protected int toolIndex;

	protected final JButton toolbarRightButton; // Instant On/Off Control
	protected final JButton toolbarLeftButton; // Speed Control & power on

	protected enum ICON_STATUSES {
		DEFAULT, SELECTED, COUNTDOWN, DISABLED
	}

	enum ICONS_STATUS {

		LED_ON(ICON_STATUSES.DEFAULT,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Apply_Force_Steady_LED_ON.png"))),

		LED_OFF(ICON_STATUSES.DEFAULT,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Apply_Force_Steady_LED_OFF.png"))),
		DEFAULT(ICON_STATUSES.DEFAULT,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Start_Tool_Defatult.png"))),
		DOWN_1(ICON_STATUSES.COUNTDOWN,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Start_Tool_Count_down_1.png"))),
		DOWN_2(ICON_STATUSES.COUNTDOWN,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Start_Tool_Count_down_2.png"))),
		DOWN_3(ICON_STATUSES.COUNTDOWN,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Start_Tool_Count_down_3.png"))),
		SELECTED(ICON_STATUSES.SELECTED,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Enable_Selected.png"))),
		/**
		 * The disabled entries reuse the normal images. The disabled look comes from the button
		 * being disabled.
		 */
		DISABLED_R(ICON_STATUSES.DISABLED,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Apply_Force_Steady_LED_OFF.png"))),
		DISABLED_L(ICON_STATUSES.DISABLED,
				new ImageIcon(U.getImage(IMAGE_PATH + "OSS_Big_Handguide_Start_Tool_Defatult.png")));

		private ImageIcon imageIcon;
		private ICON_STATUSES iconStatus;

		ICONS_STATUS(ICON_STATUSES iconStatus, ImageIcon imageIcon) {
			this.imageIcon = imageIcon;
			this.iconStatus = iconStatus;
		}

		public ImageIcon getImageIcon() {
			return (imageIcon);
		}

		public ICON_STATUSES getIconStatus() {
			return iconStatus;
		}

	}

	/**
	 * Normal driver (software part) is low speed to high speed. HTX is high speed
	 * to low speed, however the intermediate speeds are the same (they are in rpm).
	 */
	protected static final int[] RPM_VALUES = SdrRpmData.TOOLBAR_RPM_VALUES;

	protected static final String RPM_UNIT_STRING = RotationalSpeed.RPM.getAbbreviation();

	/**
	 * RPM_VALUES needs at least three entries, or building an instance fails.
	 */
	protected JButton rpmButton0 = new JButton(RPM_VALUES[0] + " " + RPM_UNIT_STRING);
	protected JButton rpmButton1 = new JButton(RPM_VALUES[1] + " " + RPM_UNIT_STRING);
	protected JButton rpmButton2 = new JButton(RPM_VALUES[2] + " " + RPM_UNIT_STRING);
	protected JButton[] buttonArray = { rpmButton0, rpmButton1, rpmButton2 };

	protected RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();
	protected ToolChecker toolChecker;

	protected boolean isSDR;
	protected boolean isHEX;
	protected boolean isROBOT;
	protected boolean isRPM;
	protected boolean isPROGRAM;
	protected boolean isBUTTON_PRESSED;

	protected int rpmValue;

	protected boolean forceControlActive;

	/**
	 * Indices 0 to 2 are the right countdown, 3 to 5 the left countdown, and 6 the periodic
	 * refresh.
	 */
	protected Timer[] timer = new Timer[7];

	// Extension Variable
	protected java.util.Timer xmlRpcTimer;
	protected TimerTask xmlRpcTask = new XmlRpcTimer();
	protected boolean xmlRpcTimerStarted;

	protected static final int ONE_SECOND = 1000; // in [ms]
	protected static final int HALF_SECOND = 500; // in [ms]
	protected boolean leftIconPressed = false;
	protected boolean rightIconPressed = false;

	/**
	 * Must stay a compile-time constant. The enum constants above read it while the class is still
	 * initialising.
	 */
	private static final String IMAGE_PATH = "/images/toolbar/oss/";

	// WARNING: Don't remove static identifier, so the dialog will be initialized
	// only once
	protected static boolean powerSupplyLostToWarn = true;

	protected ICONS_STATUS toolbarRightIconStatus;
	protected ICONS_STATUS toolbarLeftIconStatus;

	protected IntNumberInput targetSpeedInput;

	protected NumberInput targetForceInput;

	protected JLabel displaySpeed = new JLabel("Not inited");

	public SdrToolbarViewTool() {

		toolbarRightButton = style.getAutosizedIconButton(new JButton(ICONS_STATUS.LED_ON.getImageIcon()), true);
		// The status fields, not the initial images, decide what the first refresh shows.
		toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
		toolbarLeftButton = style.getAutosizedIconButton(new JButton(ICONS_STATUS.DEFAULT.getImageIcon()), true);
		toolbarLeftIconStatus = ICONS_STATUS.DEFAULT;

	}

	public void manageToolbarScreen() {

		detectStatus();

		setComponents();

	}

	/**
	 * Sets fields and texts of hide/show components to make their visibility valid
	 */
	public void setComponents() {
		displayRpm(rpmValue);

		// The checks run in priority order: active force control, then hand guiding, then program
		// running or no device data, then normal per-button handling.
		if (forceControlActive) {
			// Force Control state is initiated by sdr_control_start!
			hideOrShowFields(false);
		} else if (HandguideController.getState().equals(HandguideController.HGState.ON)) {
			// Handguide is started, disable Force Control button & RWA
			hideOrShowFields(false);
			disableForceControl();
		} else {
			if (isPROGRAM || (SdrXmlRpcVariables.VALUES == null)) {
				hideOrShowFields(true);
			} else {
				hideOrShowFields(false);

				// Manage left toolbar buttons
				if (isSDR && !isPROGRAM) {
					// A running countdown is left alone so the half-second refresh does not
					// overwrite its icon.
					if (!toolbarLeftIconStatus.getIconStatus().equals(ICON_STATUSES.COUNTDOWN)) {
						if (isRPM) {
							toolbarLeftIconStatus = ICONS_STATUS.SELECTED;
						} else {
							toolbarLeftIconStatus = ICONS_STATUS.DEFAULT;
						}
					}
				} else {
					toolbarLeftIconStatus = ICONS_STATUS.DISABLED_L;
				}
				// Manage right toolbar buttons
				if (isHEX && isROBOT && !isPROGRAM) {
					// The right icon also keeps SELECTED, so an active force-control icon survives
					// the refresh.
					if (!toolbarRightIconStatus.getIconStatus().equals(ICON_STATUSES.COUNTDOWN)
							&& !toolbarRightIconStatus.getIconStatus().equals(ICON_STATUSES.SELECTED)) {
						toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
						showRightButtonState();
					}
				} else {
					toolbarRightIconStatus = ICONS_STATUS.DISABLED_R;
				}
			}
		}
		// Every branch above only changes the status fields. Icons and enabled state are applied
		// here in one place.
		setLeftIcon(toolbarLeftIconStatus);
		setRightIcon(toolbarRightIconStatus);
	}

	public void hideOrShowFields(boolean hide) {
		// Hiding does not disable the buttons directly. It sets DISABLED statuses, and setLeftIcon
		// and setRightIcon disable the buttons from those.
		if (hide) {
			targetSpeedInput.setEnabled(false);
			targetForceInput.setEnabled(false);
			toolbarLeftIconStatus = ICONS_STATUS.DISABLED_L;
			toolbarRightIconStatus = ICONS_STATUS.DISABLED_R;
		} else {
			targetSpeedInput.setEnabled(true);
			targetForceInput.setEnabled(true);
			toolbarLeftButton.setEnabled(true);
			toolbarRightButton.setEnabled(true);

			// Showing lifts only the DISABLED statuses. Countdown and selected states are kept.
			if (toolbarLeftIconStatus.getIconStatus().equals(ICON_STATUSES.DISABLED)) {
				toolbarLeftIconStatus = ICONS_STATUS.DEFAULT;
			}

			if (toolbarRightIconStatus.getIconStatus().equals(ICON_STATUSES.DISABLED)) {
				toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
			}
		}
	}

	/**
	 * Disables the generate control test button, and when necessary forcing to
	 * appropriate icon.
	 */
	public void disableForceControl() {

		toolbarRightButton.setEnabled(false);
		toolbarRightIconStatus = ICONS_STATUS.DISABLED_R;

	}

	public void setLeftIcon(ICONS_STATUS leftIconStatus) {
		toolbarLeftButton.setIcon(leftIconStatus.getImageIcon());

		// Enabled state follows the field, not the argument. Every caller in this class passes the
		// field itself.
		if (toolbarLeftIconStatus.getIconStatus().equals(ICON_STATUSES.DISABLED)) {
			toolbarLeftButton.setEnabled(false);
		} else {
			toolbarLeftButton.setEnabled(true);
		}
	}

	public void setRightIcon(ICONS_STATUS rightIconStatus) {
		toolbarRightButton.setIcon(rightIconStatus.getImageIcon());

		if (toolbarRightIconStatus.getIconStatus().equals(ICON_STATUSES.DISABLED)) {
			toolbarRightButton.setEnabled(false);
		} else {
			toolbarRightButton.setEnabled(true);
		}
	}

	protected void showRightButtonState() {
		// LED_ON and LED_OFF both have DEFAULT status, so this switches between them according to
		// the physical button. Countdown and selected states are untouched.
		if (this.toolbarRightIconStatus.getIconStatus().equals(ICON_STATUSES.DEFAULT)) {
			if (this.isBUTTON_PRESSED) {
				this.toolbarRightIconStatus = ICONS_STATUS.LED_ON;
			} else {
				this.toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
			}
		}
	}

	public void displayRpm(Integer rpmValue) {

		// A negative value means no reading. detectStatus sets -1 when there is no sander or no
		// polled data.
		if (rpmValue >= 0) {
			// Right-aligns to five characters, for example 800 becomes "  800".
			displaySpeed.setText(String.format("%1$5s", rpmValue.toString()));
		} else {
			displaySpeed.setText(I18n.getString("sdr.toolbar.actualspeed.not.available"));
		}
	}

	/**
	 * Method for detect the correct status of the Sander + Robot to manage the
	 * Toolbar
	 */
	public void detectStatus() {

		if (isHEX && robotStateWatcher.isRobotNormal()) {
			isROBOT = true;
		} else {
			isROBOT = false;
		}

		// Without data only rpmValue is reset. isBUTTON_PRESSED and isRPM keep their last values.
		if (isSDR && (SdrXmlRpcVariables.VALUES != null)) {
			isBUTTON_PRESSED = SdrXmlRpcVariables.VALUES.getButtonPressed();
			isRPM = SdrXmlRpcVariables.VALUES.getMotorRunning();
			rpmValue = SdrXmlRpcVariables.VALUES.getCurrentRpm();
		} else {
			rpmValue = -1;
		}

		if (robotStateWatcher.isProgramRunning()) {
			isPROGRAM = true;
		} else {
			isPROGRAM = false;
		}

	}

	boolean deviceRunning = false;

	/**
	 * Method used for get start apply force script
	 * 
	 * @return true if the apply force script was sent
	 */
	protected boolean startApplyForceScript() {

		Log.info("SDR Toolbar Start SDR Control...");

		// Generate script

		InstallController install = InstallController.getInstance();
		ScriptProgram sp = new ScriptProgram("SDR_Control");

		// Needed in order to assure the Sander is launched with the HEX ok
		install.generateScript(sp);
		// Generate the apply force script
		generateControlTestScript(sp);

		deviceRunning = Communicate.sendScript(sp);

		return deviceRunning;
	}

	private String getControlStartScript() {

		double force = this.targetForceInput.get().doubleValue();
		// speed is not applied at apply force
		// Used will be the one set in
		// toolbar

		int frameAxisID = 0; // The force and torque are applied according to TCP
								// frame
		double torque = 0.0;

		int axisId = 0; // Torque to be controller around TCP x axis
		double speedVariation = 0;

		// The stored default is a percentage, for example 50 becomes 0.5.
		double keepForce = SdrControlData.CONTROL_KEEP_FORCE.getDefault().intValue() / 100.0;

		boolean autoKeepForce = true;
		double keepTorque = 0.5;
		boolean autoKeepTorque = true;

		return SdrControlController.getControlStartScript(force, frameAxisID, torque, axisId, speedVariation, keepForce,
				autoKeepForce, keepTorque, autoKeepTorque);
	}

	/**
	 * Generate control test script. For the application control is done as
	 * following: sdr_control_start, on_wait_ms(timeout in ms), sdr_control_stop
	 * 
	 * @param writer
	 */
	public void generateControlTestScript(ScriptWriter writer) {

		writer.appendLine(getControlStartScript());
		int timeOut = InstallController.getInstance().ftInstallData.getTimeout();
		// A timeout of 0 is replaced by 3600 s. The script waits in milliseconds, so 3600 becomes
		// on_wait_ms(3600000).
		if (timeOut == 0) {
			timeOut = 3600;
		}

		Log.info("Timeout [s]: " + timeOut);
		writer.appendLine(String.format("on_wait_ms(%s)", timeOut * 1000));

		// Control is stopped only after the wait ends, so the script runs for the whole timeout.
		writer.appendLine("sdr_control_stop()");

	}

	/****** STOP & Retract Script ******/
	protected void startRetractAndStopRobotScript() {
		SdrInstallData installData = InstallController.getInstance().sdrInstallData;

		if (installData.getSdrOptionRetractIfToolStopped()) {
			Log.info("We need to Retract the Robot!");
			ScriptProgram sp = new ScriptProgram("OnRobot_StopControlAndRetract");

			// Generate Script
			generateRetractScript(sp);

			// Send Script
			if (!Communicate.sendScript(sp)) {
				Log.warning("SDR ApplyForce Stop & Retract script failed..");
			}
		} else {
			// Create Script
			ScriptProgram sp = new ScriptProgram("OnRobot_StopControl");
			sp.addStopL(10.0);
			// Send Script
			if (!Communicate.sendScript(sp)) {
				Log.warning("SDR ApplyForce Stop script failed..");
			}

		}

	}

	protected void generateRetractScript(ScriptProgram writer) {

		SdrInstallData installData = InstallController.getInstance().sdrInstallData;

		double distance = installData.getSdrInstallRetract();

		String intRegBase = "input_int_register_"
				+ new RtdeRegisterCalculator(ToolChecker.getLatest()).getRegShiftStartConn().getIntegers();
		// Sets the RTDE watchdog on the tool's start-connection integer input register with a 1 Hz
		// minimum and the "ignore" action.
		writer.appendLine("rtde_set_watchdog(\"" + intRegBase + "\", 1, \"ignore\")");

		// Moves back by the retract distance along the tool z axis, then stops linearly.
		writer.addMoveLToolRelative(new double[] { 0, 0, -distance, 0, 0, 0 });
		writer.addStopL(10.0);

	}

	/****** START & STOP SDR XML-RPC Control Engine ******/
	protected int startEngineXmlRpc() throws Exception {
		int result = 0;
		// Without a detected sander no call is made and 0 is returned.
		if (isSDR) {
			result = rpc.sdr_start(toolIndex, targetSpeedInput.get());
		}

		return result;
	}

	protected int stopEngineXmlRpc() throws Exception {
		int result = 0;
		if (isSDR) {
			result = rpc.sdr_stop(toolIndex);
		}

		return result;
	}

	protected void initTimers() {

		// Countdown timer for the right toolbar button
		timer[0] = new Timer(ONE_SECOND, new ActionListener() {
			// The right countdown is chained: timer[0] starts timer[1], which starts timer[2],
			// each one-shot after one second. Force control therefore starts three seconds after
			// timer[0] starts, and only if rightIconPressed stays true through every step.
			@Override
			public void actionPerformed(ActionEvent e) {
				timer[0].stop();
				if (rightIconPressed) {
					toolbarRightIconStatus = ICONS_STATUS.DOWN_2;
					setRightIcon(toolbarRightIconStatus);
					timer[1].start();
				} else {
					// Releasing the button mid-countdown cancels the chain and puts the icon back
					// to the LED state.
					toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
					showRightButtonState();
				}
			}
		});

		// Countdown timer for the right toolbar button
		timer[1] = new Timer(ONE_SECOND, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timer[1].stop();
				if (rightIconPressed) {
					toolbarRightIconStatus = ICONS_STATUS.DOWN_1;
					setRightIcon(toolbarRightIconStatus);
					timer[2].start();
				} else {
					toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
					showRightButtonState();
				}
			}
		});

		// Countdown timer for the right toolbar button
		timer[2] = new Timer(ONE_SECOND, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timer[2].stop();
				if (rightIconPressed) {
					toolbarRightIconStatus = ICONS_STATUS.SELECTED;
					setRightIcon(toolbarRightIconStatus);

					// The SELECTED icon is set before the script is sent. If sending fails, the
					// icon falls back to LED_OFF and forceControlActive stays false.
					try {

						// Start the force control by using the Control Test script
						if (startApplyForceScript()) {
							forceControlActive = true;
						} else {
							Log.warning("SDR ApplyForce script failed..");
							toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
							setRightIcon(toolbarRightIconStatus);
						}

					} catch (Exception exception) {
						Log.severe(exception);
					}

					// TODO: Start ON Icon Message

				} else {
					toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
					showRightButtonState();
				}
			}
		});

		// Countdown timer for the left toolbar button
		timer[3] = new Timer(ONE_SECOND, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timer[3].stop();
				if (leftIconPressed) {
					toolbarLeftIconStatus = ICONS_STATUS.DOWN_2;
					setLeftIcon(toolbarLeftIconStatus);
					timer[4].start();
				} else {
					toolbarLeftIconStatus = ICONS_STATUS.DEFAULT;
					setLeftIcon(toolbarLeftIconStatus);
				}
			}
		});

		// Countdown timer for the left toolbar button
		timer[4] = new Timer(ONE_SECOND, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timer[4].stop();
				if (leftIconPressed) {
					toolbarLeftIconStatus = ICONS_STATUS.DOWN_1;
					setLeftIcon(toolbarLeftIconStatus);
					timer[5].start();
				} else {
					toolbarLeftIconStatus = ICONS_STATUS.DEFAULT;
					setLeftIcon(toolbarLeftIconStatus);
				}
			}
		});

		timer[5] = new Timer(ONE_SECOND, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				timer[5].stop();
				if (leftIconPressed) {
					toolbarLeftIconStatus = ICONS_STATUS.SELECTED;
					setLeftIcon(toolbarLeftIconStatus);

					try {
						startEngineXmlRpc();
					} catch (Exception exception) {
						Log.severe(exception);
					}

					// TODO: Initial On Icon Message

				} else {
					toolbarLeftIconStatus = ICONS_STATUS.DEFAULT;
					setLeftIcon(toolbarLeftIconStatus);
				}
			}
		});

		// Timer for view toolbar screen every half second
		timer[6] = new Timer(HALF_SECOND, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				toolChecker = ToolChecker.getLatest();
				// We need to check tool on toolbar because sometimes the tab is not the one
				// shown
				if (toolChecker != null) {
					isSDR = toolChecker.sdr() > 0;
					isHEX = toolChecker.hex() > 0;

					if (toolChecker.sdr() > 0) {
						toolIndex = toolChecker.getToolIndex(SanderProductResources.DEVICE_TYPES, 0);

						// we need to check that we are not in program in order to manage the other
						// variables
						if (!isPROGRAM) {
							startXmlRpcTimerIfNotStarted();
						}

					} else {
						stopXmlRpcTimerIfStarted();
					}

				} else {
					stopXmlRpcTimerIfStarted();
				}

				manageToolbarScreen();
			}

		});
		timer[6].start(); // starting the Toolbar Screen Thread
	}

	// START & STOP Extension

	public void startXmlRpcTimerIfNotStarted() {
		if (!xmlRpcTimerStarted) {

			// A cancelled java.util.Timer and a cancelled TimerTask cannot be scheduled again, so
			// both are recreated on every start.
			xmlRpcTimer = new java.util.Timer();
			xmlRpcTask = new XmlRpcTimer();
			// Polls every 200 ms, with the first poll run immediately.
			xmlRpcTimer.schedule(xmlRpcTask, 0, 200);
			xmlRpcTimerStarted = true;
		}

	}

	public void stopXmlRpcTimerIfStarted() {
		if (xmlRpcTimerStarted) {
			xmlRpcTask.cancel();
			xmlRpcTimer.cancel();
			xmlRpcTimer.purge();
			xmlRpcTimerStarted = false;

			// Clears the cached device state so the next redraw does not show values from a tool
			// that is gone.
			isSDR = false;
			isHEX = false;
			rpmValue = 0;
			this.isBUTTON_PRESSED = false;
			this.isRPM = false;
		}
	}

	// Timer to check XmlRpcVariables
	public class XmlRpcTimer extends TimerTask {

		@Override
		public void run() {

			try {
				// On any read failure VALUES becomes null, which makes setComponents disable the
				// toolbar inputs and icons until a read succeeds.
				SdrXmlRpcVariables.setValues(rpc.sdr_getAllVariables(toolIndex));
			} catch (Exception e) {
				SdrXmlRpcVariables.setValues(null);

				isSDR = false;
				isHEX = false;
				Log.severe("Error reading SDR XmlRpc Variables:" + ExceptionUtils.getStackTrace(e));
			}

			try {
				/**
				 * Stop the SDR when the robot safety is not ok.
				 */

				if (rpmValue > 0) {
					RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();

					if (robotStateWatcher.isSafetyNotOk()) {
						forceControlActive = false;
						toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
						toolbarLeftIconStatus = ICONS_STATUS.DEFAULT;
						hideOrShowFields(false);
						stopEngineXmlRpc();

						Log.severe("Protective stop reached. Stop the SDR.");
					}
				}
			} catch (Exception e) {
				Log.severe("Error reading RTDE:" + ExceptionUtils.getStackTrace(e));
			}

		}
	}

	/**
	 * This function return false only once when the the SDR power supply is lost.
	 * The warning is displayed only once.
	 * 
	 * @return true if there is all Ok, false if power supply (30V) is lost.
	 */
	public boolean powerSupplyLostWarn() {
		boolean powerOk = true;
		if (SdrXmlRpcVariables.VALUES != null) {
			// The flag arms the warning. It is cleared when the dialog is shown and set again only
			// when the device reports power on. A state that is neither on nor off leaves it
			// unchanged.
			if (powerSupplyLostToWarn) {
				if (SdrXmlRpcVariables.VALUES.isSdrPowerSupplyOff()) {
					// the Power supply was lost and now we have the popup
					String powerOffMessage = I18n.getString("general.powerlost.message.part1") + "<br/>"
							+ I18n.getString("general.powerlost.message.part2");

					// popup message
					OkDialog.show(style, I18n.getString("general.powerlost.title"), powerOffMessage, null);

					powerSupplyLostToWarn = false;

					Log.info("The SDR Tool Power Supply (30V) is lost. Warning code: '"
							+ SdrXmlRpcVariables.VALUES.getWarning() + "'");

					// Only the call that shows the dialog returns false. Later calls return true
					// while power stays off.
					powerOk = false;
				}
			} else {
				if (SdrXmlRpcVariables.VALUES.isSdrPowerSupplyOn()) {
					// the Power supply is reestablished and next time we will warn the user
					powerSupplyLostToWarn = true;
					Log.info("The SDR Tool Power Supply (30V) is reestablished.");

					powerOk = true;
				}
			}
		}
		return powerOk;
	}

}
