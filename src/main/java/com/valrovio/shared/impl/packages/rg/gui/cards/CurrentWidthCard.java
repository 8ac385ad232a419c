/*
 * Shows the gripper's current jaw width with save, open and close buttons, and drives a
 * GripperImageCard with the inferred grip state. Each update() reads the grip status over RPC and
 * the width from RgToolbarController, then compares the width with the previous reading to infer
 * whether the jaws last closed or opened. Open and close act only while the mouse is held: press
 * starts the motion, release stops it and runs the install controller's auto-TCP task through
 * Async. Save writes the current width, adjusted and clamped, into the node's RgData as one
 * undoable change. The width -999 stands for "no reading" throughout.
 */
package com.valrovio.shared.impl.packages.rg.gui.cards;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.rg.data.RgData;
import com.valrovio.shared.impl.packages.rg.data.RgStatus;
import com.valrovio.shared.impl.packages.rg.functions.RgRpc;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * <p>
 * CurrentWidthCard is a component it contains a label with the current width of the jaws,
 * as well as save, open and close buttons.
 */
public class CurrentWidthCard extends CardView {
    static final Font font=new JLabel().getFont();
    static final Font boldFont=font.deriveFont(Font.BOLD);


    JLabel widthLabel;

    final NodeView page;


    /**
     * The sign of these codes gives the direction, which lets the save action multiply by
     * getLastOp() to shift the stored width.
     */
    static final int LAST_OP_CLOSE=-1;
    static final int LAST_OP_IDLE=0;
    static final int LAST_OP_OPEN=1;

    enum LastOperation {
        CLOSE, IDLE, OPEN
    }

    //The width in SI units
    double widthSI = 0.0;
    //The last width, in the default length unit
    double widthLast = 0.0;
    /**
     * Stays IDLE until two consecutive valid readings differ; update() also resets it on release
     * of a grip or when no reading is available.
     */
    LastOperation last_op = LastOperation.IDLE;
    boolean grip_detected;

    GripperImageCard gic;

