/*
 * Lays out the release node's screen as a fixed column of cards. It runs from top to bottom: a
 * spacer, the tool index selector, a spacer tied to that selector, the release card, the inherited
 * status card, the gripper image and the inherited grip control card.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.commands.release;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperImageCard;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperReleaseCard;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.base.MagneticGripperBaseView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class MagneticGripperReleaseView extends MagneticGripperBaseView {

	public MagneticGripperReleaseView(ViewAPIProvider apiprov, MagneticGripperCommon.MGCommandType commandType) {
		super(apiprov, commandType);
	}

	@Override
	public String getTitle() {
		return MagneticGripperReleaseService.getTitle();
	}
	
	@Override
	protected void buildGui(){
		// The number passed to PlaceholderCard is 1 in both spacers.
		addCard(new PlaceholderCard(this, 1));
		ToolIndexCard tic = new ToolIndexCard(this).setProductResources(new MgProductResources());
		addCard(tic);
		// This spacer is linked to the tool index card through setInPlaceOf.
		addCard(new PlaceholderCard(this, 1).setInPlaceOf(tic));
		MagneticGripperReleaseCard executeCard = new MagneticGripperReleaseCard(this);
		addCard(executeCard);
		// Only the release card is registered here, so it is the single card this view adds to the
		// base class's enable/disable handling.
		this.enableList.add(executeCard);
		addCard(statusCard);
		addCard(new MagneticGripperImageCard(this));
		addCard(gripControlCard);
	}
	
}
