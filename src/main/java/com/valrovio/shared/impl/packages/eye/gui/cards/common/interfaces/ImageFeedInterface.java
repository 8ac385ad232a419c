/*
 * Declares one callback that takes a string label and two points.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.interfaces;

import java.awt.Point;

public interface ImageFeedInterface {

  void setPointParameter(String s, Point p1, Point p2);
  
}
