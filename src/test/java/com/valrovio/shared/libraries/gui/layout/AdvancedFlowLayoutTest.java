/*
 * Lays out labels of fixed preferred size in a 200 x 100 panel along each AdvancedFlowLayout axis
 * and checks each label's bounds and the panel's preferred size.
 */
package com.valrovio.shared.libraries.gui.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class AdvancedFlowLayoutTest {

	private static JLabel sized(int width, int height) {
		JLabel label = new JLabel();
		label.setPreferredSize(new Dimension(width, height));
		return label;
	}

	/**
	 * Sizes the panel and calls doLayout directly, so bounds are set without a window.
	 */
	private static JPanel layOut(AdvancedFlowLayout layout, JLabel... labels) {
		JPanel panel = new JPanel(layout);
		for (JLabel label : labels) {
			panel.add(label);
		}
		panel.setSize(200, 100);
		panel.doLayout();
		return panel;
	}

	@Test
	public void verticalStacksTopDownPlacedByItsAlignments() {
		JLabel a = sized(40, 10);
		JLabel b = sized(20, 20);
		JPanel panel = layOut(AdvancedFlowLayout.create(AdvancedFlowLayout.VERTICAL_AXIS, 0.5f, 1f, 4, 6), a, b);

		// column 40 x 36, centred across, at the bottom; b centred inside the column
		assertEquals(new Rectangle(80, 64, 40, 10), a.getBounds());
		// From the asserted numbers: the column height is 10 + 6 + 20 = 36, x is (200 - 40) * 0.5
		// = 80 and y is (100 - 36) * 1 = 64; b lands at y 64 + 10 + 6 = 80 and x 80 + (40 - 20) /
		// 2 = 90.
		assertEquals(new Rectangle(90, 80, 20, 20), b.getBounds());
		assertEquals(new Dimension(40, 36), panel.getPreferredSize());
	}

	@Test
	public void horizontalRowsLeftToRightAndSkipsHiddenComponents() {
		JLabel a = sized(30, 10);
		JLabel hidden = sized(50, 50);
		hidden.setVisible(false);
		JLabel b = sized(10, 30);
		JPanel panel = layOut(new HorizontalFlowLayout(0f, 0.5f, new Dimension(5, 0)), a, hidden, b);

		// row 45 x 30 at the left, centred down; a centred inside the row
		assertEquals(new Rectangle(0, 45, 30, 10), a.getBounds());
		// The row width 30 + 5 + 10 = 45 leaves out the hidden label's 50; y is (100 - 30) * 0.5 =
		// 35, so a sits at 35 + 10 = 45 and b at x 30 + 5 = 35.
		assertEquals(new Rectangle(35, 35, 10, 30), b.getBounds());
		assertEquals(new Dimension(45, 30), panel.getPreferredSize());
	}
}
