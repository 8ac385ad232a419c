/*
 * Stands in for a device connection by rebuilding the device and license lists from ids saved in
 * configuration. Each list is built on first request and cached, so later changes to the saved ids
 * are not seen by the same instance. It always reports itself as not valid, returns null for
 * address, tool address and hint, and update does nothing.
 */
package com.valrovio.shared.libraries.comm.hardware;

import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.common.data.DetectedLicensesData;
import com.valrovio.shared.libraries.packages.DeviceType;

import java.util.ArrayList;

public class FromConfig implements IDeviceConnection {

    ArrayList<DeviceInfo> devices;
    ArrayList<LicenseInfo> licenses;

    @Override
    public void update() {
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public String getToolAddress() {
        return null;
    }

    @Override
    public ArrayList<DeviceInfo> getDevices() {
        // Create dummy devices based on the ids in config file

        if(devices==null){
            // Product codes with no known device type are dropped, so the list can be shorter than
            // the saved ids.
            int[] last_detected_devices = DetectedDevicesData.getLastDetectedDeviceIds();

            devices = new ArrayList<DeviceInfo>(last_detected_devices.length);
            for( int productCode: last_detected_devices){
                DeviceType deviceType = ProductUtilities.getDeviceTypeFromProductCode(productCode);

                if(deviceType!=null){
                    // Each device is placed in the config slot with empty serial and versions, no
                    // update flag and status 0.
                    final DeviceInfo deviceInfo = new DeviceInfo.Builder(productCode,ProductUtilities.DeviceSlot.CONFIG.getDeviceId())
                            .deviceType(deviceType.getTypeId())
                            .deviceName(deviceType.getName())
                            .serial("")
                            .hwversion("")
                            .fwversion("")
                            .update(false)
                            .status(0)
                            .build();
                    devices.add(deviceInfo);
                }
            }
        }


        return devices;
    }

    @Override
    public ArrayList<LicenseInfo> getLicenses() {
        if(licenses==null){
            int[] last_detected_licenses = DetectedLicensesData.getLastDetectedLicenseIds();
            licenses = new ArrayList<LicenseInfo>(last_detected_licenses.length);
            for( int productCode: last_detected_licenses) {
                // Every license gets the fixed product name "name" and an empty key, so only the
                // product code carries saved information.
                LicenseInfo li = new LicenseInfo.Builder(productCode)
                        .productName("name")
                        .licenseKey("")
                        .build();
                licenses.add(li);
            }
        }
        return licenses;
    }

    @Override
    public boolean valid() {
        return false;
    }

    @Override
    public String getHint() {
        return null;
    }
}
