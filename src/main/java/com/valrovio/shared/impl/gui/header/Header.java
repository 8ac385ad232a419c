/*
 * Builds an application header bar with three sections: a left section with a collapse button that
 * runs a configurable back action, a centre section holding the title and an optional action
 * component, and a right section with a logo that opens a version popup. Titles are measured in
 * pixels, and when Common.isCB3() holds they are truncated or width-capped so that the title plus
 * the action component fit within style.max_header_title_width. A single static undecorated,
 * always-on-top frame is shared by all instances to show a header as an overlay. setActionArea
 * must be called before setTitle, because only setTitle places the action component into the
 * centre section.
 */
package com.valrovio.shared.impl.gui.header;

import com.valrovio.shared.impl.gui.popup.VersionInfoPopup;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Header extends JPanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Lazily created by getOverlay and shared by every Header; all access that creates or disposes
	 * it goes through the synchronized static methods.
	 */
	private static JFrame overlay = null;

	public Style style;

	Runnable backAction;
	JPanel left;
	JPanel center;
	JPanel right;
	JComponent optionalAction;

	JLabel collapseButton;

	public Header(Style style) {
		this.style = style;
		Style.setDebugBorder(this);

		setLayout(new HorizontalFlowLayout(1, 0.5f, 0, 0));
		left = style.createSection(0, 1, 0.5f, 0, 0);
		center = style.createSection(0, 1, 0.5f, 0, 0);
		right = style.createSection(0, 1, 0.5f, 0, 0);

		add(left);
		add(center);
		add(right);

		collapseButton = ComponentFactory.getCollapseButton();
		left.add(collapseButton);

		// The listener is on the whole left panel, so a release anywhere in it, not just on the
		// collapse button, runs the back action; with no action set, the release does nothing.
		left.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (backAction != null)
					backAction.run();
			}
		});

		collapseButton.setVisible(false);
		// The listener field is initialised before this constructor body runs, so it is already
		// non-null here.
		collapseButton.addPropertyChangeListener(collapseButtonVisibilityListener);

		JLabel logolabel = new JLabel(new ImageIcon(Common.getSmallLogo()));
		// A final copy is kept so the anonymous listener below can capture the style.
		final Style fstyle = style;
		logolabel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				VersionInfoPopup.show(fstyle);
			};
		});
		right.add(logolabel);

		setSizes();
	}

	public static synchronized JFrame getOverlay() {
		if (overlay == null) {
			overlay = new JFrame();
			overlay.setLayout(new BorderLayout());
			overlay.setUndecorated(true);
			overlay.setAlwaysOnTop(true);
		}
		return overlay;
	}

	public static synchronized void disposeOverlay() {
		if (overlay == null)
			return;
		// Teardown is queued on the event thread, so the field stays set until the queued task
		// runs.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				overlay.setVisible(false);
				overlay.dispose();
				overlay = null;
			}
		});

	}

	public static void hideOverlay() {
		final JFrame frame = getOverlay();
		frame.setVisible(false);
		// Emptying the content pane lets the next showOverlay add a different header into a clean
		// frame.
		frame.getContentPane().removeAll();
	}

	public static void showOverlay(Header with) {
		JFrame frame = getOverlay();
		frame.add(with, BorderLayout.CENTER);
		Rectangle bounds = new Rectangle(with.style.header_overlay_location, with.style.header_size);
		frame.setBounds(bounds);
		frame.setVisible(true);
	}

	private void setSizes() {
		setPreferredSize(style.header_size);
	}

	public void setBackText(String text) {
		// Only null versus non-null matters; the text itself is not displayed.
		collapseButton.setVisible(text != null);
		left.revalidate();
		left.repaint();
	}

	public void setTitle(String title) {
		JLabel label = style.createHtmlLabel(title, true);
		Font font = label.getFont().deriveFont(Font.BOLD);
		label.setForeground(style.header_title_color);
		label.setFont(font);
		int width = label.getFontMetrics(label.getFont()).stringWidth(title);
		
		// The shortened title goes back through setTitle so the new label is built and measured
		// from it, ending in the two-argument setTitle.
		if (Common.isCB3() && isTitleTextTooLong(width)) {
			title = truncateTitle(title, label);
			setTitle(title);
			return;
		}
		setTitle(label, width);
	}

	private String truncateTitle(String title, JLabel label) {
		String truncatedTitle = title;
		int width = label.getFontMetrics(label.getFont()).stringWidth(title);
		while (isTitleTextTooLong(width)) {
			// Each pass keeps at most max_header_title_char_count minus four characters and
			// appends "...". For example, with a limit of 20 and a 30-character title, this gives
			// 16 characters plus "..." (19), then 15 plus "..." (18), shrinking by one until it
			// fits.
			truncatedTitle = truncatedTitle.substring(0, Math.min(style.max_header_title_char_count, truncatedTitle.length()) - 4)
					+ "...";
			width = label.getFontMetrics(label.getFont()).stringWidth(truncatedTitle);
		}
		return truncatedTitle;
	}
	
	private boolean isTitleTextTooLong(int textWidth) {
		return textWidth + getActionButtonWidth() > (style.max_header_title_width);
	}
	
	private int getActionButtonWidth() {
		// The extra 10 matches the strut inserted before the action holder in setTitle.
		return optionalAction != null ? optionalAction.getPreferredSize().width + 10 : 0;
	}

	public void setTitle(JComponent component, int width) {
		// on CB3, limit the title width to the available header space
		if (Common.isCB3()) {
			if (isTitleTextTooLong(width)) {
				width = style.max_header_title_width - getActionButtonWidth();
			}
			Dimension size = component.getPreferredSize();
			size.width = width;
			component.setPreferredSize(size);
		}
		
		center.removeAll();
		if (optionalAction != null) {
			center.add(Box.createHorizontalStrut(10));
			JPanel optionalActionCompHolder = new JPanel();
			optionalActionCompHolder.add(optionalAction);
			center.add(optionalActionCompHolder);
		} 
		
		center.add(Box.createHorizontalStrut(10));
		center.add(component);
		center.add(Box.createHorizontalStrut(10));
		center.revalidate();
		center.repaint();
	}

	public void setBackAction(Runnable action) {
		backAction = action;
	}
	
	public void setActionArea(JComponent comp) {
		optionalAction = comp;
	}
	
	/**
	 * Keeps the action component hidden whenever the collapse button is visible, so the back
	 * affordance and the action area do not appear together.
	 */
	private PropertyChangeListener collapseButtonVisibilityListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (optionalAction != null) {
				optionalAction.setVisible(!collapseButton.isVisible());
			}
		}
	};
}
