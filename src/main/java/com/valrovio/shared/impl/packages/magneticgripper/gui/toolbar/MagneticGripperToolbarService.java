/*
 * Supplies the toolbar entry for the magnetic gripper: the two icons, the panel height and the
 * view built for each toolbar context.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class MagneticGripperToolbarService extends GeneralToolbarService {

	@Override
	public Icon getIcon() {
		// Both icons are loaded with a height argument of 30.
		return new ImageIcon(
				U.getScaledImage("/images/toolbar/icon_mg.png",-1,30));
	}

	@Override
	public Icon getSmallIcon() {
		return new ImageIcon(
				U.getScaledImage("/images/toolbar/icon_mg_small.png",-1,30));
	}
	
	@Override
	public SwingToolbarContribution createToolbar(ToolbarContext context) {
		return new MagneticGripperToolbarView(context);
	}

	@Override
	public int getHeight() {
		// The panel is 470 tall on CB3 and 540 otherwise.
		return (Common.isCB3()) ? 470 : 540; 
	}
	
}
