package com.valrovio.shared.impl.packages.sg.gui.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.SGInvalidWitdhWarningDialog;
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.data.SgData;
import com.valrovio.shared.impl.packages.sg.gui.commands.SgCommandController;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Length;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Dimension;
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

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * View for Soft Gripper program command
 * Has target width input, play button, depth compensation and gentle grip checkboxes and an info area.
 * Member attribute cmdType is defined to differentiate grip and release commands
 */
public class SgCommandsCard extends CardView {

    // View
    private NodeView page;

    // Style variables
    private Style style;

    // cmdType is either grip or release command
    private final SgCommon.sgCommandType cmdType;

    // Control inputs
    private NumberInput targetWidthInput_mm;
    private NumberInput targetWidthInput_percent;
    private CheckBox depthCompensationCB;
    private Box depthCompensationArea;
    private CheckBox gentleGripCB;
    private JButton playButton;
    private JLabel invalidWidthLabel;
    private boolean isWidthValid;
    private JPanel infoArea;

    // Conditionally visible panels
    private JPanel width_percent;
    private JPanel width_mm;

    // Layout
    private Dimension cardSpan = new Dimension(1, 2);
    private Dimension cardGrid = new Dimension(3, 6);

    /**
     * notDisabled enables everything. uninitDisabled locks both width inputs but leaves play
     * usable if the width is valid. allDisabled also disables play.
     */
    public enum disableType {
        notDisabled, uninitDisabled, allDisabled
    }

    /**
     * @param page View that the card is displayed on
     * @param cmdType Used to differentiate grip and release commands
     */
    public SgCommandsCard(NodeView page, SgCommon.sgCommandType cmdType) {
        this.page = page;
        this.cmdType = cmdType;
        this.style = page.getStyle();
        view = style.createSmallView(2);
        view.setBorder(style.createTitledBorder(I18n.getString("sg.target")));

        createWidthAndPlay();

        // Create the depth compensation checkbox setting. The default value is false.
        Dimension panelSize = style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan);
        depthCompensationCB = new CheckBox(page, style, "sg-depth-compensation-enabled", false);
        depthCompensationArea = (Box) style.createCheckboxArea(depthCompensationCB,
                I18n.getString("sg.command.depthCompensation"), panelSize).getValue0();
        add(depthCompensationArea);

        // Create the gentle grip checkbox setting. The default value is true.
        gentleGripCB = new CheckBox(page, style, "sg-gentle-grip-enabled", true);
        Box gentleGripArea = (Box) style.createCheckboxArea(gentleGripCB,
                I18n.getString("sg.command.gentleGrip"), panelSize).getValue0();
        // The gentle grip checkbox is created for both command types because update() always calls
        // gentleGripCB.update(). Only grip shows it.
        if (cmdType == SgCommon.sgCommandType.GRIP) {
            add(gentleGripArea);
        }

