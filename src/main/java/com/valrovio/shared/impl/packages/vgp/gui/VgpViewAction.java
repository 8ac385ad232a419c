/*
 * Declares a pair of callbacks for opening and closing a view.
 */
package com.valrovio.shared.impl.packages.vgp.gui;

public interface VgpViewAction {

    void openView();

    void closeView();
}
