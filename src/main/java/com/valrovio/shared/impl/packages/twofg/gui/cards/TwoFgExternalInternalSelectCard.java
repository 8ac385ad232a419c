/*
 * Shows a small card with two radio buttons for choosing the external or internal action, and
 * stores that choice in the program model. A click writes the chosen value through an undoable
 * change and then asks the page to refresh. update reads the stored value back and selects the
 * matching button on the Swing event thread, so the model, not the buttons, decides what is shown.
 * getData builds a fresh wrapper over the page's model on each call, so the card keeps no copy of
 * the choice.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards;

import com.valrovio.shared.impl.data.ExternalInternalSelectDataModel;
import com.valrovio.shared.impl.packages.twofg.gui.panel.extintselection.TwoFgExtIntSelectPanel;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class TwoFgExternalInternalSelectCard extends CardView
{
  IGuiCommon page;
  private String title;
  private Style style;
  private TwoFgExtIntSelectPanel twoFgExtIntSelectPanel;
  
  public TwoFgExternalInternalSelectCard(IGuiCommon page, String titleKey) {
    this.page = page;
    this.title = I18n.getString(titleKey);
    
    style = page.getStyle();
    // The card takes a one-by-one slot in the style's card grid.
    Dimension dim = style.getCardSize(1,1);
    view = page.getStyle().createSmallView(getTitle(), dim);
    setLayout(new HorizontalFlowLayout(0, 0.5f, style.spacing_between_components));
    
    twoFgExtIntSelectPanel = new TwoFgExtIntSelectPanel();
    JRadioButton[] buttons = twoFgExtIntSelectPanel.getJRadioButtons();
    // The index given to each listener is passed to valueOf, so button 0 and button 1 must line up
    // with the action values 0 and 1.
    buttons[0].addActionListener(createAction(0));
    buttons[1].addActionListener(createAction(1));
    add(twoFgExtIntSelectPanel.getJPanel());
  }
  
  @Override  
  public void update() {
    // The stored action's ordinal doubles as the button index, for example ordinal 1 selects
    // buttons[1].
    final int selectIndex = getData().get().ordinal();
    final JRadioButton buttons[] = twoFgExtIntSelectPanel.getJRadioButtons();
    // Nothing is scheduled when the right button is already selected, so repeated page updates do
    // not queue redundant Swing tasks.
    if(!buttons[selectIndex].isSelected()) {
      SwingUtilities.invokeLater(new Runnable() {
             public void run() {
               buttons[selectIndex].setSelected(true);
               // 1-selectIndex clears the other button, which works only because there are exactly
               // two choices: index 0 clears 1 and index 1 clears 0.
               buttons[1-selectIndex].setSelected(false);
             }
      });
    }
  }

  public void setEnableButtons(final boolean enable)
  {
    // Enabling is deferred to the Swing event thread, like the selection change in update.
    SwingUtilities.invokeLater(new Runnable() {
      public void run()
      {
      JRadioButton[] buttons = twoFgExtIntSelectPanel.getJRadioButtons();    
      buttons[0].setEnabled(enable);
      buttons[1].setEnabled(enable);
      }
    });
  }
 
  
  @Override
  public String getTitle() {
    return title;
  }
  
  private ActionListener createAction(final int index) {
    return new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Setting the value inside recordChanges lets undo and redo restore the previous choice.
        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
          @Override
          public void executeChanges() {
            getData().set(ExternalInternalSelectDataModel.ExternalInternalAction.valueOf(index));
          }
        });
        // Refreshing the page afterwards runs update on the cards, which brings the buttons in
        // line with the value just stored.
        page.update();
      }
    };
  }
  
  private ExternalInternalSelectDataModel getData() { 
    return new ExternalInternalSelectDataModel(page.getApi().getModel());
  }

}
