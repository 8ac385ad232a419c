package com.valrovio.shared.impl.packages.vg.gui;

import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.i18n.I18n;

import java.util.ArrayList;
import java.util.List;

// Given a multi-tool name template and a list of language keys for the node-text
// of program nodes of that type, produce a list of the format names for the
// program node types. There's one list for each main tool, sorted in order of
// the main tool index.
public class NodeTitleFormatter
{
    final String KEY_BRACKETED_INDEX = "tool.bracketed-index";

    // indexMapList holds one entry per main tool index (no index, [1], [2]).
    // Each element of the list contain a list of program node names
    // Each list with program node names must have the same order as the input
    // list of language keys passed into the constructor.
    private final List<List<String>> indexMapList = new ArrayList<List<String>>(3);

    public NodeTitleFormatter(List<String> stateLanguageKeys)
    {
        TemplateEngine engine = new TemplateEngine();

        // The order of these strings sets the toolIndex used by get(): 0 has no index, 1 is "[1]"
        // and 2 is "[2]".
        for (String indexString : new String[]{"", "[1]", "[2]"})
        {
            List<String> stateMap = new ArrayList<String>(stateLanguageKeys.size());

            for (String k : stateLanguageKeys)
            {
                String translated = I18n.getString(k);
                engine.assign(KEY_BRACKETED_INDEX, indexString);
                String substituted = engine.parse(translated);

                // Collapse multiple occurrences of whitespace, and remove trailing space
                String trimming = substituted.replaceAll("  +", " ");
                // With the empty index, the gap left by the substitution becomes one space, or is
                // dropped at the end. Only spaces are touched; leading spaces and tabs stay.
                trimming = trimming.replaceAll(" +$", "");


                stateMap.add(trimming);
            }

            indexMapList.add(stateMap);
        }
    }

    /**
     * toolIndex must be 0 to 2, and stateIndex must be a position in the constructor's key list.
     * Anything else throws IndexOutOfBoundsException.
     */
    public String get(int toolIndex, int stateIndex)
    {
        List<String> list = indexMapList.get(toolIndex);
        return list.get(stateIndex);
    }
}
