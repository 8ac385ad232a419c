/*
 * Summary card that shows the current gripper mounting angle, or two angles for a dual setup, with
 * an expand area that opens a MountingLargeView for editing. update() derives the mode from the
 * tool checker using the same rules as MountingLargeView and relabels the value panels, showing
 * one or both. It hides the whole card when no RG device is present. It then reads the angles from
 * a fresh MountingData over the node model.
 */
package com.valrovio.shared.impl.gui.cards.mounting;

import com.valrovio.shared.impl.data.MountingData;
import com.valrovio.shared.impl.data.MountingData.Mode;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;

public class MountingSmallView extends CardView {

    private NodeView page;
    private final Style style;

    private JPanel gripperAPanel;
    private JLabel gripperALabel;
    private JLabel gripperAValueLabel;

    private JPanel gripperBPanel;
    private JLabel gripperBLabel;
    private JLabel gripperBValueLabel;

    public MountingSmallView(NodeView page) {
        this.page = page;
        this.style = page.getStyle();
        this.view = style.createSmallView(getTitle());

        Dimension cardSpace = new Dimension(style.spacing_in_cards.width, 0);
        Dimension cardSpan = new Dimension(1, 1);
        // One column by six rows: the angle panel takes 4 rows and the expand area takes the
        // remaining 2.
        Dimension cardGrid = new Dimension(1, 6);

        setLayout(new VerticalFlowLayout(0,0,cardSpace));

        String gripperTitle = I18n.getString("installation.mounting.gripper.angle");
        Dimension panelSize = style.getSizeInCardGrid(1, 4, cardGrid, cardSpan);

        JPanel angleValuesPanel = new JPanel();
        angleValuesPanel.setLayout(new HorizontalFlowLayout(0,0, style.zeroDim));
        angleValuesPanel.setPreferredSize(panelSize);

        gripperAPanel = new JPanel();
        gripperAPanel.setLayout(new VerticalFlowLayout(0,0,style.spacing_between_components));
        gripperALabel = new JLabel(gripperTitle);
        gripperAValueLabel = new JLabel();
        gripperAValueLabel.setFont(style.boldFont);
        gripperAPanel.add(gripperALabel);
        gripperAPanel.add(gripperAValueLabel);

        gripperBPanel = new JPanel();
        gripperBPanel.setLayout(new VerticalFlowLayout(0,0,style.spacing_between_components));
        gripperBLabel = new JLabel(gripperTitle);
        gripperBValueLabel = new JLabel();
        gripperBValueLabel.setFont(style.boldFont);
        gripperBPanel.add(gripperBLabel);
        gripperBPanel.add(gripperBValueLabel);

        angleValuesPanel.add(gripperAPanel);
        angleValuesPanel.add(gripperBPanel);

        view.add(angleValuesPanel);

        // Each small view creates its own MountingLargeView and passes it to the expand area.
        Pair<JPanel,JLabel> expandArea = ComponentFactory.getExpandArea(page, new MountingLargeView(page), style.getSizeInCardGrid(1, 2, cardGrid, cardSpan));
        view.add(expandArea.getValue0());

        // Until update() runs, only panel A is shown, with the generic label.
        setMode(Mode.SINGLE);
    }

    @Override
    public void update() {
        Mode mode = getCurrentRGMode();
        setMode(mode);
        // Card visibility depends only on whether any RG device is present, not on the mode.
        view.setVisible(needed());

        MountingData data = data();
        // DUAL reads slots 1 and 2. Other modes read the slot given by the enum ordinal, which
        // relies on Mode's declaration order matching the slot indices MountingLargeView uses
        // (SINGLE 0, PRIMARY 1, SECONDARY 2).
        if (mode.equals(Mode.DUAL)) {
            setValueLabelText(gripperAValueLabel, data.getMountingAngle(1));
            setValueLabelText(gripperBValueLabel, data.getMountingAngle(2));
        } else {
            setValueLabelText(gripperAValueLabel, data.getMountingAngle(mode.ordinal()));
        }
    }

    @Override
    public String getTitle() {
        return I18n.getString("installation.mounting.title");
    }

    void setPanelVisible(JPanel panel, boolean visible) {
        if (panel != null) {
            panel.setVisible(visible);
        }
    }
    boolean needed() {
        ToolChecker tc = page.getViewUpdateToolChecker();

        return tc.getCountOf(MountingData.RG_DEVICES) > 0;
    }

    void setMode(Mode mode) {

        // Dual mode gives both panels numbered labels; any other mode hides panel B and gives
        // panel A the generic title.
        if (mode.equals(Mode.DUAL)) {
            gripperALabel.setText(I18n.getString("installation.mounting.gripper.angle1"));
            setPanelVisible(gripperAPanel, true);

            gripperBLabel.setText(I18n.getString("installation.mounting.gripper.angle2"));
            setPanelVisible(gripperBPanel, true);
        } else {
            gripperALabel.setText(I18n.getString("installation.mounting.gripper.angle"));
            setPanelVisible(gripperAPanel, true);

            gripperBLabel.setText(I18n.getString("installation.mounting.gripper.angle"));
            setPanelVisible(gripperBPanel, false);
        }
    }

    void setValueLabelText(JLabel label, double value) {
        // The int cast drops the fraction toward zero, so a converted 29.6 shows as 29 and -29.6
        // shows as -29.
        label.setText(Style.wrapInHtml(((int) Conversion.fromSI(value, Conversion.Unit.Rotation) + Conversion.getDefaultUnit(Conversion.Unit.Rotation))));
    }

    Mode getCurrentRGMode() {
        ToolChecker tc = page.getViewUpdateToolChecker();

        // Same mode rules as the large view: more than one RG device means DUAL, otherwise the
        // reported tool index decides.
        if (tc.getCountOf(MountingData.RG_DEVICES) > 1) {
            return Mode.DUAL;
        } else {
            switch(tc.getToolIndex(MountingData.RG_DEVICES, 0)) {
                case 1:
                    return Mode.PRIMARY;
                case 2:
                    return Mode.SECONDARY;
                default:
                    return Mode.SINGLE;
            }
        }
    }

    MountingData data()
    {
        // Built on each call from the page's current model.
        return new MountingData(page.getApi().getModel());
    }
}
