package com.valrovio.shared.libraries.comm.hardware;

import com.valrovio.shared.libraries.i18n.I18n;

import java.util.ArrayList;

public class NoConnection implements IDeviceConnection {
	/**
	 * These lists are public, and the getters return the same instances, so callers share and can
	 * modify them.
	 */
	public ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	public ArrayList<LicenseInfo> licenses = new ArrayList<LicenseInfo>();
	private String hint = "";
	private String address = "0.0.0.0";

	public NoConnection() {
	}

	@Override
	public void update() {
	}

	public String toString() {
		return I18n.getString("installation.device.noconnection");
	}

	@Override
	public String getAddress() {
		return address;
	}

	@Override
	public String getToolAddress() {
		return address;
	}

	@Override
	public ArrayList<DeviceInfo> getDevices() {
		return devices;
	}

	@Override
	public ArrayList<LicenseInfo> getLicenses() {
		return licenses;
	}

	@Override
	public boolean valid() {
		hint = "";
		return true;
	}

	@Override
	public String getHint() {
		return hint;
	}
}
