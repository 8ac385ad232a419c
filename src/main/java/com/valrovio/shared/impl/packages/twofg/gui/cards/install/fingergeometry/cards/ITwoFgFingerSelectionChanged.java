/*
 * Callback through which a card receives the newly chosen fingertip selection so it can refresh
 * itself.
 */
package com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.cards;

import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipSelection;

public interface ITwoFgFingerSelectionChanged {

    void notifyFingerSelectionChanged(TwoFgFingertipSelection fingertipSelection);
}
