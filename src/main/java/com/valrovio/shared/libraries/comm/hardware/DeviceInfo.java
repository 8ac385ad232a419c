/*
 * Describes one device attached to the box, as listed in the status document's devices array, and
 * resolves its product code to a device type and its device id to a slot. Health is reported by
 * passing the raw status through the device type when that type implements a standardizing
 * interface. A standardized 0 becomes an OK text, and anything else becomes a fault text with the
 * number. getDType() caches the type lookup in dType, but getMatchingDeviceType() repeats it on
 * each call.
 */
package com.valrovio.shared.libraries.comm.hardware;

import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;

public class DeviceInfo extends ProductInfo {

    public final static String DEVICE_INFO_JSON_ID = "devices";
    /**
     * Lazily filled cache for getDType(); the constructor and Builder do not set it.
     */
    private DeviceType dType;
    private final int deviceId;
    private final int deviceType;
    private final String deviceName;
    private final String serial;
    private final String hwversion;
    private final String fwversion;
    private final boolean update;
    private final int status;

    private DeviceInfo(Builder builder) {
        super(builder.productCode);
        deviceId = builder.deviceId;
        deviceType = builder.deviceType;
        deviceName = builder.deviceName;
        serial = builder.serial;
        hwversion = builder.hwversion;
        fwversion = builder.fwversion;
        update = builder.update;
        status = builder.status;
    }

    /**
     * Takes the product code and device id as required values; the remaining fields default to 0,
     * null or false.
     */
    public static class Builder extends ProductInfo {

        private final int deviceId;
        private int deviceType;
        private String deviceName;
        private String serial;
        private String hwversion;
        private String fwversion;
        private boolean update;
        private int status;

        public Builder(int productCode, int deviceId) {
            super(productCode);
            this.deviceId = deviceId;
        }

        public Builder deviceType(int deviceType) {
            this.deviceType = deviceType;
            return this;
        }

        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        public Builder serial(String serial) {
            this.serial = serial;
            return this;
        }

        public Builder hwversion(String hwversion) {
            this.hwversion = hwversion;
            return this;
        }

        public Builder fwversion(String fwversion) {
            this.fwversion = fwversion;
            return this;
        }

        public Builder update(boolean update) {
            this.update = update;
            return this;
        }

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public DeviceInfo build() {
            DeviceInfo deviceInfo = new DeviceInfo(this);
            return deviceInfo;
        }
    }

    public int getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getSerial() {
        return serial;
    }

    public String getHwVersion() {
        return hwversion;
    }

    public String getFwVersion() {
        return fwversion;
    }

    public boolean getUpdate() {
        return update;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Falls back to the raw status when no standardizer applies, and logs when the product code
     * maps to no type at all.
     */
    private int getHealthStatus() {
        DeviceType deviceTypeInst = ProductUtilities.getDeviceTypeFromProductCode(productCode);
        int healthStatus = status;

        if (deviceTypeInst != null) {
            if (deviceTypeInst instanceof IHealthStatusStandardizer) {
                IHealthStatusStandardizer standardizer = (IHealthStatusStandardizer) deviceTypeInst;
                healthStatus = standardizer.getStandardHealthStatus(status);
            }
        } else {
            Log.severe("ProductUtilities.getDeviceTypeFromProductCode returned null from " + "productCode=" + productCode);
        }
        return healthStatus;
    }

    public String getHealthMessage() {
        int healthStatus = getHealthStatus();

        // For example, a standardized status of 3 gives the faulty text followed by ": 3".
        switch (healthStatus) {
            case 0:
                return I18n.getString("general.ok");
            default:
                return I18n.getString("general.faulty") + ": " + healthStatus;
        }
    }

    /**
     * Looks the type up on every call. The result can be null or the unknown-device marker, and
     * ComputeBoxConnection.valid() rejects both.
     */
    public DeviceType getMatchingDeviceType() {
        return ProductUtilities.getDeviceTypeFromProductCode(productCode);
    }

    public DeviceType getDType() {
        // A null lookup result is not cached, so it is retried on the next call.
        if (dType == null) {
            dType = getMatchingDeviceType();
        }
        return dType;
    }

    /**
     * Derived from deviceId rather than productCode. ComputeBox relies on it to decide whether
     * every device is in a USB slot.
     */
    public ProductUtilities.DeviceSlot getDeviceSlot() {
        return ProductUtilities.getDeviceSlot(deviceId);
    }
}
