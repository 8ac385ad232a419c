/*
 * Shows a modal popup with robot, controller software and add-on version details, the contents of
 * a local log file, and optional toolbar and debug-mode switches. The first call to show builds a
 * single instance and its dialog. That call and every later one run update to refresh the
 * checkboxes and the log text, then display the dialog. Building the dialog fills the checkbox and
 * text-area fields that update later reads, which is why construction has to come first.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.impl.gui.header.Header;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.libraries.config.Configuration;
import com.valrovio.shared.libraries.config.VersionInfo;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.robot.RobotModel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.javatuples.Triplet;

public class VersionInfoPopup implements IUpdatable
{
    /**
     * Created lazily by show and kept after the dialog closes, so the components are built once
     * and later shows only refresh them.
     */
    static VersionInfoPopup instance;

    private Style style;

    public final JDialog popup;

    /**
     * Taken from a default JLabel in createPopup; the info panel's labels need both, so they must
     * be set before any panel is built.
     */
    private Font font, boldFont;

    /**
     * Assigned in createLowPanel and read by update on every show.
     */
    CheckBox toolbar_cb, debugModeCheckBox;

    /**
     * Assigned in createLogPanel; update replaces its text with the log file contents before each
     * display.
     */
    JTextArea logTextArea;

    public static void show(Style style)
    {
        if (instance == null)
            instance = new VersionInfoPopup(style);
        // Refreshing before setVisible matters because the dialog is modal and setVisible does not
        // return until it is closed.
        instance.update();
        instance.popup.setVisible(true);

    }

    public VersionInfoPopup(Style style)
    {
        this.style = style;
        this.popup = createPopup();
    }

    private JDialog createPopup()
    {
        // Modal and owned by the header overlay, so show blocks until the close button disposes
        // it.
        final JDialog dialog = new JDialog(Header.getOverlay(), true);
        dialog.setUndecorated(true);

        font = new JLabel().getFont();
        boldFont = font.deriveFont(Font.BOLD);

        // Must follow the font setup above, because the info panel's labels use font and boldFont.
        JPanel panel = createPopupPanel(dialog);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on the screen: a 600x400 panel on a 1280x800 screen gives x = 640 -
        // 300 = 340 and y = 400 - 200 = 200.
        int x = screenSize.width / 2 - (panel.getPreferredSize().width / 2);
        int y = screenSize.height / 2 - (panel.getPreferredSize().height / 2);

        dialog.setBounds(x, y, panel.getPreferredSize().width, panel.getPreferredSize().height);
        dialog.getContentPane().add(panel);
        return dialog;
    }

    private JPanel createPopupPanel(final JDialog dialog)
    {
        JPanel popupPanel = style.createSmallView("", 4);

        popupPanel.setLayout(new VerticalFlowLayout());
        // Doubles the small view's default preferred width while keeping its height, to make room
        // for the log area.
        int width = popupPanel.getPreferredSize().width * 2;
        popupPanel.setPreferredSize(new Dimension(width, popupPanel.getPreferredSize().height));

        JPanel infoPanel = createInfoPanel();

        JPanel logPanel = createLogPanel();

        JPanel lowPanel = createLowPanel();

        JButton closeButton = new JButton("Close");
        closeButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseReleased(MouseEvent e)
            {
                // Dispose only hides and releases the window; the static instance keeps this
                // dialog so the next show can display it again.
                dialog.dispose();
            }
        });

        // The vertical flow layout stacks the sections top to bottom in the order they are added.
        popupPanel.add(infoPanel);
        popupPanel.add(logPanel);
        popupPanel.add(lowPanel);
        popupPanel.add(closeButton);
        return popupPanel;
    }

    private JPanel createInfoPanel()
    {
        SystemAPI systemAPI = URCapAPIFacade.getSystemAPI();
        RobotModel robotModel = systemAPI.getRobotModel();

        JLabel robotModelTitle = createLabel(I18n.getString("popup.logo.robot.model"), boldFont);

        JLabel robotTypeLabel = createLabel(
                I18n.getString("popup.logo.robot.type") + ": " + robotModel.getRobotType().name(), font);

        JLabel robotSerialNumberLabel = createLabel(
                I18n.getString("popup.logo.robot.serialnumber") + ": " + robotModel.getSerialNumber(), font);

        SoftwareVersion softwareVersion = systemAPI.getSoftwareVersion();
        String polyScopeVersion = softwareVersion.getMajorVersion() + "." + softwareVersion.getMinorVersion() + "."
                + softwareVersion.getBugfixVersion() + "." + softwareVersion.getBuildNumber();
        JLabel polyScopeVersionTitle = createLabel(I18n.getString("popup.logo.polypcopeversion"), boldFont);

        JLabel polyScopeVersionLabel = createLabel(polyScopeVersion, font);

        // The tag, branch, version and hash values come from the version properties; the text
        // shows whatever getProperty returns for each key.
        VersionInfo versionInfo = VersionInfo.getInstance();
        JLabel urcapTagLabel = createLabel(I18n.getString("popup.logo.tag") + ": " + versionInfo.getProperty("tag"),
                font);
        JLabel urcapBranchLabel = createLabel(
                I18n.getString("popup.logo.branch") + ": " + versionInfo.getProperty("branch"), font);
        JLabel urcapVersionLabel = createLabel(
                I18n.getString("popup.logo.version") + ": " + versionInfo.getProperty("version"), font);
        JLabel urcapHashLabel = createLabel(I18n.getString("popup.logo.hash") + ": " + versionInfo.getProperty("hash"),
                font);

        JLabel urcapVersionTitle = createLabel(I18n.getString("popup.logo.upcapversion"), boldFont);

        Dimension cardSpan = new Dimension(2, 2);
        Dimension cardGrid = new Dimension(1, 1);
        // Sized as a one-by-one cell in a one-by-one grid, then made 25 pixels taller below before
        // being applied.
        Dimension Dimension = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);

        JPanel infoPanel = style.createSection(1, 0, 0, new Dimension(1, 1));
        Dimension.height += 25;

        infoPanel.setPreferredSize(Dimension);

        // The struts reuse the style's standard gap between components to separate the robot,
        // software and add-on groups.
        int verticalStrutValue = style.spacing_between_components.height;

        infoPanel.add(robotModelTitle);
        infoPanel.add(robotTypeLabel);
        infoPanel.add(robotSerialNumberLabel);
        infoPanel.add(Box.createVerticalStrut(verticalStrutValue));
        infoPanel.add(polyScopeVersionTitle);
        infoPanel.add(polyScopeVersionLabel);
        infoPanel.add(Box.createVerticalStrut(verticalStrutValue));
        infoPanel.add(urcapVersionTitle);
        infoPanel.add(urcapTagLabel);
        infoPanel.add(urcapBranchLabel);
        infoPanel.add(urcapVersionLabel);
        infoPanel.add(urcapHashLabel);
        infoPanel.add(Box.createVerticalStrut(verticalStrutValue));

        return infoPanel;
    }

    private JLabel createLabel(String text, Font font)
    {
        JLabel label = new JLabel(text);
        label.setFont(font);
        return label;
    }

    private JPanel createLogPanel()
    {
        Dimension cardSpan = new Dimension(2, 2);
        Dimension cardGrid = new Dimension(2, 2);
        Dimension Dimension = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);

        JPanel logPanel = style.createSection(1, 0, 0, new Dimension(1, 1));
        logPanel.setPreferredSize(Dimension);

        logTextArea = new JTextArea();
        // The placeholder text below is replaced by update before the dialog is first shown.
        logTextArea.setLayout(new VerticalFlowLayout());
        logTextArea.setText("Log text...");
        logTextArea.setEditable(false);

        // The vertical scrollbar is always shown and the horizontal one never is, so long log
        // lines are not scrolled sideways.
        JScrollPane scrollPane = new JScrollPane(logTextArea, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        scrollPane.setPreferredSize(
                new Dimension(logPanel.getPreferredSize().width, logPanel.getPreferredSize().height));

        logPanel.add(scrollPane);

        return logPanel;
    }

    private JPanel createLowPanel()
    {

        Dimension cardSpan = new Dimension(2, 2);
        Dimension cardGrid = new Dimension(8, 6);
        ControllerProvider provider = new ControllerProvider(InstallController.getInstance());
        debugModeCheckBox = new CheckBox(style);
        String s = I18n.getString("popup.logo.debugmode");

        // Value0 of the returned triplet is the box holding the whole checkbox row, and that box
        // is what gets added to the panel.
        Triplet<Box, CheckBox, JLabel> debugModeArea = style.createCheckboxArea(debugModeCheckBox, s,
                style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));

        debugModeCheckBox.getChange().add(new EventHandler<Boolean>()
        {
            @Override
            public void handle(Object sender, ISubscribable<Boolean> event, Boolean val)
            {
                // Stores the new state as "1" or "0" under the debug key and saves at once, so the
                // choice persists.
                Configuration conf = Configuration.getInstance();

                conf.setProperty("debug", val ? "1" : "0");
                conf.save();
            }
        });

        toolbar_cb = new CheckBox(provider, style, "enable-toolbar-cb3", true);
        String s2 = I18n.getString("installation.device.enabletoolbar");
        Triplet<Box, CheckBox, JLabel> toolbar_cb_area = style.createCheckboxArea(toolbar_cb, s2,
                style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));

        toolbar_cb.getChange().add(new EventHandler<Boolean>()
        {
            @Override
            public void handle(Object sender, ISubscribable<Boolean> event, Boolean val)
            {
                // Toggling this checkbox shows or hides the overlay through the install controller
                // straight away.
                InstallController.getInstance().setOverlayVisibility(val);
            }
        });

        JPanel lowPanel = style.createSection(0, 0, 0, new Dimension(1, 1));
        // Sized to eight columns by two rows of the eight-by-six grid, enough for both checkbox
        // rows.
        lowPanel.setPreferredSize(style.getSizeInCardGrid(8, 2, cardGrid, cardSpan));
        // The toolbar switch is offered only on CB3 controllers; elsewhere the checkbox is still
        // built, and update still refreshes it.
        if (Common.isCB3())
        {
            lowPanel.add(toolbar_cb_area.getValue0());
        }
        // The debug checkbox appears only while debug mode is already on, so from here it can only
        // switch the mode off.
        if (Common.debug())
        {
            lowPanel.add(debugModeArea.getValue0());
        }

        return lowPanel;
    }

    @Override
    public void update()
    {
        toolbar_cb.update();
        // Syncs the checkbox with the current debug setting, which can change between shows.
        debugModeCheckBox.set(Common.debug());
        logTextArea.setText(getLogText());

    }

    /**
     * Reads the whole log file line by line and ends each line with "\n". On any read failure it
     * logs the error and returns an empty string.
     */
    private String getLogText()
    {

        // A relative path, so it resolves against the process's working directory.
        File file = new File("./onrobot.urcap.log");

        BufferedReader br = null;

        String linesEncountered = "";

        try
        {
            String sCurrentLine;

            br = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            while ((sCurrentLine = br.readLine()) != null)
            {
                sb.append(sCurrentLine).append("\n");
            }
            // Assigned only after the whole file has been read, so an error partway through gives
            // an empty result rather than partial text.
            linesEncountered = sb.toString();
        }
        catch (FileNotFoundException e)
        {
            Log.severe(e);
        }
        catch (IOException e)
        {
            Log.severe(e);
        }
        finally
        {
            // Closes the reader whether the read succeeded or failed; br is still null only if
            // opening the file threw.
            try
            {
                if (br != null)
                {
                    br.close();
                }
            }
            catch (IOException e)
            {
                Log.severe(e);
            }
        }
        return linesEncountered;
    }
}
