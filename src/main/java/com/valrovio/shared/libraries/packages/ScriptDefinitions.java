/*
 * Lists the script names a package declares: simple variables, indexed variables and function
 * definitions.
 */
package com.valrovio.shared.libraries.packages;

public interface ScriptDefinitions
{
    String[] getSimpleVariableNames();

    String[] getIndexedVariableNames();

    FunctionDefinition[] getFunctionDefinitions();
}
