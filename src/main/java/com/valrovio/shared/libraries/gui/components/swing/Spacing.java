package com.valrovio.shared.libraries.gui.components.swing;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

/**
 * A horizontal and a vertical spacing (e.g. one of the spacings of the Style),
 * which makes fixed-size spacer components to add between other components.
 */
public class Spacing {
	public int width;
	public int height;

	public Spacing(Dimension spacing) {
		// The values are copied, so later changes to the given Dimension do not affect this
		// spacing.
		this.width = spacing.width;
		this.height = spacing.height;
	}

	/**
	 * Copies both values; the two spacings can then change independently.
	 */
	public Spacing(Spacing spacing) {
		this.width = spacing.width;
		this.height = spacing.height;
	}

	public int getWidth() {
		return width;
	}

	public Dimension getDimensions() {
		return new Dimension(width, height);
	}

	/**
	 * @return a spacer as wide as the horizontal spacing
	 */
	public Component hgap() {
		return hgap(width);
	}

	/**
	 * @return a spacer as high as the vertical spacing
	 */
	public Component vgap() {
		return vgap(height);
	}

	/**
	 * @return a spacer of the given width and no height
	 */
	public static Component hgap(int width) {
		// A rigid area keeps its size in box layouts. A width of 0 gives an invisible spacer that
		// takes no room.
		return Box.createRigidArea(new Dimension(width, 0));
	}

	/**
	 * @return a spacer of the given height and no width
	 */
	public static Component vgap(int height) {
		return Box.createRigidArea(new Dimension(0, height));
	}
}
