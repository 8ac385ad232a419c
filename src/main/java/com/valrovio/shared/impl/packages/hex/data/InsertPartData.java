/*
 * Wraps a URCap DataModel with typed access to the settings of an insert-part program node. Each
 * setting is a static DataElement pairing a storage key with its default value. The getters call
 * model.get(key, default), so a key that was never stored yields the default. The setters write
 * through model.set, and rotate-direction uids are mapped to sign strings for the generated
 * script.
 */
package com.valrovio.shared.impl.packages.hex.data;

import com.valrovio.shared.impl.units.angle.Angle;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboElementFactory;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.value.Pose;

import java.util.HashMap;

public class InsertPartData
{
    /**
     * All reads and writes go straight to this model; this class caches nothing.
     */
    private final DataModel model;

    public InsertPartData(final DataModel model)
    {
        this.model = model;
    }

    // helper
    private static double degToRad(final int val)
    {
        return Measurement.from(Angle.DEGREE, val).getAs(Angle.RADIAN);
    }

    /**
     * The default title is resolved once, when the class loads.
     */
    public static final DataElement<String> NODE_NAME
            = new DataElement<String>("hex-insertpart-title", I18n.getString("hex.insertpart.defaultnodename"));

    public String getNodeName()
    {
        // Unlike the other getters, this one has no setter here, so the name only changes when
        // another writer stores the key.
        return model.get(NODE_NAME.getKey(), NODE_NAME.getDefault());
    }

    public static final DataElement<Double> PUSH_FORCE
            = new DataElement<Double>("hex.insertpart.pushforce", 15.0, 3.0, 100.0);

    public static final DataElement<Boolean> IS_ADVANCED
            = new DataElement<Boolean>("hex.insertpart.is.advanced", false);

    public static final DataElement<Double> GAIN_OF_FORCE
            = new DataElement<Double>("hex.insertpart.gain.of.force", 1.0, 0.0, 100.0);

    public static final DataElement<Double> GAIN_OF_TORQUE
            = new DataElement<Double>("hex.insertpart.gain.of.torque", 0.2, 0.0, 100.0);

    public static final DataElement<Double> TIMEOUT
            = new DataElement<Double>("hex.insertpart.timeout", 0.0, 0.0, 100.0);

    public static final DataElement<Double> APPROACH_SPEED
            = new DataElement<Double>("hex.insertpart.approach.speed", 0.03, 0.001, 0.5);

    // spiral

    public static final DataElement<Double> SEARCH_SPEED_LINEAR
            = new DataElement<Double>("hex.insertpart.tcpspeed.linear", 0.015, 0.0005, 0.05);

    public static final DataElement<Boolean> SPIRAL_SEARCH_ENABLED
            = new DataElement<Boolean>("hex.insertpart.spiral.enabled", true);

    public static final DataElement<Double> SPIRAL_INCREMENT
            = new DataElement<Double>("hex.insertpart.spiral.increment", 0.001, 0.0001, 0.1);

    public static final DataElement<Double> SPIRAL_DIAMETER
            = new DataElement<Double>("hex.insertpart.spiral.diameter", 0.010, 0.0001, 0.1);

    // rotate

    public static final DataElement<Boolean> ROTATE_SEARCH_ENABLED
            = new DataElement<Boolean>("hex.insertpart.tcpspeed.rotation.enabled", false);

    public static final DataElement<Double> ROTATE_TORQUE
            = new DataElement<Double>("hex.insertpart.torque", 0.5, 0.01, 5.0);

    /**
     * The stored value is in radians, not degrees.
     */
    public static final DataElement<Double> ROTATE_ANGLE
            = new DataElement<Double>("hex.insertpart.rotatetool", degToRad(10), degToRad(3), degToRad(360));

    // rotate direction dictionary: direction uid to sign

    public static final String ROTATE_ANGLE_DIRECTIO_PLUS = "plus";
    public static final String ROTATE_ANGLE_DIRECTION_MINUS = "minus";
    public static final String ROTATE_ANGLE_DIRECTION_PLUSMINUS = "plusminus";
    public static final String ROTATE_ANGLE_DIRECTION_MINUSPLUS = "minusplus";

