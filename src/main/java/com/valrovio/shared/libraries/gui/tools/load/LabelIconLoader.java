/*
 * Puts a loaded icon on one label, as the button variant does, except that the path constructors
 * read the image while the object is being built. Only wrapping it in an ImageIcon waits for
 * call(), and the label update is queued on the Swing event thread.
 */
package com.valrovio.shared.libraries.gui.tools.load;

import com.valrovio.shared.libraries.general.U;

import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * LabelIconLoader loads icon from file and sets it in all associated JLabels.
 *  
 */
@Deprecated
public class LabelIconLoader extends IconLoader {
	
	private final JLabel label; 
	
	
	public LabelIconLoader(Image im, JLabel l) {
		super(im);
		this.label = l;
	}
	
	public LabelIconLoader(String path, JLabel l) {
		// U.getImage runs here on the constructing thread, not later inside call().
		this(U.getImage(path), l);
	}
	
	public LabelIconLoader(String path, int width, int height, JLabel l) {
		this(U.getScaledImage(path, width, height), l);
	}
	
	private void setIconInComponents() {
		ImageIcon ico = getIcon();
		// Nothing is set when the image was null.
		if (ico==null) return;
		
		if (label!=null)
			label.setIcon(ico);
	}
	
	@Override
	public ImageIcon call() {
		super.call();
		
		// Deferred to the event thread, and call() does not wait for it.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				setIconInComponents();
			}
		});
		
		return getIcon();
	}
}
