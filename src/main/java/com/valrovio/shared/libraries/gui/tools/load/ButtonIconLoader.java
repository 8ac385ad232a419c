/*
 * Loads an icon through the inherited call() on the calling thread, then queues a task on the
 * Swing event thread that puts the loaded icon on the single button it was given.
 */
package com.valrovio.shared.libraries.gui.tools.load;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

/**
 * ButtonIconLoader loads icon from file and sets it in all associated JButtons.
 */
@Deprecated
public class ButtonIconLoader extends IconLoader {
	
	private final JButton button; 
	
	public ButtonIconLoader(Image im, JButton b) {
		super(im);
		this.button = b;
	}
	
	public ButtonIconLoader(String path, JButton b) {
		super(path);
		this.button = b;
	}
	
	public ButtonIconLoader(String path, int width, int height, JButton b) {
		super(path, width, height);
		this.button = b;
	}
	
	private void setIconInComponents() {
		ImageIcon ico = getIcon();
		// The icon stays null when the loader was built from a null Image, so the button keeps its
		// current icon.
		if (ico==null) return;
		
		if (button!=null)
			button.setIcon(ico);
	}

	@Override
	public ImageIcon call() {
		super.call();
		
		// The button is changed on the event dispatch thread, and call() returns the icon at once
		// without waiting for that change.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setIconInComponents();
			}
		});
		
		return getIcon();
	}
}
