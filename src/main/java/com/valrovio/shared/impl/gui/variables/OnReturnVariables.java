/*
 * Static helpers that find or create global variables by display name and store them in a node's
 * data model inside recorded undoable changes. A single on_return variable is kept in a static
 * field: createOnReturn fills it and setOnReturn writes it into a model. createOnReturn must
 * therefore run first, or setOnReturn passes null.
 */
package com.valrovio.shared.impl.gui.variables;

import com.valrovio.shared.libraries.general.Log;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.ur.urcap.api.domain.variable.Variable;
import com.ur.urcap.api.domain.variable.VariableException;
import com.ur.urcap.api.domain.variable.VariableFactory;

public class OnReturnVariables {
	final static String ONROBOT_RETURN = "on_return";
	
	/**
	 * Shared by every caller. Each createOnReturn call replaces it.
	 */
	private static Variable onReturn;
	
    public static Variable createGlobalVariable(String variableName, final ProgramAPI programAPI, final DataModel model ){
    	final VariableFactory variableFactory = programAPI.getVariableModel().getVariableFactory();
		Variable variable = getGlobalVariableWithName(variableName, programAPI, model);
		
		// A persisted variable found under the name is still returned after the log line.
		if (variable==null) {
			variable = createGlobalVariableForced(variableName, variableFactory);
		}else if (!variable.getType().equals(Variable.Type.GLOBAL)){
			Log.severe("Unknown persisted variable stored in the installation!");
		}
		return variable;
	}
    
    /**
     * Logs and returns null when the factory throws VariableException.
     */
    public static GlobalVariable createGlobalVariableForced(String suggestedName, VariableFactory variableFactory ) {
		GlobalVariable variable = null;
		try {
			variable = variableFactory.createGlobalVariable(suggestedName);
		} catch (final VariableException exception) {
			Log.severe(exception);
		}
		return variable;
    }
    
    public static Variable getGlobalVariableWithName(String variableName, final ProgramAPI programAPI, final DataModel model){
		final Filter<Variable> filter = new Filter<Variable>() {
			@Override
			public boolean accept(Variable element) {
				// Persisted variables also match, so a name lookup can return a variable that is
				// not global.
				return element.getType().equals(Variable.Type.GLOBAL) ||
						element.getType().equals(Variable.Type.VALUE_PERSISTED);
			}
		};
    	for(Variable var : programAPI.getVariableModel().get(filter)) {
			// Matches the display name exactly and returns the first hit in the model's order.
			if (var.getDisplayName().equals(variableName))
				return var;
		}    	
    	return null;
    }
        
	public static void setVariable(final String name, final Variable variable, final ProgramAPI programAPI, final DataModel model ) {
		// Recording the change lets the edit be undone as one step.
		programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				// If a global or persisted variable with this name exists and has the same type,
				// the model is left untouched. If none exists, the key is set. If the types
				// differ, the old key is removed and then set.
				Variable var = getGlobalVariableWithName(name, programAPI, model);
				if (var == null)
					model.set(name, variable);
				else if (var.getType() != variable.getType()) {
					model.remove(name);
					model.set(name, variable);
				}
			}
		});
	}
	
	public static void removeVariable(final String name, final ProgramAPI programAPI, final DataModel model ) {
		programAPI.getUndoRedoManager().recordChanges(new UndoableChanges() {
			@Override
			public void executeChanges() {
				model.remove(name);
			}
		});
	}

	public static Variable createOnReturn(final ProgramAPI programAPI, final DataModel model) {
		onReturn = createGlobalVariable(ONROBOT_RETURN, programAPI, model);
		return onReturn;
	}

	public static void setOnReturn(final ProgramAPI programAPI, final DataModel model) {
		setVariable(ONROBOT_RETURN, onReturn, programAPI, model);
	}

	public static Variable getOnReturn() {
		return onReturn;
	}
}
