/*
 * Builds the hand-guide filter card for a trajectory path node: a 0 to 100 percent filter slider
 * between two images, and a selector for removing pauses. Values are read from and written to the
 * CbTrajectoryAndPathData of the page's controller; slider moves are recorded through the page's
 * undo/redo API and clear the controller's path data. update reads the speed mode each time: the
 * pause selector shows only for "asrecorded", and every filter component is disabled for "shared".
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.handguide;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryDataUtility;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CbHandguideFilterCard extends CardView {
	NodeView page;
	Style style;
	private Spacing spacing;	
	
	private Dimension cardSpan = new Dimension(2, 1);
	
	private JSlider filterSlider;
	private JLabel filterValueLabel;
	private JLabel removeListLabel;
	private ComboBoxUid<ITextComboElementUid> removePausesSelector;
	private JPanel removePausesPanel;

	/**
	 * Every component collected here is enabled or disabled together by setFilterEnabled; each
	 * create method adds what it builds, so the list is complete once buildUI has run.
	 */
	private ArrayList<JComponent> filterComponentsToEnable = new ArrayList<JComponent>();
	
	private final String IMAGE_PATH = "/images/packages/ft/paths/";
	private final String IMAGE_ZIGZAG = "handguide_filter_zigzag.png";
	private final String IMAGE_STRAIGHT = "handguide_filter_straight.png";
	
	public CbHandguideFilterCard(NodeView page) {
		this.page = page;
		style = page.getStyle();
		view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
		spacing = new Spacing(style.spacing_in_cards);
		view.setLayout(new HorizontalFlowLayout(0f, 0.5f, 8, 0));
	    buildUI();
	}
	
	@Override
	public void update() {
		showRemovePausesPanel(isSetToAsRecorded());	
		updateFilterValues();
		removePausesSelector.update();
		updateFilterEnabled();
	}
	
	@Override
	public String getTitle() {
		return I18n.getString("cb.pathfromhandguide.handguidefilter.title");
	}	
	
	private void buildUI() {
		add(createSliderWithImages());
		add(Spacing.hgap(10));
		add(createRemoveList());
	}

	private JComponent createSliderWithImages() {

		JPanel panel = style.createSection(0,0.5f,0.5f, 0,0);

		JComponent zigzagImage = createZigZagImage();
		JComponent straightImage = createStraightImage();
		
		panel.add(zigzagImage);
		panel.add(createSliderPanel());
		panel.add(straightImage);

		filterComponentsToEnable.add(zigzagImage);
		filterComponentsToEnable.add(straightImage);
		
		return panel;
	}

	private JComponent createSliderPanel(){

		JPanel sliderPanel = style.createSection(1,0.5f,0.5f, style.zeroDim);

		JComponent filterValueLabel = createFilterValueLabel();
		sliderPanel.add(filterValueLabel);
		JComponent filterSlider = createFilterSlider();
		sliderPanel.add(filterSlider);

		filterComponentsToEnable.add(filterValueLabel);
		filterComponentsToEnable.add(filterSlider);
		
		return sliderPanel;
	}
	
	private JComponent createFilterValueLabel() {
		filterValueLabel = new JLabel("0%");
		filterValueLabel.setFont(style.boldFont);
		return Style.setDebugBorder(filterValueLabel);
	}

	private JComponent createFilterSlider(){

		filterSlider = new JSlider();
		filterSlider.setMinimum(0);
		// Snapping to ticks every 20 limits dragged values to 0, 20, 40, 60, 80 or 100.
		filterSlider.setMaximum(100);
		filterSlider.setPaintLabels(false);
		filterSlider.setMajorTickSpacing(20);
		filterSlider.setPaintTicks(true);
		filterSlider.setSnapToTicks(true);
		// Shown only until update loads the stored value from the data.
		filterSlider.setValue(20);
		filterSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
		
	      filterSlider.addChangeListener(filterSliderChangeListener);
	      
	    return Style.setDebugBorder(filterSlider);
	}

	private JComponent createZigZagImage() {
		JLabel label = new JLabel();
		loadIcon(IMAGE_ZIGZAG, label);
		return Style.setDebugBorder(label);
	}
	
	private JComponent createStraightImage() {
		JLabel label = new JLabel();
		loadIcon(IMAGE_STRAIGHT, label);
		return Style.setDebugBorder(label);
	}
	
	private JComponent createRemoveList() {
		JPanel panel = style.createSection(0, 0f, 0f, 0, 0);
		
		//Add the remove list label
		this.removePausesPanel = style.createSection(1, 0f, 0.5f, spacing.getDimensions());
		String removeListText = Style.wrapInHtml(I18n.getString("cb.pathfromhandguide.handguidefilter.removepauses.title"));
		removeListLabel = new JLabel(removeListText);
	    // The handler is attached below, so every selection change in the pause selector reaches
	    // it.
	    EventHandler<String> dirtyDataHandler = CbTrajectoryDataUtility.getInstance().getDirtyStringHandler(page);
	    
	    //Add the remove list selector
	    this.removePausesSelector = new ComboBoxUid<ITextComboElementUid>(page, style, CbTrajectoryAndPathData.HANDGUIDE_REMOVE_PAUSES_DATAELEMENT.getKey(), CbTrajectoryAndPathData.HANDGUIDE_REMOVE_PAUSES_DATAELEMENT.getDefault());
	    removePausesSelector.changeElements(CbTrajectoryAndPathData.HANDGUIDE_REMOVE_PAUSES_ARRAY);
	    removePausesSelector.getChange().add(dirtyDataHandler);
	    
	    //Record the components we want to disable when set to use shared
	    this.filterComponentsToEnable.add(removeListLabel);
	    this.filterComponentsToEnable.add(removePausesSelector.getComp());
	    
	    //Add the remove list to the panel we'll return
	    this.removePausesPanel.add(removeListLabel);
	    this.removePausesPanel.add(removePausesSelector.getComp());
	    panel.add(this.removePausesPanel);
		return panel;
	}

	
	private ChangeListener filterSliderChangeListener = new ChangeListener() {
    	@Override
    	public void stateChanged(ChangeEvent e) {
    		// Read once as final, so the undoable change stores the same value the label shows.
    		final int value = filterSlider.getValue();
    		// Existing path data in the controller is cleared on every slider change, before the
    		// new value is stored.
    		clearControllerPathData();
    		updateValueLabel(value); 
			// The write happens inside recordChanges so it becomes a single undo/redo step;
			// page.update afterwards refreshes the page from the new value.
			page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
	            @Override
	            public void executeChanges() { getData().setHandguideFilterFilterValue(value); }
	        });
			page.update();
    	}	
    };
    
	private void updateFilterValues() {
    	int val = getData().getHandguideFilterFilterRawValue(); 
    	// The listener is detached while the stored value is pushed into the slider, so syncing
    	// from data does not clear path data, record an undo step or call page.update again.
    	filterSlider.removeChangeListener(filterSliderChangeListener);
    	filterSlider.setValue(val); 
    	filterSlider.addChangeListener(filterSliderChangeListener);
    	updateValueLabel(val); 	
	}
	
    private void updateValueLabel(int val) { 		
    	// The text comes from the slider's current value, not the argument; at both call sites the
    	// slider already holds that value, e.g. 40 gives "40%".
    	filterValueLabel.setText(filterSlider.getValue() + "%"); 
    } 
        
	private void updateFilterEnabled() {  setFilterEnabled(!isSetToUseShared()); }
		
	private void setFilterEnabled(boolean enabled) {
		
		for(JComponent component:filterComponentsToEnable) {
			component.setEnabled(enabled); 
		}
		
	}
	
	private void loadIcon(String resource, JLabel label) {
		U.loadIconAsync(U.getImage(IMAGE_PATH + resource), label);
	}
	
	private CbTrajectoryAndPathData getData() {
		CbTrajectoryAndPathController controller = getController();
		// Without a controller, a fresh CbTrajectoryAndPathData over the page's model is returned,
		// so reads still work.
		return (controller != null) ? controller.getData() : new CbTrajectoryAndPathData(page.getApi().getModel());
	}
	
	/**
	 * Both checks compare the speed-mode string exactly, with the literal as receiver, so a null
	 * mode gives false for both.
	 */
	public boolean isSetToAsRecorded() { return "asrecorded".equals(getData().getPathOptionsSpeedMode()); }
	public boolean isSetToUseShared() { return "shared".equals(getData().getPathOptionsSpeedMode()); }
	
	/**
	 * Visibility is set on the Swing thread, whichever thread update runs on.
	 */
	public void showRemovePausesPanel(final boolean toShow){
		Async.swing(new Runnable() {
			@Override
			public void run() {
				removePausesPanel.setVisible(toShow);
			}
		});
	}

	private void clearControllerPathData() { CbTrajectoryDataUtility.getInstance().clearControllerData(page); }
	private CbTrajectoryAndPathController getController() { return CbTrajectoryDataUtility.getInstance().getController(page); }
}
