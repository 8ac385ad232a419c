/*
 * Builds a small 25 by 25 panel with an info icon at its trailing edge. Pressing the icon opens a
 * text dialog whose title and body are looked up through I18n from the given keys. The public
 * methods only choose the title key and delegate to the private builder, which returns the panel
 * and its label as a pair; callers receive only the panel.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.valrovio.shared.impl.gui.popup.CustomSizeTextDialog;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.plaf.DimensionUIResource;

import org.javatuples.Pair;

public class EyeHelpDialog {

	/**
	 * Uses the default help title key, so message must also be an I18n key rather than display
	 * text.
	 */
	public static JPanel getHelpPanel(final NodeView page, final String message) {
		return getHelpPanel(page, "popup.eye.help.title", message);
	}

	public static JPanel getHelpPanel(final NodeView page, final String title,
			final String message) {
		return createInfoButton(page, title, message);
	}

	private static JPanel createInfoButton(final NodeView page,
			final String title, final String message) {
		Dimension button = new DimensionUIResource(25, 25);
		button.height = 25;
		button.width = 25;
		Pair<JPanel, JLabel> infoAreaPair = createInfoButtonPanel(page, button,
				title, message);
		return infoAreaPair.getValue0();
	}

	private static Pair<JPanel, JLabel> createInfoButtonPanel(
			final NodeView page, Dimension dim,
			final String title, final String message) {

		// Sizes below 20 are raised to 20, so the 25 by 25 size from createInfoButton passes
		// through unchanged.
		dim.width = dim.width < 20 ? 20 : dim.width;
		dim.height = dim.height < 20 ? 20 : dim.height;

		final JPanel panel = new JPanel(new BorderLayout());
		Style.setDebugBorder(panel);
		panel.setPreferredSize(dim);

		final JLabel infoLabel = new JLabel();
		panel.add(infoLabel, BorderLayout.LINE_END);

		// The icon is loaded from the classpath path shown and wrapped as is, at its own size.
		Image infoIcon = U.getImage("/images/common/info_icon_25x25.png");
		infoLabel.setIcon(new ImageIcon(infoIcon));

		infoLabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent event) {
				CustomSizeTextDialog.show(I18n.getString(title),
						I18n.getString(message));
			}
		});

		return Pair.with(panel, infoLabel);
	}
}
