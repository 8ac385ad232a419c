/*
 * Namespaces a DataModel by putting a fixed prefix and a dash in front of every key before passing
 * each call to the wrapped model. The wrapper stores no values of its own, so everything written
 * through it lands in the base model under the prefixed name, and anything already stored there
 * under that name is visible through the wrapper. Every typed get/set pair, isSet and remove only
 * rewrite the key. getKeys reverses the mapping: it filters the base model's keys by the prefix
 * and strips it, so callers only ever see their own short keys.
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

import java.util.HashSet;
import java.util.Set;

/**
 *A class that can provide a prefix to the data model keys, allowing for two different components to work with the same data model but not
 *building upon the same keys. The <b>-</b> is added between the prefix and the key
 */
public class PrefixedDataModelWrapper implements DataModel {
    /**
     * Backing model that holds all data; other components may share it and use their own prefixes
     * or plain keys in the same key space.
     */
    DataModel wrapped;
    /**
     * Holds the prefix with the dash already appended, so each method only concatenates; for
     * example prefix "gripper" and key "force" become "gripper-force".
     */
    String keyPrefix;

    /**
     * Wrapping a wrapper stacks the prefixes, because the inner wrapper prefixes the already
     * prefixed key again: outer "b" over inner "a" stores "key" as "a-b-key".
     */
    PrefixedDataModelWrapper(DataModel baseDataModel, String prefix) {
        wrapped = baseDataModel;
        // A null prefix becomes the text "null-" through Java string concatenation, so it yields a
        // valid namespace instead of an exception.
        keyPrefix = prefix + "-";
    }

    /**
     * Each set overload passes the value through untouched; Java picks the wrapped overload from
     * the parameter's static type, so the entry is stored with the same type as if it were written
     * to the base model directly.
     */
    @Override
    public void set(String key, boolean value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        // The default comes from the wrapped model when the prefixed key is absent; there is no
        // fallback to the bare key, so a value stored as "force" in the base model is not returned
        // here for "force".
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, int value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public int get(String key, int defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, long value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public long get(String key, long defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, float value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public float get(String key, float defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, double value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public double get(String key, double defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, String value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public String get(String key, String defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    /**
     * Domain types such as joint positions, poses and units follow the same pattern as the
     * primitives: only the key is rewritten.
     */
    @Override
    public void set(String key, JointPositions value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public JointPositions get(String key, JointPositions defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Variable value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Variable get(String key, Variable defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Acceleration value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Acceleration get(String key, Acceleration defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Angle value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Angle get(String key, Angle defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, AngularAcceleration value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public AngularAcceleration get(String key, AngularAcceleration defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, AngularSpeed value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public AngularSpeed get(String key, AngularSpeed defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Current value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Current get(String key, Current defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Force value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Force get(String key, Force defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Length value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Length get(String key, Length defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Pose value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Pose get(String key, Pose defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Position value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Position get(String key, Position defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Pressure value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Pressure get(String key, Pressure defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Rotation value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Rotation get(String key, Rotation defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Speed value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Speed get(String key, Speed defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Time value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Time get(String key, Time defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Torque value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Torque get(String key, Torque defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, Voltage value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public Voltage get(String key, Voltage defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    /**
     * Array overloads hand the same array reference to the wrapped model, as the other overloads
     * do with their values.
     */
    @Override
    public void set(String key, boolean[] value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public boolean[] get(String key, boolean[] defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, int[] value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public int[] get(String key, int[] defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, long[] value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public long[] get(String key, long[] defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, float[] value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public float[] get(String key, float[] defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, double[] value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public double[] get(String key, double[] defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public void set(String key, String[] value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public String[] get(String key, String[] defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    /**
     * The TCP pair is the last typed pair; any type added to DataModel needs its own pair here, or
     * the class no longer satisfies the interface.
     */
    @Override
    public void set(String key, TCP value) {
        wrapped.set(keyPrefix + key, value);
    }

    @Override
    public TCP get(String key, TCP defaultValue) {
        return wrapped.get(keyPrefix + key, defaultValue);
    }

    @Override
    public Set<String> getKeys() {
        // Computed once so each matching key is cut at the same offset inside the loop.
        int prefixLength = keyPrefix.length();
        HashSet<String> ret = new HashSet<String>();
        // Scans every key of the backing model, so the cost grows with the whole shared model, not
        // just this namespace.
        for (String k : wrapped.getKeys()) {
            // Matching on the prefix with its dash keeps sibling namespaces apart: prefix "a" does
            // not match "ab-x", but it does match a nested "a-b-x", which is returned as "b-x".
            if (k.startsWith(keyPrefix)) {
                // Strips the prefix so returned keys can be passed straight back to get, set,
                // isSet or remove on this wrapper; "gripper-force" comes back as "force".
                ret.add(k.substring(prefixLength));
            }
        }
        // A new set is built on every call, so changing it does not add or remove entries in the
        // model.
        return ret;
    }

    @Override
    public boolean isSet(String key) {
        // Checks only the prefixed key; an unprefixed entry with the same short name in the base
        // model gives no answer here.
        return wrapped.isSet(keyPrefix + key);
    }

    @Override
    public boolean remove(String key) {
        // Returns the wrapped model's result for the prefixed key, and leaves entries with the
        // same short name in other namespaces untouched.
        return wrapped.remove(keyPrefix + key);
    }

}
