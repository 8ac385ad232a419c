package com.valrovio.shared.impl.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hidden variable names live in the data model as one String array. Each change reads a copy,
 * edits it and writes the whole array back.
 */
public class HideVariablesData {
    public static final GeneralEvent<String> newIpAddress = new GeneralEvent<>();

    DataModel model;
    public HideVariablesData(DataModel model) {
        this.model = model;
    }

    public static final DataElement<String[]> INSTALL_HIDDEN_VAR_LIST = new DataElement<>("install.devices.hiddenvars", new String[0]);
    public static final DataElement<Boolean> INSTALL_HIDE_VARS = new DataElement<>("install.devices.hidevars", false);

    public boolean getHideVariables() {
        return model.get(INSTALL_HIDE_VARS.getKey(), INSTALL_HIDE_VARS.getDefault());
    }

    public String[] getHiddenVariables() {
        return model.get(INSTALL_HIDDEN_VAR_LIST.getKey(), INSTALL_HIDDEN_VAR_LIST.getDefault());
    }

    public ArrayList<String> getHiddenVariablesList() {
        // Copied into a new ArrayList so callers can add and remove. The list from Arrays.asList
        // alone is fixed size.
        return new ArrayList<String>(Arrays.asList(getHiddenVariables()));
    }

    /**
     * Does nothing for a name already present, so changes made through here never add duplicates.
     */
    public void addHiddenVariable(String varName) {
        ArrayList<String> hiddenVarList = getHiddenVariablesList();

        // Early return, as varName already exists
        if(hiddenVarList.contains(varName)) {
            return;
        }

        // Add varName to the list
        hiddenVarList.add(varName);
        // Array with the same size as the list
        String[] hiddenVarsExtended = new String[hiddenVarList.size()];
        // Convert to array, filling hiddenVarsExtended
        hiddenVarsExtended = hiddenVarList.toArray(hiddenVarsExtended);
        model.set(INSTALL_HIDDEN_VAR_LIST.getKey(), hiddenVarsExtended);
    }

    /**
     * remove(Object) drops only the first matching entry.
     */
    public void removeHiddenVariable(String varName) {
        ArrayList<String> hiddenVarList = getHiddenVariablesList();

        // Early return, as the varName is not in the list
        if(!hiddenVarList.contains(varName)) {
            return;
        }

        // Remove varName from the list
        hiddenVarList.remove(varName);
        // Array with the same size as the list
        String[] hiddenVarsUpdated = new String[hiddenVarList.size()];
        // Convert to array, filling hiddenVarsUpdated
        hiddenVarsUpdated = hiddenVarList.toArray(hiddenVarsUpdated);

        model.set(INSTALL_HIDDEN_VAR_LIST.getKey(), hiddenVarsUpdated);
    }

    /**
     * Stores an empty array rather than leaving the key unset. Either way, getHiddenVariables
     * returns an empty array.
     */
    public void clearHiddenVariables() {
        model.set(INSTALL_HIDDEN_VAR_LIST.getKey(), new String[0]);
    }

}
