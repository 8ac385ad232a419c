/*
 * Holds the gripper's target force and speed settings in a DataModel and derives the slider bounds
 * and display values from fixed SI constants. The force is stored as a variant index from forceMin
 * (0) to forceMax (2), not as a force value. getForceValueFromVariant turns that index into a
 * force in the display unit. Speed is stored in m/s, and the InUnit accessors convert it with
 * Conversion and cast the result to int.
 */
package com.valrovio.shared.impl.packages.gecko.data;

import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.data.DataModel;

public class GeckoData {
	
	/**
	 * The int cast truncates the converted forceValMin, so the result is clamped to at least 1 so
	 * that the lowest force label is never 0 or negative.
	 */
	public static int getForceMin(){ 
    	int val =  (int) Conversion.fromSI(forceValMin, Conversion.Unit.Force);
    	if ( val < 1 ) return 1;
    	else return val;
	}
	public static int getForceMid(){ 
    	return (int) Conversion.fromSI(forceValMid, Conversion.Unit.Force);
	}
	public static int getForceMax(){ 
    	return (int) Conversion.fromSI(forceValMax, Conversion.Unit.Force);
	}
	
	/**
	 * speedMin is 0.001 m/s, which can truncate to 0 in a coarse display unit, so the result is
	 * clamped to 1; this becomes the speed slider minimum.
	 */
	public static int getSpeedMin(){ 
    	int val =  (int) Conversion.fromSI(speedMin, Conversion.Unit.Velocity);
    	if ( val < 1 ) return 1;
    	else return val;
	}
	public static int getSpeedMax(){ 
    	return (int) Conversion.fromSI(speedMax, Conversion.Unit.Velocity);
	}
	
	private final DataModel model;
	// 0: lowest force / 2: highest force
	public static final int forceMin = 0;
	public static final int forceMax = 2;
	private static final double forceValMin = 50;
	private static final double forceValMid = 90;
	private static final double forceValMax = 120;
	
	private static final double speedMin = 0.001;
	private static final double speedMax = 0.3;	
	
	public GeckoData(DataModel m) {
		model = m;
	}

	public static final String targetForceKey = "targetForce";
	public static final int forceDefault = forceMin;
	
	/**
	 * Returns the stored variant index (0, 1 or 2), or forceDefault (0) when the key is absent.
	 */
	public int getForce() {
		return model.get(targetForceKey, forceDefault);
	}
	
	public void setForce(int value) {
		model.set(targetForceKey, value);
	}
	
	public static final String targetSpeedKey = "targetSpeed";
	public static final double speedDefault = 0.05;
	
	/**
	 * @return speed in m/s
	 */
	public double getSpeed() {
		return model.get(targetSpeedKey, speedDefault);
	}
	
	/**
	 * @param value speed in m/s
	 */
	public void setSpeed(double value) {
		model.set(targetSpeedKey, value);
	}
	
	/**
	 * @return speed in unit (distance / time)
	 */
	public int getSpeedInUnit() {
		return (int) Conversion.fromSI(getSpeed(),Conversion.Unit.Velocity);
	}
	
	/**
	 * @param value speed in unit (distance / time)
	 */
	public void setSpeedInUnit(int value) {
		setSpeed(Conversion.toSI(value, Conversion.Unit.Velocity));
	}
	
	/**
	 * Index 2 maps to getForceMax and index 0 to getForceMin. Every other value falls to
	 * getForceMid, so 1 and an out-of-range value such as 5 both give the middle force.
	 */
	public static int getForceValueFromVariant(int variant){
		int f = variant;
		int min = getForceMin();
		int max = getForceMax();
		int mid = getForceMid();
		int top = GeckoData.forceMax;
		int bot = GeckoData.forceMin;
				
		f = f == top ? max : f == bot ? min : mid;		
		return f;
	}

}
