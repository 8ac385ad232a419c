package com.valrovio.shared.impl.robot;

import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.ur.urcap.api.domain.resource.ControlRevocationNotifier;
import com.ur.urcap.api.domain.resource.ControllableResourceModel;
import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterface;
import com.ur.urcap.api.domain.resource.tooliointerface.ToolIOInterfaceController;
import com.ur.urcap.api.domain.resource.tooliointerface.control.ToolIOInterfaceControllable;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;

/**
 * Controls the robot's tool I/O interface for the OnRobot devices on the tool connector:
 * once PolyScope grants the control, the tool output is set to 24V.
 * The program sets the tool communication with {@link #getToolCommunicationSetterScript()}.
 */
public class ToolIoController implements ToolIOInterfaceController {

	private static final ToolIOInterface.OutputVoltage DEVICE_VOLTAGE = ToolIOInterface.OutputVoltage.OUTPUT_VOLTAGE_24V;
	private static final int POWER_OFF_MILLIS = 1000;

	// RS-485 settings of the OnRobot devices: 1 Mbaud, even parity, one stop bit, 1.5 RX and 3.5 TX idle chars
	private static final String TOOL_COMMUNICATION_SCRIPT = "set_tool_communication(True, 1000000, 2, 1, 1.5, 3.5)";

	/**
	 * Volatile, so a grant or revocation on one thread is seen by readers on others.
	 */
	private volatile ToolIOInterfaceControllable controllable = null;

	/**
	 * @param resourceModel the model that the control is requested from (by the caller)
	 * @param capabilityManager the capabilities of the robot
	 */
	public ToolIoController(ControllableResourceModel resourceModel, CapabilityManager capabilityManager) {
	}

	@Override
	public void onControlGranted(ToolIOInterfaceControllable controllable) {
		this.controllable = controllable;
		// Powers the devices as soon as control is granted.
		controllable.setOutputVoltage(DEVICE_VOLTAGE);
		Log.info("Tool IO control granted");
	}

	@Override
	public void onControlToBeRevoked(ControlRevocationNotifier notifier) {
		// From here on, hasControl() is false and powerCylce() does nothing.
		controllable = null;
		Log.info("Tool IO control revoked");
	}

	/**
	 * @return true while this URCap controls the tool I/O interface
	 */
	public boolean hasControl() {
		return controllable != null;
	}

	/**
	 * @return true if the tool I/O interface is controlled and powers the devices
	 */
	public boolean isSetupCorrect() {
		// A single read, so the null check and the voltage query use the same value even if
		// control is revoked in between.
		ToolIOInterfaceControllable c = controllable;
		return c != null && c.getOutputVoltage() == DEVICE_VOLTAGE;
	}

	/**
	 * Switches the tool power off and on again. Call only when {@link #hasControl()}.
	 */
	public void powerCylce() {
		// Same single read as in isSetupCorrect().
		ToolIOInterfaceControllable c = controllable;
		if (c == null)
			return;
		// Off, a wait of POWER_OFF_MILLIS (1 s), then back on; the caller's thread is blocked for
		// that second.
		c.setOutputVoltage(ToolIOInterface.OutputVoltage.OUTPUT_VOLTAGE_0V);
		U.sleep(POWER_OFF_MILLIS);
		c.setOutputVoltage(DEVICE_VOLTAGE);
	}

	/**
	 * @return the script line that sets the tool communication for the OnRobot devices
	 */
	public static String getToolCommunicationSetterScript() {
		// The same fixed line on every call.
		return TOOL_COMMUNICATION_SCRIPT;
	}
}
