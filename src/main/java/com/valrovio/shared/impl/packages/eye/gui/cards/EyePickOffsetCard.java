/*
 * Lets the user view and edit per-workpiece grip offsets stored on the Eyebox device and run a
 * test pick. update() rebuilds the TCP list from the TCP model. It then fills the workpiece list
 * by querying the device in three steps: model names by uid, the process whose numeric uid
 * EyeLocateData gives, and that process's "Load Model" parameters. Choosing a workpiece fetches
 * the parameters again, and updateOffset copies the matching "Grip Offset" values into six inputs.
 * Editing an input writes its value back and saves the programs. The play button asks for
 * confirmation and then sends the installation script followed by set_tcp and eyes_test_pick
 * lines. liveUpdate disables the controls while a robot program runs.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.commands.programBase.EyeProgramBaseView;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.numbers.Conversion.Unit;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Length;
import com.valrovio.shared.libraries.numbers.Conversion.Unit.Rotation;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.domain.tcp.TCP;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class EyePickOffsetCard extends CardView implements ILiveUpdatable {

    // Page variables
    private final Style style;
    private final NodeView page;
    private final Eyebox eyebox;

    // Sizes
    private final Dimension cardGrid = new Dimension(30, 3);
    /**
     * With a 30x3 grid, the three areas take 8, 4 and 18 columns, which add up to the full 30, and
     * each is 3 rows high.
     */
    private final Dimension cardSpan = new Dimension(2, 1);

    // List of grip offset inputs
    private final List<Pair<NumberInput, String>> inputs = new ArrayList<>();

    // UI variables
    private JComboBox<String> workpieceCombo;
    /**
     * Item 0 ignores the TCP, item 1 uses the active TCP, and items 2 and up are the model's TCPs
     * in iteration order; generateScript depends on this layout.
     */
    private JComboBox<String> tcpCombo;
    private JButton playButton;
    /**
     * These are also stored in inputs in the order x, y, z, rx, ry, rz; updateOffset treats the
     * first three as lengths and the rest as rotations.
     */
    private NumberInput x;
    private NumberInput y;
    private NumberInput z;
    private NumberInput rx;
    private NumberInput ry;
    private NumberInput rz;

    // Saving Workspiece metadata
    private Map<String, String> workpieces = new HashMap<>();
    /**
     * String uid of the process whose numericUid matches programNumericUID; it is left null when
     * no process matches.
     */
    private String programUID;
    private String template;
    /**
     * Comes from EyeLocateData; -1 means no process is set, and runPickOffsetTest then does
     * nothing.
     */
    private int programNumericUID;
    /**
     * Number of "Model GUID" parameters whose value is not "No GUID", which equals the number of
     * real workpiece entries in the combo.
     */
    private int workpiecesCount;
    /**
     * Combo index: 0 is the "No workpiece selected" entry, and 1..n are device workpiece numbers.
     */
    private int selectedWorkpiece;
    private JsonArray latestParametersJson;
    /**
     * While this is true, onWorkpieceSelected ignores the events fired by rebuilding the combo.
     */
    private boolean updating = false;

    private final Dimension smallSpacing = new Dimension(1, 1);

    public EyePickOffsetCard(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        this.eyebox = new Eyebox(page);

        view = style.createSmallView(getTitle(), style.getCardSize(2, 1));
        view.setLayout(new VerticalFlowLayout(0.f, 0.f, style.zeroDim));

        // Requires the page to be an EyeProgramBaseView, otherwise the cast throws; the card adds
        // itself to that parent's liveUpdateList.
        EyeProgramBaseView parent = (EyeProgramBaseView) page;
        parent.liveUpdateList.add(this);

        // Areas are added to the view in this order: workpiece and TCP combos, play button, then
        // inputs.
        createWorkpieceArea();
        createTestOffsetButtonArea();
        createInputsArea();
    }

    @Override
    public void update() {
        // Prevents onWorkpieceSelected from triggering until update is done
        workpieceCombo.removeActionListener(onWorkpieceSelected);
        // removeAllItems and addItem fire action events, which would otherwise overwrite
        // selectedWorkpiece while the list is half built.
        updating = true;

        // Updates TCPs
        java.util.Collection<TCP> availableTCPs = page.getApi().getAppApi().getTCPModel().getTCPs();
        tcpCombo.removeAllItems();
        tcpCombo.addItem(I18n.getString("eye.ignoreTCP"));
        tcpCombo.addItem(I18n.getString("eye.useActiveTCP"));
        for (TCP tcp : availableTCPs) {
            tcpCombo.addItem(tcp.getDisplayName());
        }
        tcpCombo.setSelectedIndex(1); // Defaults to "use active TCP"

        // Updates workpieces from the server
        workpieceCombo.removeAllItems();
        workpieceCombo.addItem(I18n.getString("eye.noWorkpieceSelected"));
        // If the device is unreachable, the combo keeps only the placeholder and the count stays
        // 0.
        workpiecesCount = 0;

        if (eyebox.checkConnection()) {
            U.sleep(40);
            JsonElement workpiecesJson = eyebox.getCurrentModels(EyeCommon.EyeCalibrationType.UNKNOWN);
            if (workpiecesJson == null || workpiecesJson.isJsonNull()) {
                return;
            }

            JsonArray workpiecesJsonArray = workpiecesJson.getAsJsonObject().getAsJsonArray("models");
            // Cleared before refilling so models no longer on the device drop out of the
            // uid-to-name map.
            workpieces.clear();

            for (JsonElement workpiece : workpiecesJsonArray) {
                String name = workpiece.getAsJsonObject().get("name").getAsString();
                String uid = workpiece.getAsJsonObject().get("uid").getAsString();
                workpieces.put(uid, name);
            }

            U.sleep(40);
            programNumericUID = getEyeLocateData().getProcessUid();
            U.sleep(40);
            if (programNumericUID == -1) {
                return;
            }

            JsonElement programs = eyebox.getCurrentPrograms();
            if (programs == null || programs.isJsonNull() || !programs.isJsonObject()) {
                return;
            }

            programUID = null;
            template = null;
            // No break, so if several processes share a numericUid, the last one in the array
            // wins.
            for (JsonElement program : programs.getAsJsonObject().getAsJsonArray("processes")) {
                if (programNumericUID == program.getAsJsonObject().get("numericUid").getAsInt()) {
                    programUID = program.getAsJsonObject().get("uid").getAsString();
                    template = program.getAsJsonObject().get("template").getAsString();
                }
            }

            if (programUID == null) {
                return;
            }

            U.sleep(40);
            JsonElement paramsJson = eyebox.getParameters(programUID);
            if (paramsJson == null || paramsJson.isJsonNull() || !paramsJson.isJsonArray()) {
                return;
            }

            JsonArray params = paramsJson.getAsJsonArray();
            latestParametersJson = params;

            // Each "Load Model" parameter whose name starts with "Model GUID" and has a real uid
            // adds one combo entry in parameter order, so entry i is the i-th such workpiece.
            for (JsonElement paramJE : params) {
                JsonObject param = paramJE.getAsJsonObject();

                if (param.get("module").getAsString().equals("Load Model")
                        && param.get("name").getAsString().startsWith("Model GUID")) {
                    String uid = param.get("value").getAsString();
                    if (!uid.equals("No GUID")) {
                        workpiecesCount++;
                        String name = workpieces.get(uid);
                        workpieceCombo.addItem(name);
                    }
                }
            }

        }
        updating = false;

        workpieceCombo.addActionListener(onWorkpieceSelected);

        // Index 0 is the "No workpiece selected" item
        selectedWorkpiece = workpiecesCount >= selectedWorkpiece ? selectedWorkpiece : 0;
        // This runs after the listener is back in place, so the selection reaches
        // onWorkpieceSelected, which loads that workpiece's offsets.
        workpieceCombo.setSelectedIndex(selectedWorkpiece);
        // The workpiece choice is locked when the process template is "simpleBlobDetectorChain".
        workpieceCombo.setEnabled(!"simpleBlobDetectorChain".equals(template));
    }

    EyeLocateData getEyeLocateData() {
        return new EyeLocateData(page.getApi().getModel());
    }

    private void createWorkpieceArea() {
        JPanel workpieceArea = new JPanel();
        workpieceArea.setLayout(new VerticalFlowLayout(0.f, 0.5f, new Dimension(4, 8)));
        // Takes 8 of the 30 grid columns and all 3 rows.
        workpieceArea.setPreferredSize(style.getSizeInCardGrid(8, 3, cardGrid, cardSpan, smallSpacing));

        workpieceCombo = new JComboBox<>();
        workpieceCombo.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));
        workpieceCombo.addActionListener(onWorkpieceSelected);

        tcpCombo = new JComboBox<>();
        tcpCombo.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));

        workpieceArea.add(workpieceCombo);
        workpieceArea.add(tcpCombo);
        view.add(Style.setDebugBorder(workpieceArea));
    }

    private void createTestOffsetButtonArea() {
        JPanel buttonArea = new JPanel();
        buttonArea.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
        // Takes 4 of the 30 columns; the button itself is 3x2.
        buttonArea.setPreferredSize(style.getSizeInCardGrid(4, 3, cardGrid, cardSpan, smallSpacing));

        Image playImage = U.getImage("/images/common/play_icon.png");
        playButton = new JButton(new ImageIcon(playImage));
        playButton.addActionListener(playButtonAction);
        playButton.setPreferredSize(style.getSizeInCardGrid(3, 2, cardGrid, cardSpan));

        buttonArea.add(playButton);
        view.add(Style.setDebugBorder(buttonArea));
    }

    private void createInputsArea() {
        JPanel inputsArea = new JPanel();
        // Takes the remaining 18 columns, with one row for position and one for rotation.
        inputsArea.setPreferredSize(style.getSizeInCardGrid(18, 3, cardGrid, cardSpan, smallSpacing));
        inputsArea.setLayout(new VerticalFlowLayout(1f, 0.5f, style.zeroDim));

        // Position
        JPanel posArea = new JPanel();
        posArea.setPreferredSize(style.getSizeInCardGrid(18, 1, cardGrid, cardSpan, smallSpacing));
        posArea.setLayout(new HorizontalFlowLayout(1f, 0.5f, style.zeroDim));

        x = createInputArea(posArea, "X", Unit.Length, "X Offset");
        y = createInputArea(posArea, "Y", Unit.Length, "Y Offset");
        z = createInputArea(posArea, "Z", Unit.Length, "Z Offset");

        inputsArea.add(posArea);

        // Rotation
        JPanel rotArea = new JPanel();
        rotArea.setPreferredSize(style.getSizeInCardGrid(18, 1, cardGrid, cardSpan, smallSpacing));
        rotArea.setLayout(new HorizontalFlowLayout(1f, 0.5f, style.zeroDim));

        rx = createInputArea(rotArea, "rX", Unit.Rotation, "X Rotation");
        ry = createInputArea(rotArea, "rY", Unit.Rotation, "Y Rotation");
        rz = createInputArea(rotArea, "rZ", Unit.Rotation, "Z Rotation");

        inputsArea.add(rotArea);
        view.add(Style.setDebugBorder(inputsArea));
    }

    private NumberInput createInputArea(JPanel parentPanel, String labelText, Unit unit, String parameterName) {
        Dimension panelSize = style.getSizeInCardGrid(6, 1, cardGrid, cardSpan, smallSpacing);
        Dimension inputCompSize = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
        Dimension unitCompSize = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        NumberInput input = new NumberInput(page, style, null, unit, 0.0);

        // The order of registration fixes the index that updateOffset uses to tell length inputs
        // from rotation inputs.
        inputs.add(new Pair<>(input, parameterName));
        input.getComp().setPreferredSize(inputCompSize);

        double ratio;

        if (unit == Unit.Length) {
            // Lengths are limited to ±1000 and rotations to ±180, and the matching unit ratio is
            // chosen for conversion to and from SI.
            input.setValidator(-1e3, 1e3);
            ratio = Length.mm.ratio();
        } else {
            input.setValidator(-180., 180.);
            ratio = Rotation.deg.ratio();
        }

        EventHandler<Double> handleInputChanged = new EventHandler<Double>() {
            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double arg) {
                // The input holds SI values, so the value is converted with the mm or deg ratio
                // before it is sent to the device.
                double newValue = Conversion.fromSI(arg, ratio);
                // Builds a backend name such as "X Offset 1"; selection 0 is mapped to workpiece
                // 1, the default offset.
                int workpieceIndex = (selectedWorkpiece == 0) ? 1 : selectedWorkpiece;
                setParameter(parameterName + " " + workpieceIndex, newValue);
            }
        };

        input.getChange().add(handleInputChanged);

        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> triplet = style
                .createNumberInputArea(input, labelText, panelSize);

        final JPanel inputPanel = triplet.getValue0();
        // Reaches into the third element of the triplet to get its unit label and resize it.
        final JLabel unitInputComp = (JLabel) ((Triplet<?, ?, ?>) triplet.getValue2()).getValue2();
        unitInputComp.setPreferredSize(unitCompSize);

        inputPanel.setLayout(new HorizontalFlowLayout(1f, 0.5f, new Dimension(2, 0)));
        parentPanel.add(inputPanel);

        return input;
    }

    @Override
    public String getTitle() {
        return I18n.getString("eye.pickOffset.title");
    }

    private void setParameter(String parameterName, double value) {
        if (eyebox.checkConnection()) {
            // Writes into the "Grip Offset" module of the process programUID found by update, then
            // saves all programs on the device.
            JsonElement response = eyebox.setNumericParameter(programUID, "Grip Offset", parameterName, value);
            if (response == null || !response.isJsonNull()) {
                Common.log("Set parameter did NOT work!");
            }
            response = eyebox.savePrograms();
            if (response == null || !response.isJsonNull()) {
                Common.log("Saving did NOT work!");
            }
        }
    }

    ActionListener onWorkpieceSelected = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Events fired while update rebuilds the list are dropped, so selectedWorkpiece keeps
            // the value update chose.
            if (!updating) {
                selectedWorkpiece = workpieceCombo.getSelectedIndex();
                // Deferred so the combo's event finishes before the network calls run.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // It is always enabled if there are 0 workpiece to choose from,
                        // or if the selected workpiece is NOT "No workpiece"
                        setEnableInputs(workpiecesCount == 0 || selectedWorkpiece > 0);
                        if (eyebox.checkConnection()) {
                            U.sleep(40);
                            JsonElement paramsJson = eyebox.getParameters(programUID);

                            if (paramsJson == null || paramsJson.isJsonNull() || !paramsJson.isJsonArray()) {
                                return;
                            }

                            latestParametersJson = paramsJson.getAsJsonArray();
                            updateOffset();
                        }
                    }
                });
            }
        }
    };

    private void updateOffset() {
        // Matches every "Grip Offset" parameter against the six inputs by name; for example, with
        // selectedWorkpiece 2, "Y Offset 2" fills y. Values are converted to SI before they are
        // set.
        for (JsonElement paramJE : latestParametersJson) {
            JsonObject param = paramJE.getAsJsonObject();

            if (param.get("module").getAsString().equals("Grip Offset")) {

                for (int i = 0; i < 6; i++) {
                    Pair<NumberInput, String> pair = inputs.get(i);
                    // Defaults to default offset (workpiece 1) for the pick program.
                    int workpieceBackendIndex = (selectedWorkpiece == 0) ? 1 : selectedWorkpiece;

                    if (param.get("name").getAsString().equals(pair.getValue1() + " " + workpieceBackendIndex)) {
                        double value = param.get("value").getAsDouble();
                        // Input indices 0 to 2 are lengths in mm, and 3 to 5 are rotations in
                        // degrees.
                        double ratio = i < 3 ? Length.mm.ratio() : Rotation.deg.ratio();
                        pair.getValue0().set(Conversion.toSI(value, ratio));
                    }
                }
            }
        }
    }

    ActionListener playButtonAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            // The test runs only when the user answers yes, through confirmAction.
            YesNoDialog.show(style, I18n.getString("popup.eye.pick_offset_test.title"),
                    I18n.getString("popup.eye.pick_offset_test.message"), confirmAction, 400, 150);
        }
    };

    public void runPickOffsetTest() {
        if (programNumericUID == -1) {
            return;
        }

        InstallController install = InstallController.getInstance();
        ScriptProgram sp = new ScriptProgram();
        // The installation script goes first, and the test lines are appended to the same program
        // before it is sent.
        install.generateScript(sp);
        generateScript(sp);
        Communicate.sendScript(sp);
    }

    private void generateScript(ScriptWriter writer) {
        int selection = tcpCombo.getSelectedIndex();
        if (selection < 0) {
            return;
        }

        // Selection 1, the active TCP, emits no set_tcp line; selection 0 sets a zero pose;
        // selection 2 or higher picks the TCP at index selection-2, so 3 picks the second TCP.
        if (selection != 1) {
            String pose = "p[0,0,0,0,0,0]";

            java.util.Collection<TCP> availableTcps = page.getApi().getAppApi().getTCPModel().getTCPs();
            if (selection != 0) {
                selection -= 2;
                // Stops without writing anything if the TCP list has shrunk since the combo was
                // filled.
                if (selection >= availableTcps.size()) {
                    return;
                }
                pose = availableTcps.toArray(new TCP[0])[selection].getOffset().toString();

            }
            writer.appendLine("set_tcp(" + pose + ")");
        }
        // Passes the raw combo index, so 0 is sent when "No workpiece selected" is chosen.
        writer.appendLine("eyes_test_pick(" + programNumericUID + "," + selectedWorkpiece + ")");
    }

    private void setEnableInputs(boolean enable) {
        x.setEnabled(enable);
        y.setEnabled(enable);
        z.setEnabled(enable);
        rx.setEnabled(enable);
        ry.setEnabled(enable);
        rz.setEnabled(enable);
        // The play button follows the same rule as the offset inputs.
        playButton.setEnabled(enable);
    }

    YesNoDialog.DialogEvent confirmAction = new YesNoDialog.DialogEvent() {
        @Override
        public void close(boolean dialogResult) {
            if (dialogResult) {
                runPickOffsetTest();
            }
        }
    };

    //#region Live Update
    @Override
    public void liveUpdate() {
        RobotStateWatcher robotState = RobotStateWatcher.instance();
        // Controls are disabled while either the loaded program or any program is running.
        boolean enabled = !robotState.isLoadedProgramRunning() && !robotState.isProgramRunning();

        // Acts only when the state changes, using tcpCombo's enabled flag as the last applied
        // value, so repeated calls do not keep resetting the controls.
        if (tcpCombo.isEnabled() != enabled) {
            tcpCombo.setEnabled(enabled);
            workpieceCombo.setEnabled(enabled && !"simpleBlobDetectorChain".equals(template));
            setEnableInputs(enabled && (workpiecesCount == 0 || selectedWorkpiece > 0));
        }
    }
    //#endregion
}
