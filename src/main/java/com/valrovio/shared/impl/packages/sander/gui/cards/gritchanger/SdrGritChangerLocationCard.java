/*
 * Builds a settings card where the user picks one of three grit changer orientations and teaches a
 * pick pose. The left half holds three image radio buttons. Each click stores its index as an
 * undoable change, swaps the picture on the companion image card, then refreshes the page. The
 * right half holds instruction text, a hand-guide picture, a go-to-pose button and a save button.
 * Save asks the robot UI for a user-defined position and stores it. The go-to button is enabled
 * only while a pose is stored. update() re-reads both values from the data, so it has to run after
 * the data changes elsewhere.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger;

import com.valrovio.shared.impl.packages.sander.data.SdrGritChangerData;
import com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger.SdrGritChangerController;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.userinteraction.robot.movement.MovementCompleteEvent;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovement;
import com.ur.urcap.api.domain.userinteraction.robot.movement.RobotMovementCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class SdrGritChangerLocationCard extends CardView {

	final NodeView page;
	private final Style style;
	private SdrGritChangerImageCard sdrGritChangerImageCard;
	/**
	 * The card covers two by two card cells and is split on a finer eight by six grid, so each
	 * half is four grid columns wide and six rows tall.
	 */
	private final Dimension cardSpan = new Dimension(2, 2);
	private final Dimension cardGrid = new Dimension(8, 6);
	/**
	 * These spacings are not final because the constructor changes the top and left spacing on CB3
	 * before the layout is built.
	 */
	private int topVerticalStrut = 10;
	private int leftButtonsHorizontalStrut = 14;
	private int middleButtonsHorizontalStrut = 3;
	private final ArrayList<IUpdatable> updateList = new ArrayList<IUpdatable>();
	private ButtonGroup radioGroup = new ButtonGroup();
	/**
	 * The array position of each button equals the orientation value stored in the data, which
	 * lets updateRadio select a button by the stored value.
	 */
	private JRadioButton[] orientationButtons = new JRadioButton[3];
	private JButton gotoPoseButton;
	private final String IMAGE_PATH_COMMON = "/images/common/";
	private final String IMAGE_PATH_GRIT_CHANGER = "/images/commands/sdr/gritchanger/";
	private final String RADIO_ICON_A = IMAGE_PATH_GRIT_CHANGER + "Grit_Big_DirOption1.png";
	private final String RADIO_ICON_A_SELECTED = IMAGE_PATH_GRIT_CHANGER + "Grit_Big_DirOption1_Selected.png";
	private final String RADIO_ICON_B = IMAGE_PATH_GRIT_CHANGER + "Grit_Big_DirOption2.png";
	private final String RADIO_ICON_B_SELECTED = IMAGE_PATH_GRIT_CHANGER + "Grit_Big_DirOption2_Selected.png";
	private final String RADIO_ICON_C = IMAGE_PATH_GRIT_CHANGER + "Grit_Big_DirOption3.png";
	private final String RADIO_ICON_C_SELECTED = IMAGE_PATH_GRIT_CHANGER + "Grit_Big_DirOption3_Selected.png";
	/**
	 * Product pictures indexed by orientation, scaled once to one card wide and two cards tall and
	 * handed to the image card on each radio click.
	 */
	private final Image[] images = new Image[3];

	public SdrGritChangerLocationCard(NodeView page, SdrGritChangerImageCard sdrGritChangerImageCard) {
		this.page = page;
		style = page.getStyle();
		Dimension cardSize = style.getCardSize(cardSpan.width, cardSpan.height);
		view = style.createSmallView(getTitle(), cardSize);
		view.setLayout(new HorizontalFlowLayout(0.0F, 0.0F, style.zeroDim));
		this.sdrGritChangerImageCard = sdrGritChangerImageCard;
		Dimension cardDim = style.getCardSize(1, 2);
		images[0] = U.getScaledImage(IMAGE_PATH_GRIT_CHANGER + "Grit_Produt_DirOption1.png", cardDim.width, cardDim.height);
		images[1] = U.getScaledImage(IMAGE_PATH_GRIT_CHANGER + "Grit_Produt_DirOption2.png", cardDim.width, cardDim.height);
		images[2] = U.getScaledImage(IMAGE_PATH_GRIT_CHANGER + "Grit_Produt_DirOption3.png", cardDim.width, cardDim.height);
		// This must run before buildGui, because the struts are read while the panels are being
		// built and later changes would not affect them.
		if (Common.isCB3()) {
			topVerticalStrut = 0;
			leftButtonsHorizontalStrut = 38;
		}
		buildGui();
	}

	private void buildGui() {
		add(createLeftArea());
		add(createRightArea());
	}

	private Component createRightArea() {
		JPanel rightArea = new JPanel();
		// Width is cardGrid.width / 2, which is 8 / 2 = 4 grid columns, so the left and right
		// areas each take half of the card.
		rightArea.setPreferredSize(style.getSizeInCardGrid(cardGrid.width / 2, cardGrid.height, cardGrid, cardSpan));
		rightArea.setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards));
		JLabel infoTextLabel = new JLabel(Style.wrapInHtml(I18n.getString("sdr.gritchanger.definepickposition")),
			SwingConstants.LEADING);
		infoTextLabel.setFont(style.getTextFont());
		Image handGuideImage = U.getImage(IMAGE_PATH_GRIT_CHANGER + "Grit_From_Handguide_icon.png");
		ImageIcon handGuideImageIcon = new ImageIcon(handGuideImage);
		JLabel handGuideLabel = new JLabel(handGuideImageIcon);
		Image saveImage = U.getImage(IMAGE_PATH_COMMON + "save_selected_60x30.png");
		ImageIcon saveImageIcon = new ImageIcon(saveImage);
		JButton saveButton = new JButton(saveImageIcon);
		// The save button is sized to its icon's own pixel size, so its height sets the height of
		// the button row.
		Dimension buttonDim = new Dimension(saveImage.getWidth(saveButton), saveImage.getHeight(saveButton));
		saveButton.setPreferredSize(buttonDim);
		saveButton.addActionListener(saveGritListener());
		gotoPoseButton = createGotoPoseButton();
		Dimension gotoPoseButtonDimension = gotoPoseButton.getPreferredSize();
		// The go-to button keeps its text-based width but takes the save button's height, so the
		// two line up in one row.
		gotoPoseButtonDimension.height = buttonDim.height;
		gotoPoseButton.setPreferredSize(gotoPoseButtonDimension);
		rightArea.add(Box.createVerticalStrut(topVerticalStrut));
		rightArea.add(Style.setDebugBorder(infoTextLabel));
		rightArea.add(Box.createVerticalStrut(topVerticalStrut));
		rightArea.add(Style.setDebugBorder(handGuideLabel));
		rightArea.add(Box.createVerticalStrut(topVerticalStrut));
		JPanel saveButtonPanel = new JPanel();
		saveButtonPanel.setLayout(new HorizontalFlowLayout(0.0F, 0.0F, style.spacing_in_cards));
		saveButtonPanel.add(Box.createHorizontalStrut(leftButtonsHorizontalStrut));
		saveButtonPanel.add(gotoPoseButton);
		saveButtonPanel.add(Box.createHorizontalStrut(middleButtonsHorizontalStrut));
		saveButtonPanel.add(saveButton);
		rightArea.add(Style.setDebugBorder(saveButtonPanel));
		return Style.setDebugBorder(rightArea);
	}

	private ActionListener saveGritListener() {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the confirm callback is implemented. The chosen pose is written inside
				// recordChanges so that saving can be undone as one step.
				page.getApi().getUiApi().getUserInteraction().getUserDefinedRobotPosition(new RobotPositionCallback() {
					public void onOk(final Pose pose, JointPositions q) {
						page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
							@Override
							public void executeChanges() {
								getData().setGritChangerSetupPose(pose);
							}
						});
						// This runs after the change is recorded, so the stored pose is non-null
						// and the go-to button becomes enabled.
						updateGotoButton();
					}
				});
			}
		};
	}

	private JButton createGotoPoseButton() {
		final String text = I18n.getString("cb.onwaypoint.setup.gotopose");
		// The field is assigned here and again by the caller, and both hold the same button.
		gotoPoseButton = new JButton(text);
		gotoPoseButton.addActionListener(gotoPoseButtonAction);
		// The button starts disabled and is enabled by updateGotoButton once a setup pose is
		// stored.
		gotoPoseButton.setEnabled(false);
		return Style.setDebugBorder(gotoPoseButton);
	}

	ActionListener gotoPoseButtonAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			RobotMovement rm = page.getApi().getUiApi().getUserInteraction().getRobotMovement();
			// Hands the stored setup pose to the robot movement screen so the user can drive the
			// robot there. Nothing runs when the move completes.
			rm.requestUserToMoveRobot(getFixPose(), new RobotMovementCallback() {
				@Override
				public void onComplete(MovementCompleteEvent event) {
				}
			});
			updateGotoButton();
		}
	};

	private Component createLeftArea() {
		JPanel leftArea = new JPanel();
		leftArea.setPreferredSize(style.getSizeInCardGrid(cardGrid.width / 2, cardGrid.height, cardGrid, cardSpan));
		leftArea.setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards));
		JLabel infoTextLabel = new JLabel(Style.wrapInHtml(I18n.getString("sdr.gritchanger.picklocation.orientation")));
		infoTextLabel.setFont(style.getTextFont());
		leftArea.add(Box.createVerticalStrut(topVerticalStrut));
		leftArea.add(Style.setDebugBorder(infoTextLabel));
		leftArea.add(Box.createVerticalStrut(topVerticalStrut));
		leftArea.add(createRadioArea());
		return Style.setDebugBorder(leftArea);
	}

	private Component createRadioArea() {
		final JPanel radioArea = new JPanel();
		orientationButtons[0] = createRadioButton(RADIO_ICON_A, RADIO_ICON_A_SELECTED, 0);
		radioArea.add(orientationButtons[0]);
		orientationButtons[1] = createRadioButton(RADIO_ICON_B, RADIO_ICON_B_SELECTED, 1);
		radioArea.add(orientationButtons[1]);
		orientationButtons[2] = createRadioButton(RADIO_ICON_C, RADIO_ICON_C_SELECTED, 2);
		radioArea.add(orientationButtons[2]);
		return Style.setDebugBorder(radioArea);
	}

	private JRadioButton createRadioButton(String defaultImagePath, String selectedImagePath, int buttonIndex) {
		// Radio icons use a fixed 60 by 74 size rather than one taken from the style.
		Dimension bigIconDim = new Dimension(60, 74);
		Image defaultRadioImage = U.getScaledImage(defaultImagePath, bigIconDim.width, bigIconDim.height);
		Image selectedRadioImage = U.getScaledImage(selectedImagePath, bigIconDim.width, bigIconDim.height);
		JRadioButton button = new JRadioButton();
		U.loadIconAsync(defaultRadioImage, button, false);
		U.loadIconAsync(selectedRadioImage, button, true);
		button.setIcon(new ImageIcon(defaultRadioImage));
		// The styled button returned here replaces the local reference, so the listener and group
		// membership are attached to the button that is actually shown.
		button = style.getAutosizedIconButton(button, true);
		button.addActionListener(radioButtonAction(buttonIndex));
		// Putting all three buttons in one group keeps at most one orientation selected.
		radioGroup.add(button);
		return button;
	}

	private ActionListener radioButtonAction(final int buttonIndex) {
		return new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
					@Override
					public void executeChanges() {
						// The index is stored first, then the matching picture is shown. Both
						// happen inside the same recorded change. Indexes come only from
						// createRadioArea (0 to 2), so the default branch is reached only for
						// other values.
						getData().setGritChangerOrientation(buttonIndex);
						switch (buttonIndex) {
							case 0:
								sdrGritChangerImageCard.changeImage(images[0]);
								break;
							case 1:
								sdrGritChangerImageCard.changeImage(images[1]);
								break;
							case 2:
								sdrGritChangerImageCard.changeImage(images[2]);
								break;
							default:
								sdrGritChangerImageCard.changeImage(images[0]);
								break;
						}
					}
				});
				// Refreshing after the change is recorded lets views that read the data show the
				// new orientation.
				page.update();
			}
		};
	}

	private void updateGotoButton() {
		// The button is enabled exactly when a setup pose is stored, for example after a save or
		// when loaded data already holds one.
		gotoPoseButton.setEnabled(getFixPose() != null);
	}

	private Pose getFixPose() {
		return getData().getGritChangerSetupPose();
	}

	public void update() {
		for (IUpdatable toUpdate : updateList) {
			toUpdate.update();
		}
		updateRadio();
		updateGotoButton();
	}

	private void updateRadio() {
		// The stored orientation is used directly as an array index, so it must be 0, 1 or 2, or
		// the lookup throws.
		int selectedIndex = getData().getGritChangerOrientation();
		radioGroup.setSelected(orientationButtons[selectedIndex].getModel(), true);
	}

	public String getTitle() {
		return I18n.getString("sdr.gritchanger.picklocation.title");
	}

	private SdrGritChangerData getData() {
		SdrGritChangerController controller = getController();
		// Without a controller, a new data object over the page model is returned, so callers
		// still get a non-null value to read and write.
		return controller != null ? controller.getData() : new SdrGritChangerData(page.getApi().getModel());
	}

	/**
	 * Any failure is logged and null is returned, which sends getData to its fallback instead of
	 * letting the exception reach the UI.
	 */
	private SdrGritChangerController getController() {
		try {
			return (SdrGritChangerController) page.getProvider().get();
		} catch (ClassCastException e) {
			// A cast failure means the page's provider supplied a controller of another type.
			Log.severe("Failed to cast controller as SdrGritChangerController!", e);
		} catch (Exception e) {
			Log.severe(e);
		}
		return null;
	}

}
