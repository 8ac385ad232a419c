/*
 * Builds the force-zero node editor from an info card and a title header card, and takes its title
 * from the service that created it.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.zero;

import com.valrovio.shared.impl.gui.header.HeaderButtonHandler;
import com.valrovio.shared.impl.packages.ft.data.ForceZeroData;
import com.valrovio.shared.impl.packages.ft.gui.cards.zero.ForceZeroInfoCard;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

public class ForceZeroView extends NodeView {

    SwingProgramNodeService<?, ?> service;

    public ForceZeroView(SwingProgramNodeService<?, ?> service, ViewAPIProvider apiProvider) {
        super(new ApiProvider(apiProvider));
        this.service = service;
    }

    @Override
    protected void buildGui() {
        addCard(new ForceZeroInfoCard(this));

        // The header card takes its key and default name from ForceZeroData.NODE_NAME.
        addCard(new HeaderButtonHandler(this, ForceZeroData.NODE_NAME.getKey(), ForceZeroData.NODE_NAME.getDefault()));
    }

    @Override
    public String getTitle() {
        // A null locale is passed here, which works because ForceZeroService ignores the locale.
        return service.getTitle(null);
    }
}
