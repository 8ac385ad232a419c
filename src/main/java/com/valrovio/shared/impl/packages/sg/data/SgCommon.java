/*
 * Static helpers for the SG gripper: turning a tool id into a display name or an image file,
 * building scaled icons, and finding the SG device's tool index. Tool ids are 1-based positions in
 * two parallel option arrays, and the separate id 127 stands for QCIO. The index lookups read the
 * selected index from the page's model, then map it through the tool checker.
 */
package com.valrovio.shared.impl.packages.sg.data;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sg.SgProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.i18n.I18n;

import javax.swing.ImageIcon;

public class SgCommon {
  public static final int SG_QCIO_TOOL_ID = 127; //reported by QCIO

  public static final String COMMAND_IMAGE_PATH = "commands/sg/";
  public static final String FULL_IMAGE_PATH = "/images/" + COMMAND_IMAGE_PATH;
  public static final String WARNING_IMAGE_PATH ="/images/common/warning.png";

public enum sgCommandType{
  GRIP,
  RELEASE
}

  /**
   * The two arrays are parallel, and tool id n maps to entry n-1, so id 1 is the "none" entry.
   * Only the display names are translated; the file names stay fixed because they form image
   * paths.
   */
  public static final String[] sgToolOptions_displayNames = { I18n.getString("sg.toolNone"),  "SG-a-H", "SG-a-S", "SG-b-H"};
  public static final String[] sgToolOptions_fileNames = { "None",  "SG-a-H", "SG-a-S", "SG-b-H"};

  public static String getSgToolName(int sgToolId) {
    if(sgToolId == SG_QCIO_TOOL_ID) {
      return "QCIO";
    }
    // Id 127 is handled first. Other ids must lie between 1 and 4: id 4 gives "SG-b-H", while id 0
    // or 5 gives "N/A".
    if (sgToolId <= 0 || sgToolId > sgToolOptions_displayNames.length) {
      return "N/A";
    }

    return sgToolOptions_displayNames[sgToolId -1];
  }

  public static ImageIcon getWarningIcon(int width, int height) {
    return new ImageIcon(U.getScaledImage(WARNING_IMAGE_PATH, width, height));
  }

  public static ImageIcon getImageIcon(int sgToolId, int width, int height) {
    return getImageIcon(sgToolId, width, height, false);
  }

  public static ImageIcon getImageIcon(int sgToolId, int width, int height, boolean smallImg) {
    // Uses the same range as the name lookup but lets 127 through. Id 0 or 5 returns null, so
    // callers must handle a missing icon.
    if (sgToolId <= 0 ||
        (sgToolId > sgToolOptions_fileNames.length && sgToolId != SG_QCIO_TOOL_ID)) {
      return null;
    }

    return new ImageIcon(U.getScaledImage(getImageName(sgToolId, smallImg), width, height));
  }

  private static String getImageName(int sgToolId, boolean smallImg) {
    // For example, id 2 with smallImg set gives "/images/commands/sg/SG-a-H_small.png".
    String small = smallImg ? "_small" : "";
    String sgToolName;
    if(sgToolId == SG_QCIO_TOOL_ID){
      sgToolName = "QCIO";
    }else{
      sgToolName = sgToolOptions_fileNames[sgToolId - 1];
    }
    return FULL_IMAGE_PATH + sgToolName + small + ".png";
  }

  public static int getToolIndex(IGuiCommon page){
    ToolChecker tc = page.getToolChecker();
    return getToolIndex(tc, page);
  }

  /**
   * The selected index from the page's model is mapped through the tool checker. A
   * NullPointerException raised while reading the model or looking up the index is logged, and 0
   * is returned.
   */
  public static int getToolIndex(ToolChecker tc, IGuiCommon page){
    int selectedIndex = 0;
    try {
      ToolIndexData tidata = new ToolIndexData(page.getApi().getModel());
      selectedIndex = tidata.get(); //current index
      return tc.getToolIndex(SgProductResources.GRIPPER_TYPES, selectedIndex);
    }catch(NullPointerException e){
      Common.log(e);
    }
    return 0;
  }

  public static SgInstallationData getInstallationData() {
    // Each call wraps the installation controller's model in a new SgInstallationData. The values
    // live in the model, not in the wrapper.
    return new SgInstallationData(InstallController.getInstance().getApi().getModel());
  }
}
