/*
 * Gson target for the status document: its top-level keys computebox, devices and licenses fill
 * these fields, and any absent key leaves its field null, which readData() checks for licences.
 */
package com.valrovio.shared.libraries.comm.hardware;

public class ComputeBoxJson {

    private ComputeBoxInfo computebox;
    private DeviceInfo[] devices;
    private LicenseInfo[] licenses;

    public ComputeBoxInfo getComputebox() {
        return computebox;
    }

    public void setComputebox(ComputeBoxInfo computebox) {
        this.computebox = computebox;
    }

    public DeviceInfo[] getDevices() {
        return devices;
    }

    public void setDevices(DeviceInfo[] devices) {
        this.devices = devices;
    }

    public LicenseInfo[] getLicenses() {
        return licenses;
    }

    public void setLicenses(LicenseInfo[] licenses) {
        this.licenses = licenses;
    }

}
