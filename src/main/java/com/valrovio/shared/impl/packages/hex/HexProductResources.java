/*
 * Describes the hardware and license products the hex package reacts to, and decides from a
 * ToolData snapshot whether one of them is present. There are two device types that differ only in
 * product code and in the layer class they install, plus one license type whose code is packed
 * from four characters. Hex devices are matched against detectedDeviceProductCodes, and the
 * license against detectedProductCodes. The static helpers take a ToolChecker and report how many
 * compatible products it counts, and which hardware code is active, with hex devices taking
 * priority over the license.
 */
package com.valrovio.shared.impl.packages.hex;

import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L0UR_SENSOR;
import com.valrovio.shared.libraries.devices.L1HEX_V2;
import com.valrovio.shared.libraries.devices.L1HEX_V3;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.valrovio.shared.libraries.packages.GripperType;
import com.valrovio.shared.libraries.packages.LicenseType;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ProductType;

import org.apache.commons.lang3.ArrayUtils;

public class HexProductResources implements ProductResources
{
    /**
     * Uses the same type id and name as HEX_V2, so only the product code tells the two apart.
     */
    public static final DeviceType HEX = new DeviceType()
    {
        @Override
        public int getProductCode()
        {
            return 64;
        }

        @Override
        public int getTypeId()
        {
            return 2;
        }

        @Override
        public String getName()
        {
            return I18n.getString("devices.hex");
        }

        // Installs a new L1HEX_V3 into both the sensor and qc layers and replaces whatever was
        // there; the slot argument is ignored.
        @Override
        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot)
        {
            toolData.sensorLayer = new L1HEX_V3();
            toolData.qcLayer = new L1HEX_V3();
        }
    };

    public static final DeviceType HEX_V2 = new DeviceType()
    {
        @Override
        public int getProductCode()
        {
            return 66;
        }

        @Override
        public int getTypeId()
        {
            return 2;
        }

        @Override
        public String getName()
        {
            return I18n.getString("devices.hex");
        }

        // Works like HEX but installs L1HEX_V2 layers.
        @Override
        public void setPhysicalDevice(ToolData toolData, ProductUtilities.DeviceSlot slot)
        {
            toolData.sensorLayer = new L1HEX_V2();
            toolData.qcLayer = new L1HEX_V2();
        }
    };

    public static final LicenseType FORCE_SENSE = new LicenseType()
    {
        private final String productName;
        private final int productCode;

        {
            productName = "FORC";
            // Packs the four characters big-endian into one int. 'F','O','R','C' are 0x46, 0x4F,
            // 0x52, 0x43, giving 0x464F5243 = 1179603523. It stays positive because the first
            // character is below 0x80.
            productCode = (productName.codePointAt(0) << 24) + (productName.codePointAt(1) << 16) + (productName.codePointAt(2) << 8) + (productName.codePointAt(3) << 0);
        }

        @Override
        public int getProductCode()
        {
            return productCode;
        }

        @Override
        public int getHardwareProductCode()
        {
            return 68;
        }

        @Override
        public String getName()
        {
            return I18n.getString("devices.hex");
        }

        // Keeps any sensor layer that is already set and only fills an empty one. The new sensor
        // is always appended to licenseLayer, so each call adds one more entry.
        @Override
        public void setPhysicalHardware(ToolData toolData)
        {
            L0UR_SENSOR sensor = new L0UR_SENSOR();

            if (toolData.sensorLayer == null)
            {
                toolData.sensorLayer = sensor;
            }
            toolData.licenseLayer.add(sensor);
        }

        @Override
        public String getStatusMessage()
        {
            // On CB3 the license is reported incompatible without looking at the connected tools.
            if (Common.isCB3())
            {
                return I18n.getString("installation.license.incompatible");
            }
            ToolChecker tc = ToolChecker.getLatest();
            // Reports active only when a latest checker exists, it counts at least one device, and
            // none of them is an OnRobot type; a null checker or zero devices gives inactive.
            if ((tc != null) && (tc.deviceCount() > 0))
            {
                if (FtProductResources.getCountOfOnRobotTypes(tc) == 0)
                {
                    return I18n.getString("installation.license.active");
                }
            }
            return I18n.getString("installation.license.inactive");
        }
    };

    public static final DeviceType[] HEX_TYPES = new DeviceType[] { HEX, HEX_V2 };

    private static final ProductType[] PRODUCT_TYPES = new ProductType[] { HEX, HEX_V2, FORCE_SENSE };

    @Override
    public ProductType[] getProductTypes()
    {
        /*
         * Hardware types of the product: the DeviceTypes and the
         * LicenseType defined above
         */
        return PRODUCT_TYPES;
    }

    /**
     * Evaluated once when the class loads, so the series check is fixed from then on. It must stay
     * below PRODUCT_TYPES and HEX_TYPES, because static fields initialize in textual order and
     * would still be null otherwise.
     */
    public static final ProductType[] COMPATIBLE_PRODUCT_TYPES = Common.isESeries() ? PRODUCT_TYPES : HEX_TYPES;

    /**
     * Returns true as soon as any hex device code appears among the detected device codes.
     */
    private boolean isHexCompatibleWithProductConfiguration(final ToolData toolData)
    {
        for (DeviceType dType : HEX_TYPES)
        {
            if (ArrayUtils.contains(toolData.detectedDeviceProductCodes, dType.getProductCode()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The license counts only on e-Series, when its code is detected and no RG2-FT gripper code is
     * detected alongside it.
     */
    private boolean isForceSenseCompatibleWithProductConfiguration(final ToolData toolData)
    {
        if (Common.isESeries())
        {
            // Check if sensors are connected
            if (!ArrayUtils.contains(toolData.detectedProductCodes, FORCE_SENSE.getProductCode()))
            {
                return false;
            }

            // Check if any gripper is connected
            for (ProductType pType : Rg2ftProductResources.GRIPPER_TYPES)
            {
                if (ArrayUtils.contains(toolData.detectedProductCodes, pType.getProductCode()))
                {
                    return false;
                }
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public boolean isCompatibleWithProductConfiguration(final ToolData toolData)
    {
        // Both checks always run; the result is their logical OR.
        final boolean isHex = isHexCompatibleWithProductConfiguration(toolData);
        final boolean isForceSense = isForceSenseCompatibleWithProductConfiguration(toolData);
        return isHex || isForceSense;
    }


    /**
     * Returns the number of Hex compatible products known to the given ToolChecker
     *
     * @param tc
     *            the ToolChecker
     * @return number of sensors found that are usable with Hex
     */
    public static int getCountOf(final ToolChecker tc)
    {
        // The checker must be non-null. Which types are counted depends on the series, through
        // COMPATIBLE_PRODUCT_TYPES.
        return tc.getCountOf(COMPATIBLE_PRODUCT_TYPES);
    }

    public static boolean needed(final ToolChecker tc)
    {
        return getCountOf(tc) > 0;
    }

    /**
     * Scans HEX_TYPES in order, so if both codes 64 and 66 are detected, 64 (HEX) is returned.
     * When nothing matches, the unknown-device code is returned.
     */
    private static int getActiveHexProductCode(ToolData toolData)
    {
        for (DeviceType dType : HEX_TYPES)
        {
            if (ArrayUtils.contains(toolData.detectedDeviceProductCodes, dType.getProductCode()))
            {
                return dType.getProductCode();
            }
        }
        return ProductUtilities.UNKNOWN_DEVICE.getProductCode();
    }

    /**
     * Unlike the compatibility check, this one rejects the license when any OnRobot device type is
     * detected, not only grippers. A usable license yields the hardware code 68 rather than the
     * packed license code.
     */
    private static int getActiveForceSenseProductCode(ToolData toolData)
    {
        if (Common.isESeries())
        {
            // Check if sensors are connected
            if (ArrayUtils.contains(toolData.detectedProductCodes, FORCE_SENSE.getProductCode()))
            {
                // Check if any OnRobot devices are connected
                for (DeviceType dType : FtProductResources.ONROBOT_DEVICE_TYPES)
                {
                    if (ArrayUtils.contains(toolData.detectedProductCodes, dType.getProductCode()))
                    {
                        return ProductUtilities.UNKNOWN_LICENSE.getProductCode();
                    }
                }
                return FORCE_SENSE.getHardwareProductCode();
            }
        }
        return ProductUtilities.UNKNOWN_LICENSE.getProductCode();
    }

    /**
     * Hex wins over the license: if code 66 is detected the result is 66 even when the license is
     * also usable. When neither is found, the unknown-device code is returned, not the
     * unknown-license code.
     */
    public static int getActiveHardwareProductCode(final ToolChecker tc)
    {
        int hexProductCode = getActiveHexProductCode(tc.getData());
        if (hexProductCode != ProductUtilities.UNKNOWN_DEVICE.getProductCode())
        {
            return hexProductCode;
        }
        int forceSenseProductCode = getActiveForceSenseProductCode(tc.getData());
        if (forceSenseProductCode != ProductUtilities.UNKNOWN_LICENSE.getProductCode())
        {
            return forceSenseProductCode;
        }
        return ProductUtilities.UNKNOWN_DEVICE.getProductCode();
    }
}
