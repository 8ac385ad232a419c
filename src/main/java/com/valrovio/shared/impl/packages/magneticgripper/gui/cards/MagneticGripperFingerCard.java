/*
 * Shows, for one tool slot, the finger type and offset and the last calibration date, with an
 * arrow area that expands into MagneticGripperFingerOffsetLargeCard. When no loaded program is
 * running, update() reads finger settings from the gripper over RPC and stores them in a
 * MagneticGripperFingerData over the page model. It then renders the stored values. When the
 * bitbang check on the latest ToolChecker result is true, a same-sized empty placeholder is shown
 * instead of the info panel. The card hides itself when its slot has no device matching
 * MgProductResources.GRIPPER_TYPES.
 */
package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperFingerData;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperRpcException;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class MagneticGripperFingerCard extends CardView {
    /**
     * Indexed by toolIndex, so getTitle accepts only indices 0 to 2 and throws
     * ArrayIndexOutOfBoundsException for any other value.
     */
    private final String[] titleIndexArray = { "", " (1)", " (2)"};
    private final int toolIndex;
    private final NodeView page;
    private final Style style;

    private JLabel fingerOffsetLabel;
    private JPanel arrowPanel;
    private JLabel dateBottomLabel;

    private JPanel infoPanel;
    private JPanel infoPanelPlaceHolder;

    private final Dimension cardSpan = new Dimension(1, 1);
    /**
     * The grid has 8 columns: the info panel and the placeholder each get 7 and the arrow area
     * gets 1.
     */
    private final Dimension cardGrid = new Dimension(8, 1);

    public MagneticGripperFingerCard(NodeView page, int index){
        toolIndex = index;
        this.page = page;
        style = page.getStyle();
        view = style.createSmallView();
        view.setBorder( style.createTitledBorder(getTitle()) );
        view.setLayout(new HorizontalFlowLayout(0, 0f, style.spacing_between_components));
        buildUI();

        // The first update is posted to the Swing event queue, so it runs after the constructor
        // returns rather than during construction.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    private void buildUI() {
        infoPanel = style.createSection(1, 0, 0, style.zeroDim);
        infoPanel.setPreferredSize(style.getSizeInCardGrid(cardGrid.width - 1 , cardGrid.height, cardGrid, cardSpan));
        infoPanel.setLayout(new VerticalFlowLayout(0, 0f, style.zeroDim));

        infoPanelPlaceHolder = new JPanel();
        infoPanelPlaceHolder.setPreferredSize(style.getSizeInCardGrid(cardGrid.width - 1 , cardGrid.height, cardGrid, cardSpan));

        fingerOffsetLabel = new JLabel();
        JLabel dateTopLabel = new JLabel(I18n.getString("mg.calibrate.date"));
        dateBottomLabel = new JLabel();
        infoPanel.add(fingerOffsetLabel);
        infoPanel.add(Box.createVerticalStrut(15));
        infoPanel.add(dateTopLabel);
        infoPanel.add(dateBottomLabel);

        arrowPanel = style.createSection(1, 0, 0, style.zeroDim);
        // getValue0() is the clickable panel, which opens a large card built for the same page and
        // tool index.
        Pair<JPanel,JLabel> expandArea = ComponentFactory.getExpandArea(page, new MagneticGripperFingerOffsetLargeCard(page, toolIndex), style.getSizeInCardGrid(1, cardGrid.height, cardGrid, cardSpan));
        expandArea.getValue0().setLayout(new VerticalFlowLayout(0.5f, 0.8f, style.zeroDim));
        arrowPanel.add((Component) expandArea.getValue0());
        
        // Both panels are added, and updateCalibDateText makes only one of them visible. They
        // share the same preferred size.
        add(infoPanel);
        add(infoPanelPlaceHolder);
        add(arrowPanel);
    }

    public void update() {
        // Visibility is decided first. When the card is hidden, no RPC calls are made and the
        // labels keep their old text.
        boolean n = needed();
        view.setVisible(n);

        if(n) {
            // Refreshes the stored values first. While a loaded program runs, that read is skipped
            // and the values already in the model are shown.
            getFingerSettingFw();
            Unit unit = Units.LENGTH.getDefault();
            // The offset is stored in SI, converted to the default length unit and rounded to that
            // unit's default decimals.
            double offset = U.round(unit.fromSiToUnit(getData().getFingerOffset()), unit.getDefaultRoundingDecimals());
            String labelText = getData().getFingerType().toString() 
            + " = " + offset + " " + unit.getAbbreviation();
            fingerOffsetLabel.setText(labelText);
            updateCalibDateText();
        }
    }

    private void updateCalibDateText() {
        if(!MagneticGripperCommon.isBitbangUsed(ToolChecker.getLatest())) {
            infoPanelPlaceHolder.setVisible(false);
            infoPanel.setVisible(true);
            MagneticGripperRpc rpc = new MagneticGripperRpc();
            int year = rpc.mg_get_calibration_year(toolIndex);
            int month = rpc.mg_get_calibration_month(toolIndex);
            int day = rpc.mg_get_hall_calibration_day(toolIndex);
            int hour = rpc.mg_get_hall_calibration_hour(toolIndex);
            int min = rpc.mg_get_hall_calibration_minute(toolIndex);
            String dateText = "             ";
                // Only day, hour and minute are checked for zero, and year and month are ignored.
                // A -1 fallback from a failed read is not treated as invalid and is printed as -1.
                if (day == 0 && hour == 0 && min == 0) {
                    dateText += I18n.getString("mg.calibrate.invalid");
                }
                else {
                    // Day, month and year are printed unpadded, while hour and minute are
                    // zero-padded to two digits.
                    dateText += String.format("%s/%s/%s - %02d:%02d", day, month, year, hour, min);
                }
                dateBottomLabel.setText(dateText);
        }
        else {
            infoPanel.setVisible(false);
            infoPanelPlaceHolder.setVisible(true);
        }
    }

    private void getFingerSettingFw() {
        // No RPC query is made while the loaded program is running.
        boolean allowQeury = !RobotStateWatcher.instance().isLoadedProgramRunning();
        if(allowQeury) {
            MagneticGripperRpc mgRpc = new MagneticGripperRpc();
            try {
                // mg_get_finger_type already returns a 0-based index in the range 0 to 2, which
                // valueOf maps to the enum. If either call throws, the height is not read, the
                // stored type is left unchanged and only the offset is reset.
                getData().setFingerType(MagneticGripperCommon.MagneticGripperFingerType.valueOf(mgRpc.mg_get_finger_type(toolIndex).intValue()));
                getData().setFingerOffset(mgRpc.mg_get_finger_height_mm(toolIndex));
            }
            catch (MagneticGripperRpcException e){
                Log.severe(e);
                // The offset falls back to 0.0 so the label still shows a number after a failed
                // read.
                getData().setFingerOffset(0.0);
            }
        }
    }

    public String getTitle() {
        return I18n.getString( "mg.fingerOffset.title" ) + titleIndexArray[toolIndex];
    }

    private boolean needed() {
        try {
            // A missing device or missing data anywhere in this chain raises a
            // NullPointerException, which is caught below and makes the card hidden.
            DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
            return ProductUtilities.containsMatchingDeviceType(device.getMatchingDeviceType(), MgProductResources.GRIPPER_TYPES);
        }
        catch(NullPointerException ex){
            return false;
        }
    }

    private MagneticGripperFingerData getData(){
        // A new wrapper is created on each call, so the card itself holds no finger data between
        // calls.
        return new MagneticGripperFingerData( page.getApi().getModel(), toolIndex );
    }

}
