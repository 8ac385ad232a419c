/*
 * Shows a connection-not-found dialog that is built once and then reused, hidden rather than
 * disposed on close. show builds it if needed and, on the Swing event thread, displays it only
 * when DeviceUnavailableDialog does not report itself visible, so one of the two does not open
 * over the other. A static flag records visibility: show sets it and the close button clears it,
 * and the other dialog reads it through isVisible.
 */
package com.valrovio.shared.impl.gui.popup;

import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.dialog.DialogUtils;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class ConnectionUnavailableDialog 
{
	private static JDialog _dialog;
	/**
	 * Tracks what show and the close button set, not the window's real state.
	 */
	private static boolean visible;
	
	private static synchronized JDialog dialog()
	{
		if (_dialog == null) 
		{
			_dialog = generate();
			// Reset only when the window is first built.
			visible = false;
		}
		return _dialog;
	}
	
	public static void show() 
	{
		final JDialog d = dialog();
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run() 
			{		
				if (!DeviceUnavailableDialog.isVisible())
				{			
					// Runs each time the dialog is actually displayed, before it becomes visible.
					ToolChecker.clearActive();
					// The flag is raised before setVisible, so a DeviceUnavailableDialog show
					// queued afterwards already sees it.
					visible = true;
					d.setVisible(true);
				}
			}
		});
	}
	
	private static JDialog generate()
	{
		Style s = Style.getDefault();
		
		JPanel p = Style.setDebugBorder(new JPanel());
		JDialog d = DialogUtils.createDialogWith(p);
		
		p.setLayout(new VerticalFlowLayout(.5f, 5, 5));
				
		p.setBorder(s.createTitledBorder(null));
		
		p.add(createTextPanel(s));
		p.add(createCloseButton(d));
		
		DialogUtils.setToCenter(d);
		
		return d;
	}

	private static JButton createCloseButton(final JDialog d) 
	{
		JButton b = new JButton(I18n.getString("general.close"));
		b.addActionListener(new ActionListener() 
		{
			@Override public void actionPerformed(ActionEvent e) 
			{
				// Hides instead of disposing; _dialog is kept, so the next show reuses the same
				// window.
				d.setVisible(false);
				visible = false;
			}
		});
		return b;
	}
	
	private static JPanel createTextPanel(Style s)
	{
		int maxwidth = 300;		
		String titleText = I18n.getString("popup.connection.notfound.title");
		String messageText = I18n.getString("popup.connection.notfound.message");
		
		Pair<Box, JLabel> titleBox = s.createWrappedText(titleText, maxwidth);
		titleBox.getValue1().setFont(s.boldFont);
		
		JTextArea messageArea = s.createTextAreaThatLooksLikeLabel();
		// Width 300; height 80 when Common.isESeries() is true, otherwise 60.
		messageArea.setPreferredSize(new Dimension(maxwidth, Common.isESeries() ? 80 : 60));
		messageArea.setText(messageText);
		
		JPanel p = s.createSection(1, 0.5f, 0);		

		p.add(titleBox.getValue0());
		p.add(messageArea);
		
		return p;
	}

	/**
	 * Read by DeviceUnavailableDialog before it shows itself.
	 */
	public static boolean isVisible() 
	{
		return visible;
	}	
}
