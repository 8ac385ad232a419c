/*
 * Shows the sander's accumulated active time in minutes and its robot cycle count, with a reset
 * button and a note on whether tool monitor counters reset on start. The constructor builds the
 * labels first, then the two rows that lay them out, then sizes the card and subscribes to the
 * shared XML-RPC value update event. Each fired event runs readVars, which reads the shared
 * SdrXmlRpcVariables.VALUES snapshot and rewrites the value label. update() only refreshes the
 * reset note from installation data. The reset button clears both counters through the two RPC
 * clients held in fields.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.cyclecounter;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.functions.FtRpc;
import com.valrovio.shared.impl.packages.sander.data.SdrXmlRpcVariables;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.LayoutStyle;

/**
 * Both rows reference the label and button fields, so all of them must exist before either row is
 * built.
 */
public class SdrCycleCounterInfoCard extends CardView {
    // XML-RPC calls
    private SanderRpc sanderRpc = new SanderRpc();
    private FtRpc ftRpc = new FtRpc();

    // styling
    private Style style;
    private Font runtimeFont;
    /**
     * Passed as the horizontal spacing argument when the top section is created.
     */
    private int horizontalSpacing = 0; // additional spacing between the two
                                       // columns
    private float runtimeFontSizeRatio = 0.9f;

    // labels
    private JLabel infoIcon;
    private JTextPane resetInfoTextPane;
    private JLabel runtimeLabel;
    private JLabel runtimeValueLabel;
    private JButton resetButton;

    // components
    private final JComponent bottomRow;

    /**
     * getTitle is called here during construction to title the small view.
     */
    public SdrCycleCounterInfoCard(IGuiCommon page) {
        style = page.getStyle();
        view = style.createSmallView(getTitle(), 1);
        setLayout(new BoxLayout(view, BoxLayout.Y_AXIS));

        // initialize labels
        runtimeFont = style.defaultFont.deriveFont(style.defaultFont.getStyle(),
                (int) (style.defaultFont.getSize() * runtimeFontSizeRatio));
        resetInfoTextPane = createResetCheckBoxLabel();
        // runtimeFont must be set before this and the next call, because both labels derive their
        // font from it.
        runtimeLabel = createRuntimeLabel();
        runtimeValueLabel = createRuntimeValueLabel();
        resetButton = createResetButton();
        infoIcon = createInfoIcon();

        // create row components
        bottomRow = createBottomRow();

        // add rows to this view
        view.add(createTopRow());
        // bottomRow is kept in a field so setViewSize can read its bounds right after it is added.
        view.add(bottomRow);

        setViewSize();

        // subscribe to RPC value updates
        SdrXmlRpcVariables.getValueUpdateEvent().add(onXmlRpcValuesUpdate);
    }

    /**
     * Adjusts the size of the card view dependent of the bottom row view size
     */
    private void setViewSize() {
        // The card's height grows by a fixed 50 plus a correction taken from the bottom row's
        // vertical offset inside the card. Example: preferred height 200, card y 0, bottom row y
        // 40 gives diff 40, correction 50 and a new height of 300. A negative diff gives no
        // correction, so the height becomes 250.
        Dimension preferredSize = view.getPreferredSize();
        Rectangle cardBounds = view.getBounds(); // card bounds
        Rectangle bottomRowBounds = bottomRow.getBounds(); // bottomRow bounds
        final int diff = bottomRowBounds.y - cardBounds.y;
        final int correction = diff >= 0 ? diff + 10 : 0;

        // Adjust the size of the card dependent of the bottomRow size
        view.setPreferredSize(new Dimension(preferredSize.width, preferredSize.height + 50 + correction));
    }

    /**
     * The runtime label and value stack in one column. A gap that may stretch to Short.MAX_VALUE
     * pushes the reset button to the right edge. Vertically, the button shares the first line with
     * the runtime label.
     */
    private JComponent createTopRow() {
        JComponent panel = createTopPanel();

        // layout
        GroupLayout groupLayout = new GroupLayout(panel);
        groupLayout.setAutoCreateGaps(true);
        groupLayout.setAutoCreateContainerGaps(true);
        panel.setLayout(groupLayout);

        // layout components
        groupLayout.setHorizontalGroup(
                groupLayout.createSequentialGroup()
                        .addGroup(groupLayout.createParallelGroup()
                                    .addComponent(runtimeLabel)
                                    .addComponent(runtimeValueLabel)
                        )
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 0, Short.MAX_VALUE)
                        .addComponent(resetButton)
        );
        groupLayout.setVerticalGroup(
                groupLayout.createSequentialGroup()
                        .addGroup(groupLayout.createParallelGroup()
                                        .addComponent(runtimeLabel)
                                        .addComponent(resetButton)
                        )
                        .addComponent(runtimeValueLabel)
        );

