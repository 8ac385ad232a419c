/*
 * Draws each list entry as one left-aligned label stretched across the cell with 2-pixel insets.
 * The label shows the model name and a checkbox icon for the model's added state.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard;

import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.plaf.ColorUIResource;

class ModelItemRenderer extends JPanel implements ListCellRenderer<Model> {

    private static final long serialVersionUID = 1L;
    private JLabel labelItem;

    public ModelItemRenderer() {
        labelItem = new JLabel();

        setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        gbc.insets = new Insets(2, 2, 2, 2);
        labelItem.setOpaque(true);
        labelItem.setHorizontalAlignment(SwingConstants.LEFT);
        add(labelItem, gbc);
    }

    /**
     * Every property is set on each call because the same panel is returned for every row. Entries
     * with an empty uid get no icon. Selected rows use light blue (194,225,246); other rows use
     * light grey (240,240,240), or white when Common.isESeries() is true. A new icon is loaded on
     * each call.
     */
    @Override
    public Component getListCellRendererComponent(JList<? extends Model> list, Model value, int index,
            boolean isSelected, boolean cellHasFocus) {
        Model model = value;

        labelItem.setText(model.getName());
        if (model.isAdded())
            labelItem.setIcon(new ImageIcon(U.getImage("/images/common/checked_checkbox.png")));
        else
            labelItem.setIcon(new ImageIcon(U.getImage("/images/common/unchecked_checkbox.png")));
        
        if(model.getUId().equals(""))
            labelItem.setIcon(null); 

        if (isSelected) {
            labelItem.setBackground(new ColorUIResource(194, 225, 246));
        } else {
            labelItem.setBackground(new ColorUIResource(240, 240, 240));
            if (Common.isESeries())
                labelItem.setBackground(Color.WHITE);
        }

        return this;
    }
}
