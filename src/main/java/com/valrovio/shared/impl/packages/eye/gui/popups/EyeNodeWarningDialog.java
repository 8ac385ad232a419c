/*
 * Shows one modal, undecorated warning popup for either an if node or an assignment node, keeping
 * the open dialog and its callback in static fields. show picks the title and body texts from the
 * label. It builds the dialog with createDialog only when none is open, then makes it visible
 * later on the Swing event thread. Releasing the mouse on the reset button calls close, which runs
 * the stored callback, disposes the dialog and clears both fields so a later show can open a new
 * popup.
 */
package com.valrovio.shared.impl.packages.eye.gui.popups;

import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class EyeNodeWarningDialog {

	/**
	 * Non-null exactly while a popup is open; show builds nothing while it is set.
	 */
	static JDialog staticDialog;
	static DialogEvent dialogEvent;

	static final String WARNING_IMAGE_PATH = "/images/common/warning.png";

	public static final String ifNode = "ifNode";
	public static final String assignmentNode = "assignmentNode";

	/**
	 * Callback hook whose close does nothing by default; callers subclass it to react when the
	 * popup is dismissed.
	 */
	public static class DialogEvent {
		public void close() {
			// to override
		}
	}

	/**
	 * A label other than ifNode or assignmentNode leaves the title and body empty, but the dialog
	 * is still built and shown.
	 */
	public static synchronized void show(final DialogEvent event, String dialogLabel) {

		Style style = Style.getDefault();

		String dialogTitle = "";
		String dialogBody = "";

		if (dialogLabel.equals(assignmentNode)) {
			// assignment node warning texts
			dialogTitle = I18n.getString("popup.eye.assignmenterrortitle");
			dialogBody = I18n.getString("popup.eye.assignmentnodeerror");
		} else if (dialogLabel.equals(ifNode)) {
			// if node warning texts
			dialogTitle = I18n.getString("popup.eye.ifnode_error.title");
			dialogBody = I18n.getString("popup.eye.ifnode_error.message");
		}

		String dialogButtonLabel = I18n.getString("general.reset");

		// While a popup is open the call is ignored entirely, so the new event is dropped and the
		// first callback is kept.
		if (staticDialog == null) {

			staticDialog = createDialog(style, dialogTitle, dialogBody, dialogButtonLabel);
			dialogEvent = event;

			// A modal setVisible(true) blocks until the dialog closes, so deferring it lets show
			// return at once to its caller.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					staticDialog.setVisible(true);
				}
			});
		}
	}

	private static JDialog createDialog(Style style, String title, String text, String bt) {

		JDialog dialog = new JDialog();

		dialog.setModal(true);
		dialog.setUndecorated(true);

		// create texts as Jlabels
		int width = 300;
		// A fresh JLabel supplies the default label font, which is bolded for the title.
		Font f = (new JLabel()).getFont();
		Pair<Box, JLabel> titleText = style.createWrappedText(title, width);
		Dimension dt = new Dimension(width, 20);
		titleText.getValue1().setFont(f.deriveFont(Font.BOLD));
		titleText.getValue0().setPreferredSize(dt);

		Pair<Box, JLabel> mainText = style.createWrappedText(text, width);
		Dimension db = new Dimension(width, 90);
		mainText.getValue0().setPreferredSize(db);

		// build the text section
		JPanel textP = style.createSection(BoxLayout.Y_AXIS, 0.5f, 0f);
		textP.add(titleText.getValue0());
		textP.add(mainText.getValue0());

		// build the warning image
		Image warningImage = U.getScaledImage(WARNING_IMAGE_PATH, -1, 50);
		JLabel iconLabel = new JLabel(new ImageIcon(warningImage));
		iconLabel.setPreferredSize(new Dimension(50, 50));

		// build the whole middle section
		JPanel mainP = style.createSection(BoxLayout.X_AXIS, 1f, 0f);
		mainP.add(iconLabel);
		mainP.add(textP);

		// build the button
		JButton reset = new JButton(bt);
		// Closing is tied to mouse release, which runs close and with it the stored callback.
		reset.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				close();
			}
		});
		JPanel btP = style.createSection(BoxLayout.X_AXIS, 0f, 0f);
		btP.add(reset);

		// build the container for the popup
		JPanel all = style.createSmallView();

		int ars = 400;
		int brs = 190;
		LayoutManager boxLayout3 = new VerticalFlowLayout(.5f, 0, 0);
		all.setPreferredSize(new Dimension(ars, brs));
		all.setLayout(boxLayout3);
		all.add(mainP);
		all.add(btP);

		// show the popup in the middle of the screen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centers the 400x190 panel; on a 1280x800 screen x = 640 - 200 = 440 and y = 400 - 95 =
		// 305.
		int xLocation = ((screenSize.width / 2) - (int) (all.getPreferredSize().width / 2));
		int yLocation = ((screenSize.height / 2) - (int) (all.getPreferredSize().height / 2));
		dialog.setBounds(xLocation, yLocation, all.getPreferredSize().width, all.getPreferredSize().height);

		dialog.getContentPane().add(all);

		return dialog;
	}

	/**
	 * The callback runs before the dialog is disposed, and both static fields are cleared even
	 * when no callback was stored.
	 */
	static void close() {
		if (staticDialog != null) {

			if (dialogEvent != null) {
				dialogEvent.close();
			}

			dialogEvent = null;
			staticDialog.dispose();
			staticDialog = null;
		}
	}
}
