package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;

/**
 * Used only for its content panel, which the parent card embeds. Forward is disabled and update
 * does nothing; the parent drives this card.
 */
public class EyeConfigurationEditCameraMountCard extends StepCardView {

	private final Style style;
	/**
	 * Stays 0 until set; 1 is the robot mount and 2 is the external camera.
	 */
	public int selectedMount;
	private EyeConfigurationCard parentCard;
	/**
	 * While false, user clicks only change the card's look and selectedMount is not stored. The
	 * parent sets it to true after loading settings.
	 */
	private boolean isPopulated = false;
	private ButtonGroup buttonGroup = new ButtonGroup();
	final JToggleButton choiceRobotBtn;
	final JToggleButton choiceExternalBtn;

	public EyeConfigurationEditCameraMountCard(NodeView page, EyeProcessType programType,
			EyeConfigurationCard parentCard) {
		super(page, null, null, FeedType.NONE, new Dimension(16, 24));

		this.style = page.getStyle();
		this.parentCard = parentCard;

		// Create toggle buttons to capture selected mount option
		choiceRobotBtn = new JToggleButton();
		choiceExternalBtn = new JToggleButton();

		addContents();
	}

	private void addContents() {
		// Extract content panel as parent panel
		JPanel contentPanel = super.getContentPanel();

		// Create line with title
		JPanel horizontalSpacer = new JPanel();
		horizontalSpacer.setPreferredSize(getSizeInPanel(16, 6));
		horizontalSpacer.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, style.zeroDim));
		horizontalSpacer.add(new JLabel(I18n.getString("eye.configuration.cameraMountSelect")));
		contentPanel.add(horizontalSpacer);

		// Create vertical spacer
		JPanel verticalSpacer = new JPanel();
		verticalSpacer.setPreferredSize(getSizeInPanel(1, 16));

		// Create main panel that will keep selection options
		JPanel selectioPanel = new JPanel();
		selectioPanel.setPreferredSize(getSizeInPanel(16, 16));
		selectioPanel.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, style.zeroDim));

		// Add cards with mount options to selection panel
		selectioPanel.add(
				createCameraOption(choiceRobotBtn, "eye.configuration.camera.robot", 1, "mountRobot.png"));
		selectioPanel.add(verticalSpacer);
		selectioPanel.add(
				createCameraOption(choiceExternalBtn, "eye.configuration.camera.external", 2, "mountExternal.png"));

		contentPanel.add(selectioPanel);

	}

	/**
	 * Builds one option as a layered pane: a transparent toggle button sits above the
	 * icon-and-title panel, so a click anywhere on the option selects it.
	 */
	private JLayeredPane createCameraOption(JToggleButton choiceBtn, String i18nKey, int type, String methodIconName) {

		// Create object that allows to use layers
		JLayeredPane methodPane = new JLayeredPane();
		methodPane.setPreferredSize(getSizeInPanel(5, 16));

		// Create BorderLayered Panel that will hold card icon and text
		JPanel methodPanel = new JPanel(new BorderLayout(2, 2));
		// JLayeredPane has no layout manager, so children need an explicit size; preferred size
		// alone would leave them at zero.
		methodPanel.setSize(getSizeInPanel(5, 16));
		methodPanel.setBorder(
				new CompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(Color.black, 1)));
		// Keep information about basic color do default card color can be later set
		// when card is unselected
		final Color defaultBackgroundColor = methodPanel.getBackground();

		// Create image button to hold image icon
		JButton methodImageIconButton = new JButton(
				new ImageIcon(U.getImage("/images/commands/eye/" + methodIconName)));
		methodImageIconButton.setDisabledIcon(new ImageIcon(U.getImage("/images/commands/eye/" + methodIconName)));
		methodImageIconButton.setMargin(style.zeroInsets);
		// Disabled so the icon does not act as a button. The disabled icon is set to the same
		// image so Swing does not draw it greyed out.
		methodImageIconButton.setEnabled(false);
		methodImageIconButton.setContentAreaFilled(false);
		methodImageIconButton.setBorderPainted(false);

		// Create label with text on bold using HTML language tag
		JLabel methodTitleBtn = new JLabel(new String("<html><b>" + I18n.getString(i18nKey) + "</b></html>"));
		methodTitleBtn.setHorizontalAlignment(JLabel.CENTER);
		methodTitleBtn.setVerticalAlignment(JLabel.CENTER);

		// Add icon and label to main methodPanel (to Border Layout)
		methodPanel.add(methodImageIconButton, BorderLayout.CENTER);
		methodPanel.add(methodTitleBtn, BorderLayout.NORTH);

		// Build panel on top of the methodPanel, to which toggle button will be added
		JPanel methodPanelTop = new JPanel(new BorderLayout());
		methodPanelTop.setSize(getSizeInPanel(5, 16));
		methodPanelTop.setOpaque(false);

		// Remove unnecessary parts of toggle button
		choiceBtn.setContentAreaFilled(false);
		choiceBtn.setBorderPainted(false);

		// Add toggle button to group
		buttonGroup.add(choiceBtn);

		// Add listener to button
		choiceBtn.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// If toggle button is selected
				if (e.getStateChange() == ItemEvent.SELECTED) {
					// Change border layout to indicate it is selected
					methodPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),
							BorderFactory.createLineBorder(Style.ur_blue, 2)));
					// Change background color of panel
					methodPanel.setBackground(new Color(86, 160, 211, 50));

					if (isPopulated == true) {
						// Store selection and update settings through parent card
						selectedMount = type;
						// Pushes the new mount to the Eyebox and starts or stops the program
						// through the parent.
						parentCard.updateMountSettings();
					}
				}
				// If toggle button was deselected
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					// Change border layout
					methodPanel.setBorder(
							new CompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2), BorderFactory.createLineBorder(Color.black, 1)));
					// Set card color back to what was default
					methodPanel.setBackground(defaultBackgroundColor);
				}
			}
		});

		// Add toggle button to panel on top of main panel
		methodPanelTop.add(choiceBtn, BorderLayout.CENTER);

		// Add main panel (including icon and text) to first layer
		methodPane.add(methodPanel, JLayeredPane.FRAME_CONTENT_LAYER);
		// Add Toggle button to modal layer (on top of the normal layer)
		methodPane.add(methodPanelTop, JLayeredPane.MODAL_LAYER);

		return methodPane;

	}

	/* Get overall panel of contents */
	public JPanel getMountPanel() {
		return getContentPanel();
	}

	@Override
	public void update() {
		// Do nothing here, do actions in parent card
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.configuration.cameraMount");
	}

	public int getSelectedMount() {
		return selectedMount;
	}

	/**
	 * Values other than 1 and 2 are stored but select no button, and an existing selection stays
	 * as it is.
	 */
	public void setSelectedMount(int selectedMount) {
		this.selectedMount = selectedMount;
		if (selectedMount == 1) {
			choiceRobotBtn.setSelected(true);
		}
		if (selectedMount == 2) {
			choiceExternalBtn.setSelected(true);
		}
	}

	public void setPopulated(boolean isPopulated) {
		this.isPopulated = isPopulated;
	}

	/* Navigation to further cards */
	@Override
	protected boolean forwardsEnabled() {
		return false;
	}

	@Override
	protected CardView getForwardStepView() {
		return null;
	}

}
