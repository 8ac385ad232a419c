/*
 * Configuration view for the tool-monitoring node. buildGui adds, in this order, an info card, an
 * execute-if card, an install info label card and a header button handler bound to the node-name
 * key with its default. The title is taken from the service.
 */
package com.valrovio.shared.impl.packages.sander.gui.commands.cyclecounter;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.sander.data.SdrCycleCounterData;
import com.valrovio.shared.impl.packages.sander.gui.cards.cyclecounter.SdrCycleCounterExecuteIfCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.cyclecounter.SdrCycleCounterInfoCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.cyclecounter.SdrCycleCounterInstallInfoLabelCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

public class SdrCycleCounterView  extends NodeView {

	/**
	 * Kept only to supply the title, so the view and the service return the same text.
	 */
	private final SdrCycleCounterService service;
	
	public SdrCycleCounterView(ViewAPIProvider apiprov, SdrCycleCounterService service) {		
		super(new ApiProvider(apiprov));		
		this.service = service;
	}
	
	@Override
	protected void buildGui() {
		addCard(new SdrCycleCounterInfoCard(this));
		addCard(new SdrCycleCounterExecuteIfCard(this));
		addCard(new SdrCycleCounterInstallInfoLabelCard(this));
		addCard(new HeaderButtonHandler(this, "sdr.cyclecounter.nodename", SdrCycleCounterData.NODE_NAME_DEFAULT));
	}
	
	@Override
	public String getTitle() {
		return service.getTitle();
	}
	
}
