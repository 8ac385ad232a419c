/*
 * Builds a Swing card for a path made from a shape on waypoints, showing either a meander panel or
 * a spiral panel, with only one of them visible after any update call. Row and column inputs share
 * one change handler that clears the controller's path data, re-renders the card from the stored
 * spiral and direction flags plus the new counts, then pushes the new waypoint count to the
 * controller. The meander panel preloads sixteen preview labels and update shows only the one
 * picked from rows, columns and direction. Each panel has its own options button that navigates to
 * a single large view created in the constructor.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.pathfromshape;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryDataUtility;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbTrajectoryAndPathController;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromshape.CbPathFromShapeController;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.IntNumberInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class CbPathFromShapeOnWaypointsCard extends CardView {

	/**
	 * Source of style, API model, controller provider and navigation for everything on this card.
	 */
	final NodeView page;

	private Style style;

	private static final String IMAGE_PATH_COMMON = "/images/common/";
	private static final String IMAGE_PATH_SHAPE = "/images/packages/ft/pathfromshape/shape/";

	private Font buttonFont;
	/**
	 * Applied to the default JButton font size, truncated to int: a 12pt default gives (int) 8.4 =
	 * 8.
	 */
	private final float buttonFontScaling = 0.7f;

	// areas control
	private JPanel meanderPanel;
	/**
	 * The meander card spans 2x2 card units, divided into a 7x5 cell grid; getPanelFromGridSize
	 * and the button sizes measure against this pair.
	 */
	private final Dimension cardSpanMeander = new Dimension(2, 2);
	private final Dimension cardGridMeander = new Dimension(7, 5);
	private Dimension buttonDim;
	private Dimension enlargedButtonDim;
	private final Dimension buttonGap = new Dimension(5, 0);
	/**
	 * Left inset for the info and points areas; buildGui lowers it to 35 on CB3 before any panel
	 * that reads it is built.
	 */
	private int infoAreaLeftBorder = 53;
	private int verticalStrutNumPointsBorder = 3;

	// meanderImages
	private final String[] meanderImageNamesRow = { "shape_meander_2x2_row.png", "shape_meander_3x2_row.png",
			"shape_meander_4x2_row.png", "shape_meander_5x2_row.png", "shape_meander_2x3_row.png",
			"shape_meander_3x3_row.png", "shape_meander_4x3_row.png", "shape_meander_5x3_row.png" };
	private JLabel[] meanderImageLabelsRow;
	/**
	 * Order in both name arrays must match getIndexInShapeImageArray: rows vary fastest for two
	 * columns, then again for three columns.
	 */
	private final String[] meanderImageNamesCol = { "shape_meander_2x2_col.png", "shape_meander_3x2_col.png",
			"shape_meander_4x2_col.png", "shape_meander_5x2_col.png", "shape_meander_2x3_col.png",
			"shape_meander_3x3_col.png", "shape_meander_4x3_col.png", "shape_meander_5x3_col.png" };
	private JLabel[] meanderImageLabelsCol;

	private IntNumberInput numOfRowsInput;
	private IntNumberInput numOfColsInput;
	/**
	 * 0 shows the row image set, any other value shows the column image set.
	 */
	private int isDirRight = 0;

	// spiral card
	private JPanel spiralPanel;
	private final Dimension cardSpanSpiral = new Dimension(2, 1);

	// numOfPoints panel
	private JPanel numOfPointsPanel;
	/**
	 * Only used to size the row and column inputs, with a finer 10x6 grid than the meander layout.
	 */
	private final Dimension cardSpan = new Dimension(2, 2);
	private final Dimension cardGrid = new Dimension(10, 6);

	/**
	 * Built once and reused by every options button; update forwards to it.
	 */
	private final CbPathFromShapeOptionsLargeView largeView;

	public CbPathFromShapeOnWaypointsCard(NodeView page) {
		this.page = page;
		this.style = page.getStyle();
		// The view must exist before buildGui sizes it and adds both panels to the card.
		this.view = new JPanel();

		largeView = new CbPathFromShapeOptionsLargeView(page);

		buildGui();
	}

	private void buildGui() {
		Dimension cardDim = style.getCardSize(cardSpanMeander.width, cardSpanMeander.height);
		// Extra 5 pixels, matching the padding added to the meander panel so both share one
		// height.
		cardDim.height += 5;
		view.setPreferredSize(cardDim);

		view.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));

		// Must run before the panels are built, because they copy infoAreaLeftBorder into their
		// borders at creation.
		if (Common.isCB3()) {
			infoAreaLeftBorder = 35;
		}

		createButtonFont();
		setButtonDim();
		// Must run before buildmeanderPanel, which places numOfPointsPanel inside its points area;
		// the spiral panel is added first, so it comes before the meander panel in the card.
		buildNumOfPoints();

		buildSpiralPanel();
		buildmeanderPanel();
	}

	private void buildNumOfPoints() {
		Dimension firstColumnGridDim = new Dimension(3, 3);
		numOfPointsPanel = getPanelFromGridSize(firstColumnGridDim);
		numOfPointsPanel.setLayout(new VerticalFlowLayout(0, 0.5f, style.zeroDim));
		numOfPointsPanel.setBorder(BorderFactory.createEmptyBorder(0, infoAreaLeftBorder, 0, 0));

		// Three cells wide and one high on the 10x6 grid; shared by both inputs.
		Dimension inputSize = style.getSizeInCardGrid(firstColumnGridDim.width, 1, cardGrid, cardSpan);

		// rows
		numOfRowsInput = new IntNumberInput(page, style, "cb.pathfromshape.pathType.numofrows", null, 2);
		numOfRowsInput.getChange().add(getColRowCountChangeEventHandler());
		// Rows accept 2 to 5 and columns 2 to 3, the only counts that have a meander preview
		// image.
		numOfRowsInput.setValidatorSI((double) 2, (double) 5);
		numOfRowsInput.setPositiveOnly(true);

		JPanel numOfRowsInputPanel = (JPanel) style.createIntNumberInputArea(numOfRowsInput,
				I18n.getString("cb.pathfromshape.pathtype.rows") + "&nbsp;", inputSize).getValue0();
		numOfRowsInputPanel.setLayout(new HorizontalFlowLayout(1, 0.5f, style.zeroDim));

		// columns
		numOfColsInput = new IntNumberInput(page, style, "cb.pathfromshape.pathType.numofcols", null, 2);
		numOfColsInput.getChange().add(getColRowCountChangeEventHandler());
		numOfColsInput.setValidatorSI((double) 2, (double) 3);
		numOfColsInput.setPositiveOnly(true);

		JPanel numOfColsInputPanel = (JPanel) style.createIntNumberInputArea(numOfColsInput,
				I18n.getString("cb.pathfromshape.pathtype.columns") + "&nbsp;", inputSize).getValue0();
		numOfColsInputPanel.setLayout(new HorizontalFlowLayout(1, 0.5f, style.zeroDim));

		numOfPointsPanel.add(new JLabel(I18n.getString("cb.pathfromshape.pathtype.numofpoint")));
		numOfPointsPanel.add(Box.createVerticalStrut(verticalStrutNumPointsBorder));
		numOfPointsPanel.add(numOfRowsInputPanel);
		numOfPointsPanel.add(numOfColsInputPanel);
	}
	
	/**
	 * A new handler is returned per call, one for each input; the waypoint update comes last so
	 * the controller reads the count after the data has been cleared and the card refreshed.
	 */
	public EventHandler<Integer> getColRowCountChangeEventHandler() {
		return new EventHandler<Integer>() {
			@Override
			public void handle(Object sender, ISubscribable<Integer> event, Integer arg) {
				clearControllerPathData();
				// The spiral and direction flags come from the data, so a row or column change
				// never switches the shape or direction; the boolean direction becomes 1 or 0 for
				// isDirRight.
				CbPathFromShapeOnWaypointsCard.this.update(getData().getShapePathIsSpiral(), numOfRowsInput.get(),
						numOfColsInput.get(), getData().getShapeDirectionIsRight() ? 1 : 0);
				CbPathFromShapeOnWaypointsCard.this.update();
				updateWaypointNodes();
			};
		};
	}

	/**
	 * Both catches log and swallow the failure, so an unexpected provider type or data error never
	 * escapes the change handler.
	 */
	private void updateWaypointNodes() {
		try {
			CbTrajectoryAndPathData data = getData();
			CbPathFromShapeController controller = (CbPathFromShapeController) this.page.getProvider().get();
			int numOfWaypoints = data.getNumOfWaypoints();
			controller.updateWaypoints(numOfWaypoints);
		} catch (ClassCastException e) {
			Log.severe("Failed to cast controller as PathFromShapeController!", e);
		} catch (Exception e) {
			Log.severe(e);
		}
	}

	// get data from the controller
	private CbTrajectoryAndPathData getData() {
		CbTrajectoryAndPathController controller = getController();
		// Without a controller a new data object is built from the API model, so callers always
		// receive a non-null object.
		return controller != null ? controller.getData() : new CbTrajectoryAndPathData(page.getApi().getModel());
	}

	/**
	 * ============================ Build Spiral Panel
	 * ====================================
	 */

	private void buildSpiralPanel() {

		Dimension cardSize = style.getCardSize(cardSpanSpiral.width, cardSpanSpiral.height);
		spiralPanel = style.createSmallView(getTitle(), cardSize);
		spiralPanel.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, new Dimension(10, 0)));

		// set images
		ImageIcon spiralIcon = new ImageIcon(U.getImage(IMAGE_PATH_SHAPE + "shape_spiral_1x2_clockwise.png"));

		// add elements
		spiralPanel.add(getPathOptionsButton());
		spiralPanel.add(getWaypointInfoPanel());
		spiralPanel.add(new JLabel(spiralIcon));

		add(spiralPanel); // add the spiral panel to the card
		// Hidden at start so the meander panel shows by default; update(boolean, int, int, int)
		// toggles the two.
		spiralPanel.setVisible(false);

	}

	private void buildmeanderPanel() {
		// make the meander panel
		Dimension cardSize = style.getCardSize(cardSpanMeander.width, cardSpanMeander.height);
		cardSize.height += 5;
		meanderPanel = style.createSmallView(getTitle(), cardSize);
		meanderPanel.setLayout(new HorizontalFlowLayout(0.5f, 0.0f, style.zeroDim));

		/**
		 * leftArea ================================================================
		 */

		// Top-level, Left area --- holding left button area and numOfPoints panel
		Dimension leftAreaGridDim = new Dimension(5, 5);
		Dimension leftButtonAreaGridDim = new Dimension(5, 1);
		// Five of the seven grid columns; the image panel takes the remaining two.
		JPanel leftArea = getPanelFromGridSize(leftAreaGridDim);
		leftArea.setLayout(new VerticalFlowLayout(0, 0, new Dimension(0, 10)));

		// left text area --- info panel
		JPanel infoArea = getPanelFromGridSize(leftButtonAreaGridDim);
		infoArea.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
		infoArea.add(getPathOptionsButton());
		infoArea.add(getWaypointInfoPanel());
		infoArea.setBorder(BorderFactory.createEmptyBorder(0, infoAreaLeftBorder, 0, 0));

		// point area
		Dimension pointAreaGridDim = new Dimension(5, 3);
		JPanel pointsArea = getPanelFromGridSize(pointAreaGridDim);
		pointsArea.setLayout(new HorizontalFlowLayout(0, 0, style.zeroDim));

		// add everything
		pointsArea.add(numOfPointsPanel);
		leftArea.add(Style.setDebugBorder(infoArea));
		leftArea.add(Style.setDebugBorder(pointsArea));

		/**
		 * rightArea ================================================================
		 */
		Dimension imageDim = style.getSizeInCardGrid(2, 5, cardGridMeander, cardSpanMeander);
		// Creates all sixteen labels and adds every one to the image panel; showMeanderImage later
		// controls which are visible.
		loadImageLabels();
		JPanel imagePanel = new JPanel();
		imagePanel.setPreferredSize(imageDim);
		for (int i = 0; i < meanderImageLabelsRow.length; i++) {
			imagePanel.add(meanderImageLabelsRow[i]);
		}
		for (int i = 0; i < meanderImageLabelsCol.length; i++) {
			imagePanel.add(meanderImageLabelsCol[i]);
		}
		// add everything
		meanderPanel.add(Style.setDebugBorder(leftArea));
		meanderPanel.add(Style.setDebugBorder(imagePanel));
		add(Style.setDebugBorder(meanderPanel));

	}

	/**
	 * ============================ Set Button Format
	 * ====================================
	 */

	private void setButtonDim() {
		// One grid cell less the gap on both sides, 2 x 5 = 10 pixels of width, and 5 pixels less
		// height; the enlarged size does the same for two cells.
		buttonDim = style.getSizeInCardGrid(1, 1, cardGridMeander, cardSpanMeander);
		buttonDim.width -= 2 * buttonGap.width;

		buttonDim.height -= 5;

		enlargedButtonDim = style.getSizeInCardGrid(2, 1, cardGridMeander, cardSpanMeander);
		enlargedButtonDim.width -= 2 * buttonGap.width;
		enlargedButtonDim.height -= 5;
	}

	/**
	 * ============================ Load Images
	 * ====================================
	 */

	private void loadImageLabels() {
		meanderImageLabelsRow = new JLabel[meanderImageNamesRow.length];
		for (int i = 0; i < meanderImageLabelsRow.length; i++) {
			ImageIcon image = new ImageIcon(U.getImage(IMAGE_PATH_SHAPE + meanderImageNamesRow[i]));
			meanderImageLabelsRow[i] = new JLabel(image);
		}

		meanderImageLabelsCol = new JLabel[meanderImageNamesCol.length];
		for (int i = 0; i < meanderImageLabelsCol.length; i++) {
			ImageIcon image = new ImageIcon(U.getImage(IMAGE_PATH_SHAPE + meanderImageNamesCol[i]));
			meanderImageLabelsCol[i] = new JLabel(image);
		}
	}

	private JButton getPathOptionsButton() {
		// A fresh button per call, since a Swing component can sit in only one parent; both
		// buttons share optionsButtonAction.
		ImageIcon settingsIcon = new ImageIcon(U.getImage(IMAGE_PATH_COMMON + "options_blue_60x30.png"));
		JButton optionsButton = new JButton(settingsIcon);
		optionsButton.addActionListener(optionsButtonAction);
		// Preferred size equals the icon size so the button wraps the image.
		optionsButton.setPreferredSize(new Dimension(settingsIcon.getIconWidth(), settingsIcon.getIconHeight()));
		optionsButton.setFont(buttonFont);
		optionsButton.setHorizontalAlignment(SwingConstants.CENTER);
		optionsButton.setVerticalAlignment(SwingConstants.CENTER);
		return optionsButton;
	}

	/**
	 * Also built fresh per call, one for each panel.
	 */
	private JPanel getWaypointInfoPanel() {
		ImageIcon infoIcon = new ImageIcon(U.getImage(IMAGE_PATH_COMMON + "info.png"));
		JPanel infoPanel = new JPanel();
		infoPanel.add(new JLabel(infoIcon));
		infoPanel.add(new JLabel(I18n.getString("cb.pathfromshape.onwaypoints.waypointinfo")));
		return infoPanel;
	}

	private void createButtonFont() {
		Font defaultFont = new JButton().getFont();
		int scaledFontSize = (int) (defaultFont.getSize() * buttonFontScaling);
		buttonFont = new Font(defaultFont.getFontName(), Font.PLAIN, scaledFontSize);
	}

	private ActionListener optionsButtonAction = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent e) {
			// Always the same largeView instance created in the constructor.
			page.navigateTo(largeView);
		}
	};

	/**
	 * Preferred, minimum and maximum are all set to the same size so the flow layouts cannot
	 * stretch or shrink the area.
	 */
	private JPanel getPanelFromGridSize(Dimension gridDimension) {
		Dimension areaDim = style.getSizeInCardGrid(gridDimension.width, gridDimension.height, cardGridMeander,
				cardSpanMeander);
		JPanel area = new JPanel();
		area.setPreferredSize(areaDim);
		area.setMaximumSize(areaDim);
		area.setMinimumSize(areaDim);
		return area;
	}

	@Override
	public void update() {
		// Refreshes the inputs and the large view only; panel visibility and images are changed
		// solely by the four-argument update.
		numOfRowsInput.update();
		numOfColsInput.update();
		largeView.update();
	}

	public void update(boolean isSpiral, int rows, int cols, int direction) {
		// Panels are swapped only when the requested shape differs from what is shown.
		boolean spiralCardShown = spiralPanel.isVisible();

		if (isSpiral && !spiralCardShown) {
			meanderPanel.setVisible(false);
			spiralPanel.setVisible(true);
		}

		if (!isSpiral && spiralCardShown) {
			spiralPanel.setVisible(false);
			meanderPanel.setVisible(true);
		}

		// handle the meanderPanel here
		int index = getIndexInShapeImageArray(rows, cols);
		// Stored before showMeanderImage, which reads it to choose the image set.
		isDirRight = direction;
		showMeanderImage(index);

		numOfRowsInput.update();
		numOfColsInput.update();
		update();
	}
	
	private void showMeanderImage(int index) {
		// refresh image
		if (isDirRight == 0) {
			for (int i = 0; i < meanderImageLabelsCol.length; i++) {
				meanderImageLabelsCol[i].setVisible(false);
			}
			for (int i = 0; i < meanderImageLabelsRow.length; i++) {
				if (i == index) {
					meanderImageLabelsRow[i].setVisible(true);
				} else {
					meanderImageLabelsRow[i].setVisible(false);
				}
			}
		} else {
			for (int i = 0; i < meanderImageLabelsRow.length; i++) {
				meanderImageLabelsRow[i].setVisible(false);
			}
			for (int i = 0; i < meanderImageLabelsCol.length; i++) {
				if (i == index) {
					meanderImageLabelsCol[i].setVisible(true);
				} else {
					meanderImageLabelsCol[i].setVisible(false);
				}
			}
		}
	}

	private int getIndexInShapeImageArray(int rows, int cols) {
		int rowRange = 4;
		// rowRange is the number of allowed row counts (2 to 5); e.g. rows 4, cols 3 gives 2 + 1 *
		// 4 = 6, the "4x3" entry, and rows 5, cols 2 gives 3.
		int index = (rows - 2) + (cols - 2) * rowRange;

		return index;
	}

	@Override
	public String getTitle() {
		return I18n.getString("cb.pathfromshape.onwaypoints.title");
	}

	// clears the controller's path data
	private void clearControllerPathData() {
		// Delegates to the shared utility, which locates the controller data through page.
		CbTrajectoryDataUtility.getInstance().clearControllerData(page);
	}

	private CbTrajectoryAndPathController getController() {
		// May return null; getData handles that case.
		return CbTrajectoryDataUtility.getInstance().getController(page);
	}

}
