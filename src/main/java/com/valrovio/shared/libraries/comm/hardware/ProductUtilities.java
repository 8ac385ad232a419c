package com.valrovio.shared.libraries.comm.hardware;

import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.libraries.config.ToolData;
import com.valrovio.shared.libraries.devices.L0EMPTY;
import com.valrovio.shared.libraries.devices.L2FLANGE;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.valrovio.shared.libraries.packages.LicenseType;
import com.valrovio.shared.libraries.packages.ProductType;
import com.valrovio.shared.libraries.packages.ServicePackage;

import java.util.HashMap;

/**
 * Collection of utilities for various types of products.  This includes
 * conversion of product types/codes for Devices and Licenses.
 *
 */
public class ProductUtilities{

	/**
	 * The DeviceSlot defines where the device is physically installed on the tool.
	 * This is used in conjunction with the setPhysicalDevice() method in the
	 * DeviceTypes so that the job file can be correctly interpreted.
	 *
	 */
	public enum DeviceSlot {
		UNKNOWN(-99),
		CONFIG(-3),
		USB(-2),
		CAN(-1),
		SINGLE(0),
		PRIMARY(1),
		SECONDARY(2);
		
		int deviceId;

		DeviceSlot(int deviceId) {
			this.deviceId = deviceId;
		}	
		
		public int getDeviceId() {
			return deviceId;
		}
	}

	/**
	 * Maps each DeviceSlot id to its constant and is filled by the static block below. Ids must
	 * stay unique, or a later constant replaces an earlier one.
	 */
	private static final HashMap<Integer, DeviceSlot> DeviceSlotDictionary;
	
	public static final ProductType UNKNOWN_PRODUCT = new ProductType() {
		@Override
		public int getProductCode() {
			return -9999;
		}

		@Override
		public String getName() {
			return I18n.getString("products.unknown");
		}
		
	};

	public static final LicenseType UNKNOWN_LICENSE = new LicenseType() {
		@Override
		public int getProductCode() {
			return -999;
		}

		@Override
		public String getName() {
			return I18n.getString("licenses.unknown");
		}

		@Override
		public String getStatusMessage() {
			return I18n.getString("installation.license.incompatible");
		}

		@Override
		public void setPhysicalHardware(ToolData toolData) {
			// Do nothing
		}

		@Override
		public int getHardwareProductCode() {
			return UNKNOWN_DEVICE.getProductCode();
		}
	};

	public static final DeviceType UNKNOWN_DEVICE = new DeviceType() {

		@Override
		public int getProductCode() {
			return -99;
		}

		@Override
		public int getTypeId() {
			return -99;
		}

		@Override
		public String getName() {
			return I18n.getString("devices.unknown");
		}

		@Override
		public void setPhysicalDevice(ToolData toolData, DeviceSlot slot) {
			switch(slot) {
			case SINGLE:
			case PRIMARY:
			case SECONDARY:
				// SINGLE, PRIMARY and SECONDARY carry ids 0, 1 and 2, which index toolLayer
				// directly. For example, SECONDARY writes toolLayer[2].
				toolData.toolLayer[slot.getDeviceId()] = new L2FLANGE();
				break;
			// Every other slot, including UNKNOWN, CONFIG, USB and CAN, replaces qcLayer instead.
			default:
				toolData.qcLayer = new L0EMPTY();
				break;
			}
		}
	};
	
	
	static {
		DeviceSlotDictionary = new HashMap<Integer, DeviceSlot>();
		// Runs once when the class loads, so getDeviceSlot() always sees every constant.
		for(DeviceSlot type: DeviceSlot.values()) {
			DeviceSlotDictionary.put(type.deviceId, type);
		}
	}
	
	/**
	 * Find a DeviceSlot by converting the type id.  If the slot is not found
	 * then DeviceSlot.UNKNOWN is returned.
	 * @param deviceId
	 * @return the matching DeviceSlot or DeviceSlot.UNKNOWN if not found
	 */
	public static DeviceSlot getDeviceSlot(int deviceId) {
		// Attempt to lookup the deviceId in the HashMap
		DeviceSlot ds = DeviceSlotDictionary.get(deviceId);
		// If the deviceId is found use it, otherwise return DeviceSlot.UNKNOWN
		if(ds != null) {
			// Any id without a constant maps to UNKNOWN. For example, getDeviceSlot(5) and
			// getDeviceSlot(-99) both return UNKNOWN.
			return ds;
		} else {
			return DeviceSlot.UNKNOWN;
		}
	}

