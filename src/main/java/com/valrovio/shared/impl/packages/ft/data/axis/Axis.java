/*
 * An immutable name and id pair; the package-private constructor limits creation to this package,
 * as in Axes.
 */
package com.valrovio.shared.impl.packages.ft.data.axis;

public class Axis {
    private final String name;
    private final int id;

    Axis(String name, int value) {
        this.name = name;
        this.id = value;
    }

    public String getName() {
        return name;
    }

    public int getID() {
        return id;
    }
}
