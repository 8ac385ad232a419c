/*
 * Declares one callback that applies a surface-finishing preset.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands;

import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset;

public interface SdrPresetInterface {

	public void applyPreset(SdrSurfaceFinishingPreset preset);

}