	/**
	 * Search through the list of available {@link ServicePackage}s for a {@link ProductType}
	 * that matches the productCode.  If a match is found, it is cast as a DeviceType and returned.
	 * If not found, null is returned.
	 * @param productCode
	 * @return a {@link DeviceType} matching the productCode, or null if no match is found.
	 */
	public static DeviceType getDeviceTypeFromProductCode(int productCode) {
		/*
		 * Look for a DeviceType match within the installed ServicePackages.
		 */
		for(ServicePackage pack : PackageList.get()) {
			// Try to find a matching product type
			ProductType match = findTypeByProductCode(productCode, pack.getProductResources().getProductTypes());

			// Return the non-null matching type and cast it as a DeviceType
			if(match != null) {
				// Only the first code match within each package is tested. If it is not a
				// DeviceType, the search moves on to the next package, not further into this one.
				if(match instanceof DeviceType) {
					return (DeviceType)match;
				}
			}
		}

		// Nothing found
		return null;		
	}

	/**
	 * Search through the list of available {@link ServicePackage}s for a {@link ProductType}
	 * that matches the productCode.  If a match is found, it is cast as a LicenseType and returned.
	 * If not found, null is returned.
	 * @param productCode
	 * @return a {@link LicenseType} matching the productCode, or null if no match is found.
	 */
	public static LicenseType getLicenseTypeFromProductCode(int productCode) {
		/*
		 * Look for a LicenseType match within the installed ServicePackages.
		 */
		for(ServicePackage pack : PackageList.get()) {
			// Try to find a matching product type
			ProductType match = findTypeByProductCode(productCode, pack.getProductResources().getProductTypes());

			// Return the non-null matching type and cast it as a LicenseType
			if(match != null) {
				// As with devices, only the first code match per package is tested. A non-license
				// match skips the rest of that package.
				if(match instanceof LicenseType) {
					return (LicenseType)match;
				}
			}
		}

		// Nothing found
		return null;		
	}

	/**
	 * Search through the list of available {@link ServicePackage}s for a {@link ProductType}
	 * that matches the productCode.  If a match is found it is returned, otherwise null is returned.
	 * @param productCode
	 * @return a {@link ProductType} matching the productCode, or null if no match is found.
	 */
	public static ProductType getProductTypeFromProductCode(int productCode) {
		/*
		 * Look for a match within the installed ServicePackages.
		 */
		for(ServicePackage pack : PackageList.get()) {
			// Try to find a matching product type
			ProductType match = findTypeByProductCode(productCode, pack.getProductResources().getProductTypes());

			// Return the non-null matching type
			if(match != null) {
				// The first package in PackageList order with a code match wins, whatever its
				// subtype.
				return match;
			}
		}

		// Nothing found
		return null;		
	}

	/**
	 * Search through the list of product types for an match by using the
	 * Product code in the ProductInfo object.
	 * @param product ProductInfo object whose productCode should be matched.
	 * @param productTypes
	 * @return The matching ProductType, or null if a match was not found.
	 */
	public static ProductType findTypeByProductInfo(ProductInfo product, ProductType... productTypes) {
		// product must be non-null, since its code is read straight away.
		return findTypeByProductCode(product.getProductCode(), productTypes);
	}

	/**
	 * Search through the list of product types for an match by using the
	 * inputted productCode.
	 * @param productCode code to search for
	 * @param productTypes types to search
	 * @return The matching product type, or null if a match was not found
	 */
	private static ProductType findTypeByProductCode(int productCode, ProductType... productTypes) {
		// Attempt to find the Type that matches the product code
		for(ProductType type : productTypes) {
			// The first match in argument order wins. Passing no types returns null.
			if(type.getProductCode() == productCode) {
				return type;
			}
		}

		// No match was found
		return null;		
	}
	
	/**
	 * Look through the list of device types and find a match for the first provided device type
	 * @param device
	 * @param deviceTypes
	 * @return true if there is a match, false otherwise
	 */
	public static boolean containsMatchingDeviceType(DeviceType device, DeviceType... deviceTypes) {
		// Iterate through the deviceTypes.
		for(DeviceType dt : deviceTypes) {
			// Check for a match.  If a match is found then return true immediately
			if(device.equals(dt)) {
				// Matching uses device.equals(), so device must be non-null. An empty list returns
				// false.
				return true;
			}
		}

		// No match found
		return false;
	}
	
	/**
	 * Look through the list of product types and find a match for the first provided product type
	 * @param product
	 * @param productTypes
	 * @return true if there is a match, false otherwise
	 */
	public static boolean containsMatchingProductType(ProductType product, ProductType... productTypes) {
		// Iterate through the productTypes.
		for(ProductType dt : productTypes) {
			// Check for a match.  If a match is found then return true immediately
			if(product.equals(dt)) {
				// Matching uses product.equals(), so product must be non-null. An empty list
				// returns false.
				return true;
			}
		}

		// No match found
		return false;
	}

}
