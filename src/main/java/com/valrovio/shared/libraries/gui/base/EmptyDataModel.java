/*
 * Provides a DataModel that stores nothing. Every setter discards its value, and every getter
 * ignores both key and default, returning false, zero or null. getKeys returns null rather than an
 * empty set, and isSet and remove always answer false, so a caller that writes and then reads back
 * gets none of its data.
 */
package com.valrovio.shared.libraries.gui.base;

import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.Position;
import com.ur.urcap.api.domain.value.Rotation;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Acceleration;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.AngularAcceleration;
import com.ur.urcap.api.domain.value.simple.AngularSpeed;
import com.ur.urcap.api.domain.value.simple.Current;
import com.ur.urcap.api.domain.value.simple.Force;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.domain.value.simple.Pressure;
import com.ur.urcap.api.domain.value.simple.Speed;
import com.ur.urcap.api.domain.value.simple.Time;
import com.ur.urcap.api.domain.value.simple.Torque;
import com.ur.urcap.api.domain.value.simple.Voltage;
import com.ur.urcap.api.domain.variable.Variable;

import java.util.Set;

public class EmptyDataModel implements DataModel{
	
	/**
	 * Discards the value; with no state kept, no later get can see it.
	 */
	public void set(String key, boolean value){
		//Nothing to do
	}

	/**
	 * Returns false even when the caller passes true as the default, so the default argument has
	 * no effect.
	 */
	public boolean get(String key, boolean defaultValue){
		return false;
	}

	public void set(String key, int value){
		//Nothing to do
	}

	/**
	 * Returns 0 for any key: get(k, 7) gives 0, not 7.
	 */
	public int get(String key, int defaultValue){
		return 0;
	}

	public void set(String key, long value){
		//Nothing to do
	}

	/**
	 * Same rule as the int getter: the default is ignored and the result is zero.
	 */
	public long get(String key, long defaultValue){
		return 0;
	}

	public void set(String key, float value){
		//Nothing to do
	}

	public float get(String key, float defaultValue){
		return 0;
	}

	public void set(String key, double value){
		//Nothing to do
	}

	public double get(String key, double defaultValue){
		return 0;
	}

	public void set(String key, String value){
		//Nothing to do
	}

	/**
	 * Returns null rather than the default. Callers relying on a non-null default must handle null
	 * here and for each object and array getter below.
	 */
	public String get(String key, String defaultValue){
		return null;
	}

	public void set(String key, JointPositions value){
		//Nothing to do
	}

	public JointPositions get(String key, JointPositions defaultValue){
		return null;
	}

	public void set(String key, Variable value){
		//Nothing to do
	}

	public Variable get(String key, Variable defaultValue){
		return null;
	}

	public void set(String key, Acceleration value){
		//Nothing to do
	}

	public Acceleration get(String key, Acceleration defaultValue){
		return null;
	}

	public void set(String key, Angle value){
		//Nothing to do
	}

	public Angle get(String key, Angle defaultValue){
		return null;
	}

	public void set(String key, AngularAcceleration value){
		//Nothing to do
	}

	public AngularAcceleration get(String key, AngularAcceleration defaultValue){
		return null;
	}

	public void set(String key, AngularSpeed value){
		//Nothing to do
	}

	public AngularSpeed get(String key, AngularSpeed defaultValue){
		return null;
	}

	public void set(String key, Current value){
		//Nothing to do
	}

	public Current get(String key, Current defaultValue){
		return null;
	}

	public void set(String key, Force value){
		//Nothing to do
	}

	public Force get(String key, Force defaultValue){
		return null;
	}

	public void set(String key, Length value){
		//Nothing to do
	}

	public Length get(String key, Length defaultValue){
		return null;
	}

	public void set(String key, Pose value){
		//Nothing to do
	}

	public Pose get(String key, Pose defaultValue){
		return null;
	}

	public void set(String key, Position value){
		//Nothing to do
	}

	public Position get(String key, Position defaultValue){
		return null;
	}

	public void set(String key, Pressure value){
		//Nothing to do
	}

	public Pressure get(String key, Pressure defaultValue){
		return null;
	}

	public void set(String key, Rotation value){
		//Nothing to do
	}

	public Rotation get(String key, Rotation defaultValue){
		return null;
	}

	public void set(String key, Speed value){
		//Nothing to do
	}

	public Speed get(String key, Speed defaultValue){
		return null;
	}

	public void set(String key, Time value){
		//Nothing to do
	}

	public Time get(String key, Time defaultValue){
		return null;
	}

	public void set(String key, Torque value){
		//Nothing to do
	}

	public Torque get(String key, Torque defaultValue){
		return null;
	}

	public void set(String key, Voltage value){
		//Nothing to do
	}

	public Voltage get(String key, Voltage defaultValue){
		return null;
	}

	public void set(String key, boolean[] value){
		//Nothing to do
	}

	/**
	 * Returns null for any key, not an empty array.
	 */
	public boolean[] get(String key, boolean[] defaultValue){
		return null;
	}

	public void set(String key, int[] value){
		//Nothing to do
	}

	public int[] get(String key, int[] defaultValue){
		return null;
	}

	public void set(String key, long[] value){
		//Nothing to do
	}

	public long[] get(String key, long[] defaultValue){
		return null;
	}

	public void set(String key, float[] value){
		//Nothing to do
	}

	public float[] get(String key, float[] defaultValue){
		return null;
	}

	public void set(String key, double[] value){
		//Nothing to do
	}

	public double[] get(String key, double[] defaultValue){
		return null;
	}

	public void set(String key, String[] value){
		//Nothing to do
	}

	public String[] get(String key, String[] defaultValue){
		return null;
	}

	public void set(String key, TCP value){
		//Nothing to do
	}

	public TCP get(String key, TCP defaultValue){
		return null;
	}

	/**
	 * Returns null, not an empty set, so iterating the result needs a null check first.
	 */
	public Set<String> getKeys(){
		return null;
	}

	/**
	 * Always false, matching setters that keep nothing.
	 */
	public boolean isSet(String key){
		return false;
	}

	/**
	 * Always false, since there is never an entry to remove.
	 */
	public boolean remove(String key){
		return false;
	}
}