        return panel;
    }

    private JComponent createTopPanel() {
        return style.createSection(0, 0, 0.5f, horizontalSpacing, 0);
    }

    private JLabel createRuntimeLabel() {
        String text = I18n.getString("sdr.cyclecounter.infocard.runtime");
        JLabel label = new JLabel(text);
        label.setFont(runtimeFont);
        return Style.setDebugBorder(label);
    }

    /**
     * The initial text reads 10 minutes and 1 cycle, using the same format as
     * updateRuntimeValueLabel, until the first RPC update replaces it. The label is bold and uses
     * the reduced runtime font.
     */
    private JLabel createRuntimeValueLabel() {
        // set default label text
        String text = 10 + " " +  I18n.getString("sdr.cyclecounter.ifcard.min") + " / " + 1  + " " + I18n.getString("sdr.cyclecounter.ifcard.cycle");
        runtimeValueLabel = new JLabel(text);
        runtimeValueLabel.setFont(runtimeFont.deriveFont(Font.BOLD));
        return Style.setDebugBorder(runtimeValueLabel);
    }

    private JButton createResetButton() {
        String text = I18n.getString("general.reset");
        JButton button = new JButton(text);
        button.addActionListener(getResetButtonListener());
        return Style.setDebugBorder(button);
    }

    /**
     * The icon and text pane sit side by side, aligned on their baselines.
     */
    private JComponent createBottomRow() {
        JComponent panel = new JPanel();

        // layout
        GroupLayout groupLayout = new GroupLayout(panel);
        groupLayout.setAutoCreateGaps(true);
        groupLayout.setAutoCreateContainerGaps(true);
        panel.setLayout(groupLayout);

        // layout components
        groupLayout.setHorizontalGroup(
                groupLayout.createSequentialGroup()
                        .addComponent(infoIcon)
                        .addComponent(resetInfoTextPane)
        );
        groupLayout.setVerticalGroup(
                groupLayout.createSequentialGroup()
                        .addGroup(groupLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(infoIcon)
                                .addComponent(resetInfoTextPane)
                        )

        );

        return Style.setDebugBorder(panel);
    }

    private JLabel createInfoIcon() {
        ImageIcon infoIcon = new ImageIcon(U.getImage(INFO_ICON_PATH));
        return Style.setDebugBorder(new JLabel(infoIcon));
    }

    /**
     * The pane shows the reset-on-start text until update() chooses between the two texts. The
     * font is scaled to 75 percent and truncated to an int, so size 15 becomes 11. A non-opaque,
     * fully transparent background lets the card show through, and editing is turned off so the
     * text stays read-only.
     */
    private JTextPane createResetCheckBoxLabel() {
        JTextPane resetInfoTextPane = new JTextPane();
        resetInfoTextPane.setText(I18n.getString("sdr.cyclecounter.infocard.reset-checkbox-label"));
        Font f = resetInfoTextPane.getFont();
        resetInfoTextPane.setFont(f.deriveFont(f.getStyle(),(int)(f.getSize() * 0.75f)));
        resetInfoTextPane.setAlignmentY(0.f);
        resetInfoTextPane.setOpaque(false);
        resetInfoTextPane.setBackground(new Color(0, 0, 0, 0));
        resetInfoTextPane.setEditable(false);
        return Style.setDebugBorder(resetInfoTextPane);
    }

    /**
     * The active time is always cleared to 0 through the sander RPC. The robot cycle counter is
     * cleared through the FT RPC only when a latest ToolChecker exists and its cb() returns true.
     */
    private ActionListener getResetButtonListener() {
        return new ActionListener() {
                      @Override
                      public void actionPerformed(ActionEvent e) {

                          ToolChecker tc = ToolChecker.getLatest();
                          if (tc != null && tc.cb()) {
                              ftRpc.cb_clearRobotCycleCounter();
                          }

                          sanderRpc.sdr_clearActiveTimeSec(0);
                      }
        };
    }

    @Override
    public void update() {
        updateResetInfoLabel();
    }

    /**
     * Update the label next to the info icon.
     * This info displays whether the tool monitor counters should be reset on start
     */
    private void updateResetInfoLabel() {

        // Reads the reset-on-start option from the installation's sander data and picks the
        // matching localized text.
        boolean resetOnStart = InstallController.getInstance().sdrInstallData.getSdrOptionResetToolMonitorCounters();
        if(resetOnStart) {
            String text = I18n.getString("sdr.cyclecounter.infocard.reset-checkbox-label");
            resetInfoTextPane.setText(text);
        } else {
            String text = I18n.getString("sdr.cyclecounter.infocard.not-reset-checkbox-label");
            resetInfoTextPane.setText(text);
        }
    }

    private void updateRuntimeValueLabel(int runTimeMin, int cycleCount) {
        // Example: 125 minutes and 42 cycles produce "125 <min> / 42 <cycle>", with the unit words
        // taken from I18n.
        String text = runTimeMin + " " +  I18n.getString("sdr.cyclecounter.ifcard.min") + " / " + cycleCount  + " " + I18n.getString("sdr.cyclecounter.ifcard.cycle");
        runtimeValueLabel.setText(text);
    }

    @Override
    public String getTitle() {
        return I18n.getString("sdr.cyclecounter.infocard.title");
    }

    /**
     * Constant paths
     */
    private static final String INFO_ICON_PATH = "/images/common/info.png";

    /**
     * Subscribe to Xml-Rpc update
     */
    EventHandler<Object> onXmlRpcValuesUpdate = new EventHandler<Object>() {
        // Instance field initializers run before the constructor body, so this handler already
        // exists when the constructor adds it to the update event.
        @Override
        public void handle(Object sender, ISubscribable<Object> event, Object arg) {
            readVars();
        }
    };

    /**
     * Get and display relevant XML-RPC values
     */
    private void readVars() {
        // Get the xmlrpc variables
        // check if the object has been initialized before accessing its members
        SdrXmlRpcVariables sdrVariables = SdrXmlRpcVariables.VALUES;

        // VALUES may still be null before the first RPC read. In that case nothing is updated and
        // the label keeps its current text.
        if(sdrVariables != null) {
            // Integer division truncates seconds to whole minutes: 119 s shows as 1 and 3600 s as
            // 60.
            int runtimeMin = sdrVariables.getActiveTimeSec().intValue() / 60;
            int cycleCount = sdrVariables.getRobotCycleCounter();
            updateRuntimeValueLabel(runtimeMin, cycleCount);
        }
    }
}
