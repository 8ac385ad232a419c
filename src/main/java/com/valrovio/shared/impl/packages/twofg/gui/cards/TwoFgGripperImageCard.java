/*
 * Shows a picture of the gripper fingers that follows the active tool's fingertip setup and the
 * last grip result. Callers first store the grip state with setValues, and a later update turns
 * that state plus the cached fingertip orientation and material into an image. That image comes
 * from the ImageSelector kept for the tool's index. The label icon is replaced on the Swing event
 * thread only when the image differs from the one shown. RPC failures while reading fingertip data
 * are logged, and the current picture stays.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards;

import com.valrovio.shared.impl.packages.twofg.TwoFgCommon;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingerFacingDirection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipData;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipSelection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgRpcException;
import com.valrovio.shared.impl.packages.twofg.gui.TwoFgGripDetectionImages;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.GripDetectState;
import com.valrovio.shared.impl.packages.twofg.gui.imageread.ImageSelector;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class TwoFgGripperImageCard extends CardView {
  private NodeView page;
  private List<ImageSelector> gripImageSelectors;
  private JLabel imageLabel;
  private boolean grip_detected;
  private int last_op;

  public TwoFgGripperImageCard(NodeView page)
  {
    Style style = page.getStyle();
    this.page = page;
    view = style.createSmallView(2);
    view.setBorder(null);
    view.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
    
    // One selector per tool index; update uses the tool index directly as the list position, so it
    // must fall between 0 and 2 or get throws.
    gripImageSelectors = new ArrayList<ImageSelector>(3);
    for (int i = 0; i < 3; i++) {
      gripImageSelectors.add(TwoFgGripDetectionImages.createGripDetectImageSelector());
    }
    
    imageLabel = new JLabel();
    add(imageLabel);
  }
  
  @Override
  public void update() {
    try {
      // When the latest tool is not the active one, the card is left unchanged.
      if(!ToolChecker.isLatestActive())
        return;
      
      int index = getToolIndex();
      // Reading cached fingertip data can throw TwoFgRpcException, which the catch at the end
      // turns into a logged warning.
      TwoFgFingertipData fingertipData = TwoFgGripperSetup.getInstance().getFingertipDataCached(index);
      
      TwoFgFingerFacingDirection fingerOrientation = fingertipData.fingerOrientation;
      TwoFgFingertipSelection fingerSelection = fingertipData.fingertipSelection;
      ImageSelector imageSelector = gripImageSelectors.get(index);
      GripDetectState detectState;
      // With a detected grip, last_op equal to LAST_OP_CLOSE gives the external-grip image and any
      // other last_op gives the internal-grip image; with no grip, last_op is ignored.
      if(grip_detected) {
        // a last close means the last grip was external
        detectState = (last_op == TwoFgCurrentWidthCard.LAST_OP_CLOSE) 
          ? GripDetectState.EXT_GRIP_DETECT 
          : GripDetectState.INT_GRIP_DETECT;
      }
      else
        detectState = GripDetectState.NO_GRIP;
      
      final Image image = 
        imageSelector.loadImage(detectState, fingerOrientation.isFacingOutwards(), fingerSelection.getUseAluImage());
      ImageIcon imageIcon = (ImageIcon)imageLabel.getIcon();
      // Comparing with the current icon's image skips scheduling a new icon when the selector
      // returns the same image.
      if(imageIcon == null || !image.equals(imageIcon.getImage())) {
        SwingUtilities.invokeLater(new Runnable() {
          @Override
          public void run() {
            imageLabel.setIcon(new ImageIcon(image));
          }
        });  
      }
    }
    catch(TwoFgRpcException e) {
      Log.warning("TwoFG RPC exception: "+e.toString());
    }
  }
  
  private int getToolIndex() {
    return TwoFgCommon.getToolIndex(page);
  }
  
  @Override
  public String getTitle() {
    return null;
  }
  
  /**
   * Only stores the grip state; the picture changes on the next call to update.
   */
  public void setValues(boolean force_grip, int last_op)
  {
    this.grip_detected = force_grip;
    this.last_op = last_op;
  }


}
