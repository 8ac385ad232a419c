package com.valrovio.shared.impl.packages.vg.gui.commands;

import java.awt.Dimension;

/**
 * VG GUI style, one subclass per PolyScope generation
 *
 */
public abstract class VGStyle {

  // Preferred size of input field in pixels
  public abstract Dimension getInputfieldSize();

  // PolyScope generation (3 or 5) of the style
  public abstract int generation();
}
