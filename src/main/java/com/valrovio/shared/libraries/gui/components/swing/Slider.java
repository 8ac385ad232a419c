package com.valrovio.shared.libraries.gui.components.swing;

import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Dimension;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/*
 * SLIDER BOX
 *  __________________
 * |     Nameplate    |
 * |__________[+4mm ]_|
 *  |			------     |
 */

/**
 * The Slider consists of an inputfield, name,
 * and a slider to choose the value.
 *
 *
 */
public class Slider extends JPanel {

	private static final long serialVersionUID = 1L;

	private transient Style style;

	// GUI Components
	private JLabel nameLabel = new JLabel();
	private JLabel unitLabel = new JLabel();
	private JLabel updatableTextLabel = new JLabel();
	private JSlider slider = new JSlider();
	private JPanel toprow = new JPanel(new HorizontalFlowLayout(0.0f, 0.5f, 0, 0));
	private JPanel topleft = new JPanel(new HorizontalFlowLayout(0.0f, 0.5f, 0, 0));
	private JPanel topright = new JPanel(new HorizontalFlowLayout(1.0f, 0.5f, 0, 0));

	// Data Management
	private double resolutionRatio = 1;
	/**
	 * Decimals for the min/max tick labels only.
	 */
	private int roundingDecimal = 0;
	private Unit unit;

	// Internal input field instance (Loosely coupled to Slider)
	private final DoubleInput inputField;

	/**
	 * Constructor
	 *
	 * @param style
	 */
	public Slider(Style style, DoubleInput inputField) {
		super(new VerticalFlowLayout(0.0f, 0.5f, 0, 0));
		this.style = style;
		this.inputField = inputField;
		this.style = style;

		// Make layout
		topleft.add(nameLabel);
		unitLabel.setFont(style.getTextFont());

		// Make layout
		topright.add(inputField.getComp());
		topright.add(unitLabel);
		topright.add(createUpdatableTextLabel());

		toprow.add(topleft);
		toprow.add(topright);
		add(toprow);
		add(slider);

		// Setup GUI
		slider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		slider.addChangeListener(valueLabelUpdater);
		slider.setPaintLabels(true);

		// Attach listeners
		inputField.getChange().add(handleInputChanged);

		// Other configs
		setUnit(inputField.getUnit());

		// Debug mode
		Style.setDebugBorder(this, toprow, topleft, topright, slider, nameLabel, unitLabel);
	}

	private JComponent createUpdatableTextLabel() {
		updatableTextLabel.setFont(style.getTextFont());
		updatableTextLabel.setVisible(false);
		return updatableTextLabel;
	}

	/**
	 * Set preferred size to sub-components
	 * note that the proportions of the component's internal
	 * areas are fixed.
	 */
	public void setPreferredSize(Dimension preferredSize) {
		// Sub-component sizes are recomputed from the new size. For example, 300×90 gives halves
		// of 148×28 and a slider of 299×59.
		super.setPreferredSize(preferredSize);
		setSizes();
	}

	private void setSizes() {
		// This will have 2 parts:
		//  The toprow area, which is 1/
		//  3rd of the total area.
		//  The bottom slider being 2/3rd of the
		//  total area.

		Dimension preferredSize = this.getPreferredSize();

		// note subtracting 1 pixel to avoid clipping with lines when
		// titled border is removed.

		// size of toprow
		Dimension lineSize = new Dimension(
				preferredSize.width - 1,
				(preferredSize.height / 3) - 1);
		// size of topleft/topright components
		Dimension halflong = new Dimension(
				(lineSize.width / 2) - 1,
				lineSize.height - 1);

		// apply  sizes
		topleft.setPreferredSize(halflong);
		topright.setPreferredSize(halflong);
		slider.setPreferredSize(new Dimension(
				preferredSize.width - 1,
				(preferredSize.height * 2 / 3) - 1));
	}

	/**
	 * The Slider's name
	 *
	 * @param name
	 */
	public void setName(final String name) {
		Async.swing(new Runnable() {
			@Override
			public void run() {
				nameLabel.setText(name);
			}
		});
	}

