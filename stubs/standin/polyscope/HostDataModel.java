/*
 * Part of the stand-in PolyScope (not the real one): the host's DataModel, a map
 * of the values that a contribution stores; get returns the default when unset.
 */
package standin.polyscope;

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
import java.util.Map;
import java.util.Set;

public class HostDataModel implements DataModel {

	/**
	 * Keys are stored as given, null or empty ones included, whereas the PolyScope DataModel
	 * rejects a null or empty key with IllegalArgumentException.
	 */
	private final Map<String, Object> values = new HashMap<String, Object>();

	@SuppressWarnings("unchecked")
	private <T> T value(String key, T defaultValue) {
		return values.containsKey(key) ? (T) values.get(key) : defaultValue;
	}

	@Override
	public void set(String key, boolean value) {
		values.put(key, value);
	}

	@Override
	public boolean get(String key, boolean defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, int value) {
		values.put(key, value);
	}

	@Override
	public int get(String key, int defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, long value) {
		values.put(key, value);
	}

	@Override
	public long get(String key, long defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, float value) {
		values.put(key, value);
	}

	@Override
	public float get(String key, float defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, double value) {
		values.put(key, value);
	}

	@Override
	public double get(String key, double defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, String value) {
		values.put(key, value);
	}

	@Override
	public String get(String key, String defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, JointPositions value) {
		values.put(key, value);
	}

	@Override
	public JointPositions get(String key, JointPositions defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Variable value) {
		values.put(key, value);
	}

	@Override
	public Variable get(String key, Variable defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Acceleration value) {
		values.put(key, value);
	}

	@Override
	public Acceleration get(String key, Acceleration defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Angle value) {
		values.put(key, value);
	}

	@Override
	public Angle get(String key, Angle defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, AngularAcceleration value) {
		values.put(key, value);
	}

	@Override
	public AngularAcceleration get(String key, AngularAcceleration defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, AngularSpeed value) {
		values.put(key, value);
	}

	@Override
	public AngularSpeed get(String key, AngularSpeed defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Current value) {
		values.put(key, value);
	}

	@Override
	public Current get(String key, Current defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Force value) {
		values.put(key, value);
	}

	@Override
	public Force get(String key, Force defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Length value) {
		values.put(key, value);
	}

	@Override
	public Length get(String key, Length defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Pose value) {
		values.put(key, value);
	}

	@Override
	public Pose get(String key, Pose defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Position value) {
		values.put(key, value);
	}

	@Override
	public Position get(String key, Position defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Pressure value) {
		values.put(key, value);
	}

	@Override
	public Pressure get(String key, Pressure defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Rotation value) {
		values.put(key, value);
	}

	@Override
	public Rotation get(String key, Rotation defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Speed value) {
		values.put(key, value);
	}

	@Override
	public Speed get(String key, Speed defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Time value) {
		values.put(key, value);
	}

	@Override
	public Time get(String key, Time defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Torque value) {
		values.put(key, value);
	}

	@Override
	public Torque get(String key, Torque defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, Voltage value) {
		values.put(key, value);
	}

	@Override
	public Voltage get(String key, Voltage defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, boolean[] value) {
		values.put(key, value);
	}

	@Override
	public boolean[] get(String key, boolean[] defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, int[] value) {
		values.put(key, value);
	}

	@Override
	public int[] get(String key, int[] defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, long[] value) {
		values.put(key, value);
	}

	@Override
	public long[] get(String key, long[] defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, float[] value) {
		values.put(key, value);
	}

	@Override
	public float[] get(String key, float[] defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, double[] value) {
		values.put(key, value);
	}

	@Override
	public double[] get(String key, double[] defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, String[] value) {
		values.put(key, value);
	}

	@Override
	public String[] get(String key, String[] defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public void set(String key, TCP value) {
		values.put(key, value);
	}

	@Override
	public TCP get(String key, TCP defaultValue) {
		return value(key, defaultValue);
	}

	@Override
	public Set<String> getKeys() {
		return values.keySet();
	}

	@Override
	public boolean isSet(String key) {
		return values.containsKey(key);
	}

	@Override
	public boolean remove(String key) {
		return values.remove(key) != null;
	}
}
