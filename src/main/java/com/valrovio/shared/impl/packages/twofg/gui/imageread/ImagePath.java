/*
 * Wraps a File built from a parent directory and child name, which the image selector turns into a
 * load path.
 */
package com.valrovio.shared.impl.packages.twofg.gui.imageread;

import java.io.File;

public class ImagePath {
    private File imagePath;

    public ImagePath(File parent, String child) {
        this.imagePath = new File(parent, child);
    }

    public File getImagePath() {
        return imagePath;
    }
}
