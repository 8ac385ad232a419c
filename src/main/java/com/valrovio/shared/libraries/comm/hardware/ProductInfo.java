package com.valrovio.shared.libraries.comm.hardware;

import com.valrovio.shared.libraries.packages.ProductType;

public abstract class ProductInfo {
	// Data
	protected final int productCode;
	private ProductType productType;

	// Constructors
	protected ProductInfo() {
		// Set to an invalid code
		this.productCode = -1;
	}

	/**
	 * productCode cannot change after construction. The no-argument constructor sets it to -1.
	 */
	public ProductInfo(int productCode) {
		this.productCode = productCode;
	}

	// Private functions

	/**
	 * Uses the productCode to find the matching ProductType from the known available ServicePackages.  If the
	 * product type is not found, then null is returned.
	 * @return the matching ProductType or null if not found;
	 */
	private ProductType getMatchingProductType() {
		// Only a found type is cached. A null result is looked up again on each call.
		if(productType == null) {
			productType = ProductUtilities.getProductTypeFromProductCode(productCode);
		}
		
		return productType;
	}

	// Public functions
	public int getProductCode() {
		return productCode;
	}
}
