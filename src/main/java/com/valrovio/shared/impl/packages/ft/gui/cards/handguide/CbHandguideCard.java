/*
 * Builds the hand-guiding card: a main send button, six axis toggles, a zero button, an align
 * button and a checkbox for reusing force-control settings, all kept in step with
 * HandguideController. The constructor builds every component once. openView then registers the
 * card with HandguideController and starts a 200 ms timer that keeps re-evaluating which buttons
 * are enabled, and closeView undoes both. Button events call straight into HandguideController,
 * and update redraws the icons from its state, so the buttons show what the controller holds
 * rather than their own last click. The page's provider is read as a path controller to decide
 * whether the checkbox is shown and which start mode the send button uses.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.handguide;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbAbstractPathController;
import com.valrovio.shared.impl.packages.ft.gui.toolbar.HandguideController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Timer;

public class CbHandguideCard extends CardView {
	IGuiCommon page;
	Style style;
	
	/**
	 * The card spans 2 by 2 card cells; cardGrid is the 5 by 8 grid inside it that
	 * getSizeInCardGrid uses to size sections, e.g. the send column takes 1 by 8 and the checkbox
	 * area 4 by 2.
	 */
	private Dimension cardSpan = new Dimension(2, 2);
	private Dimension cardGrid = new Dimension(5, 8);
	
	
	/**
	 * Indexed 0 to 5 in the order of AXIS_ON_IMAGES; both icon arrays use the same index, and
	 * index i is also the axis number passed to HandguideController.switchAxis and read from
	 * getAxes.
	 */
	private JButton[] axisButtons;
	private ImageIcon[] axisOnIcons;
	private ImageIcon[] axisOffIcons;
	
	private JButton zeroButton;
	private ImageIcon zeroOffIcon;
	private ImageIcon zeroOnIcon;
	
	private JButton alignButton;
	private ImageIcon alignOffIcon;
	private ImageIcon alignOnIcon;
	
	private JButton sendButton;
	private ImageIcon sendOffIcon;
	private ImageIcon sendOnIcon;
	private ImageIcon sendCoolDownIcon;
	private ImageIcon sendPressedIcon;
	
	private JPanel useControlSettingsPanel;
	private CheckBox useControlSettingsCheckbox;
	
	/**
	 * uiUpdateTimer runs only between openView and closeView; zeroBlinkTimer fires once to end the
	 * zero flash.
	 */
	private Timer uiUpdateTimer;
	private Timer zeroBlinkTimer;
	
	private final String IMAGE_PATH = "/images/packages/ft/handguide/";
	private final String IMAGE_EXTENSION = ".png";

	private final String[] AXIS_ON_IMAGES = {"handguide_x_selected", "handguide_y_selected", "handguide_z_selected", "handguide_rx_selected", "handguide_ry_selected", "handguide_rz_selected"};
	private final String[] AXIS_OFF_IMAGES = {"handguide_x_idle", "handguide_y_idle", "handguide_z_idle", "handguide_rx_idle", "handguide_ry_idle", "handguide_rz_idle"};
	private final String ZERO_ON = "handguide_zero_selected" + IMAGE_EXTENSION;
	private final String ZERO_OFF = "handguide_zero_idle" + IMAGE_EXTENSION;
	private final String ALIGN_ON = "handguide_align_selected" + IMAGE_EXTENSION;
	private final String ALIGN_OFF = "handguide_align_idle" + IMAGE_EXTENSION;
	private final String SEND_ON = "handguide_main_selected" + IMAGE_EXTENSION;
	private final String SEND_OFF = "handguide_main_idle" + IMAGE_EXTENSION;
	private final String SEND_PRESSED = "handguide_main_selected" + IMAGE_EXTENSION;
	private final String SEND_COOLDOWN = "handguide_main_cooldown" + IMAGE_EXTENSION;
	
	/**
	 * style and view must exist before buildUI, which adds every section to view.
	 */
	public CbHandguideCard(IGuiCommon page) {
		this.page = page;
		style = page.getStyle();
		view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
		view.setLayout(new VerticalFlowLayout(0f, 0f, style.spacing_between_components));
		buildUI();
	}
	
	@Override
	public void update() {
		useControlSettingsCheckbox.update();
		setButtonsEnabled();
		Async.swing(updateIcons);
	}
	
	@Override
	public String getTitle() {
		return I18n.getString("cb.path.handguide.title");
	}
	
	private void buildUI() {
		// Timers come first so the zero listener's timer exists, and icons before buttons because
		// each button is built with its idle icon; events are attached last, once every button
		// exists.
		createTimers();
		createIcons();
		createUseControlSettings();
		createButtonEvents();
	}
	
	private void createIcons() {
		loadIcons();
		Dimension spacing = new Dimension(8, 2);
		// Column holding only the send button, as tall as the card grid (1 by 8 cells).
		JPanel leftIconPanel = style.createSection(1, 0.5f, 0f, spacing); 
		leftIconPanel.setPreferredSize(style.getSizeInCardGrid(1, 8, cardGrid, cardSpan));
		sendButton = new JButton(sendOffIcon);
		sendButton.setMargin(style.zeroInsets);
		sendButton.setFocusable(false);
		leftIconPanel.add(sendButton); // SEND
		
		// The six axis buttons are split three per row: indices 0 to 2 with the zero button on the
		// top row, 3 to 5 with the align button on the bottom row.
		axisButtons = new JButton[6];
		spacing = new Dimension(8, 1);
		JPanel topIconPanel = style.createSection(0, 0f, 0f, spacing); 
		for(int i=0; i<3; i++) {	
			// The starting icon reflects the controller's current axis selection, so a rebuilt
			// card shows the axes already chosen.
			axisButtons[i] = new JButton(HandguideController.getAxes()[i] ? axisOnIcons[i] : axisOffIcons[i]);
			axisButtons[i].setFocusable(false);
			axisButtons[i].setMargin(style.zeroInsets);
			topIconPanel.add(axisButtons[i]);
		}
		zeroButton = new JButton(zeroOffIcon);
		zeroButton.setFocusable(false);
		zeroButton.setMargin(style.zeroInsets);
		topIconPanel.add(zeroButton);
		
		JPanel bottomIconPanel = style.createSection(0, 0f, 0f, spacing);
		for(int i=3; i<6; i++) {	
			axisButtons[i] = new JButton(HandguideController.getAxes()[i] ? axisOnIcons[i] : axisOffIcons[i]);
			axisButtons[i].setFocusable(false);
			axisButtons[i].setMargin(style.zeroInsets);
			bottomIconPanel.add(axisButtons[i]);
		}
		
		alignButton = new JButton(alignOffIcon);
		alignButton.setFocusable(false);
		alignButton.setMargin(style.zeroInsets);
		bottomIconPanel.add(alignButton);		
		
		view.add(leftIconPanel);
		view.add(topIconPanel);
		view.add(bottomIconPanel);
	}

	private void createUseControlSettings() {
		Dimension spacing = new Dimension(8, 2);
		useControlSettingsPanel = style.createSection(0, 0f, 0f, spacing);
		Dimension controlCheckboxAreaSize = style.getSizeInCardGrid(4, 2, cardGrid, cardSpan);
		useControlSettingsCheckbox = new CheckBox(page, style, "cb.path.handguide.usecontrol", false);
		// The first value of the pair returned by createCheckboxArea is the box holding the
		// checkbox and its label.
		Box controlCheckboxArea = (Box) style.createCheckboxArea(useControlSettingsCheckbox, I18n.getString("cb.handguide.usecontrol"), controlCheckboxAreaSize).getValue0();
		useControlSettingsPanel.add(controlCheckboxArea);
		
		
		view.add(useControlSettingsPanel);
	}
	
	private void createButtonEvents() {
		for(int i=0; i<6; i++) {
			// A copy of the loop counter, so each listener captures its own axis index.
			int index = i;
			axisButtons[i].addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) { HandguideController.switchAxis(index); }});
		}
		
		// Press and release are handled separately instead of through an action event, so the send
		// button can behave differently depending on the latch flag from the install data.
		sendButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				
				if(!sendButton.isEnabled()) return;
				// A press acts only while hand guiding is OFF; in any other state only the release
				// matters.
				if(HandguideController.getState() != HandguideController.HGState.OFF) return;
				// With the latch true, the press starts guiding and the release stops it, so
				// guiding lasts while the button is held; with it false, the press only shows the
				// pressed icon and the release toggles.
				boolean holdSend = InstallController.getInstance().ftInstallData.getLatch();
				if(!holdSend){
				 sendButton.setIcon(sendPressedIcon); 
				}else{
					startHandGuideWithSelectedMode();
				} 
			}
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
				if(!sendButton.isEnabled()) return;
				// A release during COOLDOWN does nothing, whatever the latch setting.
				if(HandguideController.getState() == HandguideController.HGState.COOLDOWN) return;
				
				//if hold to send is disabled
				boolean holdSend = InstallController.getInstance().ftInstallData.getLatch();
				if(!holdSend){
					// Example with the latch false: a release while OFF starts guiding, and a
					// release in any other non-cooldown state stops it.
					if(HandguideController.getState() == HandguideController.HGState.OFF)	startHandGuideWithSelectedMode(); 
					else HandguideController.stopHandguide();
				} else{
					HandguideController.stopHandguide();
				}			
			}
		});
		
		zeroButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { 
				// The flash happens only when zero reports success; the icon switch and timer
				// start are posted to the Swing thread, and the one-shot timer restores the idle
				// icon 300 ms later.
				boolean success = HandguideController.zero();
				if(success) { 
					Async.swing(new Runnable() {
						@Override
						public void run() {
							zeroButton.setIcon(zeroOnIcon);
							zeroBlinkTimer.start();	
						}});
				}
			}});
		
		// Snapping runs only while the align button is held: the press starts it and the release
		// stops it.
		alignButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) { if(alignButton.isEnabled()) HandguideController.startSnap(); }
			@Override
			public void mouseReleased(MouseEvent e) { if(alignButton.isEnabled()) HandguideController.stopSnap(); }});
	}
	
	private void createTimers() {
		uiUpdateTimer = new Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { setButtonsEnabled(); }});
		// An initial delay of zero makes the first enable check happen as soon as openView starts
		// the timer, not 200 ms later.
		uiUpdateTimer.setInitialDelay(0);
		
		zeroBlinkTimer = new Timer(300, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) { zeroButton.setIcon(zeroOffIcon); }});
		zeroBlinkTimer.setRepeats(false);
	}
	
	public void openView() {
		// The card stays among HandguideController's updatables until closeView removes it.
		HandguideController.addUpdatable(this);
		uiUpdateTimer.start();
		// Checkbox visibility is decided again on each open, from whatever path controller the
		// page provides at that moment.
		setUseControlSettingsVisibility();
		update();
	}
	
	public void closeView() {
		HandguideController.removeUpdatable(this);
		uiUpdateTimer.stop();
	}
	
	/**
	 * The conditions are evaluated on the calling thread (timer or update); only the resulting
	 * flags are applied on the Swing thread.
	 */
	private void setButtonsEnabled() {	
		RobotStateWatcher robotState = RobotStateWatcher.instance();
		
		//Check if an active tool with an FT sensor is connected
		boolean isFTAvailable = ToolChecker.isLatestActive() && ToolChecker.getLatest().ft() > 0;
		
		//The robot must be in a normal state, and either the handguide is started
		//or no program is currently running
		boolean isRobotAvailable = (robotState.isRobotNormal() && (HandguideController.isStarted() || !robotState.isProgramRunning())); 
		
		//Check if there are currently any active threads running in the Handguide Controller
		boolean isHandGuideRunning = HandguideController.isRunning();
		
		//If on a screenshot, we should always allow operations
		final boolean mainEnabled = (isFTAvailable && isRobotAvailable) || Common.screenshot();
		// Zero and align also need isRunning: e.g. an active tool with an FT sensor, a normal
		// robot and no program running, but isRunning false, enables send and the axes while zero
		// and align stay disabled.
		final boolean secondaryEnabled = (mainEnabled && isHandGuideRunning) || Common.screenshot();
		
		Async.swing(new Runnable() {
			@Override
			public void run() {
				sendButton.setEnabled(mainEnabled);
				for(int i=0; i<6; i++) axisButtons[i].setEnabled(mainEnabled);
				zeroButton.setEnabled(secondaryEnabled);
				alignButton.setEnabled(secondaryEnabled);
			}});
	}
	
	private void loadIcons() {
		axisOnIcons = new ImageIcon[6];
		axisOffIcons = new ImageIcon[6];
		for(int i=0; i<6; i++) {	
			axisOnIcons[i] = loadIcon(AXIS_ON_IMAGES[i] + IMAGE_EXTENSION);
			axisOffIcons[i] = loadIcon(AXIS_OFF_IMAGES[i] + IMAGE_EXTENSION);
		}
		
		zeroOffIcon = loadIcon(ZERO_OFF);
		zeroOnIcon = loadIcon(ZERO_ON);
		alignOffIcon = loadIcon(ALIGN_OFF);
		alignOnIcon = loadIcon(ALIGN_ON);
		sendOffIcon = loadIcon(SEND_OFF);
		sendOnIcon = loadIcon(SEND_ON);
		sendCoolDownIcon = loadIcon(SEND_COOLDOWN);
		sendPressedIcon = loadIcon(SEND_PRESSED);
	}
	
	private void setUseControlSettingsVisibility() {
		final boolean visible = doesThisHaveAnFtControlAncestor();
		Async.swing(new Runnable() {
			@Override
			public void run() { useControlSettingsPanel.setVisible(visible); }
		});
	}
	
	/**
	 * Reads the page's provider object as a path controller; any exception, such as a null
	 * provider or a different controller type, is logged and yields null, so every caller must
	 * handle null.
	 */
	private CbAbstractPathController getAbstractPathController() {
		try {
			return (CbAbstractPathController) page.getProvider().get();
		} catch(NullPointerException e) {
			Log.severe(e);
		} catch(ClassCastException e) {
			Log.severe("Failed to cast controller as AbstractPathController!", e);
		} catch(Exception e) {
			Log.severe(e);
		}
		return null;
	}
	
	/**
	 * True only when a path controller is found and its ftControlAncestorDataModel is set.
	 */
	private boolean doesThisHaveAnFtControlAncestor() {
		CbAbstractPathController pathController = getAbstractPathController();
		if(pathController != null) return (pathController.ftControlAncestorDataModel != null);
		else return false;
	}
	
	private ImageIcon loadIcon(String resource) {
		return new ImageIcon(U.getImage(IMAGE_PATH + resource));
	}
	
	/**
	 * Reads all state from HandguideController, so icons follow the controller even when a click
	 * did not change it. STARTING and COOLDOWN both show the cooldown icon.
	 */
	private Runnable updateIcons = new Runnable() {
		@Override
		public void run() {
			ImageIcon sendIcon = sendOffIcon;
			switch(HandguideController.getState()) {
			case ON: sendIcon = sendOnIcon; break;
			case STARTING: sendIcon = sendCoolDownIcon; break;
			case COOLDOWN: sendIcon = sendCoolDownIcon; break;
			case OFF: sendIcon = sendOffIcon; break;
			}
			sendButton.setIcon(sendIcon);
			for(int i : U.range(6)) axisButtons[i].setIcon(HandguideController.getAxes()[i] ? axisOnIcons[i] : axisOffIcons[i]); 
			alignButton.setIcon(HandguideController.snapping() ? alignOnIcon : alignOffIcon);
		}};
		
	/**
	 * Uses the ancestor FT control's Fz only when the checkbox is ticked and both the path
	 * controller and its ancestor data are found; every other case, including a ticked box with no
	 * ancestor, falls through to the default start.
	 */
	public void startHandGuideWithSelectedMode(){
		
		if(useControlSettingsCheckbox.get()) {
			//This instance is in an FT Control path, so we need to find the FT Control settings
			CbAbstractPathController pathController = getAbstractPathController();
			if(pathController != null) {
				ForceControlData controlData = pathController.getAncestorFtControlData();
				if(controlData != null) { 
					//Recreate the control mode found in the FT Control parent
					HandguideController.startHandguide(false, controlData.getFz()); 
					return;
					}
			}
		}
				//Line below uses default start settings
				HandguideController.startHandguide();
		
	}

}
