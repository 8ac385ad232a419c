/*
 * Builds the Swing area where a path's speed options are edited: a speed-mode combo box, a panel
 * for the chosen mode, and an optional reverse toggle. The constructor works out every size from
 * the page style, then builds all panels once. update() rebuilds the combo box choices, sets the
 * reverse icon, refreshes each registered input, and then shows only the panel for the speed mode
 * stored in the data. Data is read and written through the controller that the page's data utility
 * returns, and each data change goes through the page's undo/redo recorder so it can be undone.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.paths;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryDataUtility;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbPathInterface;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathInterface;
import com.valrovio.shared.impl.packages.ft.gui.utils.CbTrajectoryUtility;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.impl.units.velocity.Velocity;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.DualInputArea;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * A parent calls update() to bring the whole area back in line with the stored data after the
 * model changes.
 */
public class CbTrajectorySpeedOptionsArea implements IUpdatable {
    private NodeView page;
    private Style style;

    // DIMENSIONS
    private Dimension debugSpacing = new Dimension(1, 1);
    /**
     * The area covers two cells by one of the card grid.
     */
    private Dimension areaSpan = new Dimension(2,1);
    /**
     * The left part is split into eight columns: the combo and input areas each take two, and the
     * mode panel takes six.
     */
    private Dimension leftAreaGrid = new Dimension(8,1); // This is a grid inside the area
    private Dimension areaSize;
    private Dimension leftAreaSize;
    private Dimension reversePanelSize;
    private Dimension inputAreaSize;
    private Dimension modePanelSize;

    /**
     * The fraction of each input area that every DoubleInput here gives to its text field.
     */
    private double inputFieldWidth = 0.6;

    // BUTTONS
    private final int reverseButtonWidth = (int) (70) + debugSpacing.width;

    // UTILITIES
    private ArrayList<IUpdatable> updateList = new ArrayList<>();

    // MAIN PANEL
    private JPanel mainPanel;

    // SPEED AREA
    private JPanel speedComboPanel;
    private JPanel speedModeArea;
    private JPanel reversePanel;
    /**
     * The selected element's uid is the stored speed mode, because the box is bound to the
     * PATH_OPTIONS_SPEED_MODE key.
     */
    private ComboBoxUid<ITextComboElementUid> speedModeComboBox;
    private JButton reverseButton;

    // SHARED
    private JPanel sharedAreaPanel;

    // NOMINALS
    private JPanel nominalTypesPanel;
    private DoubleInput linearSpeedInput;
    private DoubleInput angularSpeedInput;
    private DoubleInput linearAccInput;
    private DoubleInput angularAccInput;
    /**
     * These point into the output area built by the style, so their text can be rewritten whenever
     * the mode changes.
     */
    private JLabel speedLimitLabel;
    private JLabel speedLimitValue;
    private String maxDeviationLabel;
    /**
     * Last deviation shown in nominal mode, in metres per second.
     */
    private Double maximumDeviation = 0.05;
    private String calculatedMaxLabel;
    /**
     * Last calculated maximum in metres per second; each constant-mode refresh in
     * updateSpeedLimitLabel overwrites it, including a value set through setCalculatedMaxSpeed.
     */
    private Double calculcatedMaximum = 0.05;

    // AS RECORDED
    private JPanel asRecordedAreaPanel;
    private DoubleInput multiplierInput;

    // UNITS
    Unit speedUnit = Units.VELOCITY.getDefault();
    /**
     * Controller speeds are in metres per second and are converted to speedUnit only for display.
     */
    Unit speedSI = Velocity.METER_PER_SECOND;

    // HANDLERS
    private EventHandler<Double> dirtyDoubleHandler;
    /**
     * Both handlers come from the data utility and are attached to every input, so any edit marks
     * the page as changed.
     */
    private EventHandler<String> dirtyComboBoxHandler;

    /**
     * initValues must run before createMainPanel, because every panel builder reads the sizes it
     * computes.
     */
    public CbTrajectorySpeedOptionsArea(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        initValues();
        createMainPanel();
    }

