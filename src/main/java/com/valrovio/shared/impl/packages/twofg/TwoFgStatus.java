/*
 * Decodes a 2FG status word into flags. The value -1, or a null Integer, means not connected and
 * leaves every flag false; otherwise flag positions 0, 1, 3 and 4, read through U.getFlag, give
 * busy, grip, not-calibrated and linear-sensor error. All values are fixed at construction.
 */
package com.valrovio.shared.impl.packages.twofg;

import com.valrovio.shared.libraries.general.U;

public class TwoFgStatus {
	private boolean connected = false;
	private boolean busy = false;
	private boolean grip = false;
	
	private boolean errorNotCalibrated;
	private boolean errorLinearSensor;
	
	
	
	public static final int TWOFG_STATUS_NOT_CONNECTED = -1;
	
	
	
	public TwoFgStatus(int status) {
		connected = status != TWOFG_STATUS_NOT_CONNECTED;
		if (connected) {
			busy = U.getFlag(status, 0);
			grip = U.getFlag(status, 1);
			errorNotCalibrated = U.getFlag(status, 3);
			errorLinearSensor = U.getFlag(status, 4);
		}
	}
	
	public TwoFgStatus(Integer status) {
		this(status!=null?status.intValue():TWOFG_STATUS_NOT_CONNECTED);
	}

	
	
	public boolean connected() {
		return connected;
	}
	
	public boolean busy() {
		return busy;
	}
	
	public boolean grip() {
		return grip;
	}
	
	public boolean isErrorNotCalibrated() {
		return errorNotCalibrated;
	}
	
	public boolean isErrorLinearSensor() {
		return errorLinearSensor;
	}

}
