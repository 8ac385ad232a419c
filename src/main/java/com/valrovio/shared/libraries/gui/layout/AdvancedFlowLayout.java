package com.valrovio.shared.libraries.gui.layout;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

/**
 * Abstract class that can layout the components in a JPanel in both vertical and
 * horizontal flow, depending on which concrete subclass of the FlowLayout you
 * choose
 * 
 * To instantiate it, use the create static method, which takes an 'axis'
 * parameter as the first argument to decide how the layout manager should be.
 * 
 */

public abstract class AdvancedFlowLayout extends FlowLayout {

	private static final long serialVersionUID = 1L;

	private float valign; // values clamped into 0 .. 1 range !
	private float halign; // values clamped into 0 .. 1 range !
	private float inlalign; // values clamped into 0 .. 1 range !

	public static final int HORIZONTAL_AXIS = 0;

	public static final int VERTICAL_AXIS = 1;

	/**
	 * Any axis other than HORIZONTAL_AXIS or VERTICAL_AXIS throws IllegalArgumentException.
	 */
	public static AdvancedFlowLayout create(int axis, float horizontalAlign,
			float verticalAlign, float inlineAlign, int horizontalGap,
			int verticalGap) {
		if (axis == HORIZONTAL_AXIS)
			return new HorizontalFlowLayout(horizontalAlign, verticalAlign,
					inlineAlign, horizontalGap, verticalGap);
		if (axis == VERTICAL_AXIS)
			return new VerticalFlowLayout(horizontalAlign, verticalAlign,
					inlineAlign, horizontalGap, verticalGap);
		throw new IllegalArgumentException();
	}

	/**
	 * Inline alignment defaults to the cross-axis alignment: the vertical one for a horizontal
	 * flow, the horizontal one for a vertical flow.
	 */
	public static AdvancedFlowLayout create(int axis, float horizontalAlign,
			float verticalAlign, int horizontalGap, int verticalGap) {
		return create(axis, horizontalAlign, verticalAlign,
				(axis == HORIZONTAL_AXIS) ? verticalAlign : horizontalAlign,
				horizontalGap, verticalGap);
	}

	public AdvancedFlowLayout(float horizontalAlign, float verticalAlign,
			float inlineAlign, int horizontalGap, int verticalGap) {
		setHorizontalAlignment(horizontalAlign);
		setVerticalAlignment(verticalAlign);
		setInlineAlignment(inlineAlign);
		setHgap(horizontalGap);
		setVgap(verticalGap);
	}

	/**
	 * Keeps value within min..max; NaN fails both comparisons and is returned unchanged.
	 */
	private float clump(float value, float min, float max) {
		return (value > max) ? max : ((value < min) ? min : value);
	}

	private float clump(float value) {
		return clump(value, 0f, 1f);
	}

	public void setVerticalAlignment(float valign) {
		this.valign = clump(valign);
	}

	public float getVerticalAlignment() {
		return valign;
	}

	public void setHorizontalAlignment(float halign) {
		this.halign = clump(halign);
	}

	public float getHorizontalAlignment() {
		return halign;
	}

	public void setInlineAlignment(float inlalign) {
		this.inlalign = clump(inlalign);
	}

	public float getInlineAlignment() {
		return inlalign;
	}

	/**
	 * Size of the line of visible components (without the insets): the sum of
	 * their sizes along the axis plus the gaps between them, the largest across.
	 */
	protected abstract Dimension lineSize(Container target, boolean preferred);

	/**
	 * Adds the container insets to the line size under the tree lock, so the components cannot
	 * change while being measured. lineSize must return a Dimension the caller may change, since
	 * it is grown in place. E.g. a 100x20 line with 5-pixel insets all round gives 110x30.
	 */
	private Dimension layoutSize(Container target, boolean preferred) {
		synchronized (target.getTreeLock()) {
			Dimension size = lineSize(target, preferred);
			Insets insets = target.getInsets();
			size.width += insets.left + insets.right;
			size.height += insets.top + insets.bottom;
			return size;
		}
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		// Uses preferred sizes; minimumLayoutSize uses minimum sizes.
		return layoutSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return layoutSize(target, false);
	}

	public String toString() {
		return getClass().getName() + "[hgap=" + getHgap() + ",vgap="
				+ getVgap() + "]";
	}

}
