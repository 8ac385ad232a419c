/*
 * Builds, once at construction, a table of translated node titles for each of three tool-index
 * suffixes and then serves them by tool index and state index through get. Each key is translated,
 * the suffix is substituted through the template engine, and the spacing is tidied before the
 * title is stored.
 */
package com.valrovio.shared.impl.packages.vgp.gui;

import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

public class NodeTitleFormatter {
    private static final String KEY_BRACKETED_INDEX = "tool.bracketed-index";

    private final List<List<String>> indexMapList = new ArrayList<List<String>>(3);

    public NodeTitleFormatter(List<String> stateLanguageKeys) {
        final TemplateEngine engine = new TemplateEngine();
        // Outer index 0 substitutes an empty suffix and 1 and 2 substitute "[1]" and "[2]", so
        // get's toolIndex must be 0 to 2.
        for (String indexString : new String[] {"", "[1]", "[2]"}) {
            final List<String> stateMap = new ArrayList<String>(stateLanguageKeys.size());
            for (String key : stateLanguageKeys) {
                final String translated = I18n.getString(key);
                engine.assign(KEY_BRACKETED_INDEX, indexString);
                final String substituted = engine.parse(translated);
                // An empty suffix can leave doubled or trailing spaces, so runs of spaces collapse
                // to one and trailing spaces are dropped; "Grip  A " becomes "Grip A", while
                // leading spaces stay.
                String trimming = substituted.replaceAll("  +", " ");
                trimming = trimming.replaceAll(" +$", "");
                stateMap.add(trimming);
            }
            indexMapList.add(stateMap);
        }
    }

    /**
     * Throws IndexOutOfBoundsException when toolIndex is outside 0 to 2 or stateIndex is outside
     * the key list given to the constructor.
     */
    public String get(int toolIndex, int stateIndex) {
        final List<String> list = indexMapList.get(toolIndex);
        return list.get(stateIndex);
    }
}
