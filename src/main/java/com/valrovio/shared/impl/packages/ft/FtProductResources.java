/*
 * Lists the force-torque product types and decides which ones count for this package, depending on
 * whether the robot is e-Series. The three static arrays are fixed once, when the class loads.
 * COMPATIBLE_PRODUCT_TYPES takes one of the other two, and the static counting helpers pass it to
 * a ToolChecker. isCompatibleWithProductConfiguration reads the detected product codes from
 * ToolData instead.
 */
package com.valrovio.shared.impl.packages.ft;

import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ProductType;

import org.apache.commons.lang3.ArrayUtils;

public class FtProductResources implements ProductResources {
    private static final ProductType[] PRODUCT_TYPES;

    static {
        PRODUCT_TYPES = new ProductType[]{HexProductResources.FORCE_SENSE, HexProductResources.HEX, HexProductResources.HEX_V2,Rg2ftProductResources.RG2FT};
    }

    /**
     * A DeviceType array can be assigned to the ProductType fields here, so DeviceType is a
     * subtype of ProductType.
     */
    public static final DeviceType[] ONROBOT_DEVICE_TYPES;

    static {

        ONROBOT_DEVICE_TYPES = new DeviceType[]{HexProductResources.HEX, HexProductResources.HEX_V2,Rg2ftProductResources.RG2FT};
    }

    public static final ProductType[] COMPATIBLE_PRODUCT_TYPES;

    static {
        // This block must come after both arrays are assigned, or it would copy a null. On
        // e-Series all four types count, FORCE_SENSE included; otherwise only the three device
        // types count.
        COMPATIBLE_PRODUCT_TYPES = Common.isESeries() ? PRODUCT_TYPES : ONROBOT_DEVICE_TYPES;
    }

    @Override
    public ProductType[] getProductTypes() {
        return PRODUCT_TYPES;
    }

    @Override
    public boolean isCompatibleWithProductConfiguration(ToolData toolData) {
        // Any one of the three device codes among the detected codes is enough to return true.
        for(ProductType pt : ONROBOT_DEVICE_TYPES){
            if ( ArrayUtils.contains(toolData.detectedProductCodes, pt.getProductCode())){
                return true;
            }
        }

        // A detected FORCE_SENSE code alone is accepted only on e-Series: FORCE_SENSE with no
        // other type gives false on other robots.
        if ( ArrayUtils.contains(toolData.detectedProductCodes, HexProductResources.FORCE_SENSE.getProductCode())){
            return Common.isESeries();
        }

        return false;
    }

    public static int getCountOf(ToolChecker tc){
        return tc.getCountOf(COMPATIBLE_PRODUCT_TYPES);
    }

    public static int getCountOfOnRobotTypes(ToolChecker tc){

        return tc.getCountOf(ONROBOT_DEVICE_TYPES);
    }

    /**
     * On robots that are not e-Series a FORCE_SENSE tool is not counted, so it alone does not make
     * the package needed.
     */
    public static boolean needed(ToolChecker tc) {
        return getCountOf(tc) > 0;
    }
}
