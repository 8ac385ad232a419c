package com.valrovio.shared.libraries.packages;

/**
 * On Robot generic product type definition interface.
 */
public interface ProductType
{
    /**
     * Common base of DeviceType and LicenseType.
     */
    int getProductCode();

    String getName();
}