    /**
     * Holds the same uid-to-sign pairs as ROTATE_ANGLE_DIRECTION_LIST, so the two must be edited
     * together.
     */
    public static final HashMap<String, String> ROTATE_ANGLE_DIRECTION_DICTIONARY = new HashMap<String, String>();

    static
    {
        ROTATE_ANGLE_DIRECTION_DICTIONARY.put(ROTATE_ANGLE_DIRECTIO_PLUS, "+");
        ROTATE_ANGLE_DIRECTION_DICTIONARY.put(ROTATE_ANGLE_DIRECTION_MINUS, "-");
        ROTATE_ANGLE_DIRECTION_DICTIONARY.put(ROTATE_ANGLE_DIRECTION_PLUSMINUS, "+-");
        ROTATE_ANGLE_DIRECTION_DICTIONARY.put(ROTATE_ANGLE_DIRECTION_MINUSPLUS, "-+");
    }

    public static final ITextComboElementUid[] ROTATE_ANGLE_DIRECTION_LIST =
    {
            ComboElementFactory.createElement(ROTATE_ANGLE_DIRECTIO_PLUS, "+"),
            ComboElementFactory.createElement(ROTATE_ANGLE_DIRECTION_MINUS,"-"),
            ComboElementFactory.createElement(ROTATE_ANGLE_DIRECTION_PLUSMINUS,"+-"),
            ComboElementFactory.createElement(ROTATE_ANGLE_DIRECTION_MINUSPLUS,"-+"),

    };

    /**
     * Indexes the list, so it must stay declared after it. Element 2 makes "plusminus" the default
     * direction.
     */
    public static final DataElement<String> ROTATE_ANGLE_DIRECTION_CHOSEN
            = new DataElement<String>("hex.insertpart.spiral.direction.chosen", ROTATE_ANGLE_DIRECTION_LIST[2].getUid());

    // advanced

    public static final DataElement<Boolean> IS_ABSOLUTE = new DataElement<Boolean>("hex.insertpart.is.absolute", true);

    public static final DataElement<Double> MIN_DISTANCE = new DataElement<Double>("hex.insertpart.min.distance", 0.0, 0.0, 0.2);

    public static final DataElement<Double> MAX_DISTANCE = new DataElement<Double>("hex.insertpart.max.distance", 0.0, 0.002, 0.2);

    /**
     * With a null default, getStartPose returns null until a pose has been stored.
     */
    public static final DataElement<Pose> START_POSE = new DataElement<Pose>("hex.insertpart.start.pose", null);

    public static final DataElement<Pose> FINISH_POSE = new DataElement<Pose>("hex.insertpart.finish.pose", null);

    public static final DataElement<Double> RADIUS_SLIDER = new DataElement<Double>("hex.insertpart.slider.radius", 25.0, 0.0, 100.0);

    public static final DataElement<Double> DISTANCE = new DataElement<Double>("hex.insertpart.distance", Double.NaN);

    public Pose getStartPose()
    {
        return model.get(START_POSE.getKey(), START_POSE.getDefault());
    }

    public void setStartPose(final Pose value)
    {
        model.set(START_POSE.getKey(), value);
    }

    public Pose getFinishPose()
    {
        return model.get(FINISH_POSE.getKey(), FINISH_POSE.getDefault());
    }

    public void setFinishPose(final Pose value)
    {
        model.set(FINISH_POSE.getKey(), value);
    }

    public double getPushForce()
    {
        return model.get(PUSH_FORCE.getKey(), PUSH_FORCE.getDefault());
    }

    /**
     * Reads the linear search speed; the default is 0.015.
     */
    public double getTcpSpeed()
    {
        return model.get(SEARCH_SPEED_LINEAR.getKey(), SEARCH_SPEED_LINEAR.getDefault());
    }

    public void setTcpRotationEnabled(final boolean value)
    {
        model.set(ROTATE_SEARCH_ENABLED.getKey(), value);
    }

