package com.valrovio.shared.impl.packages.vg.gui.commands;

import java.awt.Dimension;

/**
 * VG v5 GUI style
 *
 */
public class VGV5Style extends VGStyle {

    // Preferred size of input field in pixels
    private static final Dimension INPUTFIELD_SIZE = new Dimension(200, 30);

    /**
     * Returns the shared static instance; callers must not modify it.
     */
    @Override
    public Dimension getInputfieldSize() {
        return INPUTFIELD_SIZE;
    }

    @Override
    public int generation() {
        return 5;
    }
}
