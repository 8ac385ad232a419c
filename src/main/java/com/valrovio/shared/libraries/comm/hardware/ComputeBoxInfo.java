/*
 * Holds the box's own status entry, the "computebox" section of the status document. Its swversion
 * drives the compatibility check and its name labels the box. Instances come either from Gson,
 * which fills the private fields by name when parsing, or from the nested Builder. The Builder
 * requires a product code and device id and leaves every other field at its Java default until
 * set.
 */
package com.valrovio.shared.libraries.comm.hardware;

public class ComputeBoxInfo extends ProductInfo {

    /**
     * Matches the computebox field name in ComputeBoxJson, which is the key Gson reads.
     */
    public final static String COMPUTEBOX_INFO_JSON_ID = "computebox";
    private int deviceId;
    private int deviceType;
    private String deviceName;
    private String serial;
    /**
     * These are integers here but strings in DeviceInfo, so a non-numeric JSON value for either
     * fails the parse of this section.
     */
    private int hwversion;
    private int fwversion;
    private boolean update;
    private int status;
    private String swversion;
    private String name;

    private ComputeBoxInfo(Builder builder) {
        super(builder.productCode);
        deviceId = builder.deviceId;
        deviceType = builder.deviceType;
        deviceName = builder.deviceName;
        serial = builder.serial;
        hwversion = builder.hwversion;
        fwversion = builder.fwversion;
        update = builder.update;
        status = builder.status;
        swversion = builder.swversion;
        name = builder.name;
    }

    /**
     * Extends ProductInfo only to hold productCode, which the private constructor reads through
     * builder.productCode.
     */
    public static class Builder extends ProductInfo {

        private final int deviceId;
        private int deviceType;
        private String deviceName;
        private String serial;
        private int hwversion;
        private int fwversion;
        private boolean update;
        private int status;
        private String swversion;
        private String name;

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

        public Builder hwversion(int hwversion) {
            this.hwversion = hwversion;
            return this;
        }

        public Builder fwversion(int fwversion) {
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

        public Builder swversion(String swversion) {
            this.swversion = swversion;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Each build() call makes a new instance from the Builder's current values, so one Builder
         * can produce several.
         */
        public ComputeBoxInfo build() {
            ComputeBoxInfo computeboxInfo = new ComputeBoxInfo(this);
            return computeboxInfo;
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

    public int getHwVersion() {
        return hwversion;
    }

    public int getFwVersion() {
        return fwversion;
    }

    public boolean getUpdate() {
        return update;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Compared by prefix against the accepted version list in ComputeBoxConnection.
     */
    public String getSwVersion() {
        return swversion;
    }

    public String getName() {
        return name;
    }
}
