/*
 * Callback through which a camera feed delivers each new image.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import java.awt.Image;

public interface IFeedClient {
    public void imageUpdate(Image feed);
}
