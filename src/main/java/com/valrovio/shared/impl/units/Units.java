/*
 * Gathers the unit groups under one class so callers reach each group through a single static
 * name. It also holds shared text pieces that derived units append to a base unit's abbreviation
 * or name. Each group field re-exports the GROUP instance of its own class, so touching any field
 * here initializes this class and, with it, every referenced group class.
 */
package com.valrovio.shared.impl.units;

import com.valrovio.shared.impl.units.acceleration.Acceleration;
import com.valrovio.shared.impl.units.angle.Angle;
import com.valrovio.shared.impl.units.angularacceleration.AngularAcceleration;
import com.valrovio.shared.impl.units.angularvelocity.AngularVelocity;
import com.valrovio.shared.impl.units.area.Area;
import com.valrovio.shared.impl.units.empty.Empty;
import com.valrovio.shared.impl.units.force.Force;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.impl.units.frequency.Frequency;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.impl.units.pressure.Pressure;
import com.valrovio.shared.impl.units.rotationalspeed.RotationalSpeed;
import com.valrovio.shared.impl.units.time.Time;
import com.valrovio.shared.impl.units.torque.Torque;
import com.valrovio.shared.impl.units.velocity.Velocity;
import com.valrovio.shared.impl.units.weight.Weight;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;

/**
 * Concrete implementations of a set of common units.
 */
public class Units
{
    /**
     * Name, abbreviations, etc. of some commonly used abbreviations and parts of unit names.
     */
    public static class StringConstants
    {
        /**
         * HTML character entity for a superscript two, so abbreviations built from it are meant
         * for output that renders HTML rather than plain text.
         */
        public static final String SQUARE = "&sup2;";
        public static final String DIVIDED_BY_SECONDS = "/s";
        /**
         * Appended to a base abbreviation, for example "rad" becomes "rad/s&sup2;".
         */
        public static final String DIVIDED_BY_SECONDS_SQUARED = "/s" + SQUARE;

        public static final String SQUARED_STRING = "squared";
        public static final String PER_SECOND = " per second";
        /**
         * Evaluates to " per second squared", with a leading space so it can follow a base name
         * directly, as in "radians per second squared".
         */
        public static final String PER_SECOND_SQUARED = PER_SECOND + " " + SQUARED_STRING;
    }

    /**
     * Unit groups.
     *
     * TODO: Singleton?
     */
    public final static UnitGroup LENGTH = Length.GROUP;
    /**
     * Each of these is the same object as its group class's own GROUP, so identity comparisons
     * against either name agree.
     */
    public final static UnitGroup AREA = Area.GROUP;
    public final static UnitGroup FRACTION = Fraction.GROUP;
    public final static UnitGroup TIME = Time.GROUP;
    public final static UnitGroup FREQUENCY = Frequency.GROUP;
    public final static UnitGroup TORQUE = Torque.GROUP;
    public final static UnitGroup ANGLE = Angle.GROUP;
    public final static UnitGroup FORCE = Force.GROUP;
    public final static UnitGroup WEIGHT = Weight.GROUP;
    public final static UnitGroup VELOCITY = Velocity.GROUP;
    public final static UnitGroup ACCELERATION = Acceleration.GROUP;
    public final static UnitGroup ANGULAR_VELOCITY = AngularVelocity.GROUP;
    public final static UnitGroup ANGULAR_ACCELERATION = AngularAcceleration.GROUP;
    public final static UnitGroup ROTATIONAL_SPEED = RotationalSpeed.GROUP;
    public final static UnitGroup PRESSURE = Pressure.GROUP;

    // Other
    public final static UnitGroup EMPTY = Empty.GROUP;
}
