/*
 * Builds a horizontal panel of two icon radio buttons in one ButtonGroup, so at most one of
 * external grip (index 0) and internal grip (index 1) is selected at a time. Callers read the
 * buttons array to attach listeners or query the choice, and place the panel through getJPanel.
 */
package com.valrovio.shared.impl.packages.twofg.gui.panel.extintselection;

import com.valrovio.shared.impl.packages.twofg.TwoFgCommon;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class TwoFgExtIntSelectPanel {

    private JRadioButton[] buttons = new JRadioButton[2];
    private ButtonGroup buttonGroup;
    private ImageIcon[] idleExtIntIcons = new ImageIcon[2];
    private ImageIcon[] activeExtIntIcons = new ImageIcon[2];

    private JPanel view;

    public TwoFgExtIntSelectPanel() {
        view = new JPanel();
        view.setLayout(new HorizontalFlowLayout(0f,0.5f, Style.getDefault().spacing_between_components));

        buttonGroup = new ButtonGroup();

        for(int i=0; i<buttons.length; i++)
        {
            // Index 0 gets the external grip images and index 1 the internal ones, which matches
            // the order documented on getJRadioButtons.
            if(i==0) {
                idleExtIntIcons[i] = new ImageIcon(TwoFgCommon.getImageTwoFgExtGripIdle());
                activeExtIntIcons[i] = new ImageIcon(TwoFgCommon.getImageTwoFgExtGripActive());
            } else {
                idleExtIntIcons[i] = new ImageIcon(TwoFgCommon.getImageTwoFgIntGripIdle());
                activeExtIntIcons[i] = new ImageIcon(TwoFgCommon.getImageTwoFgIntGripActive());
            }
            JRadioButton b = new JRadioButton();
            b.setIcon(idleExtIntIcons[i]);
            // Rollover keeps the idle icon, so only pressing or selecting a button switches it to
            // its active image.
            b.setRolloverIcon(idleExtIntIcons[i]);
            b.setPressedIcon(activeExtIntIcons[i]);
            b.setSelectedIcon(activeExtIntIcons[i]);
            b.setRolloverSelectedIcon(activeExtIntIcons[i]);

            buttons[i] = b;
            buttonGroup.add(b);
            view.add(b);
        }

        // Preselects external grip so that the group starts with a choice.
        buttons[0].setSelected(true);

        view.setVisible(true);
    }

    /**
     * order external grip first, internal grip second
     */
    public JRadioButton[] getJRadioButtons()
    {
        return buttons;
    }

    public JPanel getJPanel()
    {
        return view;
    }

}
