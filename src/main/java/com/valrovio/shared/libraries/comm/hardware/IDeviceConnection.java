package com.valrovio.shared.libraries.comm.hardware;

import com.valrovio.shared.libraries.gui.base.IUpdatable;

import java.util.ArrayList;

public interface IDeviceConnection extends IUpdatable {
	public String getAddress();

	/**
	 * @return the IP address that the tool uses to connect to the controlbox
	 */
	public String getToolAddress();

	public ArrayList<DeviceInfo> getDevices();

	public ArrayList<LicenseInfo> getLicenses();

	/**
	 * Both implementations reset the text returned by getHint() whenever this check runs.
	 */
	public boolean valid();

	public String getHint();

}
