/*
 * Shows a modal dialog where the user places named points on an overlay image fetched from an
 * Eyebox for the "Inner Region Selector" module, then writes those points back to the device. show
 * stores the program id and Eyebox in static fields, fetches the overlay and builds the dialog
 * once. The image panel reports clicks through setPointParameter on the shared instance, which
 * queues them in points. The Set points button sends and drains that queue and refetches the
 * overlay, and close clears the queue and the dialog fields; all state is static, so one dialog is
 * open at a time.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.google.gson.JsonElement;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.interfaces.ImageFeedInterface;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.ws.commons.util.Base64;
import org.javatuples.Pair;

public class EyeInnerRegionDialog implements ImageFeedInterface {

	public static class DialogEvent {

		public void close() {
		}
	}

	private static ImageFeedPanel imagePanel;
	private static String programUId;
	private static Eyebox eyebox;
	private static String imageString = "";
	/**
	 * Single instance handed to the image panel so that its point callbacks reach
	 * setPointParameter.
	 */
	private static EyeInnerRegionDialog instance = new EyeInnerRegionDialog();
	// Points selected on the image, waiting to be sent to the eyebox
	private static Map<String,Point> points = new HashMap<String,Point>();

	static JDialog staticDialog;
	static DialogEvent dialogEvent;
	static final String WARNING_IMAGE_PATH = "/images/warning.png";

	/**
	 * programUId and eyebox are stored first because getImage, obtainPoints and the button
	 * handlers read them from the static fields. A call while the dialog is open still refetches
	 * the overlay and updates the open panel, but keeps the first callback.
	 */
	public static synchronized void show(final DialogEvent event, String programUId, Eyebox eyebox) {

		EyeInnerRegionDialog.programUId = programUId;
		EyeInnerRegionDialog.eyebox = eyebox;

		getImage();
		final Image scaledImage = scaleImage(decodeStringToImage(imageString));

		final Style style = Style.getDefault();
		final String titleText = I18n.getString("popup.eye.infoimage.title");
		final String closeButtonText = I18n.getString("general.close");

		if (staticDialog == null) {
			staticDialog = createDialog(style, titleText, closeButtonText, scaledImage);
			dialogEvent = event;
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					staticDialog.setVisible(true);
				}
			});
		}
	}

	/**
	 * Leaves imageString unchanged when the device is not connected or returns no overlay, so the
	 * previously fetched string is used again.
	 */
	private static void getImage() {

		if (eyebox.checkConnection()) {
			JsonElement overlayResponse = eyebox.getOverlay(programUId, "Inner Region Selector");
			if (overlayResponse == null || overlayResponse.isJsonNull()) {
				return;
			}
			imageString = overlayResponse.getAsJsonObject().get("overlay").getAsString();
			if (imagePanel != null) {
				Image scaledImage = scaleImage(decodeStringToImage(imageString));
				imagePanel.setImage(imageToBufferedImage(scaledImage));
			}
		}
	}

	/**
	 * Fixed 640 by 360 target, matching the image panel's preferred size.
	 */
	private static Image scaleImage(Image img){
		Image newimg = img.getScaledInstance(640, 360, Image.SCALE_SMOOTH);
		return newimg;
	}


	private static JDialog createDialog(final Style style, final String titleText,
			 final String closeButtonText, Image image) {

		JDialog dialog = new JDialog();
		dialog.setModal(true);
		dialog.setUndecorated(true);

		int maxWidth = 448;
		final Font FONT = new JLabel().getFont();

		final Pair<Box, JLabel> titleBox = style.createWrappedText(titleText,
				maxWidth);
		final Dimension titleDimension = new Dimension(maxWidth, 20);
		titleBox.getValue1().setFont(FONT.deriveFont(Font.BOLD));
		titleBox.getValue0().setPreferredSize(titleDimension);

		imagePanel = new ImageFeedPanel(instance, imageToBufferedImage(image));
		imagePanel.setPreferredSize(new Dimension(640, 360));

		final JButton setPoints = new JButton(I18n.getString("eye.addProgram.setPoints"));
		setPoints.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent event) {
				// Each queued point is sent in turn with a 40 ms pause and removed through the
				// iterator, which lets entries be deleted during the loop without a
				// ConcurrentModificationException. After the last one the overlay is fetched again
				// to show the result.
				Iterator<Map.Entry<String,Point>> it = points.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String,Point> pair = it.next();
					eyebox.setPointParameter(programUId, "Inner Region Selector", pair.getKey(), pair.getValue().x, pair.getValue().y);
					U.sleep(40);
					it.remove();
				}
				U.sleep(40);
				getImage();
			}
		});


		final JButton closeButton = new JButton(closeButtonText);
		closeButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent event) {
				close();
			}
		});


		final JPanel buttonPanel = style.createSection(FlowLayout.LEFT, 0, 0);
		buttonPanel.add(setPoints);
		buttonPanel.add(closeButton);


		final JPanel panel = style.createSmallView();

		int panelWidth = 700;
		int panelHeight = 550;

		LayoutManager layout = new VerticalFlowLayout(0.5f, 0, 0);
		panel.setPreferredSize(new Dimension(panelWidth, panelHeight));

		panel.setLayout(layout);
		panel.add(imagePanel);
		panel.add(buttonPanel);

		// Loads the points already stored on the device into the new panel; this needs imagePanel
		// to be assigned first, as it is above.
		obtainPoints();

		// Center the dialog on the screen
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		int dialogX = scrSize.width / 2 - panel.getPreferredSize().width / 2;
		int dialogY = scrSize.height / 2 - panel.getPreferredSize().height / 2;

		dialog.setBounds(dialogX, dialogY, panel.getPreferredSize().width,
				panel.getPreferredSize().height);

		dialog.getContentPane().add(panel);
		return dialog;
	}

	/**
	 * Reads every parameter of the program and passes to the panel those of module "Inner Region
	 * Selector" whose names contain "Point", using each value's x and y. The 40 ms pause comes
	 * before the connection check.
	 */
	private static void obtainPoints() {
		U.sleep(40);
		if (eyebox.checkConnection()) {
			JsonElement params = eyebox.getParameters(programUId);
			if (params == null || params.isJsonNull()) {
				return;
			}
			for (final JsonElement param : params.getAsJsonArray()) {
				String moduleName = param.getAsJsonObject().get("module").getAsString();
				String paramName = param.getAsJsonObject().get("name").getAsString();
				JsonElement paramValue = param.getAsJsonObject().get("value");
				if (moduleName.equals("Inner Region Selector") && paramName.contains("Point")) {
					imagePanel.setPoint(paramName,
							paramValue.getAsJsonObject().get("x").getAsInt(),
							paramValue.getAsJsonObject().get("y").getAsInt());
				}
			}
		}
	}

	/**
	 * Also discards points not yet sent, so they do not carry over into the next dialog.
	 */
	static void close() {
		if (staticDialog != null) {
			if (dialogEvent != null) {
				dialogEvent.close();
			}
			dialogEvent = null;
			staticDialog.dispose();
			staticDialog = null;
			points.clear();
		}
	}

	/**
	 * Copies any Image into an RGB BufferedImage of the same size by drawing it at the origin,
	 * since the image panel takes a BufferedImage.
	 */
	private static BufferedImage imageToBufferedImage(Image img)
	{
		BufferedImage bi = new BufferedImage(img.getWidth(null),img.getHeight(null),BufferedImage.TYPE_INT_RGB);
		Graphics bg = bi.getGraphics();
		bg.drawImage(img, 0, 0, null);
		bg.dispose();
		return bi;
	}


	/**
	 * Logs any decoding or reading failure and returns null.
	 */
	private static BufferedImage decodeStringToImage(String imageString) {

		BufferedImage image = null;
		byte[] imageByte;
		try {
			imageByte = Base64.decode(imageString);
			ByteArrayInputStream bis = new ByteArrayInputStream(imageByte);
			image = ImageIO.read(bis);
			bis.close();
		} catch (Exception e) {
			Log.severe(e);
		}
		return image;
	}

	/**
	 * Called by the image panel. The point is queued only while the device is connected, and a
	 * later point with the same name replaces the earlier one until Set points sends the queue.
	 */
	@Override
	public void setPointParameter(String parameterName, Point p, Point pCoord) {
		if (eyebox.checkConnection()) {
			points.put(parameterName, p);
		}
	}
}
