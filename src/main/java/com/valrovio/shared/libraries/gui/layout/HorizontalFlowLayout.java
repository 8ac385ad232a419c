package com.valrovio.shared.libraries.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

/**
 * Lays out the visible components of a container in a row, left to right
 * (what passes the right edge starts the next row),
 * at their preferred sizes and separated by the horizontal gap.
 * 
 * The row is placed inside the container by the horizontal and vertical
 * alignments (0 = left/top, 0.5 = centre, 1 = right/bottom) and each
 * component is placed across the row by the inline alignment.
 * 
 */

public class HorizontalFlowLayout extends AdvancedFlowLayout {

	private static final long serialVersionUID = 1L;

	public HorizontalFlowLayout() {
		// Centred on both axes with 5-pixel gaps. The vertical alignment also serves as the inline
		// alignment.
		this(0.5f, 5, 5);
	}

	public HorizontalFlowLayout(float align, int horizontalGap, int verticalGap) {
		this(align, align, horizontalGap, verticalGap);
	}

	public HorizontalFlowLayout(float align, Dimension gap) {
		this(align, align, gap);
	}

	public HorizontalFlowLayout(float horizontalAlign, float verticalAlign,
			Dimension gap) {
		this(horizontalAlign, verticalAlign, gap.width, gap.height);
	}

	public HorizontalFlowLayout(float horizontalAlign, float verticalAlign,
			int horizontalGap, int verticalGap) {
		// The vertical alignment doubles as the inline alignment, so components are placed across
		// the row the way the row is placed in the container.
		this(horizontalAlign, verticalAlign, verticalAlign, horizontalGap,
				verticalGap);
	}

	public HorizontalFlowLayout(float horizontalAlign, float verticalAlign,
			float inlineAlign, int horizontalGap, int verticalGap) {
		super(horizontalAlign, verticalAlign, inlineAlign, horizontalGap,
				verticalGap);
	}

	/**
	 * Size of the row (without the insets): the sum of the component widths
	 * plus the gaps between them, the height of the highest.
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
			size.width += d.width;
			size.height = Math.max(size.height, d.height);
			count++;
		}
		// Gaps lie only between components. For example, widths 40, 40 and 40 with a gap of 5 give
		// 130.
		if (count > 1)
			size.width += (count - 1) * getHgap();
		return size;
	}

	@Override
	public void layoutContainer(Container target) {
		synchronized (target.getTreeLock()) {
			Insets insets = target.getInsets();
			int width = target.getWidth() - insets.left - insets.right;
			int height = target.getHeight() - insets.top - insets.bottom;
			Dimension row = lineSize(target, true);
			// The row is sized as one line. For example, width 300, row 130 and alignment 0.5 give
			// insets.left + 85. The max keeps an over-wide row from starting left of the insets.
			int x = insets.left
					+ Math.max(0, Math.round((width - row.width) * getHorizontalAlignment()));
			int y = insets.top
					+ Math.round((height - row.height) * getVerticalAlignment());
			int rowHeight = 0;
			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = c.getPreferredSize();
				// a flow: what passes the right edge starts the next row, below this one
				if (rowHeight > 0 && x + d.width > insets.left + width) {
					x = insets.left;
					y += rowHeight + getVgap();
					rowHeight = 0;
				}
				// The inline offset is measured against the height of the whole unwrapped row, not
				// the current row.
				c.setBounds(x, y + Math.round((row.height - d.height)
						* getInlineAlignment()), d.width, d.height);
				x += d.width + getHgap();
				rowHeight = Math.max(rowHeight, d.height);
			}
		}
	}

}
