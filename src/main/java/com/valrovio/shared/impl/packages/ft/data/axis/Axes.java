/*
 * Holds the shared Axis instances: six single axes with ids 0 to 5, a combined ALL with id 8, and
 * the translational and rotational triples as arrays.
 */
package com.valrovio.shared.impl.packages.ft.data.axis;

public final class Axes {
    public static final Axis X = new Axis("X", 0);
    public static final Axis Y = new Axis("Y", 1);
    public static final Axis Z = new Axis("Z", 2);
    public static final Axis RX = new Axis("RX", 3);
    public static final Axis RY = new Axis("RY", 4);
    public static final Axis RZ = new Axis("RZ", 5);
    public static final Axis ALL = new Axis("All", 8);

    public static final Axis[] TRANSLATIONAL = new Axis[]{X,Y,Z};
    public static final Axis[] ROTATIONAL = new Axis[]{RX,RY,RZ};
}
