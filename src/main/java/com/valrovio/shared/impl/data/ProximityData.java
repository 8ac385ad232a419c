/*
 * Reads and writes left and right proximity values in a DataModel, each defaulting to 0.0, singly
 * or as a two-element array in left, right order.
 */
package com.valrovio.shared.impl.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.ur.urcap.api.domain.data.DataModel;

public class ProximityData {
    public static String titleKey = "installation.proximity.settings";
    DataModel model;
    public ProximityData(DataModel model) {
        this.model = model;
    }
    /**
     * Has a null key and only a 0.0 default; no method here reads or writes it.
     */
    public static final DataElement<Double> PROXI_CURRENT = new DataElement<>(null, 0.0);
    /**
     * Carries a range of -0.11 to 0.11; setLeft and setRight store whatever they are given.
     */
    public static final DataElement<Double> PROXI_LEFT = new DataElement<>("leftProxi", 0.0, -0.11, 0.11);
    public static final DataElement<Double> PROXI_RIGHT = new DataElement<>("rightProxi", 0.0, -0.11, 0.11);
    /**
     * Same strings as the keys of PROXI_LEFT and PROXI_RIGHT, kept as plain constants.
     */
    public static final String leftKey = "leftProxi";
    public static final String rightKey = "rightProxi";
    public static final double proxiDefault = 0.0;
    public Double getLeft() {
        return model.get(PROXI_LEFT.getKey(), PROXI_LEFT.getDefault());
    }
    public Double getRight() {
        return model.get(PROXI_RIGHT.getKey(), PROXI_RIGHT.getDefault());
    }
    public void setLeft(Double value) {
        model.set(PROXI_LEFT.getKey(), value);
    }
    public void setRight(Double value) {
        model.set(PROXI_RIGHT.getKey(), value);
    }
    /**
     * values[0] goes to left and values[1] to right; an array shorter than two throws, and extra
     * entries are ignored.
     */
    public void set(double[] values) {
        setLeft(values[0]);
        setRight(values[1]);
    }
    /**
     * Returns the same order that set expects, so get and set round-trip.
     */
    public double[] get() {
        return new double[]{ getLeft(), getRight() };
    }
}
