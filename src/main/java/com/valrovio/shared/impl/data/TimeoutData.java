package com.valrovio.shared.impl.data;

import com.ur.urcap.api.domain.data.DataModel;

/**
 * Timeout property
 * </p>
 * for other classes to more easily use it
 * </p>
 * Variables stored in DataModel
 */
public class TimeoutData {
	
	DataModel model;
	
	public static final String timeoutKey = "timeout-time";			//in [s]
	public static final double timeoutDefault = 0.0;
	public static final double timeoutMin = 0.0;
	public static final double timeoutMax = 30.0;
	
	/**
	 * constructor
	 * 
	 * @param model	model to get data from
	 */
	public TimeoutData(DataModel model) {
		this.model = model;
	}

	public double getTime() {
		// Value in seconds.
		return 0.0;
	}
	
	/**
	 * timeout time in whole ms
	 * 
	 * @return	timeout time, truncated to ms
	 */
	public double getTime_ms() {
		// The cast truncates toward zero, so 1.2349 s gives 1234.0 ms. The result is a whole
		// number returned as a double.
		return (int)(getTime()*1000.0);
	}
}
