/*
 * Builds a modal, undecorated dialog around a given panel, and places a dialog in the middle of
 * the screen using its content pane's preferred size.
 */
package com.valrovio.shared.libraries.gui.dialog;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class DialogUtils {

	public static JDialog createDialogWith(JPanel mainPanel)
	{
		JDialog dialog = new JDialog();
		dialog.setModal(true);
		dialog.setUndecorated(true);
		dialog.getContentPane().add(mainPanel);
		return dialog;
	}
	
	public static void setToCenter(JDialog dialog)
	{
		final Dimension size = dialog.getContentPane().getPreferredSize();
	    final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	    // Each coordinate is half the screen minus half the panel; for example, a 1920-wide screen
	    // and a 400-wide panel give x = 960 - 200 = 760.
	    final int x = screen.width / 2 - size.width / 2;
	    final int y = screen.height / 2 - size.height / 2;
	    dialog.setBounds(x, y, size.width, size.height);
	}

}
