/*
 * Shows the device name for the single-tool setup as one radio button that is always selected, so
 * it reads as a fixed choice and not a selector. update() shows the card only when a tool checker
 * exists and it does not report dualQc. The label is taken from the SINGLE slot, then the CAN
 * slot, and falls back to a localized default name.
 */
package com.valrovio.shared.impl.gui.cards.toolindex;

import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.i18n.I18n;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

public class SingleToolCard extends CardView {
  
  NodeView page;
  
  ButtonGroup buttonGroup;
  JRadioButton button;
  
  public SingleToolCard(NodeView page) {
    this.page = page;
    
    view = page.getStyle().createSmallView(getTitle());
    // The button group holds a single button, so selecting it can never deselect anything else.
    setLayout(new VerticalFlowLayout(0.f,0.f,0,0));
    buttonGroup = new ButtonGroup();
    
    button = new JRadioButton();
    button.setSelected(true);
    
    buttonGroup.add(button);
    add(button);
  }
  
  @Override
  public void update() {
    boolean needed = needed();
    view.setVisible(needed);
    // The name is only looked up while the card is visible, which keeps getDeviceName from running
    // without a tool checker.
    button.setText(needed ? getDeviceName() : "");
  }

  @Override
  public String getTitle() {
    return I18n.getString("tcp.selecteddevice");
  }

  boolean needed() {
    ToolChecker tc = page.getToolChecker();
    return (tc != null && !tc.dualQc());
  }
  
  String getDeviceName()  {
    try {
      // The SINGLE slot takes priority, and the CAN slot is read only when SINGLE holds no device.
      DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(ProductUtilities.DeviceSlot.SINGLE);
      if (device == null) {
        device = page.getToolChecker().getData().getDeviceAtSlot(ProductUtilities.DeviceSlot.CAN);
      }
      if (device != null) {
        String deviceName = device.getDeviceName();
        if (deviceName != null) {
          return deviceName;
        }
      }
      
      
    } catch (NullPointerException e) {
      Common.log(e);
    }
    return I18n.getString("devices.qctoolside");
  }
}