    /**
     * Takes the area size from the card grid, then removes the reverse button's width to get the
     * left area. For example, a 900-wide area leaves 829 for the left part, which is then divided
     * by the eight-column grid.
     */
    private void initValues(){
        areaSize = style.getSizeInCardGrid(leftAreaGrid.width, leftAreaGrid.height, leftAreaGrid, areaSpan, style.spacing_in_cards);
        leftAreaSize = new Dimension(areaSize);
        leftAreaSize.width -= reverseButtonWidth;
        inputAreaSize = Style.calculateSizeInGrid_v2(new Dimension(2,1), leftAreaGrid, debugSpacing, leftAreaSize);
        modePanelSize = Style.calculateSizeInGrid_v2(new Dimension(6,1), leftAreaGrid, debugSpacing, leftAreaSize);
        // The reverse column matches the input area's height so the three columns line up.
        reversePanelSize = new Dimension(reverseButtonWidth, inputAreaSize.height);
    }

    public Dimension getInputAreaSize() {
        return inputAreaSize;
    }

    @Override
    public void update() {
        // The options are rebuilt first because that step can change the selection to the first
        // offered mode, and the panel chosen below should follow that change.
        updateSpeedModeOptions();
        updateReverseButton();
        for (IUpdatable toUpdate : updateList) {
            toUpdate.update();
        }

        // Show the panel for the speed mode stored in the model
        CbTrajectoryAndPathData.SpeedMode mode = getData().getPathOptionsSpeedModeEnum();
        // The mode is read again from the data rather than from the combo box, so the panel shown
        // always matches what is stored.
        setSpeedMode(mode);
    }

    public JPanel getAreaPanel() {
        // The constructor has already built the panel, so this branch runs only if mainPanel was
        // somehow cleared.
        if(mainPanel==null)createMainPanel();
        return Style.setDebugBorder(mainPanel);
    }

    private void createMainPanel() {
        mainPanel = new JPanel();
        // HorizontalFlowLayout places the three columns left to right in the order they are added
        // below.
        mainPanel.setLayout(new HorizontalFlowLayout(0,0,style.zeroDim));
        mainPanel.setPreferredSize(areaSize);

        // Create listeners
        dirtyDoubleHandler = CbTrajectoryDataUtility.getInstance().getDirtyDoubleHandler(page);
        // The handlers must exist before the panel builders run, since those builders attach them
        // to their inputs.
        dirtyComboBoxHandler = CbTrajectoryDataUtility.getInstance().getDirtyStringHandler(page);

        // Create panels
        speedComboPanel = createSpeedComboboxPanel();
        speedModeArea = createSpeedModeAreaPanel();
        reversePanel = createReversePanel();

        // Add panels to main panel
        mainPanel.add(speedComboPanel);
        mainPanel.add(speedModeArea);
        mainPanel.add(reversePanel);
    }

    private JPanel createSpeedComboboxPanel() {
        JPanel comboPanel = style.createSection(1, 0,0, style.zeroDim);
        comboPanel.setPreferredSize(inputAreaSize);

        // The combo box is three quarters of the input area's width; a 200-pixel area gives a
        // 150-pixel box.
        Dimension comboSize = new Dimension((int)(inputAreaSize.width*0.75), style.default_selector_height);

        JLabel speedLabel = new JLabel(I18n.getString("cb.pathoptions.speed"));
        speedLabel.setFont(style.getTextFont());

        speedModeComboBox = new ComboBoxUid<>(page, style,
                CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_MODE.getKey(),
                CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_MODE.getDefault());

        speedModeComboBox.getComp().setPreferredSize(comboSize);
        // It starts with every mode offered; updateSpeedModeOptions narrows the list on each
        // update.
        speedModeComboBox.changeElements(CbTrajectoryAndPathData.SPEED_MODES_ALL_ARRAY);
        speedModeComboBox.getChange().add(dirtyComboBoxHandler);
        // Being registered here means update() refreshes it together with the numeric inputs.
        updateList.add(speedModeComboBox);

        comboPanel.add(Style.setDebugBorder(speedLabel));
        comboPanel.add(Style.setDebugBorder(speedModeComboBox.getComp()));
        return comboPanel;
    }

