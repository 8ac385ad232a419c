/*
 * Binds a text input to a numeric value kept in the data model in SI units, while the field shows
 * it in a chosen display unit. Refresh converts the stored value into the display unit and writes
 * it to the field; a change event parses the field, converts back to SI, stores it and fires
 * listeners with the SI value. Changing the unit re-renders the same stored value. A non-null
 * model is needed, since every read and write goes through it.
 */
package com.valrovio.shared.libraries.gui.components.html;

import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.numbers.NumberFormatter;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;

import java.text.ParseException;

public class NumberInput extends ComponentWrapper {

	final String key;
	final DataModel model;
	private Conversion.Unit unit;
	final double def;
	final GeneralEvent<Double> onChanged;
	
	
	
	
	/**
	 * Nothing is drawn here; the field is filled once a component is attached through
	 * set(HTMLComponent).
	 */
	public NumberInput (
	        String key, DataModel model,
            Conversion.Unit u,
            EventHandler<Double> onChange, double def) {

        this.key = key;
        this.model = model;
        this.unit = u;
        this.def = def;
        this.onChanged = new GeneralEvent<Double>();
        this.onChanged.add(onChange);
	}
	
	public NumberInput (
	        String key, DataModel model,
	        Conversion.Unit u,
	        EventHandler<Double> onChange) {

	    this(key, model, u, onChange, 0.0);
    }
	
	public double get() {
		return this.model.get(this.key, def);
	}
	
	public void set(double value) {
		this._set(value);
		this.refresh();
	}
	
	private void _set(double value) {
		this.model.set(this.key, value);
	}

    /**
     * A ParseException from the input propagates before anything is stored. The stored value is
     * written without refresh, so the field keeps the text as typed rather than being rewritten.
     */
    public void playEvent(com.ur.urcap.api.ui.component.InputEvent e) throws ParseException {
        if (nul())
            return;
        
        InputEvent.EventType etype = e.getEventType();

        if (etype == InputEvent.EventType.ON_CHANGE) 
        {
            double value = NumberFormatter.parseInput(this.input());
            value = Conversion.toSI(value, this.unit);
            
            this._set(value);
            
            this.onChanged.fire(this, value);
        }
    }

    @Override
    protected void refresh() {
        
        if (this.nul())
            return;
        
        // The converted double is turned into text by string concatenation, so a stored zero shows
        // as "0.0".
        this.input().setText( ""+ Conversion.fromSI(this.get(), this.unit));
    }

	public void changeUnit(Conversion.Unit u) {
		this.unit = u;
		this.refresh();
	}
	
	private InputTextField input() {
	    return (InputTextField) this.component;
	}
	

	public String getKey() {
		return this.key;
	}
	
	@Override
	public String toString() {
		return this.get() + "";
	}
}
