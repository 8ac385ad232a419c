/*
 * Holds shared images for the trajectory GUI, all built once when the class is first initialized
 * from resource paths under the common and path-icon image folders.
 */
package com.valrovio.shared.impl.packages.ft.gui.utils;

import com.valrovio.shared.libraries.general.U;

import java.awt.Image;

import javax.swing.ImageIcon;

public class CbTrajectoryUtility {

    private static final String IMAGE_INFO_PATH = "/images/common/info.png";
    private static final String IMAGE_FTPATHS_PATH = "/images/packages/ft/paths/";
    public static Image IMAGE_INFO                 = U.getImage(IMAGE_INFO_PATH);
    /**
     * Each icon wraps its image in a Swing ImageIcon; the fields are static, so every user shares
     * the same instances.
     */
    public static ImageIcon ICON_REVERSE_IDLE      = new ImageIcon(U.getImage(IMAGE_FTPATHS_PATH + "path_reverse_idle.png"));
    public static ImageIcon ICON_REVERSE_SELECTED  = new ImageIcon(U.getImage(IMAGE_FTPATHS_PATH + "path_reverse_selected.png"));
    public static ImageIcon ICON_SPEEDUP           = new ImageIcon(U.getImage(IMAGE_FTPATHS_PATH + "path_speedup_idle.png"));
}
