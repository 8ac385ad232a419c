/*
 * Holds the IP and MAC address that identify a networked device. valid() fails when either equals
 * the placeholder "N/A", and the copy constructor lets subclasses start from an existing instance.
 */
package com.valrovio.shared.libraries.comm.hardware;

public class EthernetDevice {

    private static final String INVALID = "N/A";

    public final String ipAddress;
    public final String macAddress;

    public EthernetDevice(String ip, String mac) {
        this.ipAddress = ip;
        this.macAddress = mac;
    }

    public EthernetDevice(EthernetDevice ed) {
        this.ipAddress = ed.ipAddress;
        this.macAddress = ed.macAddress;
    }

    public boolean valid() {
        if (ipAddress.equals(INVALID)) {
            return false;
        }
        if (macAddress.equals(INVALID)) {
            return false;
        }
        return true;
    }
}
