/*
 * Shows a single localized message dialog whose title and message come from i18n keys. dialog()
 * builds a new window only while none exists and returns null otherwise, so show reports false
 * instead of stacking a second dialog. The window is made visible later on the Swing event thread.
 * The close button and close() dispose it and clear the static field, which is what allows the
 * next show to build a new one.
 */
package com.valrovio.shared.impl.gui.popup;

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

public class BasicDialog 
{
	private static JDialog _dialog;
	
	/**
	 * Synchronized so two concurrent callers cannot both see null and each build a dialog; the
	 * second caller gets null.
	 */
	protected static synchronized JDialog dialog(String titleKey, String messageKey)
	{
		if (_dialog == null)
		{
			_dialog = generate(titleKey, messageKey);
			return _dialog;
		}
		else
			return null;
	}
	
	/**
	 * Key convention: baseKey "x" reads "x.title" and "x.message".
	 */
	public static boolean show(String baseKey)
	{
		return show(baseKey + ".title", baseKey + ".message");
	}
	
	public static boolean show(String titleKey, String messageKey)
	{
		final JDialog d = dialog(titleKey, messageKey);
		if (d == null)
			return false;
		// Returns true before the dialog actually appears, since setVisible is queued on the event
		// thread.
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run() 
			{
				d.setVisible(true);
			}
		});
		return true;
	}

	private static JDialog generate(String titleKey, String messageKey)
	{
		Style s = Style.getDefault();
		
		JPanel p = Style.setDebugBorder(new JPanel());
		JDialog d = DialogUtils.createDialogWith(p);		
		d.setTitle("OnRobot");
		
		p.setLayout(new VerticalFlowLayout(.5f, 5, 5));
		
		p.setBorder(s.createTitledBorder(null));
		
		p.add(createTextPanel(s, titleKey, messageKey));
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
				close();
			}
		});
		return b;
	}
	
	/**
	 * No-op when no dialog exists; after this, show can build a fresh dialog.
	 */
	public static void close()
	{
		if (_dialog != null)
		{
			_dialog.dispose();
			_dialog = null;
		}
	}
	
	private static JPanel createTextPanel(Style s, String titleKey, String messageKey)
	{
		// The 400 px width is both the wrap limit for the title and the message area's preferred
		// width, with a fixed 80 px height.
		Dimension size = new Dimension(400, 80);
		int maxwidth = size.width;

		String titleText = I18n.getString(titleKey);
		String messageText = I18n.getString(messageKey);
		
		Pair<Box, JLabel> titleBox = s.createWrappedText(titleText, maxwidth); 
		titleBox.getValue1().setFont(s.boldFont);
		
		JTextArea messageArea = s.createTextAreaThatLooksLikeLabel();
		messageArea.setPreferredSize(size);
		messageArea.setText(messageText);	
		
		JPanel p = s.createSection(1, .5f, 0);		

		p.add(titleBox.getValue0());
		p.add(messageArea);
		
		return p;
	}
}
