package com.valrovio.shared.impl.packages.twofg.gui.imageread;

import java.util.List;

public class TwoFgImageSelectionFactory {
    /**
     * ImageSelector only with the fingertip Material Aluminium
     * index: 0 = rubber
     *        1 = aluminium
     */
    public static ImageSelector createAluminiumImageSelector(List<ImagePath> imagePaths)
    {
        // Only bit 0 varies, so the list needs two entries.
        ImageSelector s = new ImageSelector(true);
        s.setImagePaths(imagePaths);
        return s;
    }

    /**
     * ImageSelector with direction and fingertip Material Aluminium
     * index bit 1: finger direction outward
     * index bit 0: aluminium fingertip
     */
    public static ImageSelector createFingerOrientFingertipImageSelector(List<ImagePath> imagePaths)
    {
        // Indexes 0-3 are reachable, so the list needs four entries.
        ImageSelector s = new ImageSelector(true, true);
        s.setImagePaths(imagePaths);
        return s;
    }

    /**
     * ImageSelector with gripDetection, direction and fingertip Material Aluminium
     * index bits 2-3 hold the grip detection state flag
     * cached with gripDetection mask
     */
    public static ImageSelector createGripDetectImageSelector(List<ImagePath> imagePaths)
    {
        // Grip flags make indexes 4-7 external and 8-11 internal, so twelve entries are needed.
        // Caching keeps one image per grip state.
        ImageSelector s = new ImageSelector(true,true,true);
        s.setImagePaths(imagePaths);
        s.setCachedGripDetect(true);
        return s;
    }
}
