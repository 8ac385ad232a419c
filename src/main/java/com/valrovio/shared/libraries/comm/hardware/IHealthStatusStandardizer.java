package com.valrovio.shared.libraries.comm.hardware;

/**
 * Interface for standardizing health status values.
 */
public interface IHealthStatusStandardizer {
	/**
	 * Standardizes the health status value.
	 *
	 * @param hs
	 *            The health status value to standardize.
	 * 
	 * @return Standardized health status.
	 */
	public int getStandardHealthStatus(int hs);
}
