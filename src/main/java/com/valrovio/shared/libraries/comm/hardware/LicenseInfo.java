package com.valrovio.shared.libraries.comm.hardware;

import com.valrovio.shared.libraries.packages.LicenseType;

public class LicenseInfo extends ProductInfo {
	public static final String LICENSE_INFO_JSON_ID = "licenses";
	private LicenseType lType;
	
	/**
	 * Builder reuses ProductInfo only to hold productCode, which is fixed by the constructor. The
	 * setters return this so calls can be chained.
	 */
	public static class Builder extends ProductInfo {
		private String productName;
		private String licenseKey;
		private int status;

		public Builder(int productCode) {
			super(productCode);
		}

		public Builder productName(String productName) {
			this.productName = productName;
			return this;
		}

		public Builder licenseKey(String licenseKey) {
			this.licenseKey = licenseKey;
			return this;
		}

		// Build a reference using the current values
		public LicenseInfo build() {
			LicenseInfo licenseInfo = new LicenseInfo(this);
			return licenseInfo;
		}
	}

	// Data
	private String productName;
	private String licenseKey;
	private int status;

	/**
	 * Creates a LicenseInfo from the values collected in the Builder.
	 */
	public LicenseInfo(Builder builder) {
		// The field values are copied once here. Later changes to the builder do not affect a
		// LicenseInfo already built.
		super(builder.productCode);

		// Copy the values from the builder
		this.productName = builder.productName;
		this.licenseKey = builder.licenseKey;
		this.status = builder.status;
	}

	public String getProductName() {
		return productName;
	}

	public String getLicenseKey() {
		return licenseKey;
	}
	
	/**
	 * Uses the productCode to find the matching LicenseType from the known available ServicePackages.  If the
	 * product type is not found, then null is returned.
	 * @return the matching LicenseType or null if not found;
	 */
	public LicenseType getMatchingLicenseType() {
		// This method does not cache, so each call searches the currently installed packages
		// again.
		return ProductUtilities.getLicenseTypeFromProductCode(productCode);
	}

	/**
	 * Uses the productCode to find the matching LicenseType from the known available ServicePackages and
	 * caches it.  If the license type is not found, then null is returned.
	 * @return the matching LicenseType or null if not found;
	 */
	public LicenseType getLicenseType() {
		// Only a found type is cached. While the lookup returns null, every call repeats the
		// search.
		if (lType == null) {
			lType = getMatchingLicenseType();
		}
		
		return lType;
	}
	
	public String getLicenseStatus() {
		// The status message comes from a fresh lookup, not the cached lType. An unmatched code
		// falls back to UNKNOWN_LICENSE's message.
		LicenseType licenseType = getMatchingLicenseType();
		if(licenseType != null) {
			return licenseType.getStatusMessage();
		} else {
			return ProductUtilities.UNKNOWN_LICENSE.getStatusMessage();
		}
	}
}
