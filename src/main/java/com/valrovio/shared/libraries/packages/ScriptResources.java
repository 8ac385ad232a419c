package com.valrovio.shared.libraries.packages;

import com.valrovio.shared.libraries.script.ScriptHolder;

/**
 * Exposure of all script resources related to a service package
 */
public interface ScriptResources
{
    /**
     * Pairs the package's script holder with the names that script defines.
     */
    ScriptHolder getScriptHolder();

    ScriptDefinitions getScriptDefinitions();
}
