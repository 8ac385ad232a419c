package com.valrovio.shared.libraries.gui.tools.load;

import com.valrovio.shared.libraries.general.U;

import java.awt.Image;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;

/**
 * IconLoader loads icon from file. This should happen in separate thread. So after the icon is successfully loaded, 
 * implementation of this class has responsibility to follow up with setting the actual icon to various components.
 * 
 * IconLoader now works well in factory methods as its loading will be called with call() method, which will load the icon and return it to factory.
 * 
 * @see {@link ButtonIconLoader}, {@link LabelIconLoader}
 */
@Deprecated
public class IconLoader implements Callable<ImageIcon> {

	private ImageIcon ico;
	/**
	 * Loading is held in this Runnable so the constructors do no work. The image is read only when
	 * call() runs, usually on a LazyQueue thread.
	 */
	private final Runnable load;
	
	public IconLoader(final Image im) {
		load = new Runnable() {
			public void run() {
				// A null image leaves ico null, so getIcon() and call() then return null.
				if (im!=null)
					ico = new ImageIcon(im);
			}
		};
	}
	
	public IconLoader(final String path) {
		load = new Runnable() {
			public void run() {
				ico = new ImageIcon(U.getImage(path));
			}
		};
	}
	
	public IconLoader(final String path, final int width, final int height) {
		load = new Runnable() {
			public void run() {
				ico = new ImageIcon(U.getScaledImage(path, width, height));
			}
		};
	}
	
	/**
	 * Returns null until call() has run, or if loading produced no icon.
	 */
	public ImageIcon getIcon() {
		return ico;
	}

	@Override
	public ImageIcon call() {
		load.run();
		return getIcon();
	}
}
