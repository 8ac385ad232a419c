/*
 * Persists a choice between two grip directions in a DataModel as the enum constant's ordinal
 * under one fixed key. get falls back to EXTERNALLY when nothing is stored, and set overwrites the
 * stored ordinal.
 */
package com.valrovio.shared.impl.data;

import com.ur.urcap.api.domain.data.DataModel;

public class ExternalInternalSelectDataModel {
	
	private DataModel model;
	
	public enum ExternalInternalAction {
		/**
		 * Ordinals are EXTERNALLY 0 and INTERNALLY 1; since the ordinal is what gets stored,
		 * reordering these constants changes the meaning of saved data.
		 */
		EXTERNALLY(true), INTERNALLY(false);
		
		ExternalInternalAction(boolean externally) {
			this.externally = externally;
		}

		private boolean externally;
		
		public boolean isExternally() {
			return externally;
		}
		
		/**
		 * An int overload beside the enum's built-in valueOf(String); an index outside 0 to 1
		 * throws ArrayIndexOutOfBoundsException.
		 */
		public static ExternalInternalAction valueOf(int ord) {
			return ExternalInternalAction.values()[ord];
		}
	}
	
	public ExternalInternalSelectDataModel(DataModel model) {
		this.model = model;
	}
	
	private String getActionKey() {
		String key = "external_internal_action.index";
		return key;
	}
	
	public ExternalInternalAction get() {
		// Returns external grip if not otherwise set
		int val = this.model.get(getActionKey(), ExternalInternalAction.EXTERNALLY.ordinal());
		// Indexes values() by the stored ordinal, so a stored value other than 0 or 1 throws
		// instead of falling back to the default.
		return ExternalInternalAction.values()[val];
	}
	
	public void set(ExternalInternalAction extIntActionSelection) {
		this.model.set(getActionKey(), extIntActionSelection.ordinal());
	}
    
}
