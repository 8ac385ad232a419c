/*
 * Placer card whose add button creates a path-from-on-waypoints program node, inserts it, clears
 * the controller's path data and refreshes the page, the same flow as the handguide placer.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.trajectory;

import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromonwaypoints.CbPathFromOnWaypointsService;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.URCapProgramNodeService;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class CbTrajectoryPlacePathFromOnWaypointsCard extends CbTrajectoryAbstractPlacerCard {

	public CbTrajectoryPlacePathFromOnWaypointsCard(NodeView page) {
		super(page);
	}

	@Override
	public String getTitle() {
		return I18n.getString("cb.pathfromonwaypoints.title");
	}
	
	@Override
	protected JComponent createButton() {
		ActionListener action = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The path data is cleared only after the node is inserted, and the page is
				// refreshed last so it shows the new node and the cleared data.
				insertPathFromPoints();
				clearControllerPathData();
				page.update();
			}
        };
        return createAddButton(action);
	}
	
	@Override
	protected JComponent createImageLabel() {
		JLabel label = new JLabel();
		// The parent class loads this image into the label, which is then given a debug border.
		super.loadImage("trajectory_path_from_onwaypoints.png", label);
		return Style.setDebugBorder(label);
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void insertPathFromPoints() {
		// The cast through raw Class lets the service class literal be passed where createNode
		// expects a URCapProgramNodeService class.
		URCapProgramNode createdNode = createNode((Class<? extends URCapProgramNodeService>) (Class) CbPathFromOnWaypointsService.class);
		insertCommand(createdNode);
	}

}
