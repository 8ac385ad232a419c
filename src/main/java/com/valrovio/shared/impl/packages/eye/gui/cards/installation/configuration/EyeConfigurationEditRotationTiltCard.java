/*
 * Second step of the camera configuration, which the parent card opens when mount 1 is selected.
 * Two dropdowns set the rotation (0, 90, 180, 270) and the tilt (0, 45, 90), and each shows a
 * preview image chosen by its degree value. Each change is copied into the parent
 * EyeConfigurationCard's selectedRotation and selectedTilt fields and sent to the Eyebox through
 * parentCard.updateSetupSettings. The forward button saves the settings on the Eyebox and goes
 * back.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class EyeConfigurationEditRotationTiltCard extends StepCardView {

	private final Style style;
	private JComboBox<String> rotationCombo;
	private JComboBox<String> tiltCombo;
	private int selectedRotation;
	private int selectedTilt;
	private final Eyebox eyebox;
	private EyeConfigurationCard parentCard;
	/**
	 * Stays false until update() ends and blocks both listeners, so the setSelectedItem calls made
	 * while loading values neither write back to the parent nor resend settings.
	 */
	private boolean isPopulated = false;
	private JLabel imageRotationLabel;
	private JLabel imageTiltLabel;
	/**
	 * cardSpan and cardGrid size both image panels and the scaled icons through
	 * style.getSizeInCardGrid, so changing them resizes all of these together.
	 */
	private Dimension cardSpan = new Dimension(2, 3);
	private Dimension cardGrid = new Dimension(8, 6);

	public static final String COMMAND_IMAGE_PATH = "commands/eye/";
	public static final String FULL_IMAGE_PATH = "/images/" + COMMAND_IMAGE_PATH;
	private JPanel imagesPanel;

	public EyeConfigurationEditRotationTiltCard(NodeView page, EyeProcessType programType, StepCardView parentStep,
			Eyebox eyeBox, EyeConfigurationCard parentCard) {
		super(page, parentStep, null, FeedType.NONE, new Dimension(16, 24));
		this.style = page.getStyle();
		this.eyebox = eyeBox;
		this.parentCard = parentCard;

		setTitledBorder(getTitle() + " (2/2)");
		createDropdowns();
		createImagesPanel();

		// Add Go Forwards listener
		addGoForwardsListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				// Saves the values that the listeners already sent with setSetupSettings, then
				// leaves this card.
				eyebox.saveSetupSettings();
				page.navigateBack();
				// Puts back the plain one-step back action, replacing the shortcut that the parent
				// card's update() installed.
				page.getHeader().setBackAction(new Runnable() {
					@Override
					public void run() {
						page.navigateBack();
					}
				});
			}
		});
		setForwardIconAsFinish();
	}

	private void createDropdowns() {
		// Both panels share one size and both combos share another, so rotation and tilt line up
		// side by side.
		Dimension panelSize = getElementSize(1d, 0.8d);
		Dimension comboSize = getElementSize(0.5d, 0.4d);
		// Create dropdown list for rotation
		JPanel panelRotation = style.createSection(0, 0f, 0f, 0, 0);
		panelRotation.setLayout(new VerticalFlowLayout(.5f, 0f, style.spacing_between_cards));
		panelRotation.setPreferredSize(panelSize);
		rotationCombo = new JComboBox<String>();
		rotationCombo.setPreferredSize(comboSize);
		// Add items to the list
		rotationCombo.addItem("0\u00B0");
		rotationCombo.addItem("90\u00B0");
		rotationCombo.addItem("180\u00B0");
		rotationCombo.addItem("270\u00B0");
		// Add listener
		rotationCombo.addItemListener(onRotationSelected);

		// Add elements to panel
		panelRotation.add(new JLabel(I18n.getString("eye.configuration.rotation")));
		panelRotation.add(rotationCombo);

		// Create dropdown list for tilt
		JPanel panelTilt = style.createSection(0, 0f, 0f, 0, 0);
		panelTilt.setLayout(new VerticalFlowLayout(.5f, 0f, style.spacing_between_cards));
		panelTilt.setPreferredSize(panelSize);
		tiltCombo = new JComboBox<String>();
		tiltCombo.setPreferredSize(comboSize);
		// Add items to the list
		tiltCombo.addItem("0\u00B0");
		tiltCombo.addItem("45\u00B0");
		tiltCombo.addItem("90\u00B0");
		// Add listener
		tiltCombo.addItemListener(onTiltSelected);

		// Add elements to panel
		panelTilt.add(new JLabel(I18n.getString("eye.configuration.tilt")));
		panelTilt.add(tiltCombo);

		// Add created elements to card panel
		getContentPanel().add(panelRotation);
		getContentPanel().add(panelTilt);

	}

	@Override
	public void update() {
		// Combos and images are set from the parent's values before isPopulated turns true, so the
		// item events fired by these calls are ignored.
		super.update();
		setSelectedTilt(parentCard.selectedTilt);
		setSelectedRotation(parentCard.selectedRotation);
		setImageRotation(parentCard.selectedRotation);
		setImageTilt(parentCard.selectedTilt);
		// Sends the loaded values to the Eyebox once when the card is entered.
		parentCard.updateSetupSettings();
		setPopulated(true);
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.configuration.title");
	}

	// Listener for rotation dropdown selection
	ItemListener onRotationSelected = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (isPopulated == true) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Strips the trailing degree sign before parsing; for example "90°" gives 90.
					selectedRotation = Integer
							.parseInt(rotationCombo.getSelectedItem().toString().substring(0,
									rotationCombo.getSelectedItem().toString().length() - 1));
					setImageRotation(selectedRotation);
					// Writes straight into the parent's fields, which this class can reach because
					// both are in the same package, so that updateSetupSettings sends the new
					// value.
					parentCard.selectedRotation = getSelectedRotation();
					parentCard.updateSetupSettings();
				}
			}
		}
	};

	ItemListener onTiltSelected = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (isPopulated == true) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Parsed the same way as rotation; for example "45°" gives 45.
					selectedTilt = Integer.parseInt(tiltCombo.getSelectedItem().toString().substring(0,
							tiltCombo.getSelectedItem().toString().length() - 1));
					setImageTilt(selectedTilt);
					parentCard.selectedTilt = getSelectedTilt();
					parentCard.updateSetupSettings();
				}
			}
		}
	};

	public int getSelectedRotation() {
		return selectedRotation;
	}

	public void setSelectedRotation(int selectedRotation) {
		this.selectedRotation = selectedRotation;
		// Selects the combo item by its label text, so the value has to match one of the listed
		// degree labels.
		rotationCombo.setSelectedItem(String.valueOf(this.selectedRotation) + "\u00B0");
	}

	public int getSelectedTilt() {
		return selectedTilt;
	}

	public void setSelectedTilt(int selectedTilt) {
		this.selectedTilt = selectedTilt;
		tiltCombo.setSelectedItem(String.valueOf(this.selectedTilt) + "\u00B0");
	}

	public boolean isPopulated() {
		return isPopulated;
	}

	public void setPopulated(boolean isPopulated) {
		this.isPopulated = isPopulated;
	}

	private void createImagesPanel() {
		// Create panel for image of Rotation
		JPanel panelRotation = style.createSection(0, 0f, 0f, 0, 0);
		panelRotation.setPreferredSize(style.getSizeInCardGrid(4, 6, cardGrid, cardSpan));

		imageRotationLabel = new JLabel();
		imageRotationLabel.setPreferredSize(style.getSizeInCardGrid(4, 5, cardGrid, cardSpan));
		imageRotationLabel.setHorizontalAlignment(JLabel.CENTER);

		panelRotation.add(imageRotationLabel);

		// Create panel for image of Tilt
		JPanel panelTilt = style.createSection(0, 0f, 0f, 0, 0);
		panelTilt.setPreferredSize(style.getSizeInCardGrid(4, 6, cardGrid, cardSpan));

		imageTiltLabel = new JLabel();
		imageTiltLabel.setPreferredSize(style.getSizeInCardGrid(4, 5, cardGrid, cardSpan));
		imageTiltLabel.setHorizontalAlignment(JLabel.CENTER);

		panelTilt.add(imageTiltLabel);

		// Combine into single panel
		imagesPanel = new JPanel();
		imagesPanel.add(panelRotation);
		imagesPanel.add(panelTilt);

		// Add combined panel to contents
		getContentPanel().add(imagesPanel);

	}

	public void setImageRotation(int degrees) {
		// The file name is built from the degree value; for example 90 gives cameraRotation90.png.
		Image rotationImage = U.getImage(FULL_IMAGE_PATH + "cameraRotation" + String.valueOf(degrees) + ".png");
		// Width is 90% of the label height, and height is that width times 1.1366 to keep the
		// image's proportions; a 200 px label gives 180 x 204.
		Image rotationImageScaled = rotationImage.getScaledInstance(
				(int) (style.getSizeInCardGrid(4, 5, cardGrid, cardSpan).height * 0.9),
				(int) (style.getSizeInCardGrid(4, 5, cardGrid, cardSpan).height * 0.9 * 1.1366),
				Image.SCALE_SMOOTH);
		imageRotationLabel.setIcon(new ImageIcon(rotationImageScaled));
	}

	public void setImageTilt(int degrees) {
		Image tiltImage = U.getImage(FULL_IMAGE_PATH + "cameraTilt" + String.valueOf(degrees) + ".png");
		// The tilt image is half as tall as it is wide; a 200 px label gives 180 x 90.
		Image tiltImageScaled = tiltImage.getScaledInstance(
				(int) (style.getSizeInCardGrid(4, 5, cardGrid, cardSpan).height * 0.9),
				(int) (style.getSizeInCardGrid(4, 5, cardGrid, cardSpan).height * 0.9 / 2), Image.SCALE_SMOOTH);
		imageTiltLabel.setIcon(new ImageIcon(tiltImageScaled));

	}

	/* Navigation to further cards */
	@Override
	protected boolean forwardsEnabled() {
		// Forward stays enabled because it is the finish action, which the go-forwards listener
		// handles.
		return true;
	}

	@Override
	protected CardView getForwardStepView() {
		// No next card, since this is the last step.
		return null;
	}

}