        SgInfoCard infoCard = new SgInfoCard(page, cmdType);
        Dimension iconSize = style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan);
        // A fixed 25 px height keeps the collapsed info area a constant size.
        iconSize.height = 25; // pre-determined uncollapsed height
        Pair<JPanel, JLabel> infoAreaPair = ComponentFactory.getExpandArea(page, infoCard, iconSize);
        Image infoImage = U.getImage("/images/commands/sg/info_icon.png");
        infoAreaPair.getValue1().setIcon(new ImageIcon(infoImage));
        infoArea = infoAreaPair.getValue0();
        add(infoArea);

        // The first update is deferred to the event thread, so it runs only after construction has
        // finished.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
    }

    // Sets the enabled state of the elements on the card, according to the disableType enum value.
    public void disableButtons(final disableType type) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                targetWidthInput_mm.setEnabled(type == disableType.notDisabled);
                targetWidthInput_percent.setEnabled(type == disableType.notDisabled);
                // Play also stays disabled while the last update() found the width invalid.
                // isWidthValid starts false, so play is off until update() has run.
                playButton.setEnabled(type != disableType.allDisabled && isWidthValid);
            }
        });
    }

    /**
     * Update target width number input,
     * set min/max width on validator
     * and show the invalid width warning accordingly
     */
    @Override
    public void update() {
        depthCompensationCB.update();
        gentleGripCB.update();

        boolean validWidth = false;
        int toolIndex = SgCommon.getToolIndex(page);

        // Check if using IO solution
        ToolChecker tc = page.getToolChecker();
        // With the IO quick changer the width is a 0-100 percentage with no gripper min/max, so it
        // always counts as valid. Depth compensation is hidden, and the info area is shown only
        // for grip.
        if (tc.ioQc()) {
            isWidthValid = true;
            targetWidthInput_percent.update();
            width_mm.setVisible(false);
            width_percent.setVisible(true);
            depthCompensationArea.setVisible(false);
            infoArea.setVisible(cmdType == SgCommon.sgCommandType.GRIP);
        }
        else {
            targetWidthInput_mm.update();
            width_mm.setVisible(true);
            width_percent.setVisible(false);
            depthCompensationArea.setVisible(true);
            infoArea.setVisible(true);

            Integer minMax[] = SgToolbarController.getMinMax(toolIndex);
            // Bounds are applied only when both are present and min < max. Otherwise the validator
            // keeps its earlier bounds and the width is marked invalid.
            if (minMax != null && minMax.length == 2 && minMax[0] != null && minMax[1] != null && minMax[0] < minMax[1]) {
                updateWidthValidator(minMax[0], minMax[1]);
                // NOTE: validation only makes sure the gripper's min/max width is not exceeded.

                // get width as integer
                int width_mm = (int) (targetWidthInput_mm.get() * 1000);
                validWidth = width_mm >= minMax[0] && width_mm <= minMax[1];
            }

            // update warning label only if non-io
            isWidthValid = validWidth;
            // The label is set on the event thread. It reads isWidthValid when it runs, not when
            // it is scheduled.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    invalidWidthLabel.setVisible(!isWidthValid);
                }
            });
        }
    }

    private void createWidthAndPlay() {
        // Create panel and area for target input and play button
        JPanel row = style.createSection(0, 0f, 0.5f, style.zeroDim);

        // Right side (play button)
        JPanel rightPanel = style.createSection(1, 1f, 0.5f, style.zeroDim);

        // Set panel size as copies of global
        Dimension widthPanelSize = style.getSizeInCardGrid(2, 2, cardGrid, cardSpan);
        Dimension playPanelSize = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);

        // Create invalid width label, hidden by default
        ImageIcon warningIcon = SgCommon.getWarningIcon(-1, 20);
        invalidWidthLabel = new JLabel(warningIcon);
        // Clicking the warning icon opens a dialog that explains the invalid width.
        invalidWidthLabel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                SGInvalidWitdhWarningDialog.show();
            }
        });
        invalidWidthLabel.setVisible(false);

        // Default target width is 0.035 in the length unit. The percent input defaults to 35 and
        // is limited to 0-100.
        targetWidthInput_mm = new NumberInput(page, style, "sg-target-width", Conversion.Unit.Length, 0.035);

        // Create area grouping label and input
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> widthTriplet = style.createNumberInputArea(
                targetWidthInput_mm, I18n.getString("sg.command.targetWidth"), widthPanelSize);
        // The warning icon sits inside the mm input panel, so it is hidden with that panel in IO
        // mode.
        widthTriplet.getValue2().getValue0().add(invalidWidthLabel); // Add warning icon to width view panel
        width_mm = widthTriplet.getValue0();

        targetWidthInput_percent = new NumberInput(page, style, "sg-target-width-percent", Conversion.Unit.Percentage, 35.0);
        targetWidthInput_percent.setValidator(0.0, 100.0);

        width_percent = style.createNumberInputArea(
                targetWidthInput_percent, I18n.getString("sg.command.targetWidth"),
                widthPanelSize).getValue0();
        width_percent.setVisible(false);

        row.add(width_mm);
        row.add(width_percent);

        // Create play button and area
        Image playImage = U.getImage("/images/commands/sg/play_icon.png");
        playButton = new JButton(new ImageIcon(playImage));
        playButton.addActionListener(playButtonAction);
        rightPanel.add(playButton);
        rightPanel.setPreferredSize(playPanelSize);

        row.add(rightPanel);

        add(row);
    }

    // When the play button is pressed, the installation script and the Sg command script are
    // combined into a ScriptProgram and sent to the robot controller.
    ActionListener playButtonAction = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            try {
                // Generate the script: installation first, then the Sg command.
                SgCommandController sgcont = (SgCommandController) page.getProvider().get();
                InstallController install = InstallController.getInstance();
                ScriptProgram sp = new ScriptProgram();
                // The installation script is written into sp before the command script, so both
                // run in that order as one program.
                install.generateScript(sp);
                sgcont.generateScript(sp);

                // Send the script to the robot controller.
                Communicate.sendScript(sp);
            } catch(ClassCastException ex) {
                Log.severe("Failed to cast controller as SgCommandController!", ex);
            } catch(Exception ex) {
                // Any other failure is only logged, so a failed send never escapes the button
                // handler.
                Log.severe(ex);
            }
        }
    };

    /**
     * Updates the target width input validator based on the attached gripper's min/max width
     * @param min_mm minimum width [mm]
     * @param max_mm maximum width [mm]
     */
    private void updateWidthValidator(double min_mm, double max_mm) {

        // The gripper bounds arrive in mm and are converted to SI before being set on the
        // validator.
        double minSi = Conversion.toSI(min_mm, Length.mm.ratio());
        double maxSi = Conversion.toSI(max_mm, Length.mm.ratio());

        targetWidthInput_mm.setValidatorSI(minSi, maxSi);
    }

    @Override
    public String getTitle() { return null; }

    public SgData getData() {
        return new SgData(page.getApi().getModel());
    }
}
