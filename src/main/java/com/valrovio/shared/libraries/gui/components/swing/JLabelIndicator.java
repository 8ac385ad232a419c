/*
 * Shows a colored status light as a label icon with optional text, choosing between two icon sets
 * by style and starting blank.
 */
package com.valrovio.shared.libraries.gui.components.swing;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class JLabelIndicator extends JLabel {
    private static final long serialVersionUID = 1L;

    public static enum Color {
        COLOR_BLANK,
        COLOR_BLUE,
        COLOR_GREEN,
        COLOR_GREY,
        COLOR_RED,
        COLOR_YELLOW,
    }

    public static enum StyleEnum {
        G3,
        G5,
    }

    /**
     * Indexed by Color ordinal in setState, so the order here must match the enum's declaration
     * order; each array holds one path per color.
     */
    private static String[] icons_g5 = {
        "/images/indicator/g5_indicator_blank.png",
        "/images/indicator/g5_indicator_blue.png",
        "/images/indicator/g5_indicator_green.png",
        "/images/indicator/g5_indicator_grey.png",
        "/images/indicator/g5_indicator_red.png",
        "/images/indicator/g5_indicator_yellow.png",
    };

    private static String[] icons_g3 = {
        "/images/indicator/g3_indicator_blank.png",
        "/images/indicator/g3_indicator_blue.png",
        "/images/indicator/g3_indicator_green.png",
        "/images/indicator/g3_indicator_grey.png",
        "/images/indicator/g3_indicator_red.png",
        "/images/indicator/g3_indicator_yellow.png",
    };

    private Color color;

    private String[] icons;

    public JLabelIndicator()
    {
        this(StyleEnum.G5);
    }

    public JLabelIndicator(StyleEnum style)
    {
        // Any style other than G3 uses the G5 icons.
        icons = style == StyleEnum.G3 ? icons_g3 : icons_g5;

        this.setIcon(new ImageIcon(getClass().getResource(icons[0])));
        color = Color.COLOR_BLANK;
    }

    /**
     * The icon is reloaded only when the color changes, so repeated calls with the same color
     * replace just the text, which is set on every call.
     */
    public void setState(Color newColor, String text) {
        if (color != newColor) {
            this.setIcon(new ImageIcon(getClass().getResource(icons[newColor.ordinal()])));
            color = newColor;
        }
        this.setText(text);
    }
}
