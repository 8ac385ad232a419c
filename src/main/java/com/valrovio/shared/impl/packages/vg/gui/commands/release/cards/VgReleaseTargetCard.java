/*
 * A card that lets the user pick which of two vacuum channels to release, choose whether to back
 * away and by what distance, and try the command with a play button. The constructor stacks three
 * panels, each sized as a three-row band of the card's ten-row grid, and binds the checkboxes and
 * the distance input to release data elements. update() refreshes each control and re-applies the
 * rule that the distance input is enabled only while back-away is checked. startGuiTimer() and
 * cancelGuiTimer() work as a pair: the timer polls the page's controller and the robot state to
 * enable the play button, whose action builds and sends a script through that same controller.
 */
package com.valrovio.shared.impl.packages.vg.gui.commands.release.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vg.gui.commands.release.VgReleaseController;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.VgUtil;
import com.valrovio.shared.impl.packages.vg.gui.data.VgReleaseData;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class VgReleaseTargetCard extends CardView
{
    // =========================================================================================================================
    // Class - Class variables
    // =========================================================================================================================
    /**
     * The style class.
     */
    private final Style style;
    
    /**
     * The parent node view.
     */
    private final NodeView page;
    
    /**
     * CheckBox for release the object 
     */
    private final CheckBox[] release = new CheckBox[2];
    
    /** Debug dimension (cell spacing etc.). */
    private final Dimension debugBorderSpacing = new Dimension(1, 1);
    
    /** Grid size of the card. */
    private final Dimension cardGrid = new Dimension(1, 10);
    
    /** Card size in grid of the card. */
    private final Dimension cardSpan = new Dimension(1, 2);
    
    /** Card spacing. */
    private final Dimension cardSpacing = new Dimension(5, 0);
    
    /** Actual card size. */
    private final Dimension cardSize;
    
    /**
     * The Image path.
     */
    public static final String IMAGE_PATH = "/images/commands/rg/";

    /**
     * The Play button.
     */
    private JButton playButton = new JButton(new ImageIcon(U.getImage(IMAGE_PATH + "play_icon.png")));
    
    /**
     * Input area.
     */
    private Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> inputArea;
    
    /**
     * The distance input.
     */
    private DoubleInput lengthInput;
    
    /**
     * The back-away checkbox.
     */
    private CheckBox backAwayCb;
    
    /**
     * The GUI update timer. 
     * Required to update play button according to the IsDefined of the command
     */
    private java.util.Timer guiTimer;
    
    // =========================================================================================================================
    // Constructor - Constructors
    // =========================================================================================================================
    /**
     * Constructor for the VgReleaseTargetCard.
     * @param page The page this Card will be attached to.
     */
    public VgReleaseTargetCard(NodeView page)
    {
        super();
        
        this.page = page;
        style = page.getStyle();
        view = style.createSmallView(getTitle(), cardSpan.height);
        
        // We really need a card size so the triplet allocation ratio matches the card "grid".
        cardSize = style.getSizeInCardGrid(cardGrid.width, cardGrid.height, cardGrid, cardSpan);
        
        // The channel panel, the back-away inputs and the play button stack top to bottom in this
        // order; each builder reads style and cardSize, so those fields must be assigned before
        // these calls.
        JPanel container = style.createSection(1, 0.0f, 0.5f);
        
        container.add(createChannelPanel());
        container.add(createInputSection());
        container.add(createBottomPanel());
        
        add(container);
    }

    // =========================================================================================================================
    // Method - Public methods
    // =========================================================================================================================
    @Override
    public String getTitle()
    {
        // The title comes from the localization key rather than a fixed string, so it follows the
        // active language.
        return I18n.getString("vgp.target");
    }

    @Override
    public void update()
    {
        // Re-applies the rule that the distance input is enabled only while back-away is checked;
        // the change handler in createInputSection applies the same rule when the user toggles the
        // box.
        updateInputPanel();
        release[0].update();
        release[1].update();
        release[1].update();
        
        lengthInput.update();
        backAwayCb.update();        
        
        
    }
    /** 
     * Starts the GUI timer that refreshes the play button state.
     */
    public void startGuiTimer()
    {
        // Create timer.
        guiTimer = new java.util.Timer();
        
        // Runs with no initial delay and then every 200 ms on the timer's own thread. Each call
        // creates a new Timer, and only the latest one is kept for cancelGuiTimer.
        guiTimer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                VgReleaseController controller = getController();
                
                // A missing controller, where getController logged a failure and returned null,
                // counts as an undefined command and keeps the button disabled.
                boolean isCommandValid = controller != null ? controller.isDefined() : false;
                // True only when a VG is active, the robot is normal and no program is running.
                boolean isHardwareReady = VgUtil.isProgramRunningWithTool();
                
                // Both conditions must hold, e.g. a defined command while a program is running
                // still leaves the button disabled.
                playButton.setEnabled(isHardwareReady && isCommandValid);
            }
        }, 0L, 200L);
    }

    /**
     * Cancel GUI timer
     */
    public void cancelGuiTimer()
    {
        // Cancel repaint timer.
        guiTimer.cancel();
    }

    /**
     * Builds a two-row table: a header row naming channels A and B, and a row holding their
     * release checkboxes, which are stored in release[0] and release[1] for update().
     */
    private JPanel createChannelPanel()
    {
        Dimension panelGrid = new Dimension(10, 2);
        Dimension panelSize = calculatePanelSizeInCard(3);
        
        // The panel is treated as a 10 by 2 grid: the leading label spans 5 columns, half the
        // width, and each channel cell spans one column, a tenth of it.
        Dimension labelSize = Style.calculateSizeInGrid(new Dimension(5, 1), panelGrid, debugBorderSpacing, panelSize);
        Dimension gridSize = Style.calculateSizeInGrid(new Dimension(1, 1), panelGrid, debugBorderSpacing, panelSize);
        
        JPanel channelPanel = new JPanel();
        
        channelPanel.setLayout(new VerticalFlowLayout(0.0f, 0.0f, style.zeroDim));
        
        // Grows only the panel's preferred height by two pixels; labelSize and gridSize were
        // already computed from the unmodified size.
        panelSize.height += 2;
        
        channelPanel.setPreferredSize(panelSize);
        
        JPanel channelRow = style.createSection(0, 0.0f, 0.5f, style.zeroDim);
        
        JLabel channelLabel = new JLabel(I18n.getString("vg.channel"));
        channelLabel.setPreferredSize(labelSize);
        
        JLabel chALabel = new JLabel(VgReleaseData.CHANNEL_NAME[0]);
        chALabel.setPreferredSize(gridSize);
        
        JLabel chBLabel = new JLabel(VgReleaseData.CHANNEL_NAME[1]);
        chBLabel.setPreferredSize(gridSize);
        
        channelRow.add(Style.setDebugBorder(channelLabel));
        channelRow.add(Style.setDebugBorder(chALabel));
        channelRow.add(Style.setDebugBorder(chBLabel));
        
        JPanel releaseRow = style.createSection(0, 0.0f, 0.5f, style.zeroDim);
        
        JLabel releaseLabel = new JLabel(I18n.getString("vg.release"));
        releaseLabel.setPreferredSize(labelSize);
        
        // Index 0 is bound to channel A and index 1 to channel B, matching the order of the
        // CHANNEL_NAME header labels above.
        Pair<Box, CheckBox> releaseAPair = createCheckboxArea(VgReleaseData.CHANNEL_A);
        
        release[0] = releaseAPair.getValue1();
        releaseAPair.getValue0().setPreferredSize(gridSize);
        
        Pair<Box, CheckBox> releaseBPair = createCheckboxArea(VgReleaseData.CHANNEL_B);
        
        release[1] = releaseBPair.getValue1();
        releaseBPair.getValue0().setPreferredSize(gridSize);
        
        releaseRow.add(Style.setDebugBorder(releaseLabel));
        releaseRow.add(Style.setDebugBorder((JComponent) releaseAPair.getValue0()));
        releaseRow.add(Style.setDebugBorder((JComponent) releaseBPair.getValue0()));
        channelPanel.add(channelRow);
        channelPanel.add(releaseRow);
        
        return channelPanel;
    }
    
    /**
     * Lays out a label row above an inputs row that holds the back-away checkbox, a 15-pixel gap
     * and the distance field.
     */
    private JPanel createInputSection()
    {
        Dimension panelSize = calculatePanelSizeInCard(3);
        
        JPanel inputSection = style.createSection(1, 0.0f, 1.0f, 0, 0);
        JPanel labelSection = style.createSection(0, 0.0f, 0.0f, 0, 0);
        JPanel inputs = style.createSection(0, 0.0f, 0.5f);
        
        inputSection.setPreferredSize(panelSize);
        
        // The distance input area.
        lengthInput = new DoubleInput(page, style, Units.LENGTH.getDefault(), VgReleaseData.BACK_AWAY_DISTANCE);
        lengthInput.setInputFieldWidth(style, 0.60);
        // Only the outer panel, element 0 of the returned triplet, is placed in the layout; the
        // whole triplet is kept in inputArea.
        inputArea = style.createDoubleInputArea(lengthInput, "", style.number_input_size);
        
        Pair<Box, CheckBox> backAwayCbArea = createCheckboxArea(VgReleaseData.BACK_AWAY);
        backAwayCb = backAwayCbArea.getValue1();
        // Toggling back-away enables or disables the distance input at once, without waiting for
        // the next update().
        backAwayCb.getChange().add(new EventHandler<Boolean>()
        {
            @Override
            public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg)
            {
                lengthInput.setEnabled((Boolean) backAwayCb.get());
            }
        });
        
        labelSection.add(new JLabel(I18n.getString("vg.back_away")));

        inputs.add((Component) backAwayCbArea.getValue0());
        inputs.add(Box.createHorizontalStrut(15));

        inputs.add((Component) inputArea.getValue0());
        
        inputSection.add(labelSection);
        inputSection.add(inputs);
        
        return inputSection;
    }

    /**
     * The play listener is attached in this builder; playButtonAction is already initialised here
     * because field initialisers run before the constructor body.
     */
    private JPanel createBottomPanel()
    {
        Dimension panelSize = calculatePanelSizeInCard(3);
        
        JPanel panel = new JPanel();
        panel.setLayout(new HorizontalFlowLayout(1f, 1f, style.zeroDim));
        panel.setPreferredSize(panelSize);
        
        // Play button
        playButton.addActionListener(playButtonAction);
        
        panel.add(Style.setDebugBorder(playButton));
        
        return Style.setDebugBorder(panel);
    }
    
    /**
     * Converts a height in rows into pixels for a full-width band of the 1 by 10 card grid with
     * 5-pixel horizontal spacing; e.g. a height of 3 asks for three of the ten rows, so the three
     * panels together use nine rows.
     */
    private Dimension calculatePanelSizeInCard(int height)
    {
        return Style.calculateSizeInGrid(new Dimension(cardGrid.width, height),
                                         cardGrid,
                                         cardSpacing,
                                         cardSize);
    }
    
    /**
     * Creates a checkbox keyed by the data element and starting at its default, wrapped in a box
     * with a 16 by 16 area; the channel checkboxes and the back-away checkbox all go through here.
     */
    private Pair<Box, CheckBox> createCheckboxArea(DataElement<Boolean> dataElement)
    {
        CheckBox channelCheckBox = new CheckBox(page, style, dataElement.getKey(), dataElement.getDefault());
        return style.createCheckboxArea(channelCheckBox, new Dimension(16,16));
    }
    /**
     * Enables the distance input according to the back-away checkbox.
     */
    private void updateInputPanel()
    {
        Boolean isBackAway = backAwayCb.get();
        lengthInput.setEnabled(isBackAway);
    }
    
    /**
     * Action handler for the Play button.
     */
    private ActionListener playButtonAction = new ActionListener()
    {
        // Builds a one-off script: the installation script is generated first, so it comes before
        // the release command's own content in the program.
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // Create script program.
            ScriptProgram scriptProgram = new ScriptProgram("OnRobot_VG_Release");
            VgReleaseController vgReleaseController = getController();
            
            // Generate function content.
            InstallController.getInstance().generateScript(scriptProgram);
            vgReleaseController.generateScript(scriptProgram);
            
            
            // A failed send is only logged as a warning; nothing is shown to the user and no retry
            // is made.
            if(!Communicate.sendScript(scriptProgram))
            {
                Log.warning("VG Release Play cannot be sent!");
            }
            
        }
    };
    
    /**
     * The release command controller.
     * @return the attached controller, or null if the controller can not be found.
     */
    private VgReleaseController getController()
    {
        // Reads the controller from the page's provider on every call rather than caching it, so
        // the timer always sees the current one.
        try
        {
            return (VgReleaseController)page.getProvider().get();
        }
        catch(ClassCastException e)
        {
            // A wrong controller type is logged with the expected class, and any other failure
            // from the provider is logged as it is; both cases fall through to null.
            Log.severe("Failed to cast controller as " + VgReleaseController.class + "!", e);
        }
        catch(Exception e)
        {
            Log.severe(e);
        }

        return null;
    }
}
