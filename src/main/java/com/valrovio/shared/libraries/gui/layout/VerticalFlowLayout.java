package com.valrovio.shared.libraries.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Lays out the visible components of a container in one column, top to
 * bottom, at their preferred sizes and separated by the vertical gap.
 * 
 * The column is placed inside the container by the horizontal and vertical
 * alignments (0 = left/top, 0.5 = centre, 1 = right/bottom) and each
 * component is placed across the column by the inline alignment.
 * 
 */

public class VerticalFlowLayout extends AdvancedFlowLayout {

	private static final long serialVersionUID = 1L;

	public VerticalFlowLayout() {
		// Centred on both axes with 5-pixel gaps. The horizontal alignment also serves as the
		// inline alignment.
		this(0.5f, 5, 5);
	}

	public VerticalFlowLayout(float align, int horizontalGap, int verticalGap) {
		this(align, align, horizontalGap, verticalGap);
	}

	public VerticalFlowLayout(float align, Dimension gap) {
		this(align, align, gap);
	}

	public VerticalFlowLayout(float horizontalAlign, float verticalAlign,
			Dimension gap) {
		this(horizontalAlign, verticalAlign, gap.width, gap.height);
	}

	public VerticalFlowLayout(float horizontalAlign, float verticalAlign,
			int horizontalGap, int verticalGap) {
		// The horizontal alignment doubles as the inline alignment, so components are placed
		// across the column the way the column is placed in the container.
		this(horizontalAlign, verticalAlign, horizontalAlign, horizontalGap,
				verticalGap);
	}

	public VerticalFlowLayout(float horizontalAlign, float verticalAlign,
			float inlineAlign, int horizontalGap, int verticalGap) {
		super(horizontalAlign, verticalAlign, inlineAlign, horizontalGap,
				verticalGap);
	}

	/**
	 * Size of the column (without the insets): the sum of the
	 * component sizes plus the gaps between them, the width of the widest.
	 */
	@Override
	protected Dimension lineSize(Container target, boolean preferred) {
		// Hidden components add neither size nor gaps.
		Dimension size = new Dimension(0, 0);
		int count = 0;
		for (Component c : target.getComponents()) {
			if (!c.isVisible())
				continue;
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			size.width = Math.max(size.width, d.width);
			size.height += d.height;
			count++;
		}
		// Gaps lie only between components. For example, heights 20, 20 and 20 with a gap of 5
		// give 70.
		if (count > 1)
			size.height += (count - 1) * getVgap();
		return size;
	}

	@Override
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int width = target.getWidth() - insets.left - insets.right;
			int height = target.getHeight() - insets.top - insets.bottom;
			Dimension column = lineSize(target, true);
			int x = insets.left
					+ Math.round((width - column.width) * getHorizontalAlignment());
			int y = insets.top
					+ Math.max(0, Math.round((height - column.height) * getVerticalAlignment()));
			int columnWidth = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				// a flow: what passes the bottom starts the next column, right of this one
				if (columnWidth > 0 && y + d.height > insets.top + height) {
					x += columnWidth + getHgap();
					y = insets.top;
					columnWidth = 0;
				}
				// The inline offset is measured against the widest component of all columns.
				c.setBounds(x + Math.round((column.width - d.width)
						* getInlineAlignment()), y, d.width, d.height);
				y += d.height + getVgap();
				columnWidth = Math.max(columnWidth, d.width);
			}
		}
	}

}
