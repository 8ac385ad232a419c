/*
 * Shows one dialog with caller-supplied title and message text, not i18n keys, sized to fit the
 * message. While a dialog exists, show returns false and builds nothing. The wrap width is the
 * given size's width, or 300 px when Common.isCB3() and 350 px otherwise, plus 100 px for messages
 * over 700 characters. The panel's preferred size is computed from the wrapped text, and the
 * dialog is packed on the event thread before it appears. Only its close button disposes it and
 * clears the static field.
 */
package com.valrovio.shared.impl.gui.popup;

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

public class CustomSizeTextDialog 
{
	private static JDialog _dialog;
	
	/**
	 * Synchronized so concurrent callers cannot both create a dialog; any caller after the first
	 * gets null.
	 */
	private static synchronized JDialog dialog(String title, String message, Dimension size)
	{
		if (_dialog == null)
		{
			_dialog = generate(title, message, size);
			return _dialog;
		}
		else
			return null;
	}
	
	public static boolean show(String title, String message)
	{
		// A null size selects the default width rule in createTextPanel.
		return show(title, message, null);
	}

	public static boolean show(String title, String message, Dimension size)
	{
		final JDialog d = CustomSizeTextDialog.dialog(title, message, size);
		if (d == null)
			return false;
		SwingUtilities.invokeLater(new Runnable() 
		{
			@Override
			public void run() 
			{
				// pack sizes the window to the preferred size computed in createTextPanel before
				// it is shown.
				d.pack();
				d.setVisible(true);
			}
		});
		return true;
	}
	
	private static JDialog generate(String title, String message, Dimension size)
	{
		Style s = Style.getDefault();
		
		JPanel p = Style.setDebugBorder(new JPanel());
		JDialog d = DialogUtils.createDialogWith(p);		
		d.setTitle("OnRobot");
		
		p.setLayout(new VerticalFlowLayout(.5f, 5, 5));
		
		p.setBorder(s.createTitledBorder(null));
		
		p.add(createTextPanel(s, title, message, size));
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
				// The only place the field is cleared, so no new dialog can be shown until this
				// button is pressed.
				if (_dialog != null)
				{
					_dialog.dispose();
					_dialog = null;
				}
			}
		});
		return b;
	}
	
	private static JPanel createTextPanel(Style s, String title, String message, Dimension size)
	{
		int maxwidth;

		// Only the width of a given size is used; its height is never read.
		if (size != null)
			maxwidth = size.width;
		else
		{
			// Example: not CB3 and an 800-character message gives 350 + 100 = 450 px.
			maxwidth = Common.isCB3() ? 300 : 350;
			if (message.length() > 700)
				maxwidth += 100;
		}
		
		String titleText = title;
		
		Pair<Box, JLabel> titleBox = s.createWrappedText(titleText, maxwidth); 
		titleBox.getValue1().setFont(s.boldFont);
		titleBox.getValue1().validate();
		
		JTextArea messageArea = s.createTextAreaThatLooksLikeLabel();
		// fixed width with a very large height so the text wraps at maxwidth
		messageArea.setSize(maxwidth, 1000000);
		// Setting text after the fixed width lets the preferred size below reflect the wrapped
		// height.
		messageArea.setText(message);
		messageArea.validate();
		
		JPanel p = s.createSection(1, .5f, .5f);		

		p.add(titleBox.getValue0());
		p.add(messageArea);
		// Adds margins around the measured text: a 350 by 120 message area with a 20 px title
		// gives 400 by 165.
		p.setPreferredSize(new Dimension(messageArea.getPreferredSize().width + 50,
				messageArea.getPreferredSize().height + titleBox.getValue1().getPreferredSize().height + 25));
		p.validate();
		
		return p;
	}
}
