/*
 * Builds a small card holding one numeric time input, labelled through I18n, whose accepted range
 * is set to 0 to 30 in SI units. The constructor sets up style, view and spacing before building
 * the input, because the size helper reads all three. update() only forwards to the input so it
 * can refresh its value.
 */
package com.valrovio.shared.impl.gui.cards.timeout;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Dimension;

import javax.swing.JPanel;

public class TimeoutCard extends CardView {
  
  private IGuiCommon page;
  private Style style;
  private Spacing sp;
  
  NumberInput input; 
  
  /**
   * The card is treated as a 10 by 5 cell grid, and getSize converts a cell span into pixels
   * against it.
   */
  Dimension cardGrid = new Dimension(10,5);

  public TimeoutCard(IGuiCommon page) {
    this.page = page;
    this.style = page.getStyle();
    this.view = style.createSmallView(getTitle());
    this.sp = new Spacing(style.spacing_in_cards);
    this.setLayout(new VerticalFlowLayout(0.0f, 0.5f, sp.getDimensions()));
    createInputArea();
  }
  
  /**
   * Sizing depends on sp and view, so this helper is only valid once the constructor has assigned
   * both.
   */
  private Dimension getSize(int widthSpan, int heightSpan) {
    return Style.calculateSizeInGrid(new Dimension(widthSpan, heightSpan), cardGrid, 
                                     sp.getDimensions(), view.getPreferredSize());
  }
  
  private void createInputArea() {
    // The input area spans 8 of the 10 columns and 4 of the 5 rows.
    Dimension fullsize = getSize(8,4);
    
    input = new NumberInput(page, style, "timeout-time", Conversion.Unit.Time);
    input.setPositiveOnly(true);
    // The range is given in SI units, with 0.0 as the lower bound, which matches the positive-only
    // flag above.
    input.setValidatorSI(0.0, 30.0);
    
    // The area builder returns a pair-like value, and only its first element, the panel, is added
    // to the card.
    JPanel panel = (JPanel) style.createNumberInputArea(input, I18n.getString("sd.timeout.time"), 
        fullsize).getValue0();
    this.add(panel);
  }
  
  
  @Override
  public void update() {
    input.update();
  }

  @Override
  public String getTitle() {
    return I18n.getString("sd.timeout.title");
  }

}
