/*
 * Builds a Swing card that edits the magnetic gripper's target force, seek, smart grip and offset
 * settings, and starts a test run from a play button. The constructor builds all widgets once: a
 * force slider, a row holding a checkbox column with an expandable info area beside a play button,
 * and a row of two offset inputs. Each input is bound to a MagneticGripperData key, and the card
 * reads settings back by wrapping the page's model afresh through getData. update() refreshes
 * every widget from the model, then recomputes which sections are shown and whether play is
 * enabled; setEnabled recomputes only smart grip visibility and the play state. Pressing play runs
 * the gripper node at once, or first asks for confirmation when seek or offset is on.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperData;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar.MagneticGripperToolbarController;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekAndAutoLevelCapability;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekCapability;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.SliderInput;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class MagneticGripperTargetForceCard extends CardView implements IEnableDisable {
    final Style style;
    final IGuiCommon page;
	private JButton playButton;
	private JPanel seekCbPanel;
	private CheckBox seekCB;
	private JLabel seekCBLabel;
	private CheckBox smartGripCB;
	private Box smartGripArea;
	private CheckBox offsetCB;
	private Box offsetArea;
	private JPanel offsetSettingsPanel;
	/**
	 * Every sub-panel is sized as a share of a 6-column by 7-row grid inside a card spanning 1 by
	 * 2; for example, getSizeInCardGrid(cardGrid.width, 2, ...) asks for the full width and two of
	 * the seven rows.
	 */
	private Dimension cardSpan = new Dimension(1, 2);
	private Dimension cardGrid = new Dimension(6, 7);
	private DoubleInput offsetForceInput;
	private DoubleInput offsetDistanceInput;
	private SliderInput forceSlider;
	/**
	 * Set in buildUI before any add method runs, because every label built there uses it.
	 */
	private Font resizedFont;

	public MagneticGripperTargetForceCard(IGuiCommon page) {
    	this.style = page.getStyle();
        this.page = page;
        this.view = style.createSmallView(getTitle(), 2);
      this.view.setLayout(new HorizontalFlowLayout(0.5f, 0.0f, style.zeroDim));
      buildUI();
    }


	public void update() {
		seekCB.update();
		smartGripCB.update();
		offsetCB.update();
		forceSlider.update();
		offsetForceInput.update();
		offsetDistanceInput.update();
		// Hides the seek row entirely when the seek capability is NONE, so the seek checkbox shows
		// only where it applies.
		updateSeekAndLevelCheckbox();
		updateOffsetInputVisibility(); // update must be called before this
		updateSmartGripVisibility();
		updatePlayEnabled();
	}
    
    public String getTitle() {
        return I18n.getString("mg.target.title");
    }
    
    private void buildUI() {
		// descriptions use 75% of the default font size
		JLabel dummy = new JLabel("dummy");
		Font defaultFont = dummy.getFont();
		// The cast truncates, so a 12-point default gives 9 points and a 13-point default gives
		// 9.75, truncated to 9.
		resizedFont = defaultFont.deriveFont(Font.PLAIN, (int) (defaultFont.getSize()*0.75));

		// The horizontal flow layout places sections in the order they are added, so this order
		// fixes the card from top to bottom: force, then checkboxes and play, then offset inputs.
		addForceInput();
		addCheckboxesAndPlayButton();
		addOffsetSettings();
	}

	private void addForceInput() {
		Dimension inputDim = style.getSizeInCardGrid(cardGrid.width,2,  cardGrid, cardSpan);
		// Two grid rows plus 18 extra pixels of height for the slider.
		inputDim.height+=18;
		this.forceSlider = new SliderInput(page, style, MagneticGripperData.TARGET_FORCE_PERCENTAGE.getKey(), Units.FRACTION.getDefault(), MagneticGripperData.TARGET_FORCE_PERCENTAGE.getDefault());
		this.forceSlider.setName(I18n.getString("mg.target.strength"));
		// Values are shown and rounded to two decimals, within the min and max declared for
		// TARGET_FORCE_PERCENTAGE.
		this.forceSlider.setResolutionDecimal(2);
		this.forceSlider.setRoundingDecimal(2);
		this.forceSlider.setMinMax(MagneticGripperData.TARGET_FORCE_PERCENTAGE.getMin().doubleValue(), MagneticGripperData.TARGET_FORCE_PERCENTAGE.getMax().doubleValue());
		this.forceSlider.setPreferredSize(inputDim);
		// Only the slider itself is shown; its numeric field is hidden.
		this.forceSlider.getSlider().setInputFieldVisible(false);
		add(this.forceSlider.getComp());
	}

	private void addCheckboxesAndPlayButton() {

		JPanel cbAndButtonPanel = new JPanel();
		Dimension cbAndButtonPanelDim = style.getSizeInCardGrid(cardGrid.width,3,  cardGrid, cardSpan);
		// When Common.isCB3() is false the row is 10 pixels shorter.
		if(!Common.isCB3())cbAndButtonPanelDim.height -= 10;
		cbAndButtonPanel.setPreferredSize(cbAndButtonPanelDim);
		cbAndButtonPanel.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));
		
		JPanel cbAndInfoPanel = new JPanel();
		JPanel cbPanel = new JPanel();
		cbPanel.setLayout(new VerticalFlowLayout(0.0f,0.0f, style.spacing_between_components));
		// The checkbox and info panel takes 4 of the 6 columns, leaving 2 columns for the play
		// panel.
		cbAndInfoPanel.setPreferredSize(style.getSizeInCardGrid(4,3,  cardGrid, cardSpan));
		cbAndInfoPanel.setLayout(new HorizontalFlowLayout(0.0f, 0.5f, style.zeroDim));

		this.seekCB = new CheckBox(page, style, MagneticGripperData.SEEK_ENABLED.getKey(), MagneticGripperData.SEEK_ENABLED.getDefault());
		this.seekCbPanel = style.createSection(0, 0, 0, style.zeroDim);
		// The seek checkbox gets an empty label here; updateSeekAndLevelCheckbox fills in the text
		// later from the current seek capability.
		Triplet<Box,CheckBox,JLabel> seekCbTriplet = style.createCheckboxArea(seekCB,"");
		Box seekArea = seekCbTriplet.getValue0();
		// The label is kept in a field so its text can change on each update.
		this.seekCBLabel = seekCbTriplet.getValue2();
      this.seekCBLabel.setFont(resizedFont);
		this.seekCbPanel.add(seekArea);
		cbPanel.add(this.seekCbPanel);

		JPanel smartCbPanel = style.createSection(0, 0, 0, style.zeroDim);
		this.smartGripCB = new CheckBox(page, style, MagneticGripperData.SMART_GRIP_ENABLED.getKey(), MagneticGripperData.SMART_GRIP_ENABLED.getDefault());
		Triplet<Box,CheckBox,JLabel> smartGripTriplet = style.createCheckboxArea(smartGripCB, I18n.getString("mg.smartgrip"));
		this.smartGripArea = smartGripTriplet.getValue0();
		smartGripTriplet.getValue2().setFont(resizedFont);
		smartCbPanel.add(this.smartGripArea);
		cbPanel.add(smartCbPanel);

		JPanel offsetCbPanel = style.createSection(0, 0, 0, style.zeroDim);
		offsetCB = new CheckBox(page, style, MagneticGripperData.OFFSET_ENABLED.getKey(), MagneticGripperData.OFFSET_ENABLED.getDefault());
		// Toggling offset shows or hides the offset inputs at once, without waiting for the next
		// update().
		offsetCB.getChange().add(offsetCbChange);
		Triplet<Box,CheckBox,JLabel> offsetCbTriplet = style.createCheckboxArea(offsetCB, I18n.getString("mg.offset"));
		this.offsetArea = offsetCbTriplet.getValue0();
		offsetCbTriplet.getValue2().setFont(resizedFont);
		offsetCbPanel.add(this.offsetArea);
		cbPanel.add(offsetCbPanel);

		MagneticGripperInfoLargeView infoCard = new MagneticGripperInfoLargeView(page);
		Dimension iconSize = style.getSizeInCardGrid(1,1,  cardGrid, cardSpan);
		// The icon height is fixed at 25 pixels, whatever the grid height works out to.
		iconSize.height = 25;
		// The page must be a NodeView at runtime, or this cast throws ClassCastException.
		Pair<JPanel, JLabel> infoAreaPair = ComponentFactory.getExpandArea((NodeView) page, infoCard, iconSize);
		Image infoImage = U.getScaledImage("/images/commands/rg/info_icon.png", -1, 22);
		infoAreaPair.getValue1().setIcon(new ImageIcon(infoImage));

	    JPanel playPanel = style.createSection(0, 1, 1, style.zeroDim);
		Dimension playPanelSize = style.getSizeInCardGrid(2,2,  cardGrid, cardSpan); 
		playPanel.setPreferredSize(playPanelSize);

		this.playButton = ComponentFactory.getPlayButton(page, "OnRobot_MagneticGripper", false);
		this.playButton.addActionListener(getPlayAction(style));
	    playPanel.add(this.playButton);

		add(playPanel);
      cbAndInfoPanel.add(Style.setDebugBorder(cbPanel));
      cbAndInfoPanel.add(Style.setDebugBorder(infoAreaPair.getValue0()));
		cbAndButtonPanel.add(Style.setDebugBorder(cbAndInfoPanel));
      cbAndButtonPanel.add(Style.setDebugBorder(playPanel));
		add(Style.setDebugBorder(cbAndButtonPanel));
	}

	/**
	 * Fires on every change of the offset checkbox; the checked value is ignored because
	 * visibility is read back from the model.
	 */
	EventHandler<Boolean> offsetCbChange = new EventHandler<Boolean>() {
		
		@Override
		public void handle(Object sender, ISubscribable<Boolean> event, Boolean checked) {
			 updateOffsetInputVisibility();
		}
	};

	private void addOffsetSettings() {
		offsetSettingsPanel = new JPanel();
		Dimension offsetPanelDim = style.getSizeInCardGrid(cardGrid.width,2,  cardGrid, cardSpan);
		// When Common.isCB3() is false this row is 7 pixels shorter.
		if(!Common.isCB3()) offsetPanelDim.height -= 7;
		offsetSettingsPanel.setPreferredSize(offsetPanelDim);
		offsetSettingsPanel.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.zeroDim));
		
		// Half the grid width, 3 of 6 columns, so the two inputs fit side by side.
		Dimension inputDim = style.getSizeInCardGrid(cardGrid.width/2,2,  cardGrid, cardSpan);

		this.offsetDistanceInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), MagneticGripperData.OFFSET_DISTANCE);
		Triplet<JPanel,Pair<Box,JLabel>,Triplet<JPanel,DoubleInput,JLabel>> offsetDistanceInputArea = style.createDoubleInputArea(this.offsetDistanceInput, I18n.getString("mg.offset.distance"), inputDim );
		offsetDistanceInputArea.getValue1().getValue1().setFont(resizedFont);

		this.offsetForceInput = new DoubleInput(page, style, Units.FRACTION.getDefault(), MagneticGripperData.PRE_FORCE_PERCENTAGE);	
		Triplet<JPanel,Pair<Box,JLabel>,Triplet<JPanel,DoubleInput,JLabel>> offsetForceInputArea = style.createDoubleInputArea(this.offsetForceInput, I18n.getString("mg.offset.force"), inputDim );
      offsetForceInputArea.getValue1().getValue1().setFont(resizedFont);


      // The force input is added first, so it sits to the left of the distance input.
      offsetSettingsPanel.add(Style.setDebugBorder(offsetForceInputArea.getValue0()));
		offsetSettingsPanel.add(Style.setDebugBorder(offsetDistanceInputArea.getValue0()));
		add(Style.setDebugBorder(offsetSettingsPanel));
	}
	
	/**
	 * Maps the seek capability to label text; a null result tells the caller to hide the seek row.
	 */
	private String getSeekText() {
		SeekAndAutoLevelCapability capability = SeekCapability.getSeekAndAutoLevelCapability();
		switch (capability) {
		case SEEK_AND_AUTO_LEVEL:
			return I18n.getString("vg.seek_and_auto_level");
		case SEEK_ONLY:
			return I18n.getString("vg.seek");
		case NONE:
			return null;
		}
		// Any capability not matched above also yields null and hides the row.
		return null;
	}

	private void updateSeekAndLevelCheckbox() {
		String seekCBText = getSeekText();
		if (seekCBText != null) {
			this.seekCBLabel.setText(seekCBText);
			this.seekCbPanel.setVisible(true);
		} else {
			this.seekCbPanel.setVisible(false);
		}
	}
		
		
	private void updateOffsetInputVisibility() {
		// Reads the offset flag from the model rather than from offsetCB, so it follows whatever
		// value was stored.
		boolean visible = this.getData().getOffsetEnabled();
		this.offsetSettingsPanel.setVisible(visible);
	}
	
	private void updateSmartGripVisibility() {
		// Resolves which gripper type is attached by looking up the model's tool index data among
		// GRIPPER_TYPES, then asks whether that tool supports smart grip.
		ToolIndexData tiData = new ToolIndexData(page.getApi().getModel());
		int toolIndex = page.getToolChecker().getToolIndex(MgProductResources.GRIPPER_TYPES, tiData.get());
		boolean visible = MagneticGripperCommon.isSmartGripAvailable(page.getToolChecker(), toolIndex);
		this.smartGripArea.setVisible(visible);
	}

	private MagneticGripperData getData() {
		return new MagneticGripperData(page.getApi().getModel());
	}

	@Override
	public void setEnabled(boolean enable) {
        // The enable argument is not used; both states are recomputed from the model and robot
        // state.
        updateSmartGripVisibility();
        updatePlayEnabled();
	}

	/**
	 * Play is enabled only when the robot is normal and no program is running (checked when a
	 * watcher exists), the magnet strength query for the current tool returns above -1, and no
	 * toolbar calibration is in progress. Screenshot mode forces it on. For example, a strength
	 * reading of 0 keeps play enabled, while -1 disables it.
	 */
	private boolean getPlayEnabledConditional() {
		boolean enabled = true;
		RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();
		MagneticGripperRpc rpc = new MagneticGripperRpc();
		if (robotStateWatcher != null) {
			enabled = robotStateWatcher.isRobotNormal() && !robotStateWatcher.isProgramRunning() && !robotStateWatcher.isLoadedProgramRunning();
		}
		if(rpc != null) {
			int toolIndex = MagneticGripperCommon.getToolIndex(page, page.getToolChecker());
			// Because && short-circuits, the strength query is skipped when the robot state has
			// already disabled play.
			enabled = enabled && rpc.mg_get_magnet_strength_percent(toolIndex) > -1;
			enabled = enabled && !MagneticGripperToolbarController.calibrationInProgress();
		}
		return enabled || Common.screenshot();
	}

	private void updatePlayEnabled() {
        // Guards against the button not yet being built.
        if (this.playButton != null) {
        	this.playButton.setEnabled(getPlayEnabledConditional());
        }
    }

	@Override
	public boolean isEnabled() {
		// The card counts as enabled exactly when its play button is.
		return this.playButton.isEnabled(); 
	}

	private ActionListener getPlayAction(Style style) {
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Each getData call wraps the current model anew, so the choice reflects the
				// settings at the moment of the click.
				if(getData().getSeek() || getData().getOffsetEnabled()) {
					YesNoDialog.show(style, I18n.getString("mg.dialog.move.title"), I18n.getString("mg.dialog.move.message"), I18n.getString("general.ok"), I18n.getString("general.cancel"), okCancelMoveEvent);
				} else {
					ComponentFactory.playNode(page, "OnRobot_MagneticGripper");
				}
			}
		};
	}

		
	/**
	 * The node runs only when the dialog returns true; a false result does nothing.
	 */
	private YesNoDialog.DialogEvent okCancelMoveEvent = new YesNoDialog.DialogEvent() {
		public void close(boolean dialogResult) {
			if(dialogResult) ComponentFactory.playNode(page, "OnRobot_MagneticGripper");
		}
	};
}
