/*
 * Lets a search ancestor hand its search data to a trajectory node, on top of the shared
 * trajectory-and-path contract.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.trajectory;

import com.valrovio.shared.impl.packages.ft.data.SearchData;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathInterface;

public interface CbTrajectoryInterface extends CbTrajectoryAndPathInterface {
    void setAncestorHexSearchData(SearchData searchData);
}
