/*
 * Static helpers that append translated text and simple HTML tags to a StringBuilder. Every lookup
 * goes through i18safeGet, which throws IllegalStateException rather than inserting null when a
 * key has no translation.
 */
package com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info;

import com.valrovio.shared.libraries.i18n.I18n;

public class HtmlTextBuilder {

    /**
     * Adds single paragraph to the text.
     * 
     * [paraKey].part1, [paraKey].part2, [paraKey].part3, .....
     */
    public static void addPara(StringBuilder text, String paraKey, int parts) {
        // With key "a" and parts 2, this appends the texts of a.part1 and a.part2, each followed
        // by a space, then a break. With parts 0 it appends only the break.
        for (int i = 1; i <= parts; i++) {
            String part = paraKey + ".part" + i;
            text.append(i18safeGet(part)).append(" ");
        }
        addBr(text);
    }

    public static String i18safeGet(String key) {
        String string = I18n.getString(key);
        if (string == null) {
            throw new IllegalStateException("No translation found for key " + key);
        }
        return string;
    }

    public static void addTitle(StringBuilder res, String key) {
        res.append("<b>").append(i18safeGet(key)).append("</b>");
    }

    public static void addBr(StringBuilder res) {
        res.append("<br/>"); // same effect as newline in a HTML text label
    }

}
