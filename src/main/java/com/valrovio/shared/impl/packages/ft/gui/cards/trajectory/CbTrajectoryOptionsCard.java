/*
 * Builds a two-by-two card for editing trajectory options, with a type selector and a reverse
 * toggle in the top row and shared speed settings below. Each widget that mirrors stored data is
 * added to updateList as it is built, and update() refreshes the reverse icon and then every
 * listed widget. Data is read through getData(), which uses the page's controller when the data
 * utility returns one and otherwise wraps the page's model in a new data object. initSizes() must
 * run before any panel is built, because the create methods read the size fields it sets.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.trajectory;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.paths.CbTrajectorySpeedOptionsArea;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.packages.ft.gui.utils.CbTrajectoryUtility;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class CbTrajectoryOptionsCard extends CardView {
	
	private NodeView page;
	private Style style;
	private Spacing spacing;
	/**
	 * Widgets refreshed by update(), filled by the create methods in construction order: type
	 * selector, the three offset inputs, then the speed options area.
	 */
	private ArrayList<IUpdatable> updateList = new ArrayList<IUpdatable>();
	
	/**
	 * One-pixel spacing passed to the grid size calculations and added to the reverse button
	 * width.
	 */
	private Dimension debugSpacing = new Dimension(1,1);
	private Dimension cardSpan = new Dimension(2,2);
	private Dimension areaSpan = new Dimension(2,1);
	private Dimension areaSize;
	private Dimension leftAreaSize;
	private Dimension reversePanelSize;
	private Dimension inputAreaSize;
	private Dimension offsetPanelSize;
	/**
	 * Fraction passed to setInputFieldWidth for each of the three DoubleInputs.
	 */
	private double inputFieldWidth = 0.6;
	/**
	 * Starting value only; createSpeedOptionsRow replaces it with the speed area's preferred size
	 * before createSharedSettingsArea reads its width.
	 */
	private Dimension speedOptionsAreaSize = new Dimension(558,64);
	private Dimension leftAreaGrid = new Dimension(8,1);
	/**
	 * 70 + 1 = 71 pixels; this only compiles and works because debugSpacing is declared, and so
	 * initialized, above it.
	 */
	private final int reverseButtonWidth = 70 + debugSpacing.width;
	/**
	 * Set in createSpeedOptionsRow; getSpeedSelector and changeSpeedSelectorElements go through
	 * it.
	 */
	public CbTrajectorySpeedOptionsArea speedOptionsArea;
	private JButton reverseButton;
	private DoubleInput offsetInput;
	private DoubleInput workAngleInput;
	private DoubleInput travelAngleInput;
	private CbTrajectoryDataUtility dataUtility = CbTrajectoryDataUtility.getInstance();
	
	public CbTrajectoryOptionsCard(NodeView page) {
		this.page = page;
		this.style = page.getStyle();
		this.spacing = new Spacing(style.spacing_in_cards);
        // The card's view is sized for a 2 by 2 card span and titled from getTitle().
        this.view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
        this.view.setLayout(new VerticalFlowLayout(0.5f,0.5f,style.zeroDim));
		
        // Must run before the create calls below, which read areaSize, inputAreaSize,
        // offsetPanelSize and reversePanelSize.
        initSizes();
        //left side
        JPanel trajectoryTypeRow = createTypeRow();
        //right side
        JPanel sharedSettingsArea = createSharedSettingsArea();
        
        // Added in this order, so the vertical flow puts the type row above the shared speed
        // settings.
        add(trajectoryTypeRow);
        add(sharedSettingsArea);
        
	}
	
	private void initSizes() {
		// Size of one row, using the full 8 by 1 grid across a 2 by 1 span of the card grid.
		areaSize = style.getSizeInCardGrid(leftAreaGrid.width, leftAreaGrid.height,leftAreaGrid,areaSpan,style.spacing_in_cards);
		leftAreaSize = new Dimension(areaSize);
		// The reverse button takes a fixed width from the right of the row; for example, a
		// 500-pixel row leaves 429 pixels for the inputs.
		leftAreaSize.width -=reverseButtonWidth;
		// Each input takes 2 of the 8 columns of the reduced width, and the offset panel takes 6,
		// room for its three inputs.
		inputAreaSize = Style.calculateSizeInGrid_v2(new Dimension(2,1),leftAreaGrid,debugSpacing,leftAreaSize);
		offsetPanelSize = Style.calculateSizeInGrid_v2(new Dimension(6,1),leftAreaGrid,debugSpacing,leftAreaSize);
		// Height matches the input area so the reverse button lines up with the type selector
		// beside it.
		reversePanelSize = new Dimension(reverseButtonWidth,inputAreaSize.height);
	}
	
	private JPanel createTypeRow() {
		
		//CREATE
		JPanel panel = style.createSection(BoxLayout.X_AXIS, 0f, 0f, style.zeroDim);
		panel.setPreferredSize(areaSize);
		
		JPanel typeComboPanel = createTypeComboPanel();
		// the offset inputs are created and kept updated, but their panel is not shown
		createOffsetPanel();
		JPanel reversePanel = createReversePanel();
		
		panel.add(typeComboPanel);
		panel.add(reversePanel);
		
		return panel;
	}
	
	private JPanel createTypeComboPanel() {
		//CREATE
		JPanel typePanel = style.createSection(BoxLayout.Y_AXIS, 0f, 0f, style.zeroDim);
		typePanel.setPreferredSize(inputAreaSize);
	
		// The selector is three quarters as wide as its panel; a 120-pixel panel gives a 90-pixel
		// combo box.
		Dimension comboSize = new Dimension((int)(inputAreaSize.width*0.75), style.default_selector_height);
		
		String text = Style.wrapInHtml(I18n.getString("general.typeselect"));
		JLabel label = new JLabel(text);
		label.setFont(style.getTextFont());
		
		// Bound to the trajectory type key and starts at that key's default.
		ComboBoxUid<ITextComboElementUid> typeSelector = new ComboBoxUid<ITextComboElementUid>(page,style, CbTrajectoryAndPathData.TRAJECTORY_TYPE.getKey(),
				CbTrajectoryAndPathData.TRAJECTORY_TYPE.getDefault());
			typeSelector.changeElements(CbTrajectoryAndPathData.TRAJECTORY_TYPE_ARRAY);
			// Edits are passed to the data utility's string handler for this page.
			typeSelector.getChange().add(dataUtility.getDirtyStringHandler(page));
			typeSelector.getComp().setPreferredSize(comboSize);
			// Listed so update() brings the selection back in line with the stored value.
			updateList.add(typeSelector);		
			
		typePanel.add(Style.setDebugBorder(label));
		typePanel.add(typeSelector.getComp());
		
		return typePanel;
	}
	
	private JPanel createReversePanel() {
		
		//CREATE
		JPanel reversePanel = style.createSection(BoxLayout.X_AXIS, 0f,0.25f ,style.zeroDim);
		reversePanel.setPreferredSize(reversePanelSize);
		
		reverseButton = new JButton();
		reverseButton.setIcon(CbTrajectoryUtility.ICON_REVERSE_IDLE);
		// The styled button that is returned replaces the field, so later setIcon calls act on the
		// button that is added to the panel.
		reverseButton = style.getAutosizedIconButton(reverseButton,true);
		reverseButton.setFocusable(false);
		reverseButton.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
		reverseButton.setVerticalAlignment(javax.swing.SwingConstants.CENTER);
		reverseButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// The new value is the stored flag inverted, read before the change is recorded.
				final boolean isReverse = !getData().getPathOptionsReverse();
				// Wrapping the setter in recordChanges lets the toggle be undone and redone as one
				// step.
				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
					@Override
					public void executeChanges() {

							getData().setPathOptionsReverse(isReverse);
					}
				});
				// The icon is reset from the data, so it shows whatever value the recorded change
				// left stored.
				updateReverseButton();
			}
			
		});
		reversePanel.add(reverseButton);
		
		return reversePanel;
	}
	
	private JPanel createOffsetPanel() {
		
		//CREATE
		JPanel panel = style.createSection(BoxLayout.X_AXIS, 0f, 0f, style.zeroDim);
		panel.setPreferredSize(offsetPanelSize);
		
		JPanel offsetInput = createOffsetInput();
		JPanel workAngleInput = createWorkAngleInput();
		JPanel travelAngleInput = createTravelAngleInput();
		
		panel.add(offsetInput);
		panel.add(workAngleInput);
		panel.add(travelAngleInput);
		
		return panel;
	}
	
	private JPanel createOffsetInput() {
		//CREATE
		JPanel panel = style.createSection(BoxLayout.Y_AXIS, 0f, 0f, style.zeroDim);
		panel.setPreferredSize(inputAreaSize);
		
		// Length input bound to the offset key, shown in the default length unit and starting at
		// the key's default.
		offsetInput = new DoubleInput(page,style,CbTrajectoryAndPathData.TRAJECTORY_OFFSET.getKey(), Units.LENGTH.getDefault(),
				CbTrajectoryAndPathData.TRAJECTORY_OFFSET.getDefault().doubleValue());
		// Accepted range comes from the key's min and max, given in SI units.
		offsetInput.setValidatorSI(CbTrajectoryAndPathData.TRAJECTORY_OFFSET.getMin().doubleValue(),
				CbTrajectoryAndPathData.TRAJECTORY_OFFSET.getMax().doubleValue());
		offsetInput.setInputFieldWidth(style, inputFieldWidth);
		offsetInput.getChange().add(dataUtility.getDirtyDoubleHandler(page));
		
		// The helper returns the outer panel, a box and label pair, and the field parts; only the
		// outer panel is added, and its label gets the text font.
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel,DoubleInput,JLabel>> triplet =
				style.createDoubleInputArea(offsetInput, I18n.getString("cb.trajectory.offset"), inputAreaSize);
		// Top alignment so the input sits at the top of its column panel.
		triplet.getValue0().setAlignmentY(0f);
		triplet.getValue1().getValue1().setFont(style.getTextFont());
		// Listed for updates even though the panel holding it is not added to the card.
		updateList.add(offsetInput);
		
		panel.add(triplet.getValue0());
		
		return panel;
	}
	
	private JPanel createWorkAngleInput() {
		//CREATE
		JPanel panel = style.createSection(BoxLayout.Y_AXIS, 0f, 0f, style.zeroDim);
		panel.setPreferredSize(inputAreaSize);
		
		// Same pattern as the offset input, but with the work angle key and the default angle
		// unit.
		workAngleInput = new DoubleInput(page,style,CbTrajectoryAndPathData.TRAJECTORY_WORK_ANGLE.getKey(), Units.ANGLE.getDefault(),
				CbTrajectoryAndPathData.TRAJECTORY_WORK_ANGLE.getDefault().doubleValue());
		workAngleInput.setValidatorSI(CbTrajectoryAndPathData.TRAJECTORY_WORK_ANGLE.getMin().doubleValue(),
				CbTrajectoryAndPathData.TRAJECTORY_WORK_ANGLE.getMax().doubleValue());
		workAngleInput.setInputFieldWidth(style, inputFieldWidth);
		workAngleInput.getChange().add(dataUtility.getDirtyDoubleHandler(page));
		
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel,DoubleInput,JLabel>> triplet =
				style.createDoubleInputArea(workAngleInput, I18n.getString("cb.trajectory.workangle"), inputAreaSize);
		triplet.getValue0().setAlignmentY(0f);
		triplet.getValue1().getValue1().setFont(style.getTextFont());
		updateList.add(workAngleInput);
		
		panel.add(triplet.getValue0());
		
		return panel;
	}
	
	private JPanel createTravelAngleInput() {
		//CREATE
		JPanel panel = style.createSection(BoxLayout.Y_AXIS, 0f, 0f, style.zeroDim);
		panel.setPreferredSize(inputAreaSize);
		
		// Same pattern again for the travel angle key, also in the default angle unit.
		travelAngleInput = new DoubleInput(page,style,CbTrajectoryAndPathData.TRAJECTORY_TRAVEL_ANGLE.getKey(), Units.ANGLE.getDefault(),
				CbTrajectoryAndPathData.TRAJECTORY_TRAVEL_ANGLE.getDefault().doubleValue());
		travelAngleInput.setValidatorSI(CbTrajectoryAndPathData.TRAJECTORY_TRAVEL_ANGLE.getMin().doubleValue(),
				CbTrajectoryAndPathData.TRAJECTORY_TRAVEL_ANGLE.getMax().doubleValue());
		travelAngleInput.setInputFieldWidth(style, inputFieldWidth);
		travelAngleInput.getChange().add(dataUtility.getDirtyDoubleHandler(page));
		
		Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel,DoubleInput,JLabel>> triplet =
				style.createDoubleInputArea(travelAngleInput, I18n.getString("cb.trajectory.travelangle"), inputAreaSize);
		triplet.getValue0().setAlignmentY(0f);
		triplet.getValue1().getValue1().setFont(style.getTextFont());
		updateList.add(travelAngleInput);
		
		panel.add(triplet.getValue0());
		
		return panel;
	}
	
	private JPanel createSharedSettingsArea() {
		
		//CREATE
		JPanel panel = style.createSection(BoxLayout.Y_AXIS, .5f,.5f, spacing.getDimensions());
		
		// Built first, because it sets speedOptionsAreaSize, which sets the title width on the
		// next line.
		JPanel speedOptionsPanel = createSpeedOptionsRow();
		Dimension titleDimension = new Dimension(speedOptionsAreaSize.width,style.default_input_height);
		JPanel speedTitleLabel = createSharedSpeedLabel(titleDimension);
		
		// Title goes above the speed options row.
		panel.add(speedTitleLabel);
		panel.add(speedOptionsPanel);
		
		return panel;
	}
	
	private JPanel createSharedSpeedLabel(Dimension size) {
		//CREATE
		JPanel labelPanel = style.createSection(BoxLayout.X_AXIS, 0f, 0f, style.zeroDim);
		labelPanel.setPreferredSize(size);
		
		String text = I18n.getString("cb.trajectory.sharedspeedsettings");
		JLabel label = new JLabel(text);
		// Bold is derived from the label's current font, so only the weight changes.
		label.setFont( label.getFont().deriveFont( Font.BOLD));
		labelPanel.add(Style.setDebugBorder(label));
		
		return Style.setDebugBorder(labelPanel);
	}
	
	private JPanel createSpeedOptionsRow() {
		speedOptionsArea = new CbTrajectorySpeedOptionsArea(page);
		speedOptionsAreaSize = speedOptionsArea.getAreaPanel().getPreferredSize();
		updateList.add(speedOptionsArea);
		return speedOptionsArea.getAreaPanel();
	}
	
	/**
	 * Passes the flag on unchanged; the large view calls this with the result of its background
	 * check on the program's children.
	 */
	public void changeSpeedSelectorElements(boolean hasOnlyHandguideChild) {
		speedOptionsArea.enableAsRecordedSpeedChoice(hasOnlyHandguideChild);
	}

	@Override
	public void update() {
		// The reverse icon is refreshed first, then each listed widget in the order it was added.
		updateReverseButton();
		for(IUpdatable toUpdate : updateList) toUpdate.update();
	}
	
	//utility
	private void updateReverseButton() {
		// Selected icon when reverse is on, idle icon otherwise.
		boolean isReverse = getData().getPathOptionsReverse();
		if(isReverse) reverseButton.setIcon(CbTrajectoryUtility.ICON_REVERSE_SELECTED);
		else reverseButton.setIcon(CbTrajectoryUtility.ICON_REVERSE_IDLE);
	}
	
	/**
	 * Each call returns a fresh object when there is no controller, so callers should not expect
	 * the same instance twice.
	 */
	private CbTrajectoryAndPathData getData() {
		CbTrajectoryAndPathController controller = getController();
		CbTrajectoryAndPathData data = null;
		if(controller!=null) {
			data = controller.getData();
		} else {
			data = new CbTrajectoryAndPathData(page.getApi().getModel());
		}
		return data;
	}

	@Override
	public String getTitle() {
		return I18n.getString("cb.trajectory.optionscard.title");
	}

	/**
	 * The large view listens to this selector to show or hide the filter card's pause panel.
	 */
	public ComboBoxUid<ITextComboElementUid> getSpeedSelector() {
		return speedOptionsArea.getSpeedSelector();
	}
	
	/**
	 * Looks up the controller for this page through the data utility singleton; null sends
	 * getData() down its fallback path.
	 */
	private CbTrajectoryAndPathController getController() {
		return CbTrajectoryDataUtility.getInstance().getController(page);
	}
}
