/*
 * Shows the camera feed in a 16:9 image panel and writes points clicked on it back to the eyebox
 * program. update() registers this card with EyeCameraFeedService, which then pushes frames
 * through imageUpdate. Frames are scaled to the panel height, and a placeholder is shown for null
 * frames. When the AIO overlay is on, obtainPoints reads the program's parameters to place the
 * point markers and to learn whether a Polygon Region Generator module exists. That decides which
 * module later clicks update. In sampler mode, a click instead sets the color sampler point and
 * then ends sampler mode.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.google.gson.JsonElement;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeCameraFeedService;
import com.valrovio.shared.impl.packages.eye.gui.cards.IFeedClient;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.interfaces.ImageFeedInterface;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EyeCameraAdvancedFeed extends CardView implements IFeedClient, ImageFeedInterface {

	private final Style style;
	private Image placeHolder;
	private int feedHeight = 0;
	private final Eyebox eyebox;
	private final ImageFeedPanel imagePanel;
	private boolean isSamplerActive;
	private String programUId;
	/**
	 * Chooses which module receives clicked points: Blob Detector while true, Polygon Region
	 * Generator once that module is found.
	 */
	private boolean isBlobDetectorPresent = true;	
	private boolean showAIO = true;
	
	public EyeCameraAdvancedFeed(NodeView page, String programUId, boolean showAIO) {
		this.programUId = programUId;
		this.style = page.getStyle();
		this.eyebox = new Eyebox(page);
        this.showAIO = showAIO;

		this.view = new JPanel();
		this.view.setLayout(new HorizontalFlowLayout(.5f,0,0));
		this.view.setPreferredSize( style.getSizeInCardGrid(16, 13, new Dimension(20, 20), new Dimension(2, 4), new Dimension(2, 2)));
        // The panel height is handed to the feed service on every update().
        this.feedHeight = this.view.getPreferredSize().height;
		placeHolder = scaleImage(U.getImage("/images/commands/eye/image_placeholder.png"));

		// The panel gets this card as its ImageFeedInterface, so clicks on it come back through
		// setPointParameter.
		imagePanel = new ImageFeedPanel(this, imageToBufferedImage(placeHolder));
		add(Style.setDebugBorder(imagePanel));
		imagePanel.showAIO(showAIO);

		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				update();
			}

		});
	}

	@Override
	public void update() {
		EyeCameraFeedService.setFeedHeight(feedHeight);
		EyeCameraFeedService.registerClient(this);
		if(showAIO){
			U.sleep(40);
			obtainPoints();
		}
	}
	
	private void obtainPoints() {
		U.sleep(40);
		// Points are read only with a live connection and a non-empty program uid; otherwise the
		// panel keeps its current markers.
		if (eyebox.checkConnection() && programUId != null && !programUId.equals("")) {

			JsonElement params = eyebox.getParameters(programUId);
			if (params != null && !params.isJsonNull()) {
				// Reset before the scan, so a program without the polygon module falls back to the
				// blob detector.
				isBlobDetectorPresent = true;
				for (JsonElement param : params.getAsJsonArray()) {
					String moduleName = param.getAsJsonObject().get("module").getAsString();
					String paramName = param.getAsJsonObject().get("name").getAsString();
					JsonElement paramValue = param.getAsJsonObject().get("value");

					// Any parameter whose name contains "Point" must carry a value object with
					// integer x and y fields.
					if (paramName.contains("Point")) {
						imagePanel.setPoint(paramName, paramValue.getAsJsonObject().get("x").getAsInt(),
								paramValue.getAsJsonObject().get("y").getAsInt());
					}
					if (moduleName.equals("Polygon Region Generator")) {
						isBlobDetectorPresent = false;
					}
				}
			}
			else return;
		}
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.camerafeed");
	}
	
	public void setProgramUId(String programUId){
		this.programUId = programUId;
	}

	private void setImage (Image img) {
		if (img != null) {
			imagePanel.setImage(imageToBufferedImage(scaleImage(img)));
		}
	}

	private BufferedImage imageToBufferedImage (Image img) {
		// The image is drawn onto an RGB buffer of the same size, so the result has no alpha
		// channel.
		BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_RGB);
		Graphics bg = bi.getGraphics();
		bg.drawImage(img, 0, 0, null);
		bg.dispose();
		return bi;
	}

	private Image scaleImage (Image img) {
		// Width is height times 16/9 in integer math; for example, a height of 360 gives 640.
		Image newimg = img.getScaledInstance(this.view.getPreferredSize().height * 16 / 9, this.view.getPreferredSize().height, java.awt.Image.SCALE_SMOOTH);
		return newimg;
	}

	@Override
	public void imageUpdate(Image feed) {
		// Frames that arrive while the panel is not on screen are dropped.
		if (!imagePanel.isShowing()) return;
		if (feed == null) {
			setImage(placeHolder);
		} else {
			setImage(feed);
		}
	}

	@Override
	public void setPointParameter(String parameterName, Point p, Point pCoord) {
	
		if (eyebox.checkConnection()) {
			// Outside sampler mode, the panel point p goes to the region module; in sampler mode,
			// the pCoord point goes to the color sampler.
			if (!isSamplerActive) {
				if (isBlobDetectorPresent) {
					eyebox.setPointParameter(programUId, "Blob Detector", parameterName, p.x, p.y);
                }
				else {
					eyebox.setPointParameter(programUId, "Polygon Region Generator", parameterName, p.x, p.y);
				}
				U.sleep(100);
			}
			else {
				setSamplerParameter(pCoord);
			}
		}
	}

	/**
	 * Sets the sampler point, enables the sampler and then leaves sampler mode, so the next click
	 * edits the region again.
	 */
	private void setSamplerParameter(Point p) {
		if (eyebox.checkConnection()) {
			eyebox.setPointParameter(programUId, "Color Segmentation - HLS", "Color Sampler", p.x, p.y);
			U.sleep(40);
			eyebox.setBooleanParameter(programUId, "Color Segmentation - HLS", "Color Sampler", true);
			setSamplerActive(false);
		}
	}
	
	/**
	 * Keeps this card's flag and the panel's sampler state in step.
	 */
	public void setSamplerActive(Boolean active) {

		this.isSamplerActive = active;
		imagePanel.setSamplerActive(active);
	}
	
	/**
	 * Shows or hides the AIO overlay on the image panel.
	 * 
	 * @param isShown Set to true if the AIO is still in view
	 */
	public void showAIO(boolean isShown){
		this.showAIO = isShown;
		imagePanel.showAIO(isShown);
	}

}
