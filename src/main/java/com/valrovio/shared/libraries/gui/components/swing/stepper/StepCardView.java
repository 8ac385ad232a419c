/*
 * Builds one step of a step-by-step card wizard. The layered card holds a content area, an
 * optional camera feed with side buttons, and a transparent overlay with backwards and forwards
 * arrows. Subclasses fill the content area through the add helpers, which size each element on a
 * column and row grid. They also supply the next card through getForwardStepView and decide
 * through forwardsEnabled whether the forwards arrow is enabled. A click swaps cards in the page's
 * main panel with showView, which then calls update on the new card; update starts a timer that
 * polls button states while the card is showing. Parameter values are read from an Eyebox into the
 * registered inputs, and the save action stores the program on the device and writes its numeric
 * id into the data model as one undoable change.
 */
package com.valrovio.shared.libraries.gui.components.swing.stepper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.data.EyeProcess;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessCalibrationType;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeCameraFeedService;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeBoolParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCameraAdvancedFeed;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeComboParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeHelpDialog;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeNumberParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeWizardComponentFactory;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.impl.units.area.Area;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.SliderInput;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.valrovio.shared.libraries.numbers.measurement.unit.group.UnitGroup;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public abstract class StepCardView extends CardView {

	/**
	 * The page whose main panel showView clears and refills; the constructor reads its style, so
	 * it must not be null.
	 */
	private final NodeView page; 
	private JPanel view;
	private JPanel feedPanel;
	private JPanel contentPanel;
	private JPanel leftPanel;
	private JPanel helpPanel;
	private Style style;
	/**
	 * Computed in the constructor before buildUI, which uses it as the size of the layered pane
	 * and the bounds of the navigation overlay.
	 */
	private Dimension sizeLayeredPanel;
	// 2x4 is default CardView, contrary to the name span
	private Dimension span = new Dimension(2, 4);
	/**
	 * Gap passed to most grid size calculations; CB3 panels add it to their size, and the help
	 * panel subtracts it from its height.
	 */
	private Dimension smallSpacing = new Dimension(2, 2); 
	/**
	 * Column and row count of the content grid used by getElementSize and getRowSize; the shorter
	 * constructor sets it to 2 by 5.
	 */
	private Dimension columnsAndRows; 
	
	private ImageIcon forwardsIcon = new ImageIcon(U.getImage("/images/right_arrow_blue.png"));
	private ImageIcon backwardsIcon = new ImageIcon(U.getImage("/images/left_arrow_blue.png"));
	private ImageIcon advancedIcon = new ImageIcon(U.getImage("/images/common/advanced_settings_33x25.png"));
	private ImageIcon robotMoveIcon = new ImageIcon(U.getImage("/images/commands/eye/set_pose.png"));
	private JButton forwardsButton = new JButton(forwardsIcon);
	private JButton backwardsButton = new JButton(backwardsIcon);
	private JButton advancedButton = new JButton(advancedIcon);
	protected JButton moveRobotButton = new JButton(robotMoveIcon);
	/**
	 * Filled only when the forwards arrow is clicked, from getForwardStepView at that moment.
	 */
	private CardView nextStep; 
	/**
	 * Set from the parent step in the constructor; getParentViews follows this link to walk up the
	 * chain of steps.
	 */
	private CardView prevStep;
	private CardView advancedStep;
	/**
	 * Stays null for FeedType.NONE, so every use of the feed checks for null first.
	 */
	private EyeCameraAdvancedFeed feed = null;
	/**
	 * Still null while buildUI creates the feed; the constructor then calls setProgramUId, which
	 * passes the id on to the feed.
	 */
	private String programUid = null;
	private FeedType feedType = FeedType.NONE;
	/**
	 * Grid used only by getSizeInPanel, in place of columnsAndRows.
	 */
	private Dimension panelGrid;
	/**
	 * Grid of 100 by 100 against which the layout calls request spans such as 80 by 35 for content
	 * or 10 by 55 for the side columns.
	 */
	private Dimension cardGrid = new Dimension(100, 100);
	
	/**
	 * Non-null only while polling runs; initNavigationCheckTimer creates it and
	 * checkNavigationEnabled clears it once the card is no longer showing.
	 */
	private Timer navigationCheckTimer;

	/**
	 * STANDARD and ADVANCED both build a camera feed and differ only in the flag passed to it;
	 * NONE builds no feed and gives the content area the full height.
	 */
	public enum FeedType {
		NONE,
		STANDARD,
		ADVANCED
	}
	
	/**
	 * A larger CardView, with 2 buttons added: forwards and backwards view
	 * @param page
	 * @param parentStep
	 * @param programUId
	 * @param feedType
	 * @param panelGrid
	 * @param columnsAndRows - how many elements in a row and how many elements in a column
	 */
	public StepCardView(NodeView page, StepCardView parentStep, String programUId, FeedType feedType, Dimension panelGrid, Dimension columnsAndRows) {
		// The order matters: the style must be read before the view and the sizes are built, and
		// buildUI must run before setProgramUId so that the feed exists to receive the id.
		super();
		this.page = page;
		this.feedType = feedType;
		this.panelGrid = panelGrid;
		this.columnsAndRows = columnsAndRows;

		style = page.getStyle();
		view = style.createLargeView(new Dimension(style.getCardSize(2, 4).width, style.getCardSize(2, 4).height));
		view.setLayout(new VerticalFlowLayout(0.0F, 0, 0));
		// Uses a 20 by 20 span of a 20 by 20 grid, so the overlay covers the whole card span.
		sizeLayeredPanel = style.getSizeInCardGrid(20, 20, new Dimension(20, 20), span, smallSpacing);
		buildUI();
		setProgramUId(programUId);

		// Forwards starts disabled until the navigation timer first asks forwardsEnabled.
		// Backwards, advanced and move-robot stay hidden unless a parent step or a subclass makes
		// them visible.
		forwardsButton.setEnabled(false);
		backwardsButton.setEnabled(false);
		backwardsButton.setVisible(false);
		advancedButton.setVisible(false);
		moveRobotButton.setVisible(false);
		// Without a parent the backwards arrow stays hidden and goBackwardsListener does nothing.
		if (parentStep != null) {
			prevStep = parentStep;
			backwardsButton.setVisible(true);
			backwardsButton.setEnabled(true);
		}
	}
	
	public StepCardView(NodeView page, StepCardView parentStep, String programUId, FeedType feedType, Dimension panelGrid) {
		this(page, parentStep, programUId, feedType, panelGrid, new Dimension(2,5));
	}

	/**
	 * Called on navigation events (for ex backwards-forwards) before the card is shown.
	 * Starts the navigation check timer while the card is showing and updates the feed.
	 */
	@Override
	public void update() {
		// showView calls update on the event thread after adding the card, so the card normally
		// shows by then and polling starts; a card that is not showing gets no timer.
		if (view.isShowing()) {
			initNavigationCheckTimer();
		}
		updateFeed();
	}
	
	private void updateFeed() {
		if (feed != null) {
			feed.update();
		}
	}

	@Override
	public String getTitle() {
		// white space is used to keep the last element of the table 1 pixel from the edge
		if (Common.isCB3()) {
			return I18n.getString("general.exit") + "&nbsp;&nbsp;";
		} else {
			return I18n.getString("general.exit") + "&nbsp;&nbsp;&nbsp;";
		}
	}

	@Override
	public JPanel getView() {
		return view;
	}
	
	/**
	 * Asks the subclass for the next card on every click, so the target can depend on the current
	 * input; a null result leaves the card in place.
	 */
	private ActionListener goForwardsListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			updateGoForwardsStepView(getForwardStepView());
			if (nextStep != null) {
				showView(page, nextStep);
			}
		}
	};
	
	private ActionListener goBackwardsListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (prevStep != null) {
				showView(page, prevStep);
			}
		}
	};
	
	private ActionListener goToAdvancedListener = new ActionListener() {
		@Override
		public void actionPerformed(ActionEvent event) {
			if (advancedStep != null) {
				showView(page, advancedStep);
			}
		}
	};
	
	/**
	 * Opens the robot position dialog. After OK, it waits 200 ms on an Async thread and then calls
	 * update, so the feed is refreshed for the new pose.
	 */
	private ActionListener getMoveRobotButtonListener() {
		
		return new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				page.getApi().getUiApi().getUserInteraction().getUserDefinedRobotPosition(new RobotPositionCallback() {
					@Override
					public void onOk(Pose pose, JointPositions q) {
						Async.run(new Runnable() {
							@Override
							public void run() {
								U.sleep(200);																				
								update();
							}
						});
					}
				
				});
			}
		};
	}

	/**
	 * Replaces everything in the page's main panel with the header (on e-Series) and the given
	 * card, then schedules update on that card. If the page has no main panel, only the update is
	 * scheduled.
	 */
	protected void showView(NodeView page, CardView view) {
		JPanel mainpanel = page.getView();
		if (mainpanel == null) {
			// Need to do this async because call stack means view showing can change.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					view.update();
				}
			});
			return;
		}
		mainpanel.removeAll();
		if (Common.isESeries()) {
			mainpanel.add(page.getHeader());
		}
		// A null card leaves the main panel cleared, holding only the header on e-Series, and
		// skips revalidate and repaint.
		if (view == null) {
			return;
		}
		mainpanel.add(view.getView());
		// Need to do this async because call stack means view showing can change.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				view.update();
			}
		});
		// After removeAll and add, Swing needs revalidate to lay the new children out and repaint
		// to draw them.
		mainpanel.revalidate();
		mainpanel.repaint();
	}
	
	/**
	 * 
	 * @param listener
	 * @param button - forwards or backwards
	 * @return
	 */
	private Box createButtonBox(ActionListener listener, JButton button) {
		// Glue on both sides centres the button. Setting the maximum size to the preferred 10 by
		// 10 grid size stops BoxLayout from stretching the box.
		Box buttonBox = Box.createHorizontalBox();
		Style.setDebugBorder(buttonBox);
		buttonBox.setAlignmentY(Box.BOTTOM_ALIGNMENT);
		// The listener is registered here, so setGoForwardsListener and setGoBackwardsListener can
		// remove these same instances later.
		button.addActionListener(listener);
		buttonBox.setPreferredSize(style.getSizeInCardGrid(10, 10, cardGrid, span, smallSpacing));
		buttonBox.setMaximumSize(buttonBox.getPreferredSize());
		
		buttonBox.add(Box.createHorizontalGlue());
		buttonBox.add(button);
		buttonBox.add(Box.createHorizontalGlue());
		return buttonBox;
	}
	
	/**
	 * Builds the right-hand column beside the feed: a hidden help area on top, then the move-robot
	 * button, then the advanced button. The button parameters shadow the fields, and buildUI
	 * passes the fields themselves.
	 */
	private JPanel createOptionalButtonPanel(JButton advancedButton, ActionListener advancedButtonListener, JButton moveButton) {
		JPanel buttonPanel = new JPanel();
		buttonPanel.setPreferredSize(style.getSizeInCardGrid(10, 55, cardGrid, span, style.zeroDim));
		buttonPanel.setLayout(new VerticalFlowLayout(0.5F, 1.0F, style.zeroDim));
		// CB3 needs the extra spacing added to the panel size
    	if (Common.isCB3()) {
    		buttonPanel.setPreferredSize(new Dimension((int)(buttonPanel.getPreferredSize().getWidth()+smallSpacing.getWidth()), (int)(buttonPanel.getPreferredSize().getHeight() + smallSpacing.getHeight())));
    	}
		
		advancedButton.addActionListener(advancedButtonListener);
		
		// All side buttons copy the preferred size of the backwards arrow so they line up with it.
		advancedButton.setPreferredSize(backwardsButton.getPreferredSize());
		advancedButton.setMaximumSize(advancedButton.getPreferredSize());
		if (Common.isESeries()) {
			advancedButton.setBorder(BorderFactory.createLineBorder(Style.ur_blue, 2));
		}
		
		moveButton.addActionListener(getMoveRobotButtonListener());
		moveButton.setPreferredSize(backwardsButton.getPreferredSize());
		moveButton.setMaximumSize(moveButton.getPreferredSize());
		if (Common.isESeries()) {
			moveButton.setBorder(BorderFactory.createLineBorder(Style.ur_blue, 2));
		}
		
		// The help panel exists only on STANDARD and ADVANCED cards, so setHelp,
		// advancedBtnSetVisible and setMoveRobotBtnSetVisible depend on one of those feed types.
		helpPanel = new JPanel();
		
		Dimension preferredSizeHelp = new Dimension();
		// Starts at the column height minus one spacing; resizeHelpPanel later also subtracts one
		// button height.
		preferredSizeHelp.height = buttonPanel.getPreferredSize().height - smallSpacing.height;
		preferredSizeHelp.width = buttonPanel.getPreferredSize().width;
		helpPanel.setPreferredSize(preferredSizeHelp);
		helpPanel.setLayout(new VerticalFlowLayout(0.5F, 0.0F, style.zeroDim));
		
		// Stays hidden until setHelp gives it content.
		helpPanel.setVisible(false);
		buttonPanel.add(helpPanel);
		buttonPanel.add(moveButton);
		buttonPanel.add(advancedButton);		
		return buttonPanel;
	}

	
	private JPanel addNavigationPanel() {
		
		JPanel panel = new JPanel();
		// JLayeredPane has no layout manager by default, so each child needs explicit bounds to
		// appear.
		panel.setBounds(0,0,sizeLayeredPanel.width,sizeLayeredPanel.height);
		// Transparent so the content and feed below it show through everywhere except the two
		// arrows.
		panel.setOpaque(false);

		panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
		panel.add(createButtonBox(goBackwardsListener, backwardsButton));
		panel.add(Box.createHorizontalGlue());
		panel.add(Box.createHorizontalGlue());		
		panel.add(createButtonBox(goForwardsListener, forwardsButton));
		
		return Style.setDebugBorder(panel);
	}	

	private void buildUI() {
		JLayeredPane layeredPanel = new JLayeredPane();
		
		layeredPanel.setPreferredSize(sizeLayeredPanel);
		// Layer 2 keeps the arrows above the content and the feed, which sit in the default layer
		// 0.
		layeredPanel.add(addNavigationPanel(), Integer.valueOf(2));

		
		contentPanel = new JPanel();
		contentPanel.setLayout(new HorizontalFlowLayout(0.0F, 0.0F, style.zeroDim));
		// Content takes the top 80 by 35 of the card grid, and the feed panel is placed directly
		// below it, at a y offset equal to the content height.
		Dimension contentPanelSize = style.getSizeInCardGrid(80, 35, cardGrid, span, smallSpacing);
		contentPanel.setBounds(0, 0, contentPanelSize.width, contentPanelSize.height);

		feedPanel = new JPanel();
		feedPanel.setLayout(new VerticalFlowLayout(0.0F, 0, 0));
		Dimension feedPanelSize = style.getSizeInCardGrid(cardGrid.width, 65, cardGrid, span, smallSpacing);
		feedPanel.setBounds(0, contentPanelSize.height, feedPanelSize.width, feedPanelSize.height);
		
		leftPanel = new JPanel(); //the panel is used for fine alignment of image feed and will also be used for detailed view buttons
		leftPanel.setPreferredSize(style.getSizeInCardGrid(10, 55, cardGrid, span, style.zeroDim));
		feedPanel.add(leftPanel);
		
		// Only the two feed types add the feed panel to the layered pane; for NONE the left panel
		// and feed panel are built but never shown.
		if (feedType.equals(FeedType.ADVANCED)) {
			feed = new EyeCameraAdvancedFeed(page, programUid, true);
			feedPanel.add(Style.setDebugBorder(feed.getView()));
			
			feedPanel.add(Style.setDebugBorder(createOptionalButtonPanel(advancedButton, goToAdvancedListener, moveRobotButton)));
			
			feedPanel.setPreferredSize(feedPanelSize);						
			layeredPanel.add(Style.setDebugBorder(feedPanel), Integer.valueOf(0));
		}
		else if (feedType.equals(FeedType.STANDARD)) {
			feed = new EyeCameraAdvancedFeed(page, programUid, false);
			feedPanel.add(Style.setDebugBorder(feed.getView()));
			
			feedPanel.add(Style.setDebugBorder(createOptionalButtonPanel(advancedButton, goToAdvancedListener, moveRobotButton)));
			
			feedPanel.setPreferredSize(feedPanelSize);						
			layeredPanel.add(Style.setDebugBorder(feedPanel), Integer.valueOf(0));
		}
		else if (feedType.equals(FeedType.NONE)) {
			// Without a feed the content area grows to 100 by 90 so it fills the card.
			contentPanelSize = style.getSizeInCardGrid(cardGrid.width, 90, cardGrid, span, smallSpacing);
			contentPanel.setBounds(0, 0, contentPanelSize.width, contentPanelSize.height);
		}
		
		contentPanel.setPreferredSize(contentPanelSize);
		// A String constraint is not a layer number, so the content panel goes into the default
		// layer, under the overlay.
		layeredPanel.add(Style.setDebugBorder(contentPanel), "First");

		view.add(Style.setDebugBorder(layeredPanel));
				
		if (feed != null) {
			// Centres the content over the feed. For example, if the 80 by 55 area is 600 wide and
			// the feed 500 wide, shift is 50; with a 75-wide left panel, the content starts at x
			// 125.
			int shift = (style.getSizeInCardGrid(80, 55, cardGrid, span, style.zeroDim).width - feed.getView().getPreferredSize().width)/2;
			contentPanel.setBounds((leftPanel.getPreferredSize().width + shift) , 0, contentPanelSize.width, contentPanelSize.height);
		}
	}
	
	/**
	 * Fills the left column with three buttons that set the device's "Sub Image Scale" for the
	 * module to 0.0, 0.4 or 0.9. It only has a visible effect on cards with a feed.
	 */
	protected void createLeftPanel(Eyebox eyebox, String programUId, String moduleName) {
		
		JButton detailViewNoneButton = createDetailViewButton(eyebox, programUId, moduleName, 0.0, "/images/commands/eye/detail-window-none-icon.png");
		JButton detailViewSmallButton = createDetailViewButton(eyebox, programUId, moduleName, 0.4f, "/images/commands/eye/detail-window-small-icon.png");
		JButton detailViewLargeButton = createDetailViewButton(eyebox, programUId, moduleName, 0.9f, "/images/commands/eye/detail-window-large-icon.png");
		
		JPanel detailViewPanel = new JPanel();
		detailViewPanel.setPreferredSize(style.getSizeInCardGrid(10, 55, cardGrid, span, style.zeroDim));
		detailViewPanel.setLayout(new VerticalFlowLayout(0.5F, 0.0F, style.zeroDim));
    	// CB3 needs the extra spacing added to the panel size
    	if (Common.isCB3()) {
    		detailViewPanel.setPreferredSize(new Dimension((int)(detailViewPanel.getPreferredSize().getWidth()+smallSpacing.getWidth()), (int)(detailViewPanel.getPreferredSize().getHeight() + smallSpacing.getHeight())));
    	}
		detailViewPanel.add(detailViewNoneButton);
		detailViewPanel.add(createDetailViewSpacer());
		detailViewPanel.add(detailViewSmallButton);
		detailViewPanel.add(createDetailViewSpacer());
		detailViewPanel.add(detailViewLargeButton);
				
		leftPanel.add(detailViewPanel);
	}
	
	private JPanel createDetailViewSpacer() {
		JPanel smallSpacer = new JPanel();
		smallSpacer.setPreferredSize(style.getSizeInCardGrid(10, 1, cardGrid, span, style.zeroDim));
		return smallSpacer;
	}
	
	/**
	 * A click sends the value only when checkConnection reports a connection; otherwise the click
	 * is ignored without feedback.
	 */
	private JButton createDetailViewButton(Eyebox eyebox, String programUId, String moduleName, double value, String iconPath) {
		ImageIcon icon = new ImageIcon(U.getImage(iconPath));
		JButton detailViewButton = new JButton(icon);
		detailViewButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (eyebox.checkConnection() ) {
					eyebox.setNumericParameter(programUId, moduleName, "Sub Image Scale", value);
				}
			}
		});
		
		detailViewButton.setPreferredSize(backwardsButton.getPreferredSize());
		detailViewButton.setMaximumSize(detailViewButton.getPreferredSize());
		if (Common.isESeries()) {
			detailViewButton.setBorder(BorderFactory.createLineBorder(Style.ur_blue, 2));
		}
		return detailViewButton;

	}
	
	public void setForwardIconAsFinish() {
		// make forwards button look like save button / finish programming button
		ImageIcon iconSave = new ImageIcon(U.getImage("/images/common/finish_process_20x20.png"));
		forwardsButton.setIcon(iconSave);
	}
	
	/**
	 * Changes the forwards icon to the finish icon at once, but returns the listener without
	 * attaching it; the caller must add it, for example with setGoForwardsListener.
	 */
	public ActionListener getSaveAction(Eyebox eyebox, String programUId) {
		setForwardIconAsFinish();
		
		YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {
			@Override
			public void close(boolean dialogResult) {
				// Runs only when the user answered yes and the device is connected; everything
				// below happens inside the dialog's close callback.
				if (dialogResult && eyebox.checkConnection() ) {
					eyebox.saveProgram();
					
					// Short pause after saving, before the program list is read back from the
					// device.
					U.sleep(40);
					JsonElement programsJson = eyebox.getCurrentPrograms();
					if (programsJson == null || programsJson.isJsonNull()) {
						return;
					}
					// Expects an object with a "processes" array whose entries carry "uid" and
					// "numericUid"; the first entry matching programUId supplies the number.
					JsonArray programsJsonArray = programsJson.getAsJsonObject().getAsJsonArray("processes");						
					// Stays -1 when no process matches the uid.
					int numUid = -1;
					for (JsonElement program : programsJsonArray) {
						if (program.getAsJsonObject().get("uid").getAsString().equals(programUId)) {
							numUid = program.getAsJsonObject().get("numericUid").getAsInt();
							break;
						}
					}
					
					EyeProcessCalibrationType calibType = EyeProcessCalibrationType.UNKNOWN;
					for (EyeProcess process : EyeToolbarController.getAllProcesses()) {
						// numUid is boxed to an Integer for equals. There is no break, so the last
						// matching process sets the calibration type, which stays UNKNOWN when
						// none matches.
						if (process.process_uid.equals(numUid)) {
							calibType = process.calibration_type;
						}
					}
					// Final copies let the anonymous UndoableChanges class capture these values,
					// which Java 7 requires.
					EyeProcessCalibrationType calibTypeFinal = calibType;
					
					final int programNumericUId = numUid;						
					// Both model writes happen inside one recordChanges block, so a single undo
					// reverts the id and the calibration type together.
					page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
						@Override
						public void executeChanges() {
							EyeLocateData data = getEyeLocateData();
							
							data.setProcessUid(programNumericUId);
							data.setProgramCalibrationType(calibTypeFinal);
						}
					});
					
					// After saving, camera clients are dropped, the page goes back, and the
					// header's back action is set to plain navigateBack.
					EyeCameraFeedService.removeAllClientsWithoutStop();
					page.navigateBack();
					page.getHeader().setBackAction(new Runnable() {
						
						@Override
						public void run() {
							page.navigateBack();
						}
					});
				}
			}
		};	
		
		ActionListener saveProgramAction = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				YesNoDialog.show(style, I18n.getString("popup.eye.save_program.title"), I18n.getString("popup.eye.save_program.message"), dialogEvent, false);
			}
		};
		
		return saveProgramAction;
	}

	
	
	/**
	 * To set some other listener instead of the default "show one view" action
	 * @param forwardsListener
	 */
	public void setGoForwardsListener(ActionListener forwardsListener) {
		// Only removes the default listener registered in createButtonBox; a listener passed in
		// earlier stays attached.
		forwardsButton.removeActionListener(goForwardsListener);
		forwardsButton.addActionListener(forwardsListener);
	}
	
	/**
	 * To set some other listener instead of the default "show prev view" action
	 * @param goBackwardsListener
	 */
	public void setGoBackwardsListener(ActionListener goBackwardsListener) {
		backwardsButton.removeActionListener(this.goBackwardsListener);
		backwardsButton.addActionListener(goBackwardsListener);
	}

	/**
	 * Keeps the default navigation, so both listeners run on each click.
	 */
	public void addGoForwardsListener(ActionListener forwardsListener) {
		forwardsButton.addActionListener(forwardsListener);
	}
	
	private EyeLocateData getEyeLocateData() {
		return new EyeLocateData(page.getApi().getModel());
	}

	private void updateGoForwardsStepView(CardView nextStep) {
		this.nextStep = nextStep;
	}
	
	/**
	 * Called on every forwards click; returning null keeps the wizard on this card.
	 */
	protected abstract CardView getForwardStepView();
	
	public void setGoToAdvancedStepView(CardView advancedStep) {
		this.advancedStep = advancedStep;
	}
	
	public void setTitledBorder(String title) {
		view.setBorder(style.createTitledBorder(title));
	}

	/**
	 * Builds the four-step breadcrumb title. Indexes 1 to 4 highlight that step in blue when HTML
	 * colour is used; any other index gives an empty title.
	 */
	public void setTitleActiveIndex(int index) {
		String title = "";
		
		String m  = I18n.getString("eye.wizard.step_method");
		String cv = I18n.getString("eye.wizard.step_cameraView");
		String w  = I18n.getString("eye.wizard.step_workpoiece");
		String t  = I18n.getString("eye.wizard.step_task");
		// HTML colouring is used on e-Series or on Java 8 and later; otherwise the plain-text
		// branch applies, with two leading spaces for index 1 and three for the others.
		if (Common.isESeries() || getJavaVersion()>7) {
			String separator = "<font color='#56a0d3'>";
			switch (index) {
				case 1: 
					title = "<html>&nbsp;&nbsp;"+separator+  m  + "</font>&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + cv + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + w + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + t  + "&nbsp;&nbsp;</html>";
					break;
				case 2: 
					title = "<html>&nbsp;&nbsp;" +       m  + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + separator + cv + "</font>&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + w + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + t  + "&nbsp;&nbsp;</html>";
					break;
				case 3: 
					title = "<html>&nbsp;&nbsp;" +       m  + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + cv + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + separator + w + "</font>&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + t  + "&nbsp;&nbsp;</html>";
					break;
				case 4: 
					title = "<html>&nbsp;&nbsp;" +       m  + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + cv + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + w + "&nbsp;&nbsp;\u25B6&nbsp;&nbsp;" + separator + t + "</font>&nbsp;&nbsp;</html>";
					break;
			}
		} else {
			// for jre1.7 (CB3 environment) the HTML font color is not applied, so a plain text fallback is used
			switch (index) {
				case 1:
					title = "  "+I18n.getString("eye.wizard.step_method")   +"  \u25B6  "+I18n.getString("eye.wizard.step_cameraView")     +"  \u25B6  "+I18n.getString("eye.wizard.step_workpoiece")   +"  \u25B6  "+I18n.getString("eye.wizard.step_task")    +"  ";
					break;
				case 2:
					title = "   "+I18n.getString("eye.wizard.step_method")   +"  \u25B6  "+I18n.getString("eye.wizard.step_cameraView")     +"  \u25B6  "+I18n.getString("eye.wizard.step_workpoiece")   +"  \u25B6  "+I18n.getString("eye.wizard.step_task")    +"  ";
					break;
				case 3:
					title = "   "+I18n.getString("eye.wizard.step_method")   +"  \u25B6  "+I18n.getString("eye.wizard.step_cameraView")     +"  \u25B6  "+I18n.getString("eye.wizard.step_workpoiece")   +"  \u25B6  "+I18n.getString("eye.wizard.step_task")    +"  ";
					break;
				case 4:
					title = "   "+I18n.getString("eye.wizard.step_method")   +"  \u25B6  "+I18n.getString("eye.wizard.step_cameraView")     +"  \u25B6  "+I18n.getString("eye.wizard.step_workpoiece")   +"  \u25B6  "+I18n.getString("eye.wizard.step_task")    +"  ";
					break;
			}
		}
		
		view.setBorder(BorderFactory.createTitledBorder(title));
	}
	
	/**
	 * Reads the major version from java.version: "1.7.0_80" gives "7" from the digit after "1.",
	 * "11.0.2" gives "11", and "17" without a dot parses whole.
	 */
	private static int getJavaVersion() {
	    String version = System.getProperty("java.version");
	    if(version.startsWith("1.")) {
	        version = version.substring(2, 3);
	    } else {
	        int dot = version.indexOf(".");
	        if(dot != -1) { 
	            	version = version.substring(0, dot);
	        }
	    }
	    return Integer.parseInt(version);
	}
	
	/**
	 * Can be called again later; the new id also reaches the feed, and the add helpers pass it to
	 * inputs built afterwards.
	 */
	public void setProgramUId(String programUId) {
		programUid = programUId;
		if (feed != null) {
		  feed.setProgramUId(programUId);
		}
	}
	
	public JPanel getContentPanel() {
		return contentPanel;
	}
	
	/**
	 * Only changes which panel the add and size helpers use; the layered pane keeps showing the
	 * panel built in buildUI.
	 */
	public void setContentPanel(JPanel panel) {
		contentPanel = panel;
	}
	
	public void setHelp(String content) {
		// Each call replaces the previous help content rather than adding to it.
		helpPanel.removeAll();
		helpPanel.add(EyeHelpDialog.getHelpPanel(page, content));
		helpPanel.setVisible(true);
	}
	
	public void advancedBtnSetVisible(Boolean visible) {
		advancedButton.setVisible(visible);
		resizeHelpPanel();
	}
	
	public void setMoveRobotBtnSetVisible(Boolean visible) {
		moveRobotButton.setVisible(visible);
		resizeHelpPanel();
	}
	
	private void resizeHelpPanel() {
		Dimension preferredSizeHelp = new Dimension();
		// The parent is the side button column. For example, a column 300 high with 60-high
		// buttons and a 2-pixel gap gives the help area 238.
		preferredSizeHelp.height = helpPanel.getParent().getPreferredSize().height - backwardsButton.getPreferredSize().height - smallSpacing.height;
		preferredSizeHelp.width = helpPanel.getParent().getPreferredSize().width;
		helpPanel.setPreferredSize(preferredSizeHelp);
	}
	
	public NodeView getPage() {
		return page;
	}
	
	public EyeCameraAdvancedFeed getFeed() {
		return feed;
	}
	
	/**
	 * Sizes a block of whole grid cells of the content panel through calculateSizeInGrid_v2, using
	 * columnsAndRows as the grid.
	 */
	public Dimension getElementSize(int columnSpan, int rowSpan) {
		Dimension itemSpan = new Dimension(columnSpan, rowSpan);
		return Style.calculateSizeInGrid_v2(itemSpan, columnsAndRows, smallSpacing, contentPanel.getPreferredSize());		
	}
	
	/**
	 * Scales the size of one cell and rounds down; for a 150 by 40 cell, spans 1.5 and 0.5 give
	 * 225 by 20.
	 */
	public Dimension getElementSize(double columnSpan, double rowSpan) {
		Dimension itemSpan = new Dimension(1, 1);
		Dimension cellSize = Style.calculateSizeInGrid_v2(itemSpan, columnsAndRows, smallSpacing, contentPanel.getPreferredSize());		
		return new Dimension((int) Math.floor(cellSize.getWidth() * columnSpan), (int) Math.floor(cellSize.getHeight() * rowSpan));		
	}	
	
	/**
	 * One row spanning every column of the content grid.
	 */
	public Dimension getRowSize() {
		Dimension itemSpan = new Dimension(columnsAndRows.width, 1);
		return Style.calculateSizeInGrid_v2(itemSpan, columnsAndRows, smallSpacing, contentPanel.getPreferredSize());		
	}
	
	public Dimension getSizeInPanel(int widthSpan, int heightSpan) {
		Dimension itemSpan = new Dimension(widthSpan, heightSpan);
		return Style.calculateSizeInGrid_v2(itemSpan, panelGrid, smallSpacing, contentPanel.getPreferredSize());		
	}	
	
	/**
	 * Polled about once a second on the timer thread while the card shows, and at once by
	 * recheckForwardEnabledNow.
	 */
	protected abstract boolean forwardsEnabled();
	protected boolean backwardsEnabled() {
		return true;
	}
	
	private void initNavigationCheckTimer() {
		if (navigationCheckTimer == null) {
			navigationCheckTimer = new Timer();
			// First check after 250 ms, then every 1000 ms; the null check keeps repeated update
			// calls from starting a second timer.
			navigationCheckTimer.schedule(getCheckButtonsStateTimerTask(), 250, 1000); // update every second
		}
	}
	
	private TimerTask getCheckButtonsStateTimerTask() {	
		return new TimerTask() {			
			@Override
			public void run() {
				 checkNavigationEnabled(this);
			}
		};
	}
	
	/**
	 * The buttons are updated before the visibility check, so the last poll still applies.
	 * Clearing the field lets the next update start a new timer.
	 */
	private void checkNavigationEnabled(TimerTask task) {
		forwardsButton.setEnabled(forwardsEnabled());
		backwardsButton.setEnabled(backwardsEnabled());
		if (!getView().isShowing()) { // terminate timer if the card is not visible anymore
			Timer timer = navigationCheckTimer;
			navigationCheckTimer = null;
			task.cancel();
			if (timer != null) {
				timer.cancel();
			}
		}
	}
	
	protected void recheckForwardEnabledNow() {
		forwardsButton.setEnabled(forwardsEnabled());
	}
	
	/**
	 * Reads the program's parameters from the device and copies each one into the input registered
	 * under the parameter of the same name. It does nothing when the device is not connected or
	 * returns no data.
	 */
	protected void loadParameters(Map<EyeParameter,SavableSwingAbstract> inputs, Eyebox eyebox) {
		
		ArrayList<EyeParameter> listParameters = new ArrayList<EyeParameter>(inputs.keySet());
		
		if ( eyebox.checkConnection() ) {
			JsonElement params = eyebox.getParameters(programUid);
			
			if (params == null || params.isJsonNull()) {
				return;
			}
			
			for (JsonElement param : params.getAsJsonArray()) {
				String paramName = param.getAsJsonObject().get("name").getAsString();
				
				JsonElement paramValue = param.getAsJsonObject().get("value");
				for (EyeParameter eyeParameter : listParameters) {
				
					if (eyeParameter.getParameterName().equals(paramName)) {
						// The exact class check does not match subclasses of DoubleInput or
						// SliderInput. Numeric inputs are assumed to be keyed by an
						// EyeNumberParameter, since the key is cast without a check.
						if (inputs.get(eyeParameter).getClass() == DoubleInput.class || inputs.get(eyeParameter).getClass() == SliderInput.class) {
							double value;
							// Device values arrive in millimetres, square millimetres or percent
							// and are converted with fromUnitToSi according to the parameter's
							// unit group.
							if (((EyeNumberParameter) eyeParameter).getUnit() != null) { // Convert Metric
								UnitGroup paramUnit = ((EyeNumberParameter) eyeParameter).getUnit();
								Unit eyeSideUnit = null;
								
								if (paramUnit.equals(Units.LENGTH)) {
									eyeSideUnit = Length.MILLIMETER;
								}
								else if (paramUnit.equals(Units.AREA)) {
									eyeSideUnit = Area.SQUAREMILLIMETER;
								}
								else if (paramUnit.equals(Units.FRACTION)) {
									eyeSideUnit = Fraction.PERCENTAGE;
								}
								value = eyeSideUnit.fromUnitToSi(paramValue.getAsDouble());
							}
							else {
								value = paramValue.getAsDouble();
							}
							
							// Firing the custom change event after set lets listeners react to the
							// loaded value; the combo box and check box below fire no explicit
							// event here.
							if (inputs.get(eyeParameter) instanceof DoubleInput) {
								((DoubleInput) inputs.get(eyeParameter)).set(value);
								((DoubleInput) inputs.get(eyeParameter)).fireCustomChangeEvent();
							}
							else if (inputs.get(eyeParameter) instanceof SliderInput) {
								((SliderInput) inputs.get(eyeParameter)).set(value); 
								((SliderInput) inputs.get(eyeParameter)).fireCustomChangeEvent();
							}
						}
						// The device value is used directly as the list index to select.
						if (inputs.get(eyeParameter).getClass() == ComboBoxUid.class) {
							((ComboBoxUid) inputs.get(eyeParameter)).getComboBox().setSelectedIndex(paramValue.getAsInt());
						}
						if (inputs.get(eyeParameter).getClass() == CheckBox.class) {
							((CheckBox) inputs.get(eyeParameter)).set(paramValue.getAsBoolean());
						}
					}				
				}
			}
		}
	}
	
	/**
	 * Adds DoubleInput component to the card UI
	 * @param parameter
	 * @param eyebox
	 * @param map
	 * @return DoubleInput
	 */
	protected DoubleInput addDoubleInput(EyeNumberParameter parameter, Eyebox eyebox, Map<EyeParameter,SavableSwingAbstract> map) {
		// The factory returns the row panel and its input. The panel is appended to the content
		// flow, so call order decides the layout, and a non-null map registers the input for
		// loadParameters.
		Pair<JPanel, DoubleInput> inputPair = EyeWizardComponentFactory.createEyeDoubleInput(this, eyebox, programUid, parameter);
		DoubleInput input = inputPair.getValue1();
		
		contentPanel.add(inputPair.getValue0());
		if (map != null) {
			map.put(parameter, input);
		}
		return input;	
	}
	
	protected DoubleInput addDoubleInputWithIcon(EyeNumberParameter parameter, Eyebox eyebox, Map<EyeParameter,SavableSwingAbstract> map, String iconPath) {
		Pair<JPanel, DoubleInput> inputPair = EyeWizardComponentFactory.createEyeDoubleInputWithIcon(this, eyebox, programUid, parameter, iconPath);
		DoubleInput input = inputPair.getValue1();
		
		contentPanel.add(inputPair.getValue0());
		if (map != null) {
			map.put(parameter, input);
		}
		return input;	
	} 
	
	protected CheckBox addCheckboxInput(EyeBoolParameter parameter, Eyebox eyebox, Map<EyeParameter,SavableSwingAbstract> map) {
		return addCheckboxInput(parameter, eyebox, map, 1);
	}
		
	protected CheckBox addCheckboxInput(EyeBoolParameter parameter, Eyebox eyebox, Map<EyeParameter,SavableSwingAbstract> map, int rowSpan) {
		Pair<JPanel, CheckBox> inputPair = EyeWizardComponentFactory.createEyeCheckboxInput(this, eyebox, programUid, parameter, rowSpan);
		CheckBox input = inputPair.getValue1();
		contentPanel.add(inputPair.getValue0());
		if (map != null) {
			map.put(parameter, input);
		}
		return input;		
	}

	protected ComboBoxUid<ITextComboElementUid> addComboInput(EyeComboParameter parameter, Eyebox eyebox, Map<EyeParameter,SavableSwingAbstract> map) {
		return addComboInput(parameter, eyebox, map, 1);
	}
	
	@SuppressWarnings("unchecked")
	protected ComboBoxUid<ITextComboElementUid> addComboInput(EyeComboParameter parameter, Eyebox eyebox, Map<EyeParameter,SavableSwingAbstract> map, int rowSpan) {
		Pair<JPanel, ComboBoxUid<ITextComboElementUid>> inputPair = EyeWizardComponentFactory.createEyeComboBoxInput(this, eyebox, programUid, parameter, rowSpan);
		ComboBoxUid<ITextComboElementUid> input = inputPair.getValue1();
		contentPanel.add(inputPair.getValue0());
		if (map != null) {
			map.put(parameter, input);
		}
		return input;	
	}
	
	protected void addWrappedText(String text, Dimension columnRowDim) {
		addWrappedText(text, columnRowDim, false);
	}
	
	protected void addWrappedText(String text, Dimension columnRowDim, boolean isBold) {
		if (isBold) {
			text = "<b>" + text + "</b>";
		}
		// Sized in whole grid cells from the column and row counts given in columnRowDim.
		JLabel textLabel = new JLabel(Style.wrapInHtml(text, false));
		textLabel.setPreferredSize(getElementSize(columnRowDim.width, columnRowDim.height));
		contentPanel.add(textLabel);
	}

	protected void addEmptyRow() {
		JPanel emptyPanel = new JPanel();
		emptyPanel.setPreferredSize(getRowSize());
		contentPanel.add(emptyPanel);
	}
	
	protected void addEmpty(int columnSpan, int rowSpan) {
		JPanel emptyPanel = new JPanel();
		emptyPanel.setPreferredSize(getElementSize(columnSpan, rowSpan));
		contentPanel.add(emptyPanel);
	}
	protected void addEmpty(double columnSpan, double rowSpan) {
		JPanel emptyPanel = new JPanel();
		emptyPanel.setPreferredSize(getElementSize(columnSpan, rowSpan));
		contentPanel.add(emptyPanel);
	}
	
	/**
	 * Adds a full-width row labelled with the translated title and a counter, for example "(2/5)".
	 */
	protected void addAdvancedTitle(int currentStep, int numberOfSteps) {
		JPanel advancedTitlePanel = new JPanel();
		advancedTitlePanel.setPreferredSize(getRowSize());
		advancedTitlePanel.add(new JLabel(I18n.getString("eye.advanced.parameters") + " ("+ currentStep+"/"+numberOfSteps  + ")"));
		contentPanel.add(advancedTitlePanel);
	}
	
	protected String getProgramUid() {
		return programUid;
	}


	
	/**
	 * Lists the ancestors nearest first: for C whose previous step is B, whose previous step is A,
	 * it returns [B, A]. The walk stops at, and leaves out, the first previous step that is not a
	 * StepCardView.
	 */
	protected ArrayList<CardView> getParentViews() {
		if (prevStep instanceof StepCardView) {
			ArrayList<CardView> list = new ArrayList<>();
			list.add(prevStep);
			list.addAll(((StepCardView)prevStep).getParentViews());
			return list;
		} else {
			return new ArrayList<>();
		}
	}
	
	/**
	 * Returns the nearest ancestor of exactly this class, ignoring subclasses, or null when none
	 * matches.
	 */
	protected CardView getParentOfType(Class<?> cls) {
		
		for (CardView cardView : getParentViews()) {
			if (cardView.getClass() == cls) {
				return cardView;
			}
		}
		return null;
	}
}
