/*
 * Describes a script function by its name and its argument names; ScriptDefinitions lists these.
 */
package com.valrovio.shared.libraries.packages;

public interface FunctionDefinition
{
    String getName();

    String[] getArgumentNames();
}