    /**
     * The shared, nominal and as-recorded panels sit together in one area, and all start hidden,
     * so nothing is visible until the first update picks a mode.
     */
    private JPanel createSpeedModeAreaPanel() {
        JPanel speedArea = style.createSection(0, 0,0, style.zeroDim);
        speedArea.setPreferredSize(modePanelSize);
        // SpeedAreas (Panels)
        sharedAreaPanel = createSharedPanel();
        nominalTypesPanel = createNominalTypesPanel();
        asRecordedAreaPanel = createAsRecordedPanel();

        speedArea.add(sharedAreaPanel);
        speedArea.add(nominalTypesPanel);
        speedArea.add(asRecordedAreaPanel);
        // Hiding the panels here also lets setSpeedMode rely on showing one panel at a time.
        hideAllSpeedModePanels();
        return speedArea;
    }

    private JPanel createReversePanel() {
        // The reverse column stays hidden until addReversePathButton is called.
        JPanel reversePanel = style.createSection(0,0,0.25f,style.zeroDim);
        reversePanel.setPreferredSize(reversePanelSize);

        reverseButton = new JButton();
        reverseButton.setIcon(CbTrajectoryUtility.ICON_REVERSE_IDLE);
        // The field is reassigned to whatever the style returns, so the listener and icon updates
        // below act on that returned button.
        reverseButton = style.getAutosizedIconButton(reverseButton,true);
        reverseButton.setFocusable(false);
        reverseButton.setHorizontalAlignment(SwingConstants.CENTER);
        reverseButton.setVerticalAlignment(SwingConstants.CENTER);
        reverseButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // The new value is worked out outside executeChanges, so the recorded change
                // writes a fixed value: the current flag inverted.
                final boolean isReverse = !getData().getPathOptionsReverse();
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    @Override
                    public void executeChanges() {
                        getData().setPathOptionsReverse(isReverse);
                    }
                });
                // The icon is refreshed right away from the data that has just been written.
                updateReverseButton();
            }
        });

        reversePanel.add(reverseButton);
        reversePanel.setVisible(false);
        return reversePanel;
    }

    private JPanel createSharedPanel(){
        JPanel sharedPanel = style.createSection(0,0,0.25f,style.zeroDim);
        sharedPanel.setPreferredSize(modePanelSize);
        JLabel infoLabel = new JLabel(I18n.getString("cb.trajectory.sharedinfo"));
        // Only the info label is shown; its icon is loaded in the background and may appear after
        // the panel does.
        U.loadIconAsync(CbTrajectoryUtility.IMAGE_INFO,infoLabel);
        sharedPanel.add(infoLabel);
        return sharedPanel;
    }

    /**
     * Nominal and constant modes share this panel: a target speed pair, a limit readout and an
     * acceleration pair.
     */
    private JPanel createNominalTypesPanel(){
        JPanel nominalTypesPanel = style.createSection(0,0,0, style.zeroDim);
        nominalTypesPanel.setPreferredSize(modePanelSize);
        JPanel speedTargetPanel = createSpeedTargetPanel();
        JPanel speedLimitPanel = createSpeedLimitPanel();
        JPanel accelerationPanel = createAccelerationPanel();

        nominalTypesPanel.add(speedTargetPanel);
        nominalTypesPanel.add(speedLimitPanel);
        nominalTypesPanel.add(accelerationPanel);
        return nominalTypesPanel;
    }

    private JPanel createAsRecordedPanel(){
        JPanel asRecordedPanel = style.createSection(0,0,0.2f,style.zeroDim);
        asRecordedPanel.setPreferredSize(modePanelSize);
        // The multiplier area is as wide as an input area and twice the default input height.
        Dimension multiplierDoubleInputSize = new Dimension(inputAreaSize.width,style.default_input_height*2);
        // The multiplier is bound to PATH_OPTIONS_SPEED_MULTIPLIER, so the value typed in is
        // stored under that key.
        multiplierInput = new DoubleInput(page, style, Fraction.MULTIPLIER, CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_MULTIPLIER);
        multiplierInput.setInputFieldWidth(style, inputFieldWidth);
        multiplierInput.getChange().add(dirtyDoubleHandler);
        updateList.add(multiplierInput);

        InputArea multiplierInputArea = new InputArea(style,multiplierInput,CbTrajectoryUtility.ICON_SPEEDUP,multiplierDoubleInputSize,0.5f);
        multiplierInputArea.setUnitBold(true);
        asRecordedPanel.add(multiplierInputArea.getAreaPanel());
        return asRecordedPanel;
    }

    private JPanel createSpeedTargetPanel() {
        JPanel speedTargetPanel = style.createSection(0,0,0, style.zeroDim);
        speedTargetPanel.setPreferredSize(inputAreaSize);
        // The linear and angular targets are each bound to their own data key and shown in that
        // quantity's default unit.
        linearSpeedInput = new DoubleInput(page, style, Units.VELOCITY.getDefault(), CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_TARGET);
        linearSpeedInput.setInputFieldWidth(style, inputFieldWidth);
        linearSpeedInput.getChange().add(dirtyDoubleHandler);
        updateList.add(linearSpeedInput);

        angularSpeedInput = new DoubleInput(page, style, Units.ANGULAR_VELOCITY.getDefault(), CbTrajectoryAndPathData.PATH_OPTIONS_ANGULAR_VELOCITY);
        angularSpeedInput.setInputFieldWidth(style,  inputFieldWidth);
        angularSpeedInput.getChange().add(dirtyDoubleHandler);
        updateList.add(angularSpeedInput);
        DualInputArea dualInputArea = new DualInputArea(style,linearSpeedInput,angularSpeedInput, I18n.getString("cb.pathoptions.target"),inputAreaSize,0);
        dualInputArea.setNameFont(style.getTextFont());
        speedTargetPanel.add(dualInputArea.getAreaPanel());
        return speedTargetPanel;
    }

    private JPanel createSpeedLimitPanel() {
        JPanel speedLimitPanel = style.createSection(0,0,0, style.zeroDim);
        // A copy of the input size, five pixels narrower, so that changing it leaves inputAreaSize
        // as it was.
        Dimension speedLimitSize = new Dimension(inputAreaSize);
        speedLimitSize.width -= 5;
        speedLimitPanel.setPreferredSize(speedLimitSize);

        // Both captions are loaded once here, and updateSpeedLimitLabel picks one of them for each
        // mode.
        maxDeviationLabel = I18n.getString("cb.pathoptions.maximumdeviation");
        calculatedMaxLabel = I18n.getString("cb.pathoptions.calculatedmaximum");

        // CONTENTS (Labels)
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, JLabel, JLabel>> limitArea = style.createOutputAreaTop("",Units.VELOCITY.getDefault(), speedLimitSize);

        // SAVE LABELS FOR UPDATING PURPOSES
        // Get a reference to labels in the speedlimitarea
        speedLimitLabel = limitArea.getValue1().getValue1();
        // The caption is the JLabel in the output area's Pair, and the value label is the first
        // JLabel of its inner Triplet.
        speedLimitLabel.setFont(style.getTextFont());
        speedLimitValue = limitArea.getValue2().getValue1();
        speedLimitValue.setFont(style.getTextFont());

        // Value0 is the outer panel that holds the caption and the value.
        speedLimitPanel.add(limitArea.getValue0());
        return speedLimitPanel;
    }

    private JPanel createAccelerationPanel() {
        JPanel accelerationPanel = style.createSection(0,0,0, style.zeroDim);
        accelerationPanel.setPreferredSize(inputAreaSize);
        // Linear and angular acceleration are stored under separate keys, each in that quantity's
        // default unit.
        linearAccInput = new DoubleInput(page, style, Units.ACCELERATION.getDefault(), CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_ACCELERATION);
        linearAccInput.setInputFieldWidth(style, inputFieldWidth);
        linearAccInput.getChange().add(dirtyDoubleHandler);
        updateList.add(linearAccInput);
        angularAccInput = new DoubleInput(page, style, Units.ANGULAR_ACCELERATION.getDefault(), CbTrajectoryAndPathData.PATH_OPTIONS_ANGULAR_ACCELERATION);
        angularAccInput.setInputFieldWidth(style,  inputFieldWidth);
        angularAccInput.getChange().add(dirtyDoubleHandler);
        updateList.add(angularAccInput);

        DualInputArea dualInputArea = new DualInputArea(style,linearAccInput,angularAccInput, I18n.getString("cb.pathoptions.acceleration"),inputAreaSize,0);
        dualInputArea.setNameFont(style.getTextFont());

        accelerationPanel.add(dualInputArea.getAreaPanel());
        return accelerationPanel;
    }

    /**
     * Hiding everything first ensures that exactly one mode panel is visible afterwards.
     */
    private void setSpeedMode(CbTrajectoryAndPathData.SpeedMode mode) {
        hideAllSpeedModePanels();
        displaySpeedModePanel(mode);
    }

    /**
     * Switching on a null mode throws NullPointerException, so the data must always give a mode.
     * Any mode other than the three named here shows the shared info panel.
     */
    private void displaySpeedModePanel(CbTrajectoryAndPathData.SpeedMode mode) {
        switch(mode) {
            case SPEED_MODE_AS_RECORDED:
                showAsRecordedPanel();
                break;
            case SPEED_MODE_NOMINAL:
            case SPEED_MODE_CONSTANT:
                showNominalTypesPanel(mode);
                break;
            default:
                sharedAreaPanel.setVisible(true);
                break;
        }
    }

    private void showNominalTypesPanel(CbTrajectoryAndPathData.SpeedMode mode) {
        nominalTypesPanel.setVisible(true);
        updateSpeedLimitLabel(mode);
    }

    private void showAsRecordedPanel(){
        asRecordedAreaPanel.setVisible(true);
        // The multiplier is refreshed whenever its panel appears, so it shows the current stored
        // value.
        multiplierInput.update();
    }

    /**
     * Only nominal and constant modes change the readout; any other mode leaves the labels as they
     * were.
     */
    private void updateSpeedLimitLabel(CbTrajectoryAndPathData.SpeedMode mode){
        // Set labels
        switch(mode) {
            case SPEED_MODE_NOMINAL:
                speedLimitLabel.setText(maxDeviationLabel);
                // For example, a target of 0.30 and a maximum of 0.25 give a deviation of 0.05
                // m/s, which is formatted in the default velocity unit.
                maximumDeviation = getMaxVelocityDeviation();
                String maxDevValue = Measurement.from(speedSI, maximumDeviation).formatAs(speedUnit);
                speedLimitValue.setText(maxDevValue);
                // Clears any yellow highlight left over from constant mode.
                linearSpeedInput.resetBackgroundColor();
                break;
            case SPEED_MODE_CONSTANT:
                speedLimitLabel.setText(calculatedMaxLabel);
                calculcatedMaximum = getCalculatedMaxSpeed();
                // The target colour is set before the text so both reflect the same maximum.
                updateConstantTargetInputColor(calculcatedMaximum);
                String speedMaxValue = Measurement.from(speedSI, calculcatedMaximum).formatAs(speedUnit);
                speedLimitValue.setText(speedMaxValue);
                break;
        }
    }

    /**
     * Marks the target yellow when it exceeds the maximum: 0.5 against 0.4 turns yellow. If
     * speedMax is NaN, the comparison is false and the background is reset.
     */
    private void updateConstantTargetInputColor(double speedMax) {
        // Check target color
        double target = linearSpeedInput.get();
        if(target > speedMax) {
            // Background should be yellow
            linearSpeedInput.setBackgroundColor(Color.YELLOW);
        }
        else
        {
            // Reset background
            linearSpeedInput.resetBackgroundColor();
        }
    }

    /**
     * Returns NaN when there is no controller, when either speed is null, or when an exception
     * occurs; otherwise it returns how far the target exceeds the maximum.
     */
    private Double getMaxVelocityDeviation(){
        Double maxDev = Double.NaN;
        try {
            CbTrajectoryAndPathController controller = getController();
            if(controller!=null){
                Double speedTarget = controller.getTargetSpeed();
                Double speedMax = controller.getMaxCalculatedSpeed();
                if(speedTarget!=null && speedMax!=null) {
                    // The result is never negative: a target at or below the maximum gives 0.
                    maxDev = speedMax < speedTarget ? speedTarget - speedMax : 0;
                    Log.info("Speed\nTarget: " + speedTarget + "\nMax: " + speedMax + "\nDeviation: " + maxDev);
                }
            }
        }catch(Exception e){
            Log.severe(e);
            maxDev = Double.NaN;
        }
        return maxDev;
    }

    /**
     * Returns NaN when there is no controller or the controller reports null; if an exception
     * occurs, it is logged and NaN is still returned.
     */
    private Double getCalculatedMaxSpeed(){
        Double calcMax = Double.NaN;
        try {
            CbTrajectoryAndPathController controller = getController();
            if(controller!=null){
                calcMax = controller.getMaxCalculatedSpeed();
                if(calcMax==null)calcMax = Double.NaN;
            }
        }catch(Exception e){
            Log.severe(e);
        }
        return calcMax;
    }

    private void hideAllSpeedModePanels() {
        sharedAreaPanel.setVisible(false);
        asRecordedAreaPanel.setVisible(false);
        nominalTypesPanel.setVisible(false);
    }

    /**
     * The flag is written through undo/redo, and the options are then rebuilt at once so the combo
     * box shows the change.
     */
    public void enableAsRecordedSpeedChoice(final boolean enableAsRecordedOption){
        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
                getData().setAsRecordedAvailable(enableAsRecordedOption);
            }
        });
        updateSpeedModeOptions();
    }

    private void updateSpeedModeOptions(){
        // Which modes are offered depends on whether shared path data exists and whether the
        // as-recorded flag is set.
        ITextComboElementUid[] elements = CbTrajectoryAndPathData.getSpeedOptions(isSharedSpeedAvailable(), getData().getAsRecordedAvailable());
        speedModeComboBox.changeElements(elements);
        // The selection is read after the elements have been replaced, to see whether the stored
        // mode is still offered.
        String currentValueUid = speedModeComboBox.get();
        ComboBoxModel<ITextComboElementUid> model = speedModeComboBox.getComboBox().getModel();
        boolean currentValueFoundAmongElements = false;
        for (int i = 0 ; i < model.getSize() ; i++){
            if(model.getElementAt(i).getUid().equals(currentValueUid)){
                currentValueFoundAmongElements = true;
                break;
            }
        }
        // If the stored mode is no longer offered, the first element is selected inside an
        // undoable change. An empty list leaves the selection as it is.
        if(!currentValueFoundAmongElements){
            page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                @Override
                public void executeChanges() {
                    if(speedModeComboBox.getComboBox().getItemCount()>0){
                        speedModeComboBox.getComboBox().setSelectedIndex(0);
                    }
                }
            });
        }
        // Syncs the box with the stored value after any reselection.
        speedModeComboBox.update();
    }

    private void updateReverseButton(){
        // The icon shows the stored flag: the selected icon when reversed, the idle icon
        // otherwise.
        boolean isReverse = getData().getPathOptionsReverse();
        if(isReverse){
            reverseButton.setIcon(CbTrajectoryUtility.ICON_REVERSE_SELECTED);
        }else{
            reverseButton.setIcon(CbTrajectoryUtility.ICON_REVERSE_IDLE);
        }
    }

    public void addReversePathButton(){
        // Nothing in this class hides the reverse column again once it has been shown.
        reversePanel.setVisible(true);
    }

    private CbTrajectoryAndPathData getData(){
        CbTrajectoryAndPathController controller = getController();
        // Without a controller, each call wraps the page model in a new data object, so reads and
        // writes go straight to the model.
        return controller!=null ? controller.getData() : new CbTrajectoryAndPathData(page.getApi().getModel());
    }

    public ComboBoxUid<ITextComboElementUid> getSpeedSelector(){
        return speedModeComboBox;
    }

    public void setCalculatedMaxSpeed(double value){
        calculcatedMaximum = value;
    }

    // Shared data is only available for paths
    private boolean isSharedSpeedAvailable(){
        boolean available = false;

        // The controller is looked up on every call, and no controller means no shared option.
        CbTrajectoryAndPathInterface trajInterface = getController();
        if(trajInterface == null)return false;

        try {
            // A controller that is not a CbPathInterface throws ClassCastException, which is
            // logged as info, and the method returns false.
            CbPathInterface pathInterface = (CbPathInterface) trajInterface;
            // Missing shared data is turned into an exception so the general catch logs it and the
            // method returns false.
            if(pathInterface.getSharedTrajectoryData()==null) throw new NullPointerException();
            available = true;
        }catch(ClassCastException cast) {
            // Not a path interface, assume it is a Trajectory
            Log.info("Failed to cast controller as PathInterface, it is a Trajectory!");
        } catch(Exception e){
            Log.severe("Failed to check shared speed data: ",e);
        }
        return available;
    }

    private CbTrajectoryAndPathController getController(){
        // The controller is not cached, so every call gets whichever controller the utility
        // currently holds for this page.
        return CbTrajectoryDataUtility.getInstance().getController(page);
    }
}
