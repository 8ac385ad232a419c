package com.valrovio.shared.impl.data;

import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.ur.urcap.api.domain.data.DataModel;

/**
 * tool index property access
 * </p>
 * for other classes to more easily use it
 * </p>
 * Variables stored in DataModel
 */
public class ToolIndexData {
	
	DataModel model;
	
	public static final String toolIndexKey = "tool-index";
	public static final int toolIndexDefault = 1;
	public static final int toolIndexMin = 1;
	public static final int toolIndexMax = 2;
	
	
	/**
	 * constructor
	 * 
	 * @param model	model to get data from
	 */
	public ToolIndexData(DataModel model) {
		this.model = model;
	}
	
	
	/**
	 * get currently defined tool index, clamped to the valid range
	 * 
	 * @return	the tool index from model
	 */
	public int get() {
		int val = this.model.get(toolIndexKey, toolIndexDefault);
		// Values stored outside 1..2 are clamped on read, so a stored 0 reads as 1 and a stored 5
		// reads as 2.
		val = val < toolIndexMin ? toolIndexMin : val > toolIndexMax ? toolIndexMax : val;
		return val;
	}
	
	/**
	 * get currently used device slot
	 * 
	* @return	address slot used for commands
	 */
	public ProductUtilities.DeviceSlot getSlot() {
		return ProductUtilities.getDeviceSlot(get());
	}
	
	/**
	 * sets currently defined tool index
	 * 
	 * @param value	value to set
	 */
	public void set(int value) {
		// Stores the value without clamping. Only get() limits it to the valid range.
		this.model.set(toolIndexKey, value);
	}

}
