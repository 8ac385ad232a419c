/*
 * Collects toolbar services and lazily builds one ToolbarOverlay from them on the Swing event
 * thread, then shows, hides or tears it down on request. The overlay reads the service list only
 * while it is being constructed, so services passed to reg after it exists do not appear until it
 * is rebuilt.
 */
package com.valrovio.shared.impl.gui.toolbar;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.services.GeneralToolbarService;

import java.util.LinkedList;

import javax.swing.SwingUtilities;

public class ToolbarManager {
	private ToolbarOverlay toolbarOverlay;
	private LinkedList<GeneralToolbarService> toolbarServiceList;

	public ToolbarManager() {
		this.toolbarServiceList = new LinkedList<>();
	}

	/**
	 * Synchronized so that two callers cannot both see null and each build an overlay. A call
	 * after disposal builds a fresh overlay from the current service list.
	 */
	private synchronized ToolbarOverlay getToolbarOverlay() {
		if (this.toolbarOverlay == null) {
			this.toolbarOverlay = new ToolbarOverlay(this.toolbarServiceList);
		}
		return this.toolbarOverlay;
	}

	public void disposeToolbarOverlay() {
		if ( this.toolbarOverlay == null ) {
			return;
		}
		
		// The content frame's teardown is queued before the overlay's own teardown below, so the
		// event thread runs it first.
		this.toolbarOverlay.disposeContentFrame();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				ToolbarManager.this.toolbarOverlay.setVisible(false);
				ToolbarManager.this.toolbarOverlay.dispose();
				ToolbarManager.this.toolbarOverlay = null;
			}
		});
	}

	public void setOverlayVisibility(final boolean visible) {
		// Outside the isCB3 case this method does nothing, so no overlay is created through this
		// path.
		if (!Common.isCB3()) {
			return;
		}

		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Hide first, then either show again or close the open content.
				getToolbarOverlay().setVisible(false);
				if (visible) {
					getToolbarOverlay().setVisible(visible);
				} else {
					getToolbarOverlay().hideContent();
				}
			}
		});
	}
	public void reg(GeneralToolbarService tool) {
		this.toolbarServiceList.add(tool);
	}
}
