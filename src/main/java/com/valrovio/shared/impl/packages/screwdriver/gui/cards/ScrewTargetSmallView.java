/*
 * A two-column target card for screw settings. Constructor flags decide which of these it adds: a
 * screw-size preset list, a torque input, a screw length input, and a read-only screwing length
 * display with minimum and maximum warnings. A play button is always added in a separate panel.
 * The preset list writes screw type, force and torque to the model in one undoable change. update
 * pulls the model back into the inputs and recomputes the screwing length, whose range check feeds
 * setButtonsState, so update should run before setButtonsState for the flag to be current.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.packages.screwdriver.data.Screw;
import com.valrovio.shared.impl.packages.screwdriver.data.ScrewData;
import com.valrovio.shared.impl.packages.screwdriver.data.ScrewingLengthData;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.components.swing.SliderInput;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.numbers.Conversion.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.commons.math3.util.Precision;

public class ScrewTargetSmallView extends CardView
{
	private IGuiCommon page;
	private Style style;
	private Spacing sp;
	
	// Main card panels
	JPanel inputPanel;
	JPanel playPanel;
	
	/**
	 * A grid of 20 by 20 cells that getSize uses to turn cell spans into pixel sizes.
	 */
	Dimension cardGrid = new Dimension(20, 20);
	NumberInput torqueInput;
	NumberInput forceInput;
	NumberInput lengthInput;
	SliderInput movezInput;
	
	JLabel screwingLengthLabel;
	JPanel warningPanel_min;
	JPanel warningPanel_max;
	/**
	 * Set by updateScrewingLength and read by setButtonsState; it stays false when the screwing
	 * length area was not built.
	 */
	boolean screwingLengthInvalid;
	
	JComboBox<Screw> presetList;
	
	int forceDecimals = 2;
	/**
	 * Ten to the power forceDecimals, so 100 for two decimals.
	 */
	double forceRatio = Math.pow(10, forceDecimals);
	
	/**
	 * i18n key for the screwing length caption; the shorter constructor passes
	 * sd.target.screwing_length.
	 */
	String screwingLengthTextKey;

	final String WARNING_IMAGE_PATH = "/images/common/warning.png";
	private JButton playButton;
	
	public ScrewTargetSmallView(IGuiCommon page, boolean preset, boolean force, boolean torque, boolean screwlength, boolean screwingLengthFromCard)
	{
		this(page, preset, force, torque, screwlength, screwingLengthFromCard, "sd.target.screwing_length");
	}
	public ScrewTargetSmallView(IGuiCommon page, boolean preset, boolean force, boolean torque, boolean screwlength, boolean screwingLengthFromCard, String screwingLengthTextKey)
	{
		this.screwingLengthTextKey = screwingLengthTextKey;
		this.page = page;
		this.style = page.getStyle();

		view = style.createSmallView(getTitle(), 2);
		sp = new Spacing(style.spacing_in_cards);
		// BoxLayout is bound to view, so this layout applies to view, putting inputPanel on the
		// left and playPanel on the right in the order they are added.
		setLayout(new BoxLayout(view,BoxLayout.X_AXIS));

		inputPanel = new JPanel(new VerticalFlowLayout(0f, 0f, new Dimension(sp.getWidth(), 0)));
		playPanel = new JPanel(new VerticalFlowLayout(1f, 1f, style.zeroDim));
		add(inputPanel);
		add(playPanel);
		
		// Each enabled section is followed by a vertical gap, and sections always appear in the
		// order preset, torque, screw length, screwing length, whatever flags are set.
		if (preset) {
			createPresetArea();
			inputPanel.add(sp.vgap());
		}
		if (torque) {
			createTorqueArea();
			inputPanel.add(sp.vgap());
		}
		if(screwlength) {
			createScrewLengthArea();
			inputPanel.add(sp.vgap());
		}
		if(screwingLengthFromCard) {
			createScrewLengthFromCardArea();
			inputPanel.add(sp.vgap());
		}
		// The play area is built unconditionally, so playButton is non-null after construction.
		createPlayArea();
	}

	/**
	 * Converts a span of grid cells into pixels from the 20x20 grid, the card spacing and the
	 * view's preferred size, then removes 2 pixels of height; for example, getSize(15,5) covers 15
	 * of 20 columns and 5 of 20 rows.
	 */
	private Dimension getSize(int widthSpan, int heightSpan) {
		Dimension size = Style.calculateSizeInGrid(
						new Dimension(widthSpan,heightSpan),
						cardGrid,
						sp.getDimensions(),
						view.getPreferredSize());
	
		size.height -= 2;
		return size;
	}
	
	private void createPlayArea() {
		playButton = ComponentFactory.getPlayButton(page, "OnRobot_Screwdriver");
		playPanel.add(playButton);
	}

	private void createScrewLengthArea() {
		Dimension fullsize = getSize(15,5);
		fullsize.width -= 10;
		lengthInput = new NumberInput(page, style, "sd-target-length", Unit.Length, 0.0);
		lengthInput.setPositiveOnly(true);
		// Limits the accepted value to ScrewData.lengthMinMax, given in SI units.
		lengthInput.setValidatorSI(ScrewData.lengthMinMax);
		JPanel panel = (JPanel)style.createNumberInputArea(lengthInput, I18n.getString("sd.target.screw_length"), fullsize).getValue0();
		inputPanel.add(panel);
	}

	private void createScrewLengthFromCardArea() {
		Dimension fullsize = getSize(15,5);
		fullsize.width -= 10;
		
		// The caption is the translated text followed by the formula " = A-B-C".
		Box nameArea = (Box)style.createPropertyName(I18n.getString(screwingLengthTextKey) + " = A-B-C", fullsize.width).getValue0();

		screwingLengthLabel = new JLabel();
		warningPanel_min = new JPanel(new HorizontalFlowLayout(0f, 1f, style.zeroDim)); 
		// Index 0 of SCREWING_LENGTH_MIXMAX is the minimum and index 1 the maximum; both panels
		// start hidden until updateScrewingLength shows one.
		createWarningPanel(warningPanel_min, ScrewingLengthData.SCREWING_LENGTH_MIXMAX[0], "sd.target.minimum");
		warningPanel_max = new JPanel(new HorizontalFlowLayout(0f, 1f, style.zeroDim)); 
		createWarningPanel(warningPanel_max, ScrewingLengthData.SCREWING_LENGTH_MIXMAX[1], "sd.target.maximum");
		
		inputPanel.add(nameArea);
		inputPanel.add(Spacing.vgap(style.spacing_in_cards.height));
		inputPanel.add(screwingLengthLabel);
		inputPanel.add(Spacing.vgap(style.spacing_in_cards.height));
		inputPanel.add(warningPanel_min);
		inputPanel.add(warningPanel_max);
	}

	private void createWarningPanel(JPanel warningPanel, double limitValue_si, String textKey) {
		warningPanel.setVisible(false);
		warningPanel.add(new JLabel(getWarningIcon(-1, 18)));

		// The SI limit is converted to the display unit and rounded to 3 decimals, matching the
		// at-most-three-decimal format of the screwing length label.
		double limitValue = Precision.round(Conversion.fromSI(limitValue_si, Unit.Length), 3);
		JLabel limitLengthLabel = new JLabel(limitValue + " " + Conversion.getDefaultUnit(Unit.Length) + " " + I18n.getString(textKey));
		limitLengthLabel.setBackground(new Color(251, 238, 198));
		limitLengthLabel.setOpaque(true);
		limitLengthLabel.setBorder(BorderFactory.createLineBorder(new Color(235,202,132)));
		warningPanel.add(limitLengthLabel);
	}

	private void createPresetArea() {
        Dimension fullsize = getSize(15,5);
		JPanel presetPanel = style.createSection(1, 0f, 0f, 0,0);
		presetPanel.setPreferredSize(fullsize);
		// Items come from Screw.screwTypes.
		presetList = (JComboBox<Screw>)Style.setDebugBorder(new JComboBox<Screw>(Screw.screwTypes));
		Dimension listSize = getSize(14,3);
		presetList.setPreferredSize(listSize);
		presetList.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ev) {

				// Screw type, force and torque are written inside one recorded change, so a single
				// undo reverts all three; each getData call wraps the same model.
				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
					public void executeChanges() {
						Screw selected = (Screw)presetList.getItemAt(presetList.getSelectedIndex());
						getData().setScrewType(selected);
						getData().setForce(selected.force);
						getData().setTorque(selected.torque);
					}
				});
				// Runs after the change so the inputs and the screwing length reflect the preset
				// just written.
				update();
			}
		});
		
		presetPanel.add(new JLabel(I18n.getString("sd.target.screw_size")));
		presetPanel.add(presetList);

		inputPanel.add(presetPanel);
	}

	private void createTorqueArea() {
		Dimension fullsize = getSize(15,5);
		fullsize.width -= 10;
		torqueInput = new NumberInput(page, style, "sd-target-torque", Unit.Torque, 0.0);
		torqueInput.setPositiveOnly(true);
		torqueInput.setValidatorSI(0.15,5.0);
		
		JPanel panel = (JPanel)style.createNumberInputArea(torqueInput, 
				I18n.getString("sd.torque"), fullsize).getValue0();
		inputPanel.add(panel);	
	}
	
	public void update()
	{
		ScrewData data = getData();
		// Each input exists only if its constructor flag was set, hence the null checks.
		if(torqueInput != null) torqueInput.update();
		if(forceInput != null) forceInput.update();
		if(lengthInput != null) lengthInput.update();
		if(presetList != null) {
			// The selection is changed on the Swing thread through Async.swing, while data is
			// captured now, so the selection shows the model as it was when update was called.
			Async.swing(new Runnable() {
				public void run() {
					// Remove all event listeners first
					ActionListener[] actionListeners  = presetList.getActionListeners();
					// Detaching the listeners keeps setSelectedItem from firing the preset
					// listener, which would write the preset's force and torque back into the
					// model and record an undo step.
					for(ActionListener a : actionListeners) {
						presetList.removeActionListener(a);
					}
					// finally re-adds the listeners even if setSelectedItem throws.
					try {
						presetList.setSelectedItem(data.getScrewType());
					} finally {
						// Re-add the event listeners
						for(ActionListener a : actionListeners) {
							presetList.addActionListener(a);
						}
					}
				}
			});
		}
		updateScrewingLength();
	}
	
	public void updateScrewingLength() {
		if(screwingLengthLabel != null) {
			// Does nothing unless the screwing length area was built, since only that area creates
			// the label and warning panels.
			ScrewingLengthData lengthData = getScrewingLengthData();
			double screwingLength_si = lengthData.getScrewingLength();
			double screwingLength = Conversion.fromSI(screwingLength_si, Unit.Length);
			updateScrewingLengthLabel(screwingLength);
			double[] minmax = ScrewingLengthData.SCREWING_LENGTH_MIXMAX;
			// The range check compares SI values, before any unit conversion; for a length below
			// SCREWING_LENGTH_MIXMAX[0], only the minimum warning shows and screwingLengthInvalid
			// becomes true.
			boolean belowMin = screwingLength_si < minmax[0];
			boolean aboveMax = screwingLength_si > minmax[1];
			screwingLengthInvalid = belowMin || aboveMax;
			warningPanel_min.setVisible(belowMin);
			warningPanel_max.setVisible(aboveMax);
		}
	}

	private void updateScrewingLengthLabel(double length) {
		// The "#.###" pattern prints at most three decimals and drops trailing zeros, so 12.500
		// shows as 12.5 and 3.14159 as 3.142.
		DecimalFormat df = new DecimalFormat("#.###");
		screwingLengthLabel.setText(df.format(length) + " " + Conversion.getDefaultUnit(Unit.Length));
	}

	private Runnable updateRunner = new Runnable() {
		public void run() {
			update();
		}
	};
	
	public String getTitle()
	{
		return I18n.getString("rg.target");
	}
	ScrewData getData() {
		return new ScrewData(page.getApi().getModel());
	}
	ScrewingLengthData getScrewingLengthData() {
		return new ScrewingLengthData(page.getApi().getModel());
	}
	/**
	 * Gives the view the preferred size of a newly made one-column small view, which is built only
	 * to read its size, and returns this for chaining.
	 */
	public ScrewTargetSmallView downSize() {
		// Shrink to the size of a single-width small view
		Dimension targetSize = style.createSmallView(getTitle(), 1).getPreferredSize();
		view.setPreferredSize(targetSize);
		return this;
	}

	public void setButtonsState(boolean enabled) {
		// playButton should not be enabled when the screwing length is either too short or too long
		playButton.setEnabled(enabled && !screwingLengthInvalid);
	}

	/**
	 * The same warning image path is used for both warning panels.
	 */
	public ImageIcon getWarningIcon(int width, int height) {
		return new ImageIcon(U.getScaledImage(WARNING_IMAGE_PATH, width, height));
	}	
}
