/*
 * Drives an image button with four states, each shown by its own image. Setting a state stores it
 * and schedules the image and enabled flag onto the attached label on the Swing event thread.
 * Touch events map press to the pressed state and release back to basic, each firing its listeners
 * with the touch's relative x and y. A timed blink switches to active and back on a background
 * task.
 */
package com.valrovio.shared.libraries.gui.components.html;

import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.U;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.TouchEvent;

import java.awt.Image;
import java.util.HashMap;

import javax.swing.SwingUtilities;

public class IconButton extends ComponentWrapper {

	/**
	 * Event type constants compared against incoming touch events.
	 */
	final TouchEvent.EventType pressed = TouchEvent.EventType.ON_PRESSED;
	final TouchEvent.EventType released = TouchEvent.EventType.ON_RELEASED;
	
	/**
	 * Holds images for basic, pressed and active only; disabled has no entry.
	 */
	final HashMap<ButtonState, Image> images;
	ButtonState state; 
	
	public static enum ButtonState {
	    basic, pressed, disabled, active
	}
	
	final GeneralEvent<int[]> onPressed  = new GeneralEvent<int[]>();
	final GeneralEvent<int[]> onReleased = new GeneralEvent<int[]>();
	
	/**
	 * Loads one image per button state from "/images/" + path + "_" + state + ".png"
	 * and registers the press and release listeners.
	 */
	public IconButton(String path, EventHandler<int[]> onPress, EventHandler<int[]> onRelease) {
		this.images = new HashMap<ButtonState, Image>();
		
		for (ButtonState s : ButtonState.values()) {
			if (s == ButtonState.disabled)
				continue; //this will get handled by the framework itself
			
			// For a path "start" and state pressed this loads "/images/start_pressed.png".
			this.images.put( s, U.getImage("/images/" + path +"_"+s.toString().toLowerCase()+".png") );
		}
		
        // Runs before any component is attached, so the scheduled update returns early; the image
        // appears once set(HTMLComponent) calls refresh.
        this.set(ButtonState.basic);
        
        this.onPressed.add(onPress);
        this.onReleased.add(onRelease);
    }

	@Override
	protected void refresh() {
		// Returns null for the disabled state, which makes the update below fall back to the basic
		// image.
		Image next = this.getImage();
		this.setButIfNullSetBasic(next);
	}
	
	private Image getImage() {
		return this.images.get(this.state);
	}

	public ButtonState get() {
		return this.state;
	}
	
	public void set(ButtonState state) {
		this.state = state;
		this.refresh();
		
	}
	
	private void setButIfNullSetBasic(final Image toSet) {
        //as this can be created in the API sub-thread
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (nul())
		            return;
				
				// State is read when the runnable runs, not when it was scheduled, so the enabled
				// flag follows the latest state; disabled shows the basic image with the component
				// disabled.
				label().setImage((toSet == null) ? images.get(ButtonState.basic) : toSet);
				
				//set the enabled state of the component
		        component.setEnabled(state != ButtonState.disabled);
			}
		});
		
        
	}

	/**
	 * Runs on a background task so the sleep does not block the caller; the button shows active
	 * for the given milliseconds and then returns to basic, not to whatever state it had before.
	 */
	public void blinkActive(final int millis) {

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				set(ButtonState.active);
				
				U.sleep(millis);
				
				set(ButtonState.basic);
			}
		};
		
		Async.run(runnable);
	}
	
	public void blinkActive() {
		blinkActive(200);
	}

	/**
	 * Coordinates are passed as a two-element array {x, y} relative to the component. Event types
	 * other than press and release are ignored.
	 */
	public void playEvent(TouchEvent e) {
        TouchEvent.EventType etype = e.getEventType();
        
        int[] coords = new int[] { e.getRelativePosX(), e.getRelativePosY() };
        
        if (etype == pressed) {
            this.set(ButtonState.pressed);
            this.onPressed.fire(this, coords);
        }
        else if (etype == TouchEvent.EventType.ON_RELEASED) {
        	this.set(ButtonState.basic);
        	this.onReleased.fire(this, coords);
        }
	}
	
	public LabelComponent label() {
	    return (LabelComponent) this.component;
	}
}
