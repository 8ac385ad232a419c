/*
 * Builds a two-by-two card with two equally sized sections. One holds the speed options, with a
 * reverse-path button and the as-recorded choice turned off. The other holds a move-mode combo box
 * and a radius input, and both report changes through the data utility's dirty handlers for the
 * page. Every updatable part is kept in updateList. update() first sets the visibility of the
 * radius section from the current move mode, then refreshes each part in the order it was added.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.pathfromonwaypoints;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.paths.CbTrajectorySpeedOptionsArea;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryDataUtility;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class CbPathFromOnWaypointsPathOptionsCard extends CardView {

	private NodeView page;
	private Style style;
	
	/**
	 * Both sizes are copied from the speed area in buildUI and reused by createMoveArea, so the
	 * move section matches the footprint of the speed section.
	 */
	private Dimension areaSize;
	private Dimension inputAreaSize;
	
	/**
	 * Filled only in buildUI, in this order: speed area, move combo box, radius input; update()
	 * walks the list in that order.
	 */
	private ArrayList<IUpdatable> updateList = new ArrayList<>();
	
	private CbTrajectorySpeedOptionsArea speedOptionsArea;
	
	private JPanel moveAreaPanel;
	private ComboBoxUid<ITextComboElementUid> moveModeComboBox;
	private DoubleInput radiusInput;
	private JPanel radiusInputPanel;
	
	public CbPathFromOnWaypointsPathOptionsCard(NodeView page) {
		this.page = page;
		this.style = page.getStyle();
		// The view must exist before buildUI, which adds both sections to it.
		view = style.createSmallView(this.getTitle(), style.getCardSize(2, 2));
		view.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
		buildUI();
		view.setVisible(true);
	}
	
	@Override
	public void update() {
		// Visibility is computed before the loop, so it reflects the combo box selection as it
		// stands before moveModeComboBox.update() runs.
		updateRadiusInputArea();
		for(IUpdatable toUpdate : updateList) {
			toUpdate.update();
		}
	}

	@Override
	public String getTitle() {
		return I18n.getString("cb.pathoptions.title");
	}

	private void buildUI() {
		speedOptionsArea = new CbTrajectorySpeedOptionsArea(page);
		
		//no as recorded speed choice
		speedOptionsArea.enableAsRecordedSpeedChoice(false);
		speedOptionsArea.addReversePathButton();
		updateList.add(speedOptionsArea);
		JPanel speedAreaPanel = speedOptionsArea.getAreaPanel();
		
		// These reads need the speed area to be built first. createMoveArea must run after them,
		// or it would fail on a null inputAreaSize.
		areaSize = speedAreaPanel.getPreferredSize();
		inputAreaSize = speedOptionsArea.getInputAreaSize();
		
		moveAreaPanel = createMoveArea();
		
		view.add(speedAreaPanel);
		view.add(moveAreaPanel);
	}
	
	private JPanel createMoveArea() {
		JPanel movePanel = style.createSection(0, 0.0F, 0.0F, style.zeroDim);
		movePanel.setPreferredSize(areaSize);
		CbTrajectoryDataUtility dataUtility = CbTrajectoryDataUtility.getInstance();
		
		double radiusInputWidth = 0.6; //60% of input area
		// The combo box takes three quarters of the input area width at the style's selector
		// height. For example, a width of 200 gives 150; the cast truncates, so 201 also gives
		// 150.
		Dimension comboSize = new Dimension((int) (inputAreaSize.width * 0.75), style.default_selector_height);
		
		JPanel comboPanel = style.createSection(1, 0.0F, 0.0F, style.zeroDim);
		comboPanel.setPreferredSize(inputAreaSize	);
		
		JLabel moveLabel = new JLabel(I18n.getString("cb.pathoptions.move"));
		moveLabel.setFont(style.getTextFont());
		
		
		moveModeComboBox = new ComboBoxUid<>(page, style, CbTrajectoryAndPathData.PATH_OPTIONS_MOVE_TYPE.getKey(), CbTrajectoryAndPathData.PATH_OPTIONS_MOVE_TYPE.getDefault());
		moveModeComboBox.getComp().setPreferredSize(comboSize);
		moveModeComboBox.changeElements(CbTrajectoryAndPathData.PATH_OPTIONS_MOVE_TYPE_ARRAY);
		
		moveModeComboBox.getChange().add(dataUtility.getDirtyStringHandler(page));
		
		updateList.add(moveModeComboBox);
		
		comboPanel.add(moveLabel);
		comboPanel.add(moveModeComboBox.getComp());
		
		// The radius is entered in the default length unit and bound to the move-radius data
		// entry.
		radiusInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), CbTrajectoryAndPathData.PATH_OPTIONS_MOVE_RADIUS);
		radiusInput.setInputFieldWidth(style, radiusInputWidth);
		radiusInput.getChange().add(dataUtility.getDirtyDoubleHandler(page));
		updateList.add(radiusInput);
		
		InputArea radiusArea = new InputArea((style), radiusInput, I18n.getString("cb.pathoptions.move.linear.radius"), inputAreaSize, 0.0F);
		radiusArea.setNameFont(style.getTextFont());
		// Kept as a field so updateRadiusInputArea can hide or show the whole labelled area.
		radiusInputPanel = radiusArea.getAreaPanel();
		
		movePanel.add(comboPanel);
		movePanel.add(radiusInputPanel);
		
		return movePanel;
	}
	
	//the radius input is only shown for linear moves
	private void updateRadiusInputArea() {
		// Assumes an item is selected. Any uid other than "linear" hides the radius area, and
		// visibility changes only when update() calls this method.
		ITextComboElementUid mode = (ITextComboElementUid) moveModeComboBox.getComboBox().getSelectedItem();
		radiusInputPanel.setVisible(mode.getUid().equals("linear"));
	}

}
