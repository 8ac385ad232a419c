/*
 * Builds a snapshot of the hardware seen through one connection. License codes are read first and
 * device codes second, and they are stored in separate arrays and in a combined array, with
 * licenses first. Each matched license or device type registers itself into this object's layers,
 * and the quick-changer layer is chosen from the connection kind and from the slots devices
 * occupy. Tool slots still empty at the end get flange placeholders. A NullPointerException at any
 * step is logged, and every field not yet assigned stays unset.
 */
package com.valrovio.shared.libraries.config;

import com.valrovio.shared.libraries.comm.hardware.ComputeBox;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;
import com.valrovio.shared.libraries.comm.hardware.LicenseInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities.DeviceSlot;
import com.valrovio.shared.libraries.comm.hardware.ToolConnector;
import com.valrovio.shared.libraries.devices.IPhysicalDevice;
import com.valrovio.shared.libraries.devices.IPhysicalHardware;
import com.valrovio.shared.libraries.devices.IPhysicalTool;
import com.valrovio.shared.libraries.devices.L0EMPTY;
import com.valrovio.shared.libraries.devices.L1DQC;
import com.valrovio.shared.libraries.devices.L1IOQC;
import com.valrovio.shared.libraries.devices.L1QC;
import com.valrovio.shared.libraries.devices.L2FLANGE;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.valrovio.shared.libraries.packages.LicenseType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import org.apache.commons.lang3.ArrayUtils;

public class ToolData {

	public int[] detectedLicenseProductCodes;
	public int[] detectedDeviceProductCodes;
	public int[] detectedProductCodes;
	public ArrayList<IPhysicalHardware> licenseLayer;
	public IPhysicalDevice visionLayer;
	public IPhysicalHardware sensorLayer;
	public IPhysicalDevice qcLayer;
	public IPhysicalTool[] toolLayer;
	public HashMap<DeviceSlot, DeviceInfo> deviceAtSlot;
	public ArrayList<LicenseInfo> swLicenses;
	
	public ToolData(IDeviceConnection connection) {
		try {

			LinkedList<Integer> detectedProductCodeList = new LinkedList<Integer>();
			LinkedList<Integer> detectedDeviceProductCodeList = new LinkedList<Integer>();
			LinkedList<Integer> detectedLicenseProductCodeList = new LinkedList<Integer>();
			
			licenseLayer = new ArrayList<IPhysicalHardware>();
			visionLayer = new L0EMPTY();
			sensorLayer = null;

			// The default layer is L1IOQC only on CB3 with the tool connector in use, and L1QC
			// otherwise. Any device later found in a PRIMARY or SECONDARY slot replaces it with
			// L1DQC.
			boolean useToolConnector = (connection instanceof ToolConnector);
			if(connection instanceof ComputeBox){
				useToolConnector = ((ComputeBox)connection).isToolConnectorUsed(); // applies to CB3 only
			}
			if (Common.isCB3() && useToolConnector){
				qcLayer = new L1IOQC();
			}
			else {
				qcLayer = new L1QC();
			}
			
			// Three tool positions: index 0 is used without a dual quick changer, and indices 1
			// and 2 are used with one.
			toolLayer = new IPhysicalTool[3];
			
			deviceAtSlot = new HashMap<DeviceSlot, DeviceInfo>();

			// If the connection returns null here, the resulting NullPointerException ends
			// construction: no devices are read, the code arrays stay null, and no flanges are
			// added.
			swLicenses = connection.getLicenses();
			for (LicenseInfo licenseInfo : swLicenses) {
				detectedLicenseProductCodeList.add(licenseInfo.getProductCode());
				LicenseType licenseType = licenseInfo.getMatchingLicenseType();
				if(licenseType != null) {
					licenseType.setPhysicalHardware(this);
				}
			}
			detectedLicenseProductCodes = ArrayUtils.toPrimitive(detectedLicenseProductCodeList.toArray(new Integer[detectedLicenseProductCodeList.size()]));
			detectedProductCodeList.addAll(detectedLicenseProductCodeList);
			
			// Device codes are recorded before the slot check, so UNKNOWN and CONFIG devices still
			// appear in the code arrays but never register into the layers or deviceAtSlot.
			for (DeviceInfo deviceInfo : connection.getDevices()) {
				detectedDeviceProductCodeList.add(deviceInfo.getProductCode());
				DeviceSlot slot = deviceInfo.getDeviceSlot();
				switch (slot) {
				case UNKNOWN: case CONFIG:
					continue; // skip this device
				case PRIMARY: case SECONDARY: // expecting a Dual Quick Changer device at this position
					qcLayer = new L1DQC(); 
					break;
				default:
					break; // do nothing
				}
				
				DeviceType deviceType = deviceInfo.getMatchingDeviceType();
				if(deviceType != null) {
					deviceType.setPhysicalDevice(this, slot);
				} else {
					ProductUtilities.UNKNOWN_DEVICE.setPhysicalDevice(this, slot);
				}
				// Holds one entry per slot, so a later device in the same slot replaces an earlier
				// one.
				deviceAtSlot.put(deviceInfo.getDeviceSlot(), deviceInfo);
			}
			detectedDeviceProductCodes = ArrayUtils.toPrimitive(detectedDeviceProductCodeList.toArray(new Integer[detectedDeviceProductCodeList.size()]));
			detectedProductCodeList.addAll(detectedDeviceProductCodeList);
			detectedProductCodes = ArrayUtils.toPrimitive(detectedProductCodeList.toArray(new Integer[detectedProductCodeList.size()]));
			
			// Flanges fill only the positions that no device registration claimed: 1 and 2 with a
			// dual quick changer, otherwise 0.
			if (qcLayer instanceof L1DQC) {
				if(toolLayer[1] == null){
					toolLayer[1] = new L2FLANGE();
				}
				if(toolLayer[2] == null){
					toolLayer[2] = new L2FLANGE();
				}
			} else {
				if(toolLayer[0] == null){
					toolLayer[0] = new L2FLANGE();
				}
			}
		} catch (NullPointerException npe) {
			Log.severe(npe);
		}
	}

	public DeviceInfo getDeviceAtSlot(DeviceSlot slot){
		return deviceAtSlot.get(slot);
	}
	
	/**
	 * Converts the tool index to a slot through ProductUtilities and then looks the slot up in the
	 * map.
	 */
	public DeviceInfo getDeviceAtSlot(int toolIndex){
		return getDeviceAtSlot(ProductUtilities.getDeviceSlot(toolIndex));
	}
}