    /**
     * the constructor creates a CurrentWidthCard
     * @param page the NodeView that holds the card
     * @param gic the image card showing the grip state
     */
    public CurrentWidthCard(NodeView page, GripperImageCard gic) {
        this.page = page;
        Style style = page.getStyle();
        view = style.createSmallView(getTitle());
        this.gic = gic;

        setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
        Spacing sp = new Spacing(style.spacing_between_components);


        widthLabel = new JLabel();
        widthLabel.setFont(boldFont);
        add(widthLabel);
        add(sp.vgap());


        Image imageSave = U.getImage("/images/commands/rg/save_icon.png");
        Image imageOpen = U.getImage("/images/commands/rg/open_icon.png");
        Image imageClose = U.getImage("/images/commands/rg/close_icon.png");


        JPanel buttonPanel = style.createSection(0, 0, 0,
                style.zeroDim);
        saveButton = new JButton(new ImageIcon(imageSave));
        openButton = new JButton(new ImageIcon(imageOpen));
        closeButton = new JButton(new ImageIcon(imageClose));

        buttonPanel.add(saveButton);
        buttonPanel.add(Box.createHorizontalStrut(18));
        buttonPanel.add(openButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(closeButton);
        add(buttonPanel);

        // Save reacts to a full click, while open and close use press and release so the gripper
        // moves only while the button is held.
        saveButton.addActionListener(saveAction);
        openButton.addMouseListener(openAdapter);
        closeButton.addMouseListener(closeAdapter);
    }

    /**
     * updates the view
     */
    @Override
    public void update() {
        // With no active tool the label shows N/A; the -999 stored as widthLast also keeps the
        // next valid reading from setting a direction.
        if (!ToolChecker.isLatestActive()) {
            last_op = LastOperation.IDLE;
            updateWidth(-999);
            return;
        }

        int index = getToolIndex();
        // Any NullPointerException while reading status or width is caught below and logged, so
        // the card keeps its previous display.
        try {
            RgRpc rpc = new RgRpc();
            RgStatus status = new RgStatus(rpc.rg_getStatus(index));

            Boolean gripLastState = grip_detected;
            Boolean gripNewState = status.grip();
            double widthNew = RgToolbarController.getWidth(index);

            // Example: widthLast 50 and widthNew 48 without a held grip gives CLOSE, 52 gives
            // OPEN, and an equal width keeps the previous operation; while a grip is held on both
            // readings the direction is kept even if the width changes.
            if (widthNew == -999 || widthLast == -999) {
                last_op = LastOperation.IDLE;
            } else if (gripLastState && gripNewState) {
                //still gripping: keep the last operation
            } else {
                if (widthNew < widthLast) {
                    last_op = LastOperation.CLOSE;
                } else if (widthNew > widthLast) {
                    last_op = LastOperation.OPEN;
                }
            }
            // Releasing a grip overrides the direction just computed and returns to IDLE.
            if (gripLastState && !gripNewState) {
                //grip was released
                last_op=LastOperation.IDLE;
            }

            // Must be set before updateGrip(), which reads grip_detected.
            grip_detected = gripNewState;
            updateGrip();


            // updateWidth() overwrites widthLast, so it has to run after the comparison above.
            updateWidth(widthNew);

        } catch (NullPointerException e) {
            Log.info(e);
        }
    }

    /**
     * this method enables the buttons open, close, and save if enable = true
     *
     * @param enable determines if the button-fields are enabled
     */
    public void setEnableButtons(final boolean enable) {
        // The change is posted to the Swing event thread, so it takes effect after events already
        // queued there.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                openButton.setEnabled(enable);
                closeButton.setEnabled(enable);
                saveButton.setEnabled(enable);
            }
        });
    }

    /**
     * get the title of the card
     *
     * @return the title of the card
     */
    public String getTitle() {
        return I18n.getString("rg.currentwidth");
    }

    private int getToolIndex() {
        // Resolved from the page on every call instead of being cached, so button handlers use the
        // page's current index.
        return RgCommon.getToolIndex(page);
    }

    RgData getRgData() {
        // A new RgData over the page's current model on each call, so reads and writes go straight
        // to the model.
        return new RgData(page.getApi().getModel());
    }

    private void updateWidth(double width) {
        Unit lengthUnit = Units.LENGTH.getDefault();
        // The -999 placeholder is converted too, which gives a negative widthSI while no reading
        // is present.
        widthSI = Measurement.from(lengthUnit, width).getAs(Length.METER);

        // Any real width is shown with the default unit's abbreviation, for example 42.5 with unit
        // mm becomes "42.5 mm".
        final String value = width > -999 ? (width + " " + lengthUnit.getAbbreviation()) : "N/A";
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                widthLabel.setText(value);
            }
        });

        // Becomes the reference value for the next update's direction comparison.
        widthLast=width;
    }

    private int getLastOp() {

        // IDLE maps to 0, CLOSE to -1 and OPEN to 1.
        switch (last_op){
            case CLOSE: return LAST_OP_CLOSE;
            case OPEN: return LAST_OP_OPEN;
            default: return LAST_OP_IDLE;
        }

    }

    private void updateGrip(){
        // Values are pushed first because the image card picks its icon from them when its update
        // runs.
        gic.setValues(grip_detected,getLastOp());
        gic.update();
    }

    MouseAdapter openAdapter = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            // Mouse listeners are not gated by the button's enabled state, so each handler checks
            // it itself.
            if (openButton.isEnabled()) RgToolbarController.openGripper(getToolIndex(),getRgData().getForce());
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if (openButton.isEnabled()){
                RgToolbarController.stopGripper(getToolIndex());
                // After the stop command the auto-TCP task runs through Async.run rather than
                // inside this mouse handler.
                Async.run(InstallController.getInstance().autoTcpRunnable);
            }
        }

    };
    MouseAdapter closeAdapter = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            if (closeButton.isEnabled()) RgToolbarController.closeGripper(getToolIndex(),getRgData().getForce());
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            if(closeButton.isEnabled()){
                RgToolbarController.stopGripper(getToolIndex());
                Async.run(InstallController.getInstance().autoTcpRunnable);
            }
        }

    };
    ActionListener saveAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Recording the write inside recordChanges makes it a single undo step; page.update()
            // afterwards refreshes the page.
            page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                @Override
                public void executeChanges() {
                    double val=widthSI;
                    if (grip_detected){
                        // While gripping, the saved width moves 3 mm in the last direction:
                        // closing (-1) on 0.040 m gives 0.037 m, opening (+1) gives 0.043 m, IDLE
                        // adds nothing.
                        val += getLastOp() * 0.003; // 3 mm
                    }
                    // Clamped in millimetres against the tool's limits and converted back to
                    // metres, e.g. 0.037 goes in as 37 and the clamped result is divided by 1000.
                    val = RgToolbarController.getWidthValueClamped(val*1000, getToolIndex())/1000;
                    // Only a positive result is stored; zero or a negative width leaves RgData
                    // unchanged.
                    if (val>0)
                        getRgData().setWidth(val);
                }

            });
            page.update();
        }
    };

    private JButton openButton;
    private JButton closeButton;
    private JButton saveButton;
}
