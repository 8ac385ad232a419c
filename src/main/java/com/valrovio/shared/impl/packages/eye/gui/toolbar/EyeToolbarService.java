/*
 * Registers the Eye toolbar by supplying two icons scaled from bundled images and a fixed height
 * of 100. Each createToolbar call builds a new EyeToolbarView bound to the given context.
 */
package com.valrovio.shared.impl.packages.eye.gui.toolbar;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.services.GeneralToolbarService;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class EyeToolbarService extends GeneralToolbarService {

	public Icon getIcon() {
		Image eyeIcon = U.getScaledImage("/images/toolbar/icon_eye.png", -1, 30);
		return new ImageIcon(eyeIcon);
	}

	@Override
	public Icon getSmallIcon() {
		Image eyeIcon = U.getScaledImage("/images/toolbar/icon_eye_small.png", -1, 30);
		return new ImageIcon(eyeIcon);
	}


	@Override
	public SwingToolbarContribution createToolbar(ToolbarContext toolbarContext) {
		// A new view is created on each call rather than reused.
		return new EyeToolbarView(toolbarContext);
	}

	@Override
	public int getHeight() {
		return 100;
	}

}
