/*
 * Keeps a DataModel's values in memory in one HashMap keyed by string. Every typed setter goes
 * through _set and every typed getter through _get, so all value types share one key space. A key
 * written with one type and read through another type's overload fails with a ClassCastException
 * in that getter. Getters fall back to the caller's default when the key is missing or maps to
 * null, and getKeys, isSet and remove read the same map directly.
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

import java.util.HashMap;
import java.util.Set;

public class DataModelImplementation implements DataModel {
	
	/**
	 * Holds every entry whatever its type. Values are stored by reference, so arrays and objects
	 * handed to a setter stay shared with the caller.
	 */
	HashMap<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Overwrites any earlier value for the key, even one of another type. A null value is stored
	 * too, which makes isSet true while the getters still return their default.
	 */
	protected <T> void _set(String key, T value){
		map.put(key, value);
	}
	/**
	 * Because of erasure the cast is not checked here; the typed overload that called this checks
	 * it on return. Example: after set("n", 5) stores an Integer, get("n", 0L) resolves T to Long.
	 * The long getter then throws ClassCastException instead of widening the value to 5L.
	 */
	@SuppressWarnings("unchecked")
	protected <T> T _get(String key, T defaultValue){
		Object obj = map.get(key);
		// A missing key and a key mapped to null both give back the default.
		if(obj == null)
			return defaultValue;
		return (T) obj;
	}
	
	/**
	 * Accepts any value type. Java picks a typed overload instead whenever one matches the
	 * argument more closely, such as String or int.
	 */
	public <T> void set(String key, T value){
		_set(key, value);
	}
	
	/**
	 * T is fixed at the call site, so a stored value of another type only fails where the caller's
	 * code casts or uses the result.
	 */
	public <T> T get(String key, T defaultValue){
		return _get(key, defaultValue);
	}
	
	@Override
	public void set(String key, boolean value) {
		_set(key, value);
	}

	@Override
	public boolean get(String key, boolean defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, int value) {
		_set(key, value);
	}

	@Override
	public int get(String key, int defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, long value) {
		_set(key, value);
	}

	@Override
	public long get(String key, long defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, float value) {
		_set(key, value);
	}

	@Override
	public float get(String key, float defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, double value) {
		_set(key, value);
	}

	@Override
	public double get(String key, double defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, String value) {
		_set(key, value);
	}

	@Override
	public String get(String key, String defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, JointPositions value) {
		_set(key, value);
	}

	@Override
	public JointPositions get(String key, JointPositions defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Variable value) {
		_set(key, value);
	}

	@Override
	public Variable get(String key, Variable defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Acceleration value) {
		_set(key, value);
	}

	@Override
	public Acceleration get(String key, Acceleration defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Angle value) {
		_set(key, value);
	}

	@Override
	public Angle get(String key, Angle defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, AngularAcceleration value) {
		_set(key, value);
	}

	@Override
	public AngularAcceleration get(String key, AngularAcceleration defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, AngularSpeed value) {
		_set(key, value);
	}

	@Override
	public AngularSpeed get(String key, AngularSpeed defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Current value) {
		_set(key, value);
	}

	@Override
	public Current get(String key, Current defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Force value) {
		_set(key, value);
	}

	@Override
	public Force get(String key, Force defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Length value) {
		_set(key, value);
	}

	@Override
	public Length get(String key, Length defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Pose value) {
		_set(key, value);
	}

	@Override
	public Pose get(String key, Pose defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Position value) {
		_set(key, value);
	}

	@Override
	public Position get(String key, Position defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Pressure value) {
		_set(key, value);
	}

	@Override
	public Pressure get(String key, Pressure defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Rotation value) {
		_set(key, value);
	}

	@Override
	public Rotation get(String key, Rotation defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Speed value) {
		_set(key, value);
	}

	@Override
	public Speed get(String key, Speed defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Time value) {
		_set(key, value);
	}

	@Override
	public Time get(String key, Time defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Torque value) {
		_set(key, value);
	}

	@Override
	public Torque get(String key, Torque defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, Voltage value) {
		_set(key, value);
	}

	@Override
	public Voltage get(String key, Voltage defaultValue) {
		return _get(key, defaultValue);
	}

	/**
	 * The array reference itself is kept, so later changes to the caller's array show up in later
	 * gets.
	 */
	@Override
	public void set(String key, boolean[] value) {
		_set(key, value);
	}

	@Override
	public boolean[] get(String key, boolean[] defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, int[] value) {
		_set(key, value);
	}

	@Override
	public int[] get(String key, int[] defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, long[] value) {
		_set(key, value);
	}

	@Override
	public long[] get(String key, long[] defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, float[] value) {
		_set(key, value);
	}

	@Override
	public float[] get(String key, float[] defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, double[] value) {
		_set(key, value);
	}

	@Override
	public double[] get(String key, double[] defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, String[] value) {
		_set(key, value);
	}

	@Override
	public String[] get(String key, String[] defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public void set(String key, TCP value) {
		_set(key, value);
	}

	@Override
	public TCP get(String key, TCP defaultValue) {
		return _get(key, defaultValue);
	}

	@Override
	public Set<String> getKeys() {
		// Returns the HashMap's live key view, not a copy. Removing a key through it removes the
		// entry from this model, and later sets show up in it.
		return map.keySet();
	}

	@Override
	public boolean isSet(String key) {
		// True even for a key set to null, although its getters return the default.
		return map.containsKey(key);
	}

	@Override
	public boolean remove(String key) {
		// HashMap.remove returns the old value, so the result is true only when a non-null value
		// was removed; an absent or null-valued key yields false.
		Object obj = map.remove(key);
		return obj != null && ! isSet(key);
	}

}
