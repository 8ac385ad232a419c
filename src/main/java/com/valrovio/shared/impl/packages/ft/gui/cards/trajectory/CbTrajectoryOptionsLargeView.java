/*
 * Stacks the trajectory options card, the handguide filter card and an actions card in a large
 * view, and relays update() to them and to two background checks. The checks scan the children of
 * the root tree node on a SwingWorker, then in done() show the filter card only if a handguide
 * child was found, and enable the as-recorded speed choice only if the scan found handguide
 * children and no others. A child counts as a handguide path when getAs for the handguide
 * controller interface succeeds, and as something else when a ClassCastException is thrown.
 * Changing the speed selector makes the filter card show or hide its pause removal panel.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.trajectory;

import com.valrovio.shared.impl.packages.ft.gui.cards.handguide.CbHandguideFilterCard;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromhandguide.CbPathFromHandguideControllerInterface;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;

import java.util.ArrayList;

import javax.swing.SwingWorker;

public class CbTrajectoryOptionsLargeView extends CardView {
	
	protected NodeView page;
	protected Style style;
	protected Spacing spacing;
	/**
	 * Holds the three cards, added through add(CardView), followed by the two background checks,
	 * run in that order.
	 */
	private ArrayList<IUpdatable> updateList = new ArrayList<IUpdatable>();
	
	public CbTrajectoryOptionsLargeView(NodeView page) {
		this.page = page;
        this.style = page.getStyle();
        this.spacing = new Spacing(style.spacing_in_cards);
        this.view = style.createLargeView();
        
        setLayout(new VerticalFlowLayout(0f, 0f, style.spacing_between_cards));
        
        final CbTrajectoryOptionsCard settingsCard = new CbTrajectoryOptionsCard(page);
        final CbHandguideFilterCard filterCard = new CbHandguideFilterCard(page);
        CbTrajectoryActionsCard actionsCard = new CbTrajectoryActionsCard(page,false);
        
        // This order sets both the order on screen and the order of updates.
        add(settingsCard);
        add(filterCard);
        add(actionsCard);
        
        // The handler ignores the new value and asks the filter card whether it is set to as
        // recorded.
        settingsCard.getSpeedSelector().getChange().add(new EventHandler<String>() {
			@Override
			public void handle(Object sender, ISubscribable<String> event, String arg) {
				filterCard.showRemovePausesPanel(filterCard.isSetToAsRecorded());
			}
		});
        
        updateList.add(new IUpdatable() {
			@Override
			public void update() {
				// A new worker on each update keeps the tree scan off the event thread; done()
				// applies the result on the event thread.
				new SwingWorker<Boolean,Boolean>() {
					@Override
					protected Boolean doInBackground() throws Exception {
						return hasHandguideChild();
					}
					@Override
					protected void done() {
						boolean hasHandguideChild = false;
						// Any failure inside get() leaves the flag false, so the filter card is
						// hidden.
						try { hasHandguideChild = this.get(); } catch(Exception e) {}
						filterCard.getView().setVisible(hasHandguideChild);
					}
				}.execute();
			}
		});
        
        updateList.add(new IUpdatable() {
			@Override
			public void update() {
				new SwingWorker<Boolean,Boolean>() {
					@Override
					protected Boolean doInBackground() throws Exception {
						return hasOnlyHandguideChild();
					}
					@Override
					protected void done() {
						boolean hasOnlyHandguideChild = false;
						try { hasOnlyHandguideChild = this.get(); } catch(Exception e) {}
						// A failed check also leaves false here, which is passed on as is.
						settingsCard.changeSpeedSelectorElements(hasOnlyHandguideChild);
					}
				}.execute();
			}
		});
	}
	
	private void add(CardView card) {
		// Registering the card means this view's update() reaches it as well.
		add(card.getView());
		updateList.add(card);
	}
	
	@Override
	public void update() {
		for(IUpdatable toUpdate : updateList) toUpdate.update();
	}
	
	private boolean hasHandguideChild() {
        try {
            // Any exception from the lookup or the scan is logged and the method returns false.
            Controller cont = (Controller) page.getProvider().get();
            for (TreeNode node : cont.getApi().getProgramModel().getRootTreeNode(cont).getChildren()) {
                try {
                    // A ClassCastException from either the cast or getAs marks this child as not a
                    // handguide path.
                    URCapProgramNode urCapNode = (URCapProgramNode) node.getProgramNode();
                    urCapNode.getAs(CbPathFromHandguideControllerInterface.class);
                    // The first matching child ends the scan.
                    return true;
                }
                // if the handguide controller interface can not be resolved for the child, we continue
                catch (ClassCastException ex) {
                    continue;
                }
            }
        } catch (Exception e) {
            Log.severe(e);
        }
        //wasn't interrupted before---> didn't have handguide child
        return false;
    }
	
	private boolean hasOnlyHandguideChild() {
        boolean hasNonHandguideChild = false;
        boolean hasHandguideChild = false;
        try {
            Controller cont = (Controller) page.getProvider().get();
            for (TreeNode node : cont.getApi().getProgramModel().getRootTreeNode(cont).getChildren()) {
                try {
                    URCapProgramNode urCapNode = (URCapProgramNode) node.getProgramNode();
                    urCapNode.getAs(CbPathFromHandguideControllerInterface.class);
                    hasHandguideChild = true;
                }
                // if the handguide controller interface can not be resolved for the child, it is a non-handguide child
                catch (ClassCastException ex) {
                	hasNonHandguideChild = true;
                }
            }
            
        } catch (Exception e) {
            Log.severe(e);
        }
        // For example, children handguide and waypoint give false, two handguide children give
        // true, and no children give false.
        return hasHandguideChild && !hasNonHandguideChild;
    }

	@Override
	public String getTitle() {
		return I18n.getString("cb.trajectory.optionsview.title");
	}

}
