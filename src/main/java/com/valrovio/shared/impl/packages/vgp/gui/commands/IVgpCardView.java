/*
 * Gathers the update, view, title, view-action and enable contracts a VGP target card must provide
 * into one type.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands;

import com.valrovio.shared.impl.packages.vgp.gui.VgpViewAction;
import com.valrovio.shared.libraries.gui.base.IHasTitle;
import com.valrovio.shared.libraries.gui.base.IHasView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;

public interface IVgpCardView extends IUpdatable, IHasView, IHasTitle, VgpViewAction, ISetEnabled {
}
