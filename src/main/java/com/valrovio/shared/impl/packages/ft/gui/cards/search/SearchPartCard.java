package com.valrovio.shared.impl.packages.ft.gui.cards.search;

import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.ft.data.FtSearchDirection;
import com.valrovio.shared.impl.packages.ft.data.SearchData;
import com.valrovio.shared.impl.packages.ft.gui.commands.search.FtSearchController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class SearchPartCard extends CardView {
	
	private NodeView page;
	private Style style;
	
	// size and position of this card on the screen
	private Dimension cardSpan = new Dimension(2,2);
	/**
	 * The grid is 15 columns by 3 rows. The three columns use 3 + 10 + 2 = 15 cells.
	 */
	private Dimension cardGrid = new Dimension(15,3);
	
	// relative pathways for different images
	private static final String COMMON_IMAGE_PATH_ROOT = "/images/common/";
	private static final String HEX_IMAGE_PATH_ROOT = "/images/commands/hex/";
	
    // local view-concepts
   	private int componentSpacing;
   	
   	// ui-elements (that have interactions needing updates)
   	private JButton advancedButton;
   	ImageIcon advancedButtonIcon;
   	ImageIcon advancedButtonIconSelected;
   	private JButton searchDefaultButton;
    private JButton searchSelectedButton;
    private ComboBoxUid<ITextComboElementUid> directionCombo;
    
    // a list of advanced options that needs to be toggled by an event
    private ArrayList<JComponent> advancedOptions = new ArrayList<JComponent>();
    
    private ArrayList<JComponent> rotationalInputs = new ArrayList<JComponent>();
    private ArrayList<JComponent> translationalInputs = new ArrayList<JComponent>();
    private ArrayList<JComponent> trajectoryInputs = new ArrayList<JComponent>();
    
    // a list of all input components to be enabled/disabled based on card
    // selection
   	private ArrayList<JComponent> allInputs = new ArrayList<JComponent>();
    
    // all components that needs to be updated must be stored in the update-
   	// list:
   	private ArrayList<IUpdatable> updateList = new ArrayList<IUpdatable>();
   	
   	// width extension used to fit text into the retract checkbox area
   	private static final int WIDTH_EXTEND_FOR_LONG_TEXT = 100;
   	
   	public SearchPartCard(NodeView page){
   		this.page = page;
   		style = this.page.getStyle();
   		
   		// <VIEW>
		view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
	    view.setBorder(style.createTitledBorder(getTitle()));
	    view.setLayout(new HorizontalFlowLayout(
				0.0F,
				0.0F, 
				style.spacing_in_cards
				));
	    
	    // This must run before buildUi, because componentSpacing sizes the image and the strut
	    // between fields. Without it the spacing would still be 0.
	    initVars();
	    buildUi();
   	}
   	
   	// initializes local view variables
   	private void initVars() {
   		componentSpacing = 10;
   	}
   	
   	// builds the UI of this card
   	private void buildUi(){
   		// three columns
   		add(buildImageArea());
   		add(buildParamArea());
   		add(buildAdvancedSettingsButtonArea());
   	}
   	
   	// Builds the area with the image
   	private JComponent buildImageArea(){
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(3, cardGrid.height, cardGrid, cardSpan);
   		
   		// extract image width as a bit smaller than area width
   		int imageWidth = areaDim.width - componentSpacing*2;
   		
   		// ensure correct height
   		area.setPreferredSize(areaDim);
   		
   		// Populate area with button and picture that will eventually go there
   		this.searchDefaultButton = new JButton();
   		searchDefaultButton.addMouseListener(getImageClickListener());
   		this.searchSelectedButton = new JButton();
   		searchSelectedButton.addMouseListener(getImageClickListener());
   		
   		// Scaled to imageWidth, the area width less 10 px on each side. For example, a 120 px wide
   		// area gives a 100 px image.
   		Image searchImage = U.getScaledImage(HEX_IMAGE_PATH_ROOT + "HEX_Card_Search_Default.png", imageWidth, -1);
   		searchDefaultButton.setIcon(new ImageIcon(searchImage));
   		// The field is reassigned to the returned button, so setCardSelection toggles the instance
   		// that is actually added to the area.
   		searchDefaultButton = style.getAutosizedIconButton(searchDefaultButton, true);
   		area.add(Style.setDebugBorder(searchDefaultButton));
   		
   		Image searchSelectedImage = U.getScaledImage(HEX_IMAGE_PATH_ROOT + "HEX_Card_Search_Selected.png", imageWidth, -1);
   		searchSelectedButton.setIcon(new ImageIcon(searchSelectedImage));
   		// Both images are added to the same area; setCardSelection keeps only one of them visible.
   		searchSelectedButton = style.getAutosizedIconButton(searchSelectedButton, true);
   		area.add(Style.setDebugBorder(searchSelectedButton));
   		
   		return Style.setDebugBorder(area);
   	}
   	
   	// returns the image-button click-listener instance for use in the main image
   	// - "this.searchDefaultButton" and "this.searchSelectedButton"
   	private MouseAdapter getImageClickListener() {
   		return new MouseAdapter() {
   			@Override
   			public void mouseReleased(MouseEvent e) {
   				// Selecting through either image is recorded as an undoable change. It only ever
   				// sets selected to true, so clicking an already selected card changes nothing in
   				// the data.
   				page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
   					@Override
   					public void executeChanges() {
   						getData().setSelected(true);
   					}
   				});
   				// The page is refreshed before this card's own selection state is applied.
   				page.update();
   				updateCardSelection();
   			}
   		};
   	}
   	
   	private JComponent buildParamArea() {
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(10, cardGrid.height, cardGrid, cardSpan);
   		area.setPreferredSize(areaDim);
   		
   		area.add(buildFirstParamRow());
   		area.add(buildSecondParamRow());
   		area.add(buildThirdParamRow());
   		
   		return Style.setDebugBorder(area);
   	}
   	
   	private JComponent buildAdvancedSettingsButtonArea() {
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(2, cardGrid.height, cardGrid, cardSpan);
   		
   		// slightly widen the area
   		areaDim.width += 5;
   		// The area is two grid cells wide plus 5 px.
   		area.setPreferredSize(areaDim);
   		
   		// add components
   		area.add(createAdvancedButton());
   		
   		return Style.setDebugBorder(area);
   	}

	// creates a collective panel that holds the direction combo and max distance
	// and next row
	private JComponent buildFirstParamRow() {		
		JPanel area = new JPanel();
		Dimension areaDim = style.getSizeInCardGrid(10, 1, cardGrid, cardSpan);
		area.setLayout(new HorizontalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
   		
   		// add components
   		area.add(createDirectionCombo());
   		area.add(Box.createHorizontalStrut(componentSpacing));
   		area.add(createMaxDistanceInput());
   		area.add(createMaxRotationInput());
   		
   		return Style.setDebugBorder(area);
	}
	
	// creates a collective panel which holds contact force, contact torque,
	// tcp speed and angular speed
	private JComponent buildSecondParamRow() {
		JPanel area = new JPanel();
		Dimension areaDim = style.getSizeInCardGrid(10, 1, cardGrid, cardSpan);
		area.setLayout(new HorizontalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
   		
   		// add components
   		area.add(createForceInput());
   		area.add(createTorqueInput());
   		area.add(Box.createHorizontalStrut(componentSpacing));
   		area.add(createSpeedInput());
   		area.add(createAngularVelocityInput());
   		// this row is toggled together with the advanced options, so it
   		// goes in the same arraylist
   		advancedOptions.add(area);
   		
   		return Style.setDebugBorder(area);
	}
	
	// third parameter row only contains retractation
	private JComponent buildThirdParamRow() {
		JPanel area = new JPanel();
		Dimension areaDim = style.getSizeInCardGrid(10, 1, cardGrid, cardSpan);
		area.setLayout(new HorizontalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
		
   		// add components
		area.add(createRetractCheckbox());
		
		// Row three toggles with the advanced options just like row two, so only the first row is
		// always shown.
		advancedOptions.add(area);
		
		return Style.setDebugBorder(area);
	}
   	
   	/** 
   	 * Creates the combo box with all the directions within relative coordinates
   	 * @return the generated area with the direction combo box
   	 */
   	private JComponent createDirectionCombo(){
	    // make a JPanel as the return area with a FlowLayout and same width as its grid area
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
   		area.setLayout(new VerticalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
   		
   		// add the combo box with it's generated event listeners
   		// - Setting to a lager rowcount
   		directionCombo = new ComboBoxUid<ITextComboElementUid>(
   				page, 
   				style, 
   				SearchData.DIRECTION_SELECTED.getKey(), 
   				SearchData.DIRECTION_SELECTED.getDefault());
   		// Shows up to 10 directions in the drop-down before it scrolls.
   		directionCombo.getComboBox().setMaximumRowCount(10);

   		directionCombo.changeElements(FtSearchDirection.values);
   		
   		// - on direction change the valid input fields must be updated 
   		// to match the selected direction
   		directionCombo.getChange().add(new EventHandler<String>(){
   			@Override
   			public void handle(Object sender, ISubscribable<String> event, String arg) {
   				// Child nodes are synchronised before visibility, so the add or delete prompt for
   				// the trajectory child comes as soon as the direction changes.
   				updateChildNodes();
   				updateVisibility();
   			}
   			
   		});
   		directionCombo.getComp().setFont(style.getTextFont());
   		// Registered in updateList so update() reloads the selection from data, and in allInputs
   		// so it follows card selection.
   		updateList.add(directionCombo);
   		allInputs.add(directionCombo.getComp());
   		// make the title label
   		JLabel relativeDirectionLabel = new JLabel(I18n.getString("ft.search.directions"));
   		relativeDirectionLabel.setFont(style.getTextFont());
   		
   		// add the title above the drop down
		area.add(Style.setDebugBorder(relativeDirectionLabel));
		area.add(Style.setDebugBorder(directionCombo.getComp()));
	    
	    return area;
   	}
   	
   	private JComponent createMaxDistanceInput(){
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
   		// The numeric input gets half the row height, and the label sits above it in the vertical
   		// layout. For example, a 60 px row gives a 30 px input panel.
   		Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
   		
		area.setLayout(new VerticalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
		
   		DoubleInput maxDistInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), SearchData.DISTANCE);
   		maxDistInput.getComp().setFont(style.getTextFont());
   		updateList.add(maxDistInput);
   		
		Triplet<JPanel,Pair<Box,JLabel>,Triplet<JPanel,DoubleInput,JLabel>> doubleInputArea = style.createDoubleInputArea(
				maxDistInput, 
				"", 
				numInputDim);
		
		JPanel inputPanel = doubleInputArea.getValue0();
		doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());
		JLabel distanceLabel = new JLabel(I18n.getString("ft.search.distance"));
		distanceLabel.setFont(style.getTextFont());
		
		area.add(Style.setDebugBorder(distanceLabel));
		area.add(Style.setDebugBorder(inputPanel));
		
		// load up input change listeners and update lists
		translationalInputs.add(area);
		allInputs.add(maxDistInput.getComp());
		
		return area;
   	}
   	
   	private JComponent createMaxRotationInput(){
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
   		Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
   		
		area.setLayout(new VerticalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
   		
   		DoubleInput maxRotationInput = new DoubleInput(page, style, Units.ANGLE.getDefault(), SearchData.ROTATION);
   		updateList.add(maxRotationInput);
   		
		Triplet<JPanel,Pair<Box,JLabel>,Triplet<JPanel,DoubleInput,JLabel>> doubleInputArea = style.createDoubleInputArea(
				maxRotationInput, 
				"", 
				numInputDim);
		
		JPanel inputPanel = doubleInputArea.getValue0();
		doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());
		JLabel rotationLabel = new JLabel(I18n.getString("ft.search.rotation"));
		rotationLabel.setFont(style.getTextFont());
		
   		area.add(Style.setDebugBorder(rotationLabel));
		area.add(Style.setDebugBorder(inputPanel));
		
		// load up input change listeners and update lists
		rotationalInputs.add(area);
		allInputs.add(maxRotationInput.getComp());
		
		return area;
   	}
   	
   	// contact force input
   	private JComponent createForceInput(){
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
   		Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
   		
		area.setLayout(new VerticalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
		
   		DoubleInput forceInput = new DoubleInput(page, style, Units.FORCE.getDefault(), SearchData.FORCE);
   		updateList.add(forceInput);
   		
		Triplet<JPanel,Pair<Box,JLabel>,Triplet<JPanel,DoubleInput,JLabel>> doubleInputArea = style.createDoubleInputArea(
				forceInput, 
				"", 
				numInputDim);
		
		// fetch panel of the numeric input for further configurations
		JPanel inputPanel = doubleInputArea.getValue0();
		doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());
		allInputs.add(forceInput.getComp());
		
		// The force area is in both the translational and trajectory lists, so either kind of
		// direction can show it.
		translationalInputs.add(area);
		trajectoryInputs.add(area);
		JLabel contactForceLabel = new JLabel(I18n.getString("ft.search.contactforce"));
		contactForceLabel.setFont(style.getTextFont());
		
		area.add(Style.setDebugBorder(contactForceLabel));
		area.add(Style.setDebugBorder(inputPanel));
		
		return area;
   	}
   	
   	// contact torque input
   	private JComponent createTorqueInput(){
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
   		Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
   		
		area.setLayout(new VerticalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
   	
   		DoubleInput torqueInput = new DoubleInput(page, style, Units.TORQUE.getDefault(), SearchData.TORQUE);
   		updateList.add(torqueInput);
   		
		Triplet<JPanel,Pair<Box,JLabel>,Triplet<JPanel,DoubleInput,JLabel>> doubleInputArea = style.createDoubleInputArea(
				torqueInput, 
				"", 
				numInputDim);

		// fetch panel of the numeric input for further configurations
		JPanel inputPanel = doubleInputArea.getValue0();
		doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());
		allInputs.add(torqueInput.getComp());
		// Shown only for rotational directions, like the other rotational fields.
		rotationalInputs.add(area);
		JLabel contactTorqueLabel = new JLabel(I18n.getString("ft.search.contacttorque"));
		contactTorqueLabel.setFont(style.getTextFont());
		
		area.add(Style.setDebugBorder(contactTorqueLabel));
		area.add(Style.setDebugBorder(inputPanel));
		
		return area;
   	}
   	
   	// tcp speed input
   	private JComponent createSpeedInput(){
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
   		Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
   		
		area.setLayout(new VerticalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
   		
   		DoubleInput velocityInput = new DoubleInput(page, style, Units.VELOCITY.getDefault(), SearchData.VELOCITY);
   		updateList.add(velocityInput);
   		
		Triplet<JPanel,Pair<Box,JLabel>,Triplet<JPanel,DoubleInput,JLabel>> doubleInputArea = style.createDoubleInputArea(
				velocityInput, 
				"", 
				numInputDim);

		// fetch panel of the numeric input for further configurations
		JPanel inputPanel = doubleInputArea.getValue0();
		doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());
		JLabel tcpSpeedLabel = new JLabel(I18n.getString("ft.search.tcpspeed"));
		tcpSpeedLabel.setFont(style.getTextFont());
		
		area.add(Style.setDebugBorder(tcpSpeedLabel));
		area.add(Style.setDebugBorder(inputPanel));
		
		translationalInputs.add(area);
		allInputs.add(velocityInput.getComp());
		
		return area;
   	}
   
   	// angular velocity input
   	private JComponent createAngularVelocityInput(){
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
   		Dimension numInputDim = new Dimension(areaDim.width, areaDim.height/2);
   		
		area.setLayout(new VerticalFlowLayout(
				0.0F,
				0.0F, 
				style.zeroDim
				));
   		area.setPreferredSize(areaDim);
   		
   		DoubleInput angularVelocityInput = new DoubleInput(page, style, Units.ANGULAR_VELOCITY.getDefault(), SearchData.ANGLULAR_VELOCITY);
   		updateList.add(angularVelocityInput);
   		
		Triplet<JPanel,Pair<Box,JLabel>,Triplet<JPanel,DoubleInput,JLabel>> doubleInputArea = style.createDoubleInputArea(
				angularVelocityInput, 
				"", 
				numInputDim);
		
		// fetch panel of the numeric input for further configurations
		JPanel inputPanel = doubleInputArea.getValue0();
		doubleInputArea.getValue2().getValue2().setFont(style.getTextFont());
		JLabel tcpSpeedLabel = new JLabel(I18n.getString("ft.search.tcpspeed"));
		tcpSpeedLabel.setFont(style.getTextFont());
		
		area.add(Style.setDebugBorder(tcpSpeedLabel));
		area.add(Style.setDebugBorder(inputPanel));
		
		rotationalInputs.add(area);
		allInputs.add(angularVelocityInput.getComp());
		
		return area;
   	}
   	
   	/**
   	 * Creates the retract checkbox together with its label
   	 * @return the checkbox area
   	 */
   	private JComponent createRetractCheckbox(){
   		JPanel area = new JPanel();
   		Dimension areaDim = style.getSizeInCardGrid(4, 1, cardGrid, cardSpan);
   		area.setLayout(new HorizontalFlowLayout(
				0.0F,
				0.5F,
				style.spacing_between_components
				));
   		
   		// extend drawing area as it is long text
   		Dimension retractAreaSize = new Dimension(areaDim);
   		// For example, a four-cell width plus 100 px.
   		retractAreaSize.width += WIDTH_EXTEND_FOR_LONG_TEXT;
   		
   		area.setPreferredSize(retractAreaSize);
   		
   		// checkbox input
   		CheckBox retractCheckbox = new CheckBox(page, style, SearchData.RETRACT.getKey(), SearchData.RETRACT.getDefault());
   		updateList.add(retractCheckbox);
   		allInputs.add(retractCheckbox.getComp());
   		area.add(Style.setDebugBorder(retractCheckbox.getComp()));
   		
   		// checkbox text
   		JLabel retractLabel = new JLabel(I18n.getString("ft.search.retract"));
   		retractLabel.setFont(style.getTextFont());

   		// extend drawing area as it is long text
   		Dimension retractDimension = retractLabel.getSize();
   		retractDimension.width += WIDTH_EXTEND_FOR_LONG_TEXT;
   		retractLabel.setSize(retractDimension);
   		area.add(Style.setDebugBorder(retractLabel));
   		
   		return area;
   	}
   	
   	// creates the advanced button that toggles advanced options in the gui
   	private JComponent createAdvancedButton() {
   		// set specific icons for the button
   		advancedButtonIcon = new ImageIcon(U.getImage(COMMON_IMAGE_PATH_ROOT + "advanced_options_idle_60x30.png"));
   		advancedButtonIconSelected = new ImageIcon(U.getImage(COMMON_IMAGE_PATH_ROOT + "advanced_options_selected_60x30.png"));
   		
   		// add button
   		advancedButton = new JButton();
   		advancedButton.setIcon(advancedButtonIcon);
   		advancedButton = style.getAutosizedIconButton(advancedButton, true);
   		
   		// remove focus-icon
   		advancedButton.setFocusable(false);
   		
   		// make icon drawn in the center of the image
   		advancedButton.setHorizontalAlignment(JButton.CENTER);
   		advancedButton.setVerticalAlignment(JButton.CENTER);
   		
   		// Add action for state where the button is active
   		advancedButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				// Mouse listeners still fire on a disabled JButton. This check is what stops
				// toggling on an unselected card, where setCardSelection has disabled the button.
				if (getData().isSelected()){
					page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
						@Override
						public void executeChanges() {
							// toggle selected on every click
							getData().setAdvancedSelected(!getData().getAdvancedSelected());
						}
					});
					// The toggled value is read back after recording to choose the icon.
					if (getData().getAdvancedSelected()) {
						advancedButton.setIcon(advancedButtonIconSelected);
					} else {
						advancedButton.setIcon(advancedButtonIcon);
					}
					updateVisibility();
				}
			}
		});
   		
   		// Disabled with the other inputs while the card is unselected, which is why the click
   		// handler checks selection itself.
   		allInputs.add(advancedButton);
   		
   		return Style.setDebugBorder(advancedButton);
   	}
   	
   	@Override
	public void update() {
		// update elements in updatelist
		for (IUpdatable toUpdate : updateList) {
			// Order: inputs reload their values first, then visibility and enabled state follow
			// the data. Child nodes come last because they may open a dialog.
			toUpdate.update();
		}
		
		updateVisibility();
		updateCardSelection();
		updateChildNodes();
	}
   	
   	// updates the visibility of certain elements
	private void updateVisibility() {
		// only show if advanced button is pressed
		for (JComponent comp : advancedOptions) {
			comp.setVisible(getData().getAdvancedSelected());
		}
		
		// show input fields based on direction
		boolean isRotational = getData().getDirectionSelected().isRotational();
		boolean isTranslational = getData().getDirectionSelected().isTranslational();
		boolean isTrajectory = getData().getDirectionSelected().isTrajectory();
		
		// set rotational and translational visibility to ensure only allowed
		// fields are shown
		for (JComponent comp : rotationalInputs) {
			comp.setVisible(isRotational);
		}
		for (JComponent comp : translationalInputs) {
			comp.setVisible(isTranslational);
		}
		
		// This must run after the translational loop. The force area is in both lists, so a
		// trajectory direction shows it even when isTranslational is false. For other directions
		// the force follows isTranslational alone. This loop only ever sets true.
		if (isTrajectory) {
			for (JComponent comp : trajectoryInputs) {
				comp.setVisible(true);
			}
		}
		
		// The icon is set from the data here as well as on click, so it matches after undo, redo
		// or a reload.
		if (getData().getAdvancedSelected()) {
			advancedButton.setIcon(advancedButtonIconSelected);
		} else {
			advancedButton.setIcon(advancedButtonIcon);
		}
	}
	
	/**
	 * Adds or asks to remove the trajectory child of the search node depending
	 * on the card selection and the selected direction.
	 */
	private void updateChildNodes() {
		// The whole check runs as one undoable change. A selected card with the trajectory
		// direction adds the trajectory child only when none exists, so repeated calls add at most
		// one. A child that already exists is never removed here. If the card is selected with
		// another direction, or the card is deselected, the user is asked first, and the dialog
		// handlers do the removal.
		page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				SearchData data = getData();
				if (data.isSelected()) {
					if (data.getDirectionSelected().isTrajectory()) {
						if (!getController().trajectoryChildFound()) {
							getController().addTrajectoryChild();
						}
					} else if (getController().trajectoryChildFound()) {
						YesNoDialog.show(
							style, 
							I18n.getString("ft.search.trajectory.deletion.title"), 
							I18n.getString("ft.search.trajectory.deletion.message"), 
							I18n.getString("general.ok"), 
							I18n.getString("general.cancel"), 
							approveTrajectoryUnselectionDialogEvent);
					}
				} else {
					if (getController().trajectoryChildFound()) {
						YesNoDialog.show(
								style, 
								I18n.getString("ft.search.trajectory.deletion.title"), 
								I18n.getString("ft.search.trajectory.deletion.message"), 
								I18n.getString("general.ok"), 
								I18n.getString("general.cancel"), 
								approveCenteringSelectionDialogEvent);
					}
				}
				
			}
		});
	}
	
	/**
	 * Handles the prompt shown when a selected card's direction leaves trajectory. Yes removes the
	 * child. No puts the direction back to TRAJECTORY and calls update(). Its updateChildNodes
	 * then finds a trajectory direction with a child present, so no second dialog appears.
	 */
	YesNoDialog.DialogEvent approveTrajectoryUnselectionDialogEvent = new YesNoDialog.DialogEvent() {
		@Override
		public void close(boolean dialogResult) {
			// Copied into a final local so the anonymous UndoableChanges below can capture it.
			final boolean finalResult = dialogResult;
			page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
				@Override
				public void executeChanges() {
					if (finalResult) {
						getController().removeTrajectoryChild();
					} else {
						getData().setDirectionSelected(FtSearchDirection.TRAJECTORY);
						update();
					}
				}
			});
		};
	};
	
	/**
	 * Handles the prompt shown when the card is deselected while a trajectory child exists. Yes
	 * removes the child. No selects the card again and refreshes the page, so the child stays with
	 * a selected card.
	 */
	YesNoDialog.DialogEvent approveCenteringSelectionDialogEvent = new YesNoDialog.DialogEvent() {
		@Override
		public void close(boolean dialogResult) {
			final boolean finalResult = dialogResult;
			page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
				@Override
				public void executeChanges() {
					if (finalResult) {
						getController().removeTrajectoryChild();
					} else {
						page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
							@Override
							public void executeChanges() {
								getData().setSelected(true);
								page.update();
							}
						});
					}
				}
			});
		};
	};
	
	// selects / deselects
	private void updateCardSelection() {
		boolean selected = getData().isSelected();
		// Selection state always comes from the data, so the images and enabled inputs match after
		// undo or redo.
		setCardSelection(selected);
	}
	
	// select / deselect the data
	private void setCardSelection(boolean selected) {
		// Exactly one of the two image buttons is visible: the default image when unselected, the
		// selected image otherwise.
		searchDefaultButton.setVisible(!selected);
		searchSelectedButton.setVisible(selected);
		
		// Every registered input, including the advanced button, is enabled only while the card is
		// selected.
		for (JComponent comp : allInputs){
			comp.setEnabled(selected);
		}
	}
	
    @Override
	public String getTitle() {
		return I18n.getString("ft.search.searchpart.title");
	}
    
    /**
	 * Get the data of the search command from the controller of the local page
	 * 
	 * @return the SearchData object held by the controller
	 */
	private SearchData getData(){
		// This card keeps no SearchData field; every read or write fetches it from the controller
		// each time.
		return getController().getSearchData();
	}
	
	/**
	 * Returns the page provider's object cast to FtSearchController. If that object is of another
	 * type, or the provider throws, the failure is logged at severe level and null is returned.
	 */
	private FtSearchController getController() {
		try {
			return (FtSearchController)page.getProvider().get();
		} catch (ClassCastException e) {
			Log.severe("Failed to cast controller as FtSearchController!", e);
		} catch (Exception e) {
			Log.severe(e);
		}
		return null;
	}
}
