/*
 * Defines what a waypoint node exposes to other code: naming, storing its fixed pose, reporting
 * whether it is defined, generating script and linking to an ancestor path controller.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.waypoint;

import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbAbstractPathController;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.value.Pose;

public interface CbWaypointInterface {
    void setTitle(String title);

    void setFixPose(Pose pose);

    void setName(String name);

    String getName();

    boolean isDefined();

    void generateScript(ScriptWriter writer);

    void setAncestorPathController(CbAbstractPathController cbAbstractPathController);
}