    /**
     * Returns the boxed Boolean stored under the rotate-search key; the default is false.
     */
    public Boolean getTcpRotationEnabled()
    {
        return model.get(ROTATE_SEARCH_ENABLED.getKey(), ROTATE_SEARCH_ENABLED.getDefault());
    }

    public double getRotateTorque()
    {
        return model.get(ROTATE_TORQUE.getKey(), ROTATE_TORQUE.getDefault());
    }

    public String getDirectionChosen()
    {
        return model.get(ROTATE_ANGLE_DIRECTION_CHOSEN.getKey(), ROTATE_ANGLE_DIRECTION_CHOSEN.getDefault());
    }

    /**
     * Maps the chosen uid to its sign, so the default "plusminus" gives "+-". A stored uid that is
     * not in the dictionary gives null.
     */
    public String getRotateSign()
    {
        return ROTATE_ANGLE_DIRECTION_DICTIONARY.get(getDirectionChosen());
    }

    public double getRotateAngle()
    {
        return model.get(ROTATE_ANGLE.getKey(), ROTATE_ANGLE.getDefault());
    }

    public void setSpiralingEnabled(final boolean value)
    {
        model.set(SPIRAL_SEARCH_ENABLED.getKey(), value);
    }

    public Boolean getSpiralingEnabled()
    {
        // Spiral search is enabled by default.
        return model.get(SPIRAL_SEARCH_ENABLED.getKey(), SPIRAL_SEARCH_ENABLED.getDefault());
    }

    public double getSpiralDiameter()
    {
        return model.get(SPIRAL_DIAMETER.getKey(), SPIRAL_DIAMETER.getDefault());
    }

    public double getSpiralIncrement()
    {
        return model.get(SPIRAL_INCREMENT.getKey(), SPIRAL_INCREMENT.getDefault());
    }

    public double getGainOfForce()
    {
        return model.get(GAIN_OF_FORCE.getKey(), GAIN_OF_FORCE.getDefault());
    }

    public double getApproachSpeed()
    {
        return model.get(APPROACH_SPEED.getKey(), APPROACH_SPEED.getDefault());
    }

    public double getGainOfTorque()
    {
        return model.get(GAIN_OF_TORQUE.getKey(), GAIN_OF_TORQUE.getDefault());
    }

    public double getTimeout()
    {
        return model.get(TIMEOUT.getKey(), TIMEOUT.getDefault());
    }

    /**
     * The boolean is unboxed from the model value, which falls back to false.
     */
    public boolean getIsAdvanced()
    {
        return model.get(IS_ADVANCED.getKey(), IS_ADVANCED.getDefault());
    }

    public void setIsAdvanced(final boolean isAdvanced)
    {
        model.set(IS_ADVANCED.getKey(), isAdvanced);
    }

    public boolean getIsAbsolute()
    {
        return model.get(IS_ABSOLUTE.getKey(), IS_ABSOLUTE.getDefault());
    }

    public void setIsAbsolute(final boolean isAbsolute)
    {
        model.set(IS_ABSOLUTE.getKey(), isAbsolute);
    }

    public void setSliderRadius(final double value)
    {
        model.set(RADIUS_SLIDER.getKey(), value);
    }

    public double getSliderRadius()
    {
        return model.get(RADIUS_SLIDER.getKey(), RADIUS_SLIDER.getDefault());
    }

    /**
     * Converts the percentage slider value to a decimal fraction, so the default 25.0 becomes
     * 0.25.
     */
    public double getSliderRadiusInDecFraction()
    {
        return Measurement.from(Fraction.PERCENTAGE, getSliderRadius()).getAs(Fraction.DECIMAL);
    }

    public double getMinDistance()
    {
        return model.get(MIN_DISTANCE.getKey(), MIN_DISTANCE.getDefault());
    }

    /**
     * Returns 0.0 when nothing has been stored, because that is the default.
     */
    public double getMaxDistance()
    {
        return model.get(MAX_DISTANCE.getKey(), MAX_DISTANCE.getDefault());
    }
}
