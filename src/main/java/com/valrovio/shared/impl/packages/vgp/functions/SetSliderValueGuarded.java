package com.valrovio.shared.impl.packages.vgp.functions;

import javax.swing.JSlider;

import org.apache.commons.lang3.mutable.MutableBoolean;

/**
 * This class guards the JSlider while its value is being set programmatically,
 * so that change listeners can tell it apart from a user change.
 */
public class SetSliderValueGuarded
{
  // Attributes
  private JSlider jslider;
  /**
   * Shared with the listeners, which call isUpdating to ignore changes made here.
   */
  private MutableBoolean isUpdatingGuard;
  
  // API
  public SetSliderValueGuarded( JSlider jslider, MutableBoolean isUpdatingGuard) {
    this.jslider = jslider;
    this.isUpdatingGuard = isUpdatingGuard;
  }

  /**
   * Returns true if currently updating the slider guard. True if outer action has set it.
   */
  public boolean isUpdating() {
    return isUpdatingGuard.isTrue();
  }

  /**
   * Sets value and deactivates/reactivate any listener(s)
   */
  public void setValue( int value)
  {
    // Nested calls are refused, because the inner finally would clear the guard while the outer
    // call still runs.
    if (isUpdatingGuard.isTrue()) {
      throw new IllegalStateException( "isUpdatingGuard is true at entry");
    }
    try
    {
      isUpdatingGuard.setTrue();
      jslider.setValue( value);
    }
    finally
    {
      // Runs even if setValue throws, so the guard never stays set.
      isUpdatingGuard.setFalse();
    }

  }

}