	/**
	 * Sets value limits of both the slider component and
	 * inputField
	 * @param min
	 * @param max
	 */
	public void setMinMax(final double min, final double max) {
		// Uses the current resolutionRatio, so call setResolutionDecimal first. The cast truncates
		// toward zero, e.g. -0.0015 at ratio 1000 becomes -1.
		final int minval = (int) (min * resolutionRatio);
		final int maxval = (int) (max * resolutionRatio);

		// Labels show the bounds in the display unit but are keyed by the scaled ints, so they sit
		// at the slider ends.
		JLabel minLabel = new JLabel(U.toString(U.round(unit == null ? min : unit.fromSiToUnit(min), roundingDecimal)));
		JLabel maxLabel = new JLabel(U.toString(U.round(unit == null ? max : unit.fromSiToUnit(max), roundingDecimal)));

		final Hashtable<Integer, JLabel> labels = new Hashtable<>();
		labels.put(minval, minLabel);
		labels.put(maxval, maxLabel);

		//Run on swing thread to add thread safety
		Async.swing(new Runnable() {
			@Override
			public void run() {
				// The bounds are passed in SI. The input field's own validator does the unit
				// conversion.
				inputField.setValidatorSI(min, max);
				// Changing the minimum or maximum can clamp the value and fire change events.
				// Detaching listeners keeps that from looking like a user move, such as an undo
				// recording.
				ChangeListener[] listeners = removeAllChangeListeners();
				slider.setLabelTable(labels);
				slider.setMinimum(minval);
				slider.setMaximum(maxval);
				addChangeListeners(listeners);
			}
		});
	}

	/**
	 * Updates on swing thread to add thread safety
	 * @param val
	 */
	public void setValue(final double val) {
		// Setting value needs to be done on the swing thread
		Async.swing(new Runnable() {
			@Override
			public void run() {
				// Set input field value
				inputField.set(val);
				
				ChangeListener[] listeners = removeAllChangeListeners();
				slider.setValue((int) (val * resolutionRatio));
				updateValueLabel();
				addChangeListeners(listeners);
			}
		});
	}
	/**
	 * Get currently displayed value
	 * @return
	 */
	public double getValue() {
		// Returns SI at slider resolution, e.g. int 12 at ratio 1000 gives 0.012.
		return ((double) slider.getValue()) / resolutionRatio;
	}

	// Resolution defined as power of 10, as an int
	// e.g. resolutionDecimal = 3 --> 1/1000
	public void setResolutionDecimal(int resolutionDecimal) {
		// resolutionDecimal 3 gives a ratio of 1000, so 0.0125 SI maps to slider int 12. Scaled
		// bounds must fit in an int.
		resolutionRatio = Math.pow(10, resolutionDecimal);
	}

	// Simply formatting, internal underlying values have same
	// precision
	public void setRoundingDecimal(int roundingDecimal) {
		this.roundingDecimal = roundingDecimal;
	}

	/**
	 * Configure for display with unit symbols
	 * @param unit
	 */
	public void setUnit(Unit unit) {
		this.unit = unit;
		inputField.setUnit(unit);
		String unitSymbol = (unit == null) ? "" : " " + unit.getAbbreviation();
		unitLabel.setText(unitSymbol);
	}

	/**
	 * Updates the value label, converted from slider ratio
	 */
	private void updateValueLabel() {
		final int sliderVal = slider.getValue();
		// The label shows the slider's quantized value, not the value originally passed in.
		final double siVal = ((double) sliderVal) / resolutionRatio;

		//Run on swing thread to add thread safety
		Async.swing(new Runnable() {
			@Override
			public void run() {
				inputField.setVisual(siVal);
			}
		});
	}

	/**
	 * Adds listener to Slider. All listeners will be temporarily removed on
	 * programmatic change setValue()
	 * @param l
	 */
	public void addChangeListener(ChangeListener l) {
		slider.addChangeListener(l);
	}

	/**
	 * Gets list of change listeners
	 * @return
	 */
	public ChangeListener[] getChangeListeners() {
		return slider.getChangeListeners();
	}

	/**
	 * Removes the given Change Listeners
	 * @param listeners
	 */
	public void removeChangeListeners(ChangeListener[] listeners) {
		for (ChangeListener l : listeners) {
			slider.removeChangeListener(l);
		}
	}


	/**
	 * Removes all relevant change listeners
	 * @return Array of those removed
	 */
	public ChangeListener[] removeAllChangeListeners() {
		// Removes every listener, including valueLabelUpdater and any added from outside. Re-add
		// the same array to restore them.
		ChangeListener[] listeners = getChangeListeners();
		removeChangeListeners(listeners);
		return listeners;
	}

