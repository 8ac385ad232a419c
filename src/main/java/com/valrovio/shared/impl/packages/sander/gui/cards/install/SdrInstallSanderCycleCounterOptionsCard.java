/*
 * Builds a settings card with three checkbox rows and a force-limit row, each bound to a sander
 * install data element. Every checkbox is kept in a list so that update() can refresh them
 * together. The force-limit row is refreshed separately and is shown only when the latest tool
 * checker reports a hex device. The whole card is hidden unless the page's tool checker counts at
 * least one sander. Each change to the force-limit input is sent over RPC to the sander tool
 * index, or to indices 1 and 2 when more than one sander is present.
 */
package com.valrovio.shared.impl.packages.sander.gui.cards.install;

import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.impl.packages.sander.SanderUtilities;
import com.valrovio.shared.impl.packages.sander.data.SdrInstallData;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Triplet;

public class SdrInstallSanderCycleCounterOptionsCard extends CardView {
    private static final String titleKey = "sdr.install.options.title";
    
    private NodeView page;
    private Style style;
    
    private JPanel forceLimitPanel;
    private InputArea forceLimitArea;
    private DoubleInput forceLimitInput;
    
    /**
     * The card is laid out as a grid of one column by four rows, and each row spans one column by
     * two rows of that grid; rowSize is derived from these in the constructor.
     */
    private Dimension cardGrid = new Dimension(1, 4);
    private Dimension cardSpan = new Dimension(1, 2);
    private Dimension rowSize;
    private Dimension debugSpacing = new Dimension(1, 1);

    /**
     * Only the checkboxes made by createCheckboxRow are added here; the force-limit area is
     * refreshed by updateForceLimit instead.
     */
    private ArrayList<IUpdatable> toUpdate = new ArrayList<>();
    
    private SanderRpc sdrRpc = new SanderRpc();
    
    public SdrInstallSanderCycleCounterOptionsCard(NodeView page, boolean forInstall) {
        this.page = page;
        style = page.getStyle();
        
        view = style.createSmallView(getTitle(), 2);
        setLayout(new VerticalFlowLayout(0.0F, 0.0F, style.spacing_in_cards));
        
        rowSize = style.getSizeInCardGrid(1, 1, cardGrid, this.cardSpan, style.spacing_in_cards);
        // Each row's height is reduced by debugSpacing.height, which is 1 pixel.
        rowSize.height -= debugSpacing.height;
        
        // Each row binds a CheckBox to the data element's key and starts it at that element's
        // default value.
        JPanel autoStopToolArea = createCheckboxRow(SdrInstallData.SDR_OPTION_AUTO_STOP_TOOL, "sdr.install.options.autostopifprogramstopped", this.rowSize);
        add(autoStopToolArea);
        JPanel autoStopRobotArea = createCheckboxRow(SdrInstallData.SDR_OPTION_AUTO_STOP_ROBOT, "sdr.install.options.autostopiftoolisstopped", this.rowSize);
        add(autoStopRobotArea);
        JPanel resetCountersArea = createCheckboxRow(SdrInstallData.SDR_OPTION_RESET_CYCLE_COUNTER, "sdr.install.options.resettoolmonitorcounters", this.rowSize);
        add(resetCountersArea);
        
        // Force limit
        forceLimitPanel = createForceLimitRow();
        add(forceLimitPanel);
    }

    private JPanel createCheckboxRow(DataElement<Boolean> dataElement, String i18nKey, Dimension size) {
        JPanel checkboxPanel = style.createSection(0, 0.0F, 0.0F, style.zeroDim);
        checkboxPanel.setPreferredSize(this.rowSize);

        String textTool = I18n.getString(i18nKey);
        CheckBox checkBox = new CheckBox(this.page, this.style, dataElement.getKey(), dataElement.getDefault());
        this.toUpdate.add(checkBox);
        
        Triplet<Box, CheckBox, JLabel> tripletTool = style.createCheckboxArea(checkBox, textTool, this.rowSize);
        checkboxPanel.add(tripletTool.getValue0());
        
        return checkboxPanel;
    }

