/*
 * Groups icon switches so that exactly the one at the selected index shows as on. The index lives
 * in the data model under a key when both are given, otherwise in a local field. Each switch is
 * linked back to this radio, so a released switch reports itself and the radio turns every other
 * switch off.
 */
package com.valrovio.shared.libraries.gui.components.html;

import com.valrovio.shared.libraries.general.U;
import com.ur.urcap.api.domain.data.DataModel;

public class IconRadio {

	final String key;
	final DataModel model;
	final IconSwitch[] switches;
	final int def;
	final boolean useModel;
	
	int stored;
	
	
	public IconRadio(String key, DataModel model, int def, IconSwitch... switches) {
		this.key = key;
		this.model = model;
		this.switches = switches;
		this.def = def;
		this.stored = this.def;
	
		for (IconSwitch s : this.switches)
			s.set(this);
		
		// Must be assigned before refresh below, because get reads it to pick the storage.
		this.useModel = ((key != null) && (model != null));
		
		this.refresh();
		
	}
	
	public IconRadio(String key, DataModel model, IconSwitch... switches) {
		this(key, model, 0, switches);
	}
	
	/**
	 * Acts as if the <code>key</code> and <code>model</code> fields were <code>null</code>  
	 * @param switches
	 */
	public IconRadio(IconSwitch... switches) {
		this(null, null, switches);
	}
	
	/**
	 * Matches by identity; if the switch is not in the array, no index is stored and every switch
	 * is turned off.
	 */
	public void set(IconSwitch b) {
		for (int i : U.range(switches.length)) {
			IconSwitch temp = switches[i];
			
			if (temp == b) {
				this._set(i);
				temp.set(true);
			} else {
				temp.set(false);
			}
		}
	}
	
	/**
	 * An index outside the array, such as -1 or one past the end, leaves every switch off.
	 */
	private void refresh() {
		int index = get();
		
		for (int i : U.range(switches.length)) {
			this.switches[i].set(index == i);
		}
	}
	
	public int get() {
		
		if (this.useModel)
			return this.model.get(this.key, this.def);
		
		return this.stored;
	}
	
	/**
	 * The value is not range checked; see refresh for what an out-of-range index shows.
	 */
	public void set(int value) {
		this._set(value);
		this.refresh();
	}
	
	private void _set(int value) {
		if (this.useModel)
			this.model.set(this.key, value);
		else
			this.stored = value;
	}
	
	public IconSwitch[] getSwitches() {
		return this.switches;
	}
}
