/*
 * Shows a card of two icon radio buttons that choose between an external grip (button 0) and an
 * internal grip (button 1). A click records an undoable change that writes the chosen action into
 * the shared data model, then refreshes the page. The page's refresh calls update, which reads the
 * model back and selects the button whose index equals the stored action's ordinal. Both paths
 * reach the model through getData.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards;

import com.valrovio.shared.impl.data.ExternalInternalSelectDataModel;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgControllerBase;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

/** Card for choosing the type of grip to perform */
public class TfgExternalInternalSelectCard extends CardView {
  IGuiCommon page;
  /**
   * Index 0 holds the external-grip button and index 1 the internal-grip one, so each index
   * matches an action ordinal used by update and createAction.
   */
  JRadioButton buttons[] = new JRadioButton[2];
  ButtonGroup buttonGroup;
  ImageIcon[] idleExtIntIcons = new ImageIcon[2];
  ImageIcon[] activeExtIntIcons = new ImageIcon[2];
  private String title;
  private Style style;

  public TfgExternalInternalSelectCard(final IGuiCommon page, String titleKey) {
    this.page = page;
    this.title = I18n.getString(titleKey);
    this.style = page.getStyle();
    final Dimension dim = style.getCardSize(1, 1);
    this.view = page.getStyle().createSmallView(getTitle(), dim);
    setLayout(new HorizontalFlowLayout(0f, 0.5f, style.spacing_between_components));
    buttonGroup = new ButtonGroup();

    for (int i = 0; i < 2; i++) {
      if (i == 0) {
        idleExtIntIcons[i] = new ImageIcon(TfgCommon.getImageTfgExtGripIdle());
        activeExtIntIcons[i] = new ImageIcon(TfgCommon.getImageTfgExtGripActive());
      } else {
        idleExtIntIcons[i] = new ImageIcon(TfgCommon.getImageTfgIntGripIdle());
        activeExtIntIcons[i] = new ImageIcon(TfgCommon.getImageTfgIntGripActive());
      }

      JRadioButton b = new JRadioButton();
      b.setIcon(idleExtIntIcons[i]);
      // Rollover and disabled states reuse the idle or active icon, so the look changes only with
      // selection.
      b.setRolloverIcon(idleExtIntIcons[i]);
      b.setDisabledIcon(idleExtIntIcons[i]);
      b.setPressedIcon(activeExtIntIcons[i]);
      b.setSelectedIcon(activeExtIntIcons[i]);
      b.setRolloverSelectedIcon(activeExtIntIcons[i]);
      b.setDisabledSelectedIcon(activeExtIntIcons[i]);
      buttons[i] = b;
      buttonGroup.add(b);
      b.addActionListener(createAction(i));
      add(b);
    }

    view.setVisible(true);
  }

  public void update() {
    // Only ordinals 0 and 1 are valid indexes here. When the matching button is already selected,
    // no event-thread task is queued.
    final int selectIndex = getData().get().ordinal();
    if (!buttons[selectIndex].isSelected()) {
      // The selection change runs on the Swing event thread and clears the other button
      // explicitly. For example, ordinal 1 selects buttons[1] and deselects buttons[0].
      SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              buttons[selectIndex].setSelected(true);
              buttons[1 - selectIndex].setSelected(false);
            }
          });
    }
  }

  public String getTitle() {
    return title;
  }

  private ActionListener createAction(final int index) {
    return new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Wrapping the model write in recordChanges lets undo and redo revert the grip choice.
        // page.update runs after the change is recorded.
        page.getApi()
            .getUndoRedo()
            .recordChanges(
                new UndoableChanges() {
                  public void executeChanges() {
                    getData().set(ExternalInternalSelectDataModel.ExternalInternalAction.valueOf(index));
                  }
                });
        page.update();
      }
    };
  }

  /**
   * If the controller is not a TfgControllerBase or the lookup throws, the error is logged. A new
   * model over the API's data model is returned instead, so callers never receive null.
   */
  private ExternalInternalSelectDataModel getData() {
    try {
      return ((TfgControllerBase) page.getProvider().get()).getTfgExtSelectData();
    } catch (ClassCastException ex) {
      Log.severe("Failed to cast controller as TfgControllerBase!", ex);
    } catch (Exception e) {
      Log.severe(e);
    }
    return new ExternalInternalSelectDataModel(page.getApi().getModel());
  }
}