	public void addChangeListeners(ChangeListener[] listeners) {
		for (ChangeListener l : listeners) {
			slider.addChangeListener(l);
		}
	}

	private ChangeListener valueLabelUpdater = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
			updateValueLabel();
		}
	};

	/**
	 * Event for when inputfield changed by user
	 */
	EventHandler<Double> handleInputChanged = new EventHandler<Double>() {
		@Override
		public void handle(Object sender, ISubscribable<Double> event, Double valSI) {
			// A user edit moves the slider with its listeners attached, so valueLabelUpdater and
			// outside listeners fire.
			slider.setValue((int) (valSI * resolutionRatio));
		}
	};

	@Override
	// Overridden from JPanel
	public void setEnabled(boolean enabled) {
		slider.setEnabled(enabled);
		inputField.setEnabled(enabled);
	}

	// for adjustment to area divisions
	public void setInputFieldWidth(double multiplier) {
		inputField.setInputFieldWidth(style, multiplier);
	}

	public void setInputFieldVisible(boolean visible) {
		inputField.getComp().setVisible(visible);
	}

	public void setTopRowVisible(boolean visible) {
		toprow.setVisible(visible);
	}

	public void setBottomRowVisible(boolean visible) {
		// Hides only the tick labels. The slider itself stays visible.
		slider.setPaintLabels(visible);
	}

	/**
	 * Sets the text for the top right of the box, removing the unitLabel. setSizes is required to be called
	 * if connected to a Slider instance as otherwise it will not have defined sizes.
	 * @param text
	 */
	public void setTopRightText(String text) {
		// The unit label stays hidden from here on. The text label is replaced, not updated, so
		// references to the old label go stale.
		if(unitLabel.isVisible()) {
			unitLabel.setVisible(false);
		}
		topright.remove(updatableTextLabel);
		updatableTextLabel = new JLabel(text);
		updatableTextLabel.setFont(style.getTextFont());
		// Takes topright's whole preferred size, so topright must already be sized.
		updatableTextLabel.setPreferredSize(topright.getPreferredSize());
		topright.add(updatableTextLabel);

		revalidate();
		repaint();
	}

	/**
	 * Sets width and height ratios for the 2 areas of the component. Rewrites the preferred size
	 * so setSize must be called prior to this being called.
	 * @param  widthRatio   Ratio between the top left and top right areas (the name/value)
	 * @param  heightRatio  Ratio between the top row and bottom row
	 */
	public void setAreaSizeRatios(double widthRatio, double heightRatio) {
		// For example, on 300×90 with widthRatio 0.3 and heightRatio 0.5: toprow 299×44, name
		// 88×43, right area 208×43, slider 299×44.
		widthRatio = clampRatio(widthRatio);
		heightRatio = clampRatio(heightRatio);

		Dimension preferredSize = this.getPreferredSize();

		// note subtracting 1 pixel to avoid clipping with lines when
		// titled border is removed.

		// size of toprow
		Dimension lineSize = new Dimension(
				preferredSize.width - 1,
				(int) (preferredSize.height*(1-heightRatio)) - 1);

		// size of topleft/topright components
		Dimension nameSize = new Dimension(
				(int) ((lineSize.width*widthRatio) - 1),
				lineSize.height - 1);
		Dimension unitLabelSize = new Dimension(
				(int) ((lineSize.width*(1-widthRatio)) - 1),
				lineSize.height - 1);

		// size of slider component
		Dimension sliderSize = new Dimension(
				preferredSize.width - 1,
				(int) (preferredSize.height * heightRatio) - 1);

		// apply  sizes
		toprow.setPreferredSize(lineSize);
		topleft.setPreferredSize(nameSize);
		topright.setPreferredSize(unitLabelSize);
		slider.setPreferredSize(sliderSize);
	}

	/**
	 * Force width/height ratio to be within 0..1
	 * @param ratio
	 * @return
	 */
	private double clampRatio(double ratio) {
		// NaN fails both comparisons and is returned unchanged.
		if(ratio < 0)
			ratio = 0;
		else if(ratio > 1)
			ratio = 1;
		return ratio;
	}
}
