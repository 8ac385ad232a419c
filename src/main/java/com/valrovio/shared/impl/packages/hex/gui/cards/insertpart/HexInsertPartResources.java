/*
 * Holds every image for the hex insert-part card as static final ImageIcon constants, each built
 * with U.getImage from a resource path. Most paths are under the insert-part folder inside the hex
 * image root. The advanced toggle and warning icons come from a shared common folder. Because
 * every field is static, all icons load together the first time the class is initialized, and the
 * same instances are then shared by every user of the class.
 */
package com.valrovio.shared.impl.packages.hex.gui.cards.insertpart;

import com.valrovio.shared.libraries.general.U;

import javax.swing.ImageIcon;

public class HexInsertPartResources {
    /**
     * Shared folder for images that are not specific to hex. Only the two advanced toggle icons
     * and the warning icon below use it.
     */
    private static final String COMMON_IMAGE_PATH_ROOT = "/images/common/";
    private static final String HEX_IMAGE_PATH_ROOT = "/images/commands/hex/";
    /**
     * Resolves to /images/commands/hex/insertpart/, and each insert-part file name below is
     * appended to it.
     */
    private static final String IMG_PATH = HEX_IMAGE_PATH_ROOT + "insertpart/";

    // Search field icons
    public static final ImageIcon SEARCH_SPIRAL_IDLE =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_search_spiral_idle.png"));
    /**
     * Idle and selected variants share a base file name and differ only in the suffix.
     */
    public static final ImageIcon SEARCH_SPIRAL_SELECTED =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_search_spiral_selected.png"));

    public static final ImageIcon SEARCH_ROTATE_IDLE =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_search_rotate_idle.png"));
    public static final ImageIcon SEARCH_ROTATE_SELECTED =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_search_rotate_selected.png"));

    // Frame icons
    public static final ImageIcon RELATIVE_IDLE =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_relative_idle.png"));
    public static final ImageIcon RELATIVE_SELECTED =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_relative_selected.png"));
    public static final ImageIcon ABSOLUTE_IDLE =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_absolute_idle.png"));
    public static final ImageIcon ABSOLUTE_SELECTED =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_absolute_selected.png"));

    // Setup Icons
    public static final ImageIcon INSERTPART_SETUP_ADVANCED =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_setup_advanced.png"));

    public static final ImageIcon INSERTPART_SETUP_IDLE =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_setup_idle.png"));

    public static final ImageIcon INSERTPART_POSE_START =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_pose_start.png"));

    public static final ImageIcon INSERTPART_POSE_END =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_pose_end.png"));

    public static final ImageIcon INSERTPART_DIST_MIN =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_dist_min.png"));

    public static final ImageIcon INSERTPART_DIST_MAX =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_dist_max.png"));

    /**
     * Uses the _move files, so it is a separate image from INSERTPART_POSE_START, which loads the
     * plain pose file.
     */
    public static final ImageIcon POS_START =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_pose_start_move.png"));

    public static final ImageIcon POS_END =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_pose_end_move.png"));

    /**
     * Save variants of the start and end pose images, paired with POS_START and POS_END by file
     * name.
     */
    public static final ImageIcon POS_START_SAVE =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_pose_start_save.png"));

    public static final ImageIcon POS_END_SAVE =
        new ImageIcon(U.getImage(IMG_PATH + "hex_insertpart_pose_end_save.png"));

    // Toggle button icons
    public static final ImageIcon ADVANCED_IDLE =
        new ImageIcon(U.getImage(COMMON_IMAGE_PATH_ROOT + "advanced_options_idle_60x30.png"));

    /**
     * Loaded from the common folder rather than the insert-part folder. The 60x30 is only part of
     * the file name, and no scaling is done here.
     */
    public static final ImageIcon ADVANCED_SELECTED =
        new ImageIcon(U.getImage(COMMON_IMAGE_PATH_ROOT + "advanced_options_selected_60x30.png"));

    // Warning
    public static final ImageIcon WARNING =
        new ImageIcon(U.getImage(COMMON_IMAGE_PATH_ROOT + "warning.png"));
}
