/*
 * Lets the user pick a gripper mounting angle from seven fixed values for up to three gripper
 * slots: slot 0 for a single gripper, and slots 1 and 2 for primary and secondary. Each slot panel
 * holds its own radio group. A click saves the selected angle of every slot into a MountingData
 * built over the node model, then runs InstallController's autoTcpRunnable through Async. update()
 * derives the mode from the tool checker; the mode picks which slot panels are visible and whether
 * the single or dual mounting image is shown. update() then selects the buttons that match the
 * stored angles.
 */
package com.valrovio.shared.impl.gui.cards.mounting;

import com.valrovio.shared.impl.data.MountingData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class MountingLargeView extends CardView {

    static final String IMAGE_PATH = "/images/";
    static final String IMAGE_SINGLE = IMAGE_PATH + "mounting_single.png";
    static final String IMAGE_DUAL = IMAGE_PATH + "mounting_dual.png";

    final Style style;
    NodeView page;

    /**
     * One row of radio buttons per slot, indexed like MountingData's angle index; each row is
     * filled by addAnglePanel.
     */
    JRadioButton[][] buttons_holder = new JRadioButton[3][];

    JPanel gripper0Panel, gripper1Panel, gripper2Panel;
    ImageIcon imageSingle, imageDual;
    JLabel imageLabel;

    /**
     * Angles in the default rotation unit, from 90 down to -90 in steps of 30; button j in every
     * row stands for values[j].
     */
    int[] values = new int[]{90, 60, 30, 0, -30, -60, -90};

    public MountingLargeView(NodeView page) {
        this.page = page;
        this.style = page.getStyle();

        this.view = style.createLargeView();
        view.setLayout(new VerticalFlowLayout(0,0,style.spacing_between_cards));

        String gripper0Title = I18n.getString("devices.gripper");
        String gripper1Title = I18n.getString("devices.gripper1");
        String gripper2Title = I18n.getString("devices.gripper2");

        gripper0Panel = style.createSmallView(gripper0Title, 1);
        int width = gripper0Panel.getPreferredSize().width;
        // Divides before multiplying in integer math, so a preferred height of 100 becomes 100/3*4
        // = 33*4 = 132, not 133.
        int height = gripper0Panel.getPreferredSize().height / 3 * 4;
        gripper0Panel.setPreferredSize(new Dimension(width, height));
        gripper0Panel.setLayout(new HorizontalFlowLayout(0, 0.5f, style.spacing_between_components));
        addAnglePanel(gripper0Panel, 0);

        gripper1Panel = style.createSmallView(gripper1Title, 1);
        gripper1Panel.setPreferredSize(new Dimension(width, height));
        gripper1Panel.setLayout(new HorizontalFlowLayout(0, 0.5f, style.spacing_between_components));
        addAnglePanel(gripper1Panel, 1);

        gripper2Panel = style.createSmallView(gripper2Title, 1);
        gripper2Panel.setPreferredSize(new Dimension(width, height));
        gripper2Panel.setLayout(new HorizontalFlowLayout(0, 0.5f, style.spacing_between_components));
        addAnglePanel(gripper2Panel, 2);


        JPanel panel = new JPanel();
        panel.add(gripper0Panel);
        panel.add(gripper1Panel);
        panel.add(gripper2Panel);

        // Both images are scaled to half the large view's preferred height, which is read after
        // createLargeView has sized the view.
        imageSingle = new ImageIcon(U.getScaledImage(IMAGE_SINGLE, -1, view.getPreferredSize().height / 2));
        imageDual = new ImageIcon(U.getScaledImage(IMAGE_DUAL, -1, view.getPreferredSize().height / 2));
        imageLabel = new JLabel();

        add(panel);
        add(Box.createVerticalStrut(10));
        add(imageLabel);

        // Starts in single mode; update() replaces this with the mode derived from the connected
        // tools.
        setMode(MountingData.Mode.SINGLE);
    }


    @Override
    public void update() {
        setMode(getCurrentRGMode());
        this.view.setVisible(true);
        // Runs after setMode so the buttons are re-selected from the stored angles on every
        // refresh.
        updateSelections();
    }

    @Override
    public String getTitle() {
        return I18n.getString("installation.mounting.title");
    }

    private void addAnglePanel(JPanel panel, int index)
    {

        // Must equal values.length and the count of 7 used by updateSelections and saveSelection.
        int num = 7;

        JRadioButton[] buttons = new JRadioButton[num];
        buttons_holder[index] = buttons;

        // A separate group per slot, so at most one angle is selected within a slot while the
        // slots stay independent.
        ButtonGroup radioButtonGroup = new ButtonGroup();

        String labelText = I18n.getString("installation.mounting.gripper.selectangle");

        panel.add(new JLabel(labelText));

        JPanel radioPanel = new JPanel(new HorizontalFlowLayout());
        // Sized from the slot panel's preferred size, which the constructor sets before calling
        // this method.
        radioPanel.setPreferredSize(new Dimension(panel.getPreferredSize().width - 20, panel.getPreferredSize().height - 55));
        radioPanel.setLayout(new HorizontalFlowLayout(0,0.5f,style.spacing_between_components));

        panel.add(radioPanel);

        for (int i = 0; i < num; i ++)
        {
            int v = values[i];
            String name = Style.wrapInHtml(v + Conversion.getDefaultUnit(Conversion.Unit.Rotation));
            JRadioButton button = new JRadioButton(name);
            button.addActionListener(new ActionListener(){

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Saves every slot, not only the clicked one, and only then hands
                    // autoTcpRunnable to Async.run so it sees the new angle.
                    saveSelection();
                    Async.run(InstallController.getInstance().autoTcpRunnable);
                }
            });
            buttons[i] = button;
            radioButtonGroup.add(button);
            radioPanel.add(button);
        }
    }

    void updateSelections()
    {
        MountingData data = data();

        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 7; j++)
            {
                // The stored angle is in SI units and is converted to the display unit and rounded
                // before comparing; if that unit is degrees, 0.5236 rad gives 30 and selects
                // button 2. A value matching none of the seven leaves the group's previous
                // selection in place.
                int val = (int)Math.round(Conversion.fromSI(data.getMountingAngle(i),Conversion.Unit.Rotation));
                if (val == values[j])
                {
                    buttons_holder[i][j].setSelected(true);
                }
            }
        }
    }

    void saveSelection()
    {
        MountingData data = data();

        for (int i = 0; i < 3; i++)
        {
            for (int j = 0; j < 7; j++)
            {
                // A slot with no selected button leaves its stored angle unchanged.
                if (buttons_holder[i][j].isSelected())
                {
                    double val = Conversion.toSI(values[j],Conversion.Unit.Rotation);
                    data.setMountingAngle(val,i);
                }
            }
        }
    }

    MountingData data()
    {
        // Builds a new MountingData over the page's model on every call.
        return new MountingData(page.getApi().getModel());
    }

    void setImage(ImageIcon imageIcon)
    {
        imageLabel.setIcon(imageIcon);
    }

    void setPanelVisible(JPanel panel, boolean visible) {
        if (panel != null) {
            panel.setVisible(visible);
        }
    }

    void setMode(MountingData.Mode mode)
    {
        // Only SINGLE uses the single image; PRIMARY, SECONDARY and DUAL all use the dual image.
        setImage(mode.equals(MountingData.Mode.SINGLE) ? imageSingle : imageDual);
        setPanelVisible(gripper0Panel, mode.equals(MountingData.Mode.SINGLE));
        // DUAL shows both slot 1 and slot 2; PRIMARY and SECONDARY each show only their own slot;
        // SINGLE shows only slot 0.
        setPanelVisible(gripper1Panel, mode.equals(MountingData.Mode.PRIMARY) || mode.equals(MountingData.Mode.DUAL));
        setPanelVisible(gripper2Panel, mode.equals(MountingData.Mode.SECONDARY) || mode.equals(MountingData.Mode.DUAL));
    }

    MountingData.Mode getCurrentRGMode() {
        ToolChecker tc = page.getViewUpdateToolChecker();

        // Two or more RG devices mean DUAL. Otherwise the tool index reported for RG_DEVICES picks
        // the mode: index 1 gives PRIMARY, index 2 gives SECONDARY, and any other value gives
        // SINGLE.
        if (tc.getCountOf(MountingData.RG_DEVICES) > 1) {
            return MountingData.Mode.DUAL;
        } else {
            switch(tc.getToolIndex(MountingData.RG_DEVICES, 0)) {
                case 1:
                    return MountingData.Mode.PRIMARY;
                case 2:
                    return MountingData.Mode.SECONDARY;
                default:
                    return MountingData.Mode.SINGLE;
            }
        }
    }
}