    private JPanel createForceLimitRow() {
        JPanel forceLimitPanel = style.createSection(0, 0.0F, 0.0F, style.zeroDim);
        
        // Setup sizes
        Dimension forceLimitRowSize = new Dimension(this.rowSize);
        // The force-limit row is copied from rowSize so the shared size is not changed, then
        // widened by one pixel.
        forceLimitRowSize.width += debugSpacing.width;
        forceLimitPanel.setPreferredSize(forceLimitRowSize);

        // The row is split into three columns: the label gets two of them and the input area one,
        // and the input area is then made 15 pixels taller.
        Dimension forceLimitGrid = new Dimension(3, 1);
        Dimension textMaxSize = Style.calculateSizeInGrid_v2(new Dimension(2, 1), forceLimitGrid, style.spacing_between_components, this.rowSize);
        Dimension inputAreaSize = Style.calculateSizeInGrid_v2(new Dimension(1, 1), forceLimitGrid, style.spacing_between_components, this.rowSize);
        inputAreaSize.height += 15;

        // Create area
        JLabel forceLimitLabel = style.createWrappedLabel(I18n.getString("sdr.install.option.cyclecounter"), textMaxSize.width);
        forceLimitLabel.setFont(forceLimitLabel.getFont().deriveFont(Font.BOLD));
        
        // The input shows and stores SDR_CYCLE_CNTR_FORCE_LIMIT in the default force unit.
        forceLimitInput = new DoubleInput(page, style, Units.FORCE.getDefault(), SdrInstallData.SDR_CYCLE_CNTR_FORCE_LIMIT);
        forceLimitInput.getChange().add(new EventHandler<Double>() {
            @Override
            public void handle(Object sender, ISubscribable<Double> event, Double forceLimit) {
                // The tool checker is read again on each change, so the branch follows the current
                // tool setup rather than the one seen when the card was built.
                ToolChecker tc = page.getToolChecker();
                // With more than one sander, apply the limit to both tools
                if (SanderUtilities.getCountOf(tc) > 1)  {
                    sdrRpc.sdr_setActiveTimeF3dLimit(1, forceLimit);
                    sdrRpc.sdr_setActiveTimeF3dLimit(2, forceLimit);
                    
                } else {
                    // With at most one sander, the limit goes only to the index that
                    // SanderUtilities.getToolIndex reports.
                    sdrRpc.sdr_setActiveTimeF3dLimit(SanderUtilities.getToolIndex(tc), forceLimit);
                    
                }
                
            }
        });
        forceLimitArea = new InputArea(style, forceLimitInput, I18n.getString("sdr.install.option.forcelimit"));
        forceLimitArea.setInputFieldWidth(style.default_input_width_mult);
        
        forceLimitPanel.add(forceLimitLabel);
        forceLimitPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
        forceLimitPanel.add(forceLimitArea.getAreaPanel());
        
        return forceLimitPanel;
    }
    
    @Override
    public void update() {
        // needed() is evaluated once, so the refresh and the visibility below use the same answer.
        boolean needed = this.needed();
        if (needed) {
            for (IUpdatable u : this.toUpdate) {
                u.update();
            }
            
            this.updateForceLimit();
        }
        // Visibility is set on every update, so the card hides itself again when the last sander
        // is removed.
        this.view.setVisible(needed);
    }

    private void updateForceLimit() {
        // This uses ToolChecker.getLatest() rather than the page's checker; if it returns null,
        // the row stays hidden and is not refreshed.
        ToolChecker tc = ToolChecker.getLatest();

        boolean visible = (tc != null && tc.getCountOf(HexProductResources.HEX_TYPES) > 0);
        this.forceLimitPanel.setVisible(visible);

        if (visible)  {
            this.forceLimitArea.update();
        }
    }
    
    /**
     * Any NullPointerException while reading the page's checker or counting sanders is treated as
     * no sander present, so the card hides.
     */
    boolean needed() {
        try {
            ToolChecker tc = this.page.getToolChecker();
            return SanderUtilities.getCountOf(tc) > 0;
        } catch (NullPointerException e) {
            return false;
        }
    }
    
    @Override
    public String getTitle() {
        return I18n.getString(titleKey);
    }
}
