/*
 * Puts the back-away card inside a large view, so that the release info screen shows that card and
 * passes each update on to it.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.release.info;

import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

public class VgpReleaseInfoLargeView extends CardView
{
	private Style style;

    private VgpBackawayInfoCard backawayInfo;

	public VgpReleaseInfoLargeView(IGuiCommon page)
	{
		this.style = page.getStyle();
		this.view = style.createLargeView();

        // The card builds its own view in its constructor, so its getView result can be added
        // right away.
        this.backawayInfo = new VgpBackawayInfoCard(page);
		this.view.add(backawayInfo.getView());
	}

	@Override
	public void update()
	{
        this.backawayInfo.update();
	}

	@Override
	public String getTitle()
	{
		return I18n.getString("vgp.release.info.title");
	}
}
