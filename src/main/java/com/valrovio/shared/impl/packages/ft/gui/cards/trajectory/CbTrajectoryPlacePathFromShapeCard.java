package com.valrovio.shared.impl.packages.ft.gui.cards.trajectory;

import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromshape.CbPathFromShapeService;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.URCapProgramNodeService;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Placer card that inserts a path-from-shape command into the trajectory.
 */
public class CbTrajectoryPlacePathFromShapeCard extends CbTrajectoryAbstractPlacerCard {
    /**
     * Constructor.
     * 
     * @param page
     *            the page in which to put this card.
     */
    public CbTrajectoryPlacePathFromShapeCard(NodeView page) {
        // The page is kept by the base class; the add button's action calls page.update() through
        // it after each insertion.
        super(page);
    }

    @Override
    public String getTitle() {
        return I18n.getString("cb.pathfromshape.title");
    }

    /**
     * {@inheritDoc} <br>
     * <br>
     * Adds the button that inserts a path-from-shape command.
     */
    @Override
    protected JComponent createButton() {
        // The click does three steps in order: insert the node, clear the controller's path data,
        // then refresh the page so it shows both changes.
        ActionListener action = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                insertPathFromShape();
                clearControllerPathData();
                page.update();
            }
        };
        return createAddButton(action);
    }

    @Override
    protected JComponent createImageLabel() {
        JLabel label = new JLabel();
        // The image is loaded into the label created here; the label is returned even when it has
        // no image yet.
        super.loadImage("trajectory_path_from_shape.png", label);
        return Style.setDebugBorder(label);
    }

    /**
     * Inserts a path definition into the program
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void insertPathFromShape() {
        // The detour through the raw Class lets the class literal be passed as Class<? extends
        // URCapProgramNodeService>, which is why unchecked and rawtypes warnings are suppressed.
        URCapProgramNode createdNode = createNode(
                (Class<? extends URCapProgramNodeService>) (Class) CbPathFromShapeService.class);
        insertCommand(createdNode);
    }
}
