/*
 * Drives a two-image toggle whose on/off value lives in the data model under a key when both are
 * given, otherwise in a local field. Setting the value redraws the attached label on the Swing
 * event thread. A release event flips the value, lets an owning radio enforce its single
 * selection, then fires the change listeners with the touch coordinates.
 */
package com.valrovio.shared.libraries.gui.components.html;

import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.general.U;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.TouchEvent;

import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public class IconSwitch extends ComponentWrapper {

	final String key;
	final DataModel model;
	final boolean useModel;
	
	private IconRadio radio;
	
	final boolean def;

	final TouchEvent.EventType pressed = TouchEvent.EventType.ON_PRESSED;
	final TouchEvent.EventType released = TouchEvent.EventType.ON_RELEASED;
	
	/**
	 * Images for off and on, loaded from "/images/" + path + "_basic.png" and "_active.png".
	 */
	BufferedImage inactive;
	BufferedImage active;
	
	private boolean selected; //used when model is not used
	
	final GeneralEvent<int[]> onChanged = new GeneralEvent<int[]>();
	
	/**
	 * Loads the "_basic" and "_active" images for the given path
	 * and registers the change listener.
	 */
	public IconSwitch (
	        String key, String path,
	        DataModel model,
			EventHandler<int[]> onChange, boolean def) {
		
		this.inactive = U.getImage("/images/" + path + "_basic.png");
	    this.active   = U.getImage("/images/" + path + "_active.png");
	    
	    this.key = key;
		this.model = model;
		this.def = def;
		this.selected = this.def;
		
		// A key without a model, or a model without a key, falls back to the local field.
		this.useModel = ((key != null) && (model != null));
		
		this.onChanged.add(onChange);
    }
	
	public IconSwitch(String key, String path, DataModel model, EventHandler<int[]> onChange) {
		this(key, path, model, onChange, false);
	}
	
    public IconSwitch(String path, EventHandler<int[]> onChange) {
    	this(null, path, null, onChange);
    }

	@Override
	protected void refresh() {
			// Picks the image from the current value; a null image is replaced by the off image
			// when drawn.
			this.setButIfNullSetBasic(this.get() ? this.active : this.inactive);
			
	}
	
	public boolean get() {
		
		if (this.useModel)
			return this.model.get(this.key, this.def);
		
		return this.selected;
	}
	
	public void set(boolean value) {
		this._set(value);
		this.refresh();
	}
	
	/**
	 * Stores without redrawing, unlike set(boolean).
	 */
	public void _set(boolean value) {
		if (this.useModel)
			this.model.set(this.key, value);
		else
			this.selected = value;
	}
	
	/**
	 * Called by IconRadio's constructor to link this switch to its group.
	 */
	public void set(IconRadio radio) {
		this.radio = radio;
	}
	
	private void setButIfNullSetBasic(final BufferedImage toSet) {
        //as this can be created in the API sub-thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (nul())
		            return;
				
				label().setImage((toSet == null) ? inactive : toSet);
			}
		});
	}

	public void playEvent(TouchEvent e) {
        TouchEvent.EventType etype = e.getEventType();
        
        int[] coords = new int[] { e.getRelativePosX(), e.getRelativePosY() };
        
        // Only releases act. Inside a radio, releasing a switch that was on turns it off and then
        // the radio turns it back on, so it ends on: true goes to false, then radio.set(this) sets
        // true and clears the rest.
        if (etype == released) {
        	
        	this.set(this.get() == false);
        	
        	if (this.radio != null)
        		this.radio.set(this);
        	
            this.onChanged.fire(this, coords);
        }
	}

	public LabelComponent label() {
	    return (LabelComponent) this.component;
	}
	
	
	/**
	 * Order is on image first, off image second; setImages expects the same order.
	 */
	public BufferedImage[] getImages() {
		BufferedImage[] temp = new BufferedImage[] {
				this.active, this.inactive
		};
		
		return temp;
	}

	/**
	 * Arrays that are null or shorter than two are ignored. The new images are not drawn until the
	 * next refresh.
	 */
	public void setImages(BufferedImage[] imgs) {
		if (imgs == null)
			return;
		if (imgs.length < 2)
			return;
		
		this.active = imgs[0];
		this.inactive = imgs[1];
	}
}
