/*
 * Queries the local tool connector over RPC for the devices plugged into it, then judges whether
 * that setup can be installed. The constructor runs update once. update asks for a discovery
 * reply, parses its JSON into ToolConnectorJson and stores the device list, or stores null when no
 * reply arrives. valid rebuilds the hint text from the controller state, the device list and the
 * license list. getHint returns whatever the last valid call built, so valid must run before the
 * hint means anything. toString calls valid as well, so printing the connector also refreshes the
 * hint.
 */
package com.valrovio.shared.libraries.comm.hardware;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.gecko.GeckoProductResources;
import com.valrovio.shared.impl.tools.ToolConnectionQueryRpc;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.valrovio.shared.libraries.packages.LicenseType;

import java.util.ArrayList;
import java.util.Arrays;

public class ToolConnector implements IDeviceConnection {
	private ArrayList<DeviceInfo> devices;
	private ArrayList<LicenseInfo> licenses;
	private String hint = "";

	public ToolConnector() {
		licenses = new ArrayList<LicenseInfo>();
		update();
	}

	@Override
	public void update() {
		try {
			ToolConnectionQueryRpc hw = new ToolConnectionQueryRpc(getAddress());
			hw.setToolConnectorMode();
			String discoveryReply = hw.getDiscovery();
			if (discoveryReply != null) {
				JsonParser jsonParser = new JsonParser();
				JsonObject j = jsonParser.parse(discoveryReply).getAsJsonObject();
				Gson gson = new Gson();
				ToolConnectorJson tcInfo = gson.fromJson(j, ToolConnectorJson.class);
				devices = new ArrayList<DeviceInfo>(Arrays.asList(tcInfo.getDevices()));
			} else {
				// A null list, rather than an empty one, marks a failed discovery. valid reports
				// it, and toString then shows the error text instead of reading the size.
				devices = null;
			}
		} catch (Exception e) {
			// RPC and parse failures are only logged. devices keeps its previous value, which is
			// null if the first update fails.
			Log.severe(e);
		}
	}

	@Override
	public String getAddress() {
		return "localhost";
	}

	@Override
	public String getToolAddress() {
		// When using the ToolConnector the tool IP address is always "localhost"
		return "localhost";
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
	public String toString() {
		StringBuilder s = new StringBuilder();
		// valid runs first because it guards the size read below against a null list, and it also
		// rewrites the hint as a side effect.
		s.append(I18n.getString("installation.device.toolconnector") + " - ");
		if (!valid())
			s.append(I18n.getString("general.error"));
		else if (devices.size() == 0)
			s.append(I18n.getString("installation.device.empty"));
		else {
			// first suppresses the separator before the first name, so devices named A, B and C
			// print as "A, B, C".
			boolean first = true;
			for (DeviceInfo d : devices) {
				if(!first) {
					s.append(", ");
				}
				s.append(d.getDeviceName());
				first = false;
			}
		}
		return s.toString();
	}

	@Override
	public boolean valid() {
		boolean isValid = true;
		StringBuilder hintBuilder = new StringBuilder();

		// getInstance() may return null, so it has to be checked
		InstallController ic = InstallController.getInstance();
		if (ic != null) {
			if (ic.getRobotStateWatcher() != null) {
				// Robot modes below 5 block installation. The hint grows but the remaining checks
				// still run, so every problem is listed together.
				if (ic.getRobotStateWatcher().getRobotMode() < 5)// Don't allow installation below robot mode 5
				{
					hintBuilder.append("\u2022" + I18n.getString("installation.device.lowvoltage") + "<br>");
					isValid = false;
				}
			}

			if (!ic.toolIOController.hasControl() || !ic.toolIOController.isSetupCorrect()) {
				hintBuilder.append("\u2022" + I18n.getString("installation.device.toolioincorrect") + ": "
						+ I18n.getString("installation.device.tooliohint") + "<br>");
				isValid = false;
			}
		}

		if (devices == null) {
			hintBuilder.append("\u2022" + I18n.getString("installation.device.toolconnector") + "<br>");
			isValid = false;
		} else if (devices.size() > 1) {
			hintBuilder.append("\u2022" + I18n.getString("installation.device.multipledeviceontoolconnectorhint") + "<br>");
		} else {
			for(DeviceInfo device: devices) {
				DeviceType deviceType = device.getMatchingDeviceType();
				if (deviceType == null || deviceType == ProductUtilities.UNKNOWN_DEVICE) {
					hintBuilder.append("\u2022" + I18n.getString("installation.device.unknowndevicehint") + " "
							+ device.productCode + "<br>");
					isValid = false;
				} else {
					// A device whose type is known but matches the Gecko type is still rejected,
					// with its own hint.
					if (ProductUtilities.containsMatchingDeviceType(deviceType, GeckoProductResources.GECKO)) {
						hintBuilder.append("\u2022" + I18n.getString("installation.device.geckonocbhint") + "<br>");
						isValid = false;
					}
				}

			}
		}
		if (licenses == null) {
			hintBuilder.append("\u2022" + I18n.getString("installation.device.toolconnector") + "<br>");
			isValid = false;
		} else {
			for (LicenseInfo license : licenses) {
				LicenseType licenseType = license.getMatchingLicenseType();
				if(licenseType == null || licenseType == ProductUtilities.UNKNOWN_LICENSE) {
					hintBuilder.append("\u2022" + I18n.getString("installation.device.unknownlicensehint") + " "
							+ license.productCode + "<br>");
					isValid = false;
				}
			}
		}

		// The hint holds one bullet line per problem, each ending in <br>. With no problems it is
		// reset so an old message does not linger.
		if (hintBuilder.length() != 0) {
			hint = hintBuilder.toString();
		} else {
			hint = "";
		}

		return isValid;
	}
	
	@Override
	public String getHint() {
		return hint;
	}
}
