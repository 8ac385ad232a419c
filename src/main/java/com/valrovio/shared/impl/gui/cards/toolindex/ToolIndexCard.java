/*
 * Lets the user choose between two tools as radio buttons 1 and 2, storing the choice in
 * ToolIndexData on the node's data model. A click records the change through undo/redo and starts
 * the auto TCP task asynchronously before refreshing the page. update() reselects the stored
 * index, refreshes both device names from the tool checker and decides visibility. That decision
 * uses dualQc by default, or the count of devices of given product types when setProductResources
 * was called.
 */
package com.valrovio.shared.impl.gui.cards.toolindex;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class ToolIndexCard extends CardView {

  IGuiCommon page;
  
  /**
   * Array positions are 0-based while tool indices are 1-based, so buttons[0] is tool 1.
   */
  JRadioButton buttons[] = new JRadioButton[2];
  
  ButtonGroup buttonGroup;
  ProductResources productResources = null;
  String deviceName[] = new String[2];
  
  public ToolIndexCard(IGuiCommon page) {
    this.page = page;
    view = page.getStyle().createSmallView(getTitle());
    setLayout(new VerticalFlowLayout(0.f, 0.f, 0, 0));
    
    buttonGroup = new ButtonGroup();
    
    for (int i = 0; i < buttons.length; i++) {
      // deviceName has not been filled yet, so these labels are replaced by the first update().
      String label = deviceName[i];
      JRadioButton b = new JRadioButton(label + " (" + (i+1) + ")");
      buttons[i] = b;
      buttonGroup.add(b);
      b.addActionListener(createAction(i + 1));
      add(b);
    }
  }
  
  @Override
  public void update() {
    loadSelection();
    updateDeviceName();
    view.setVisible(needed());
    
    for (int i = 0; i < buttons.length; i++) {
      String label = deviceName[i];
      buttons[i].setText(label + " (" + (i+1) + ")");
    }
  }

  @Override
  public String getTitle() {
    return I18n.getString("tcp.selectdevice");
  }

  private ActionListener createAction(final int index) {
    return new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // The index write and the auto TCP run happen inside recordChanges so they can be undone
        // as one step, and page.update() then redraws every card with the new selection.
        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
          @Override
          public void executeChanges() {
            getData().set(index);
            Async.run(InstallController.getInstance().autoTcpRunnable);
          }
        });
        page.update();
      }
    };
  }
  
  void loadSelection() {
    // The stored index must be 1 or 2: for example, 2 selects buttons[1].
    buttons[getData().get() - 1].setSelected(true);
  }
  
  /**
   * A new wrapper is built on each call, so it always reads the current model of the page's API.
   */
  ToolIndexData getData() {
    return new ToolIndexData(page.getApi().getModel());
  }
  
  boolean needed() {
    ToolChecker tc = page.getToolChecker();
    if (tc == null) {
      return false;
    }

    if (productResources == null) {
      return (tc.dualQc());
    }
    
    // With product resources set, the card shows only when more than one device of those product
    // types is present, for example 2 devices gives true.
    return tc.getCountOf(productResources.getProductTypes()) > 1;
  }
  
  /**
   * Defaults to using tool checker
   */
  public ToolIndexCard setProductResources(ProductResources productResources) {
    this.productResources = productResources;
    return this;
  }
  
  private void updateDeviceName() {
    ToolChecker tc = page.getToolChecker();
    
    if (tc != null) {
      for (int i = 0; i < buttons.length; i++) {
        // Slots are queried as 1 and 2. When there is no checker, the previous names are kept.
        DeviceInfo device = tc.getData().getDeviceAtSlot(i + 1);
        deviceName[i] = device == null ? I18n.getString("devices.qctoolside") : device.getDeviceName();
      }
    }
  }
  
}
