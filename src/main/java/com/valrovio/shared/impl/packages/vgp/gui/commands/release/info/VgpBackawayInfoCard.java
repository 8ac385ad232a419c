/*
 * Builds a small card that shows a localized description of the back-away step next to an
 * illustration. The constructor creates the view from the page's style, fills it in buildGui, then
 * resizes it to cardSpan. update only sets the view visible.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.release.info;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class VgpBackawayInfoCard extends CardView
{
	IGuiCommon page;
	Style style;

    /**
     * cardGrid and cardSpan are both passed to getSizeInCardGrid to size the description, and
     * cardSpan also sets the size of the whole view.
     */
    Dimension cardGrid = new Dimension(3, 1);
    Dimension cardSpan = new Dimension(2, 1);

	public VgpBackawayInfoCard(IGuiCommon page)
	{
		this.page = page;
		this.style = page.getStyle();
		// The view must exist before buildGui fills it, and the resize comes after so that it
		// applies to the built panel.
		this.view = style.createSmallView(getTitle());
		buildGui(view);
        style.resizeView(view, cardSpan.width, cardSpan.height);
	}

	private void buildGui(JPanel panel)
	{
        // Left-aligned horizontally, centered vertically
        panel.setLayout(new HorizontalFlowLayout(0.0F, 0.5F, style.zeroDim));

        // The two localized parts are joined with a single space into one description.
        String descriptionText = I18n.getString("vgp.backaway.description.part1") + " " +
                                 I18n.getString("vgp.backaway.description.part2");

        // The font size drops from 11 to 9 when Common.isCB3() is true.
        int fontSize = 11;
        if(Common.isCB3())
            fontSize = 9;

        JLabel description = new JLabel(Style.wrapInHtml(descriptionText, false, fontSize));
        // The description gets a fixed preferred size of 2 by 1 cells of cardGrid. That size holds
        // its share of the row ahead of the illustration, which is added next in the left-to-right
        // flow.
        Dimension descriptionDim = this.style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        description.setPreferredSize(descriptionDim);
        panel.add(description);

        JLabel illustration = new JLabel();
        U.loadIconAsync(U.getImage("/images/packages/vgp/commands/vgp_gripper_backaway.png"), illustration);
        panel.add(illustration);
	}

	@Override
	public void update()
	{
		updateVisibility();
	}

	private void updateVisibility()
	{
        // The view is set visible on every update.
        boolean visible = true;

        view.setVisible(visible);
	}

	@Override
	public String getTitle()
	{
		return I18n.getString("vgp.backaway.title");
	}
}
