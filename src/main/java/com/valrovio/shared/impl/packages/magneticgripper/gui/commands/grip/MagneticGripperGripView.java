/*
 * Grip node view that lays out its cards in a fixed order in buildGui. The order is tool index
 * with a placeholder, target force, status, image, grip control, and finally a payload card. The
 * force card is added to the base enable list, so the base view's live timer enables and disables
 * it together with the status and grip cards. The payload card overrides its workpiece-lost
 * checkbox so that it is always needed and always enabled. update refreshes the force card and
 * re-checks that checkbox's visibility.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.commands.grip;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.setpayload.SetPayloadCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperImageCard;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperTargetForceCard;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.base.MagneticGripperBaseView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class MagneticGripperGripView extends MagneticGripperBaseView
{

	private SetPayloadCard payloadCard;

	/**
	 * The target force spinner shown in the view,
	 */
	private MagneticGripperTargetForceCard forceCard;

	public MagneticGripperGripView(ViewAPIProvider apiprov, MagneticGripperCommon.MGCommandType commandType)
	{
		super(apiprov, commandType);
	}

	@Override
	public String getTitle()
	{
		return MagneticGripperGripService.getTitle();
	}

	@Override
	protected void buildGui()
	{
		ToolIndexCard tic = new ToolIndexCard(this).setProductResources(new MgProductResources());
		addCard(tic);
		addCard(new PlaceholderCard(this, 1).setInPlaceOf(tic));
		// Force control card
		forceCard = new MagneticGripperTargetForceCard(this);
		addCard(forceCard);
		// Joining enableList lets the base view's live timer disable force editing together with
		// the status and grip cards.
		enableList.add(forceCard);
		// Status card
		addCard(statusCard);
		// Image with text
		addCard(new MagneticGripperImageCard(this));
		// Grip card
		addCard(gripControlCard);
		// Set payload card
		payloadCard =
				new SetPayloadCard(this)
				{
					@Override
					protected boolean isWorkpieceLostCheckboxNeeded()
					{
						// Forces the workpiece-lost checkbox to be shown on grip nodes.
						return true;
					}

					@Override
					protected boolean shouldEnableWorkpieceLostCheckbox()
					{
						// Keeps that checkbox enabled whatever the card would otherwise decide.
						return true;
					}
				};
		addCard(payloadCard);
	}

	@Override
	public void update()
	{
		super.update();
		// forceCard stays null until buildGui has run, so update can be called before then without
		// failing here.
		if (forceCard != null)
		{
			forceCard.update();
		}
		// Re-evaluated on every update so the checkbox visibility follows the current payload
		// state.
		payloadCard.reevaluateWorkpieceLostCheckboxVisibility();
	}
}
