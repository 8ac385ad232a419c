/*
 * Builds the small card that adds waypoint program nodes to the current node, either one at a time
 * or as a batch recorded while hand guiding. A one-second Swing timer polls the hand-guide state
 * while the card is open and switches between two modes. With hand guiding off, each press of the
 * on-screen button or the tool button inserts one waypoint node at once. With hand guiding on,
 * each press stores the current TCP pose and a name in two parallel lists shown in a scrolling
 * panel, and the next poll that finds hand guiding off turns them all into nodes. The tool button
 * is sampled through XML-RPC value updates, and its LED mirrors the card's checkbox.
 */
package com.valrovio.shared.impl.packages.ft.gui.cards.pathfromonwaypoints;

import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.ft.gui.cards.trajectory.CbTrajectoryDataUtility;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromonwaypoints.CbPathFromOnWaypointsController;
import com.valrovio.shared.impl.packages.ft.gui.commands.waypoint.CbWaypointInterface;
import com.valrovio.shared.impl.packages.ft.gui.commands.waypoint.CbWaypointService;
import com.valrovio.shared.impl.packages.ft.gui.toolbar.HandguideController;
import com.valrovio.shared.impl.packages.sander.SanderProductResources;
import com.valrovio.shared.impl.packages.sander.data.SdrXmlRpcVariables;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.URCapProgramNodeService;
import com.ur.urcap.api.domain.UserInterfaceAPI;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.userinteraction.RobotPositionCallback;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.jointposition.JointPositions;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.border.LineBorder;
import javax.swing.event.MouseInputAdapter;

import org.javatuples.Triplet;

public class CbPathFromOnWaypointsAddOnWaypointCard extends CardView {

  /**
   * When false, a waypoint is added on the press edge of the tool button (not pressed, then
   * pressed); when true, on the release edge.
   */
  private static boolean ADD_WAYPOINT_ON_TOOL_BUTTON_RELEASE = false;

  private int numOfWaypoints;
  private StringBuilder newTitle;
  private String waypointName;
  private Pose pose;

  /**
   * These two values serve only as the cases of the switch in changeModifyButtons.
   */
  private static final int HANDGUIDE_STARTED = 2;
  private static final int HANDGUIDE_STOPPED = 1;
  private static final boolean FROM_TOOL_BUTTON = true;
  private static final boolean FROM_SCREEN_BUTTON = false;

  /**
   * The current and previous samples of the tool button, kept so that each update can detect a
   * single edge rather than a held level.
   */
  private boolean isBUTTON_PRESSED;
  private boolean isBUTTON_PRESSED_PREVIOUS_STATUS;
  private boolean addWaypointCondition;
  /**
   * Gates the XML-RPC handler, the hand-guide timer and the LED updates, so none of them act while
   * the card is closed.
   */
  private boolean isViewOpen = false;

  private NodeView page;

  private Style style;

  private Timer handguideScanTimer;
  private static final int ONE_SECOND = 1000;
  /**
   * Holds the last hand-guide state read by the timer; addOnWaypoint reads it to choose between
   * buffering a pose and inserting a node.
   */
  private boolean isHandguide;

  private Dimension cardSpan = new Dimension(2, 2);
  private Dimension cardGrid = new Dimension(10, 5);
  private Dimension cardSpanButtons = new Dimension(2, 2);
  private Dimension cardGridButtons = new Dimension(5, 8);

  /**
   * The gap before the options button is 28 on e-series robots and 20 otherwise.
   */
  private static final Integer pathToolButtonsPanelHorizontalStrutSize = Common.isESeries() ? 28 : 20;

  private JButton modifyPathButton;
  private CheckBox enabledWaypointCheckBox;
  private JScrollPane posesScrollPane;
  private JScrollBar scrollBar;
  private JPanel checkboxPanel;
  private JPanel pathToolButtonsPanel; //container for up elements on path side
  private JButton pathOptionsButton;

  /**
   * Parallel lists: the name at index i belongs to the pose at index i, and both are emptied
   * together when hand guiding stops.
   */
  private ArrayList<String> waypointNameList = new ArrayList<String>();
  private ArrayList<Pose> waypointPoseList = new ArrayList<Pose>();

  public static String commonIconPath = "/images/common/";
  public static String iconPath = "/images/packages/ft/pathfromonwaypoints/";


  /**
   * Each icon is loaded once, when the enum is first used, from the resource path made of the
   * folder and file name.
   */
  enum ImageIcons {
    INFO(loadIcon(commonIconPath, "info.png")),
    GEAR_WHEEL(loadIcon(commonIconPath, "options_blue_60x30.png")),
    ADD_TO_POSE(loadIcon(iconPath, "add_pose_save.png")),
    ADD_TO_LIST(loadIcon(iconPath, "add_pose_list.png"));

    private ImageIcon imageIcon;

    ImageIcons(ImageIcon imageIcon) {
      this.imageIcon = imageIcon;
    }

    public ImageIcon getImageIcon() {
      return imageIcon;
    }
  }
  private final Dimension spacing = new Dimension(8, 0);
  private final Dimension spacingZero = new Dimension(0, 0);

  private ImageIcon modifyButtonIcon;

  private JPanel buttonPanel;  //contains modify button << modifyPathButton
  private JPanel scrollPosesPanel; //container for displayed values
  private JPanel infoPanel; //contains information for scroll panel
  private JPanel infomationPanel;
  private JPanel listPanel; // list of points to be displayed in ScrollPane
  private JPanel infoPanelToHide;
  private JPanel posesPanel; //container for buttons and displayed values

  private JPanel textPanel;
  private JLabel imageLabel;
  private CbPathFromOnWaypointsController pathFormWaypointController;
  private RobotStateWatcher robotStateWatcher = RobotStateWatcher.instance();

  /**
   * The options page that the gear button opens; it is refreshed each time update runs.
   */
  private final CbPathFromOnWaypointsOptionsLargeView largeView;

  protected ToolChecker toolChecker;
  /**
   * Stays 0 unless a ToolChecker is available when the card is built or when updateToolButtonLigth
   * runs.
   */
  private int toolIndex;

  private final SanderRpc sanderRpc = new SanderRpc();

  /**
   * largeView must be created before buildUI, because buildUI calls changeModifyButtons, which
   * calls update, which uses largeView. The handler subscribed last then receives every XML-RPC
   * value update for as long as the card exists.
   */
  public CbPathFromOnWaypointsAddOnWaypointCard(NodeView page) {
    this.page = page;
    this.style = page.getStyle();
    this.view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
    this.view.setLayout(new VerticalFlowLayout( 0, 0, style.spacing_between_components));
    this.largeView = new CbPathFromOnWaypointsOptionsLargeView(page);

    toolChecker = ToolChecker.getLatest();

    if (toolChecker != null) {
      this.toolIndex = toolChecker.getToolIndex(SanderProductResources.DEVICE_TYPES, 0);
    }

    buildUI();
    setInfoPanel(true);

    SdrXmlRpcVariables.getValueUpdateEvent().add(onXmlRpcValuesUpdate);
  }

  /**
   * Runs on each XML-RPC value update, and only when the card is open, values are present and the
   * checkbox is ticked, so the button state is not sampled while any of these is false.
   */
  EventHandler<Object> onXmlRpcValuesUpdate =  new EventHandler<Object>() {
    public void handle(Object sender, ISubscribable<Object> event, Object arg) {
      if (isViewOpen && SdrXmlRpcVariables.VALUES != null) {
        if((Boolean)enabledWaypointCheckBox.get()) {
          isBUTTON_PRESSED_PREVIOUS_STATUS = isBUTTON_PRESSED;
          isBUTTON_PRESSED = SdrXmlRpcVariables.VALUES.getButtonPressed();

          // With the default press mode, a previous sample of false and a current sample of true
          // gives true and adds one waypoint; two true samples in a row give false, so holding the
          // button adds nothing more.
          addWaypointCondition = ADD_WAYPOINT_ON_TOOL_BUTTON_RELEASE ? isBUTTON_PRESSED_PREVIOUS_STATUS && !isBUTTON_PRESSED
                  : !isBUTTON_PRESSED_PREVIOUS_STATUS && isBUTTON_PRESSED;

          if(addWaypointCondition) {
            addOnWaypoint(FROM_TOOL_BUTTON);
          }
        }
      }
    }
  };

  /**
   * Revalidates the pose list, re-enables the add button and relights the tool LED if its
   * conditions hold.
   */
  @Override
  public void update() {
    largeView.update();
    posesScrollPane.invalidate();
    posesScrollPane.validate();
    enabledWaypointCheckBox.update();

    scrollBar = posesScrollPane.getVerticalScrollBar();
    // Scrolls the list to the bottom so the newest stored waypoint is in view.
    scrollBar.setValue(scrollBar.getMaximum());

    enabledView(true);
    updateToolButtonLigth();
  }
  @Override
  public String getTitle() {
    return I18n.getString("cb.pathfromonwaypoints.addonwaypoint");
  }
  /**
   * Both panels must exist before changeModifyButtons runs, since it touches the scroll pane, text
   * panel, icon label and add button that they create.
   */
  private void buildUI() {
    createFTPosesPanel();
    createPathToolButtons();
    changeModifyButtons(HANDGUIDE_STOPPED);
    // Polls once a second; while the card is open every tick reapplies the mode, so the stopped
    // branch runs each second and commits any buffered waypoints as soon as hand guiding ends.
    handguideScanTimer = new Timer(ONE_SECOND, new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        if (isViewOpen){
          isHandguide = HandguideController.getState().equals(HandguideController.HGState.ON);
          switchPathFromWaypointMode(isHandguide);
        }
      }
    });
    handguideScanTimer.start();
  }

  /**
   * Returns null if the provider's object is not the expected controller or the call throws; the
   * error is logged in both cases.
   */
  private CbPathFromOnWaypointsController initPathFormWaypointController(){
    try {
      return (CbPathFromOnWaypointsController)page.getProvider().get();
    } catch( ClassCastException e ) {
      Log.severe("Failed to cast controller as CbPathFromWaypointController!", e);
    } catch (Exception e){
      Log.severe(e);
    }
    return null;
  }

  /**
   * The section holds, from left to right, the add button, the pose list and the information area.
   */
  private void createFTPosesPanel(){
    this.posesPanel = style.createSection(0, 1, 0, spacing);
    this.posesPanel.setPreferredSize(style.getSizeInCardGrid(10, 3, cardGrid, cardSpan));

    this.buttonPanel = createButtonPanel();
    this.scrollPosesPanel = createScrollPosesPanel();
    this.infoPanel = createInfoPanel();

    this.posesPanel.add(buttonPanel);
    this.posesPanel.add(scrollPosesPanel);
    this.posesPanel.add(infoPanel);

    // The list stays hidden until hand guiding starts.
    posesScrollPane.setVisible(false);

    view.add(posesPanel);
  }

  private void switchPathFromWaypointMode(boolean handGuideStarted){
    if(handGuideStarted){
      changeModifyButtons(HANDGUIDE_STARTED);
      // The options button is hidden while hand guiding, so the options page cannot be opened
      // while poses are being buffered.
      pathOptionsButton.setVisible(false);
    }else{
      changeModifyButtons(HANDGUIDE_STOPPED);
      pathOptionsButton.setVisible(true);
    }
  }

  private JPanel createButtonPanel(){
    JPanel buttonPanel = style.createSection(1, 0.5F, 0, new Dimension(8, 2));
    Dimension buttonPanelSize = style.getSizeInCardGrid(1, 5, cardGridButtons, cardSpanButtons);
    // Adds 4 pixels to the width of one column out of five in the button grid.
    buttonPanelSize.width += 4;

    buttonPanel.setPreferredSize(buttonPanelSize);
    buttonPanel.add(setupModifyButton());
    return buttonPanel;
  }
  private JPanel createScrollPosesPanel() {
    JPanel scrollPosesPanel = style.createSection(0, 1, 0, spacingZero);
    Dimension size = style.getSizeInCardGrid(3, 3, cardGrid, cardSpan);
    scrollPosesPanel.setPreferredSize(size);

    scrollPosesPanel.add(setupPosesPane(size));
    return scrollPosesPanel;
  }

  private JPanel createInfoPanel(){
    // With a spacing width of 8 this is 16, taken off the width of each section below so they fit
    // next to the section spacing.
    int spaceCorrecter = spacing.width*2;

    JPanel infoPanel = style.createSection(1, 1, 0, spacing);
    Dimension infoPanelDimension = style.getSizeInCardGrid(5, 3, cardGrid, cardSpan);
    infoPanelDimension.width -=spaceCorrecter;
    infoPanel.setPreferredSize(infoPanelDimension);

    checkboxPanel = style.createSection(0, 0, 0, spacing);
    Dimension checkboxSize = style.getSizeInCardGrid(5, 1, cardGrid, cardSpan);
    checkboxSize.width -=spaceCorrecter;
    checkboxPanel.setPreferredSize(checkboxSize);
    checkboxPanel.add(setupCheckBox(checkboxSize));

    infomationPanel = style.createSection(0, 0, 0.5F, spacing);
    Dimension infoSize = style.getSizeInCardGrid(5, 2, cardGrid, cardSpan);
    infoSize.width -=spaceCorrecter;
    infomationPanel.setPreferredSize(infoSize);
    // The checkbox panel built here is not added to infoPanel; createPathToolButtons places it in
    // the top row instead.
    setupInfoPanel(infomationPanel, style.getSizeInCardGrid(4, 2, cardGrid, cardSpan));
    infoPanel.add(infomationPanel);
    return  infoPanel;
  }

  private void createPathToolButtons() {
    pathToolButtonsPanel = style.createSection(0, 0, 0, style.zeroDim);
    pathToolButtonsPanel.setPreferredSize(style.getSizeInCardGrid(5, 3, cardGridButtons, cardSpanButtons));

    // The button field is reassigned to the result of the autosize call, so the listener and
    // colour below go to whatever button that call returns.
    pathOptionsButton = new JButton(ImageIcons.GEAR_WHEEL.getImageIcon());
    pathOptionsButton = style.getAutosizedIconButton(pathOptionsButton);
    pathOptionsButton.setBackground(Style.ur_blue);
    pathOptionsButton.addMouseListener(optionsButtonAction);
    pathOptionsButton.setHorizontalAlignment(SwingConstants.CENTER);
    pathOptionsButton.setVerticalAlignment(SwingConstants.CENTER);
    pathToolButtonsPanel.add(Box.createHorizontalStrut(pathToolButtonsPanelHorizontalStrutSize.intValue()));
    pathToolButtonsPanel.add(pathOptionsButton);
    pathToolButtonsPanel.add(Box.createHorizontalStrut(28));
    pathToolButtonsPanel.add(checkboxPanel);
    pathToolButtonsPanel.add(Box.createVerticalStrut(10));
    view.add(pathToolButtonsPanel);
    view.add(Box.createVerticalStrut(20));
  }

  private JButton setupModifyButton() {
    modifyPathButton = new JButton(ImageIcons.ADD_TO_POSE.getImageIcon());
    modifyPathButton.setHorizontalAlignment(SwingConstants.CENTER);
    modifyPathButton.setFocusPainted(false);
    modifyPathButton.addActionListener(modifyButtonActions);
    return modifyPathButton;
  }

  /**
   * The list panel stacks one row per stored waypoint from top to bottom inside a bordered pane
   * that always shows its vertical scroll bar.
   */
  private JScrollPane setupPosesPane(Dimension size) {
    listPanel = new JPanel();
    listPanel.setLayout(new BoxLayout(listPanel, BoxLayout.Y_AXIS));
    posesScrollPane = new JScrollPane();
    posesScrollPane.setViewportView(listPanel);
    posesScrollPane.setPreferredSize(size);
    posesScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
    posesScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    // Scrolling by the user is turned off: the pane and its bar are disabled and the wheel does
    // nothing.
    posesScrollPane.setEnabled(false);
    posesScrollPane.setBorder(new LineBorder(Color.BLACK));
    posesScrollPane.getVerticalScrollBar().setEnabled(false);
    posesScrollPane.setWheelScrollingEnabled(false);
    // Every adjustment snaps the bar back to its maximum, which keeps the list pinned to its last
    // entries.
    posesScrollPane.getVerticalScrollBar().addAdjustmentListener(new AdjustmentListener() {
      @Override
      public void adjustmentValueChanged(AdjustmentEvent e) {
        e.getAdjustable().setValue( e.getAdjustable().getMaximum() );
      }
    });
    posesScrollPane.invalidate();
    posesScrollPane.validate();

    return posesScrollPane;
  }
  private Box setupCheckBox(Dimension size){
    // The checkbox starts ticked; the key is passed to the CheckBox constructor together with the
    // page.
    enabledWaypointCheckBox = new CheckBox(page, style, "cb.pathfromonwaypoints.checkboxkey", true);
    Triplet<Box, CheckBox, JLabel> tripletCheckBoxHolder = style.createCheckboxArea(enabledWaypointCheckBox, I18n.getString("cb.pathfromonwaypoints.checkboxtext"), size);
    tripletCheckBoxHolder.getValue2().setFont(style.getTextFont());

    // The same handler is attached to the checkbox itself and to the box around it, so a click on
    // either one updates the LED.
    enabledWaypointCheckBox.getComp().addMouseListener(onClickEventHandler);
    tripletCheckBoxHolder.getValue0().addMouseListener(onClickEventHandler);
    return tripletCheckBoxHolder.getValue0();
  }
  /**
   * Mirrors the checkbox into the tool button LED: ticked turns it on, unticked turns it off, for
   * the tool at toolIndex.
   */
  public final MouseInputAdapter onClickEventHandler = new MouseInputAdapter() {
    @Override
    public void mouseClicked(MouseEvent mouseEvent) {
      if((Boolean)enabledWaypointCheckBox.get()) {
        sanderRpc.sdr_setButtonLed(toolIndex, true);
      }else{
        sanderRpc.sdr_setButtonLed(toolIndex, false);
      }
    }
  };

  /**
   * Lays the info icon beside a read-only text pane; the row is shown only while hand guiding.
   */
  private void setupInfoPanel(JPanel panel, Dimension d){
    imageLabel = new JLabel(ImageIcons.INFO.getImageIcon());

    // The text pane is given half the height of the area; for an area 80 high, it gets 40.
    int height = d.height / 2;
    int width  =  d.width;
    Dimension textDimension = new Dimension(width, height);

    // Changes the passed Dimension in place, making the text panel 4 pixels shorter than the area.
    d.height-=4;
    Dimension toUse = d;

    JTextPane text = new JTextPane();
    textPanel = new JPanel();
    textPanel.setPreferredSize(toUse);
    textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.X_AXIS));

    text.setPreferredSize(textDimension);
    text.setMaximumSize(textDimension);
    text.setEditable(false);
    text.setText(I18n.getString("cb.pathfromonwaypoints.infotext"));
    text.setFont(style.getTextFont());
    text.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));

    textPanel.add(Box.createVerticalGlue());
    textPanel.add(text);
    textPanel.add(Box.createVerticalGlue());

    infoPanelToHide = new JPanel();
    infoPanelToHide.setLayout(new BoxLayout(infoPanelToHide, BoxLayout.X_AXIS));
    panel.setLayout(new BoxLayout(panel,BoxLayout.Y_AXIS));

    infoPanelToHide.add(imageLabel);
    infoPanelToHide.add(textPanel);
    panel.add(infoPanelToHide);
  }

  /**
   * Enables or disables the add button and the list together.
   */
  private void enabledView(boolean b) {
    modifyPathButton.setEnabled(b);
    posesScrollPane.setEnabled(b);
  }
  /**
   * Applies a mode: icon, visibility of the list and hint, and, when leaving hand guiding, the
   * commit of buffered poses.
   */
  private void changeModifyButtons(int state) {
    switch (state){
      case HANDGUIDE_STOPPED:
        modifyButtonIcon = ImageIcons.ADD_TO_POSE.getImageIcon();
        posesScrollPane.setVisible(false);
        textPanel.setVisible(false);
        imageLabel.setVisible(false);
        // Each buffered pose becomes its own waypoint node, inserted in list order with one
        // undoable change each; both lists and the displayed rows are then emptied so that the
        // next tick does not insert them again.
        if(!waypointNameList.isEmpty()) {
          for (int i = 0; i < waypointNameList.size(); i++) {
            waypointName = waypointNameList.get(i);
            pose = waypointPoseList.get(i);
            URCapProgramNode createdNode = createNode((Class<? extends URCapProgramNodeService>) (Class) CbWaypointService.class);
            newTitle = new StringBuilder(waypointName);
            // The default node name is passed as the title, so the node's title comes from
            // insertCommand and the controller's counter.
            insertCommand(createdNode, I18n.getString("cb.onwaypoint.defaultnodename"), pose);
          }
          waypointNameList.clear();
          waypointPoseList.clear();
          listPanel.removeAll();
        }
        update();
        break;

      case HANDGUIDE_STARTED:
        modifyButtonIcon = ImageIcons.ADD_TO_LIST.getImageIcon();
        posesScrollPane.setVisible(true);
        textPanel.setVisible(true);
        imageLabel.setVisible(true);
        update();
        break;
    }
    modifyPathButton.setIcon(modifyButtonIcon);
    // The field takes the button returned by the autosize call.
    modifyPathButton = style.getAutosizedIconButton(modifyPathButton);
  }
  /**
   * Shows or hides the icon and text row in the information area.
   */
  public void setInfoPanel(boolean b){
    infoPanelToHide.setVisible(b);
  }
  /**
   * Replaces the name list by reference, so later adds and the clear when hand guiding stops act
   * on the caller's list; the pose list is left as it is.
   */
  public void loadPathList(ArrayList<String> listToUse){
    waypointNameList = listToUse;
  }
  private MouseListener optionsButtonAction = new MouseListener() {
    @Override
    public void mouseClicked(MouseEvent e) {
    }
    @Override
    public void mousePressed(MouseEvent e) {
    }
    // Opens the options page when the mouse is released, not when it is clicked.
    @Override
    public void mouseReleased(MouseEvent e) {
      page.navigateTo(largeView);
    }
    @Override
    public void mouseEntered(MouseEvent e) {
    }
    @Override
    public void mouseExited(MouseEvent e) {
    }
  };
  /**
   * Adds one left-aligned row for a waypoint name, at most 400 by 29 pixels, then scrolls to the
   * bottom.
   */
  private void populateHandguideWaypoints(JPanel view, String waypointName){
    JPanel panel = new JPanel();
    panel.setLayout(new FlowLayout(FlowLayout.LEFT));
    panel.setMaximumSize(new Dimension(400, 29));
    JLabel wayPoint = new JLabel(waypointName, SwingConstants.RIGHT);
    wayPoint.setFont(style.getTextFont());
    panel.add(wayPoint);
    panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

    view.add(panel);
    posesScrollPane.invalidate();
    posesScrollPane.validate();
    JScrollBar vertical = posesScrollPane.getVerticalScrollBar();
    vertical.setValue(vertical.getMaximum());
  }
  private ActionListener modifyButtonActions = new ActionListener() {
    @Override
    public void actionPerformed(ActionEvent e) {
      addOnWaypoint(FROM_SCREEN_BUTTON);
    }
  };

  /**
   * Takes one of three paths: while hand guiding, it buffers the pose; otherwise it inserts a node
   * now, from the robot's TCP pose for the tool button or from a pose the user picks for the
   * screen button.
   */
  private void addOnWaypoint(boolean fromToolButton) {
    if (isHandguide) {
      try {
        // The six values are used as x, y, z in metres and a rotation in radians, in that order.
        double[] actualPose = robotStateWatcher.getActualTcpPose();
        pose = page.getApi().getAppApi().getValueFactoryProvider().getPoseFactory()
                .createPose(actualPose[0], actualPose[1], actualPose[2],
                        actualPose[3], actualPose[4], actualPose[5],
                        Length.Unit.M, Angle.Unit.RAD);
        waypointPoseList.add(pose);
        // The name is the default name followed by the new list size; with two entries stored, the
        // third is named with suffix 3.
        waypointNameList.add(I18n.getString("cb.onwaypoint.defaultnodename") + (waypointNameList.size() + 1));
      } catch (Exception e) {
        Log.severe("Could not obtain the HandGuide pose.");
      }
      JScrollBar sb = posesScrollPane.getVerticalScrollBar();
      sb.setValue(sb.getMaximum());
      // The whole list is rebuilt from the names, not added to, so the rows always match
      // waypointNameList.
      listPanel.removeAll();
      for (String waypointName : waypointNameList) {
        populateHandguideWaypoints(listPanel, waypointName);
      }
    } else {
      UserInterfaceAPI uiapi = page.getApi().getUiApi();
      // The node is created before the path is chosen, and it is added to the program only when
      // insertCommand runs.
      final URCapProgramNode createdNode = createNode((Class<? extends URCapProgramNodeService>) (Class) CbWaypointService.class);
      if(fromToolButton){
        // The tool button path needs the robot to be normal and ready; otherwise a dialog is shown
        // and the created node is never inserted.
        if (RobotStateWatcher.instance().isRobotNormal() && RobotStateWatcher.instance().isRobotReady()) {

          // The pose is read when the queued task runs on the Swing event thread, not at the
          // moment of the press.
          SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
              double[] actualPose = robotStateWatcher.getActualTcpPose();
              pose = page.getApi().getAppApi().getValueFactoryProvider().getPoseFactory()
                      .createPose(actualPose[0], actualPose[1], actualPose[2],
                              actualPose[3], actualPose[4], actualPose[5],
                              Length.Unit.M, Angle.Unit.RAD);
              insertCommand(createdNode, I18n.getString("cb.onwaypoint.defaultnodename"), pose);
            }
          });

        } else {
          BasicDialog.show("cb.pathfromonwaypoints.defaultnodename", "cb.pathfromonwaypoints.robot.mustbeenabled");
        }
        }else{
          // For the screen button the pose comes from the robot position screen, and the node is
          // inserted only when the user confirms there.
          uiapi.getUserInteraction().getUserDefinedRobotPosition(new RobotPositionCallback() {
            @Override
            public void onOk(Pose pose, JointPositions jointPositions) {
              insertCommand(createdNode, I18n.getString("cb.onwaypoint.defaultnodename"), pose);
            }
          });
        }

    }
  }
  /**
   * Creates a program node of the given service type; it is not yet attached to any tree.
   */
  private URCapProgramNode createNode(Class<? extends URCapProgramNodeService> urcapProgramNodeServiceClass){
    URCapProgramNode newNode = page.getApi().getProgramModel().getProgramNodeFactory()
            .createURCapProgramNode(urcapProgramNodeServiceClass);

    return newNode;
  }
  /**
   * All the edits run inside one recorded change, so a single undo removes the node together with
   * its title and pose.
   */
  private void insertCommand(final URCapProgramNode createdNode, final String title, final Pose pose) {

    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
      @Override
      public void executeChanges() {
        try {
          // The node is added as a child of the tree rooted at this page's own node, after any
          // existing children.
          page.getApi().getProgramModel().getRootTreeNode(page.getProvider().get()).addChild(createdNode);
          // A null or empty title leaves the node's default title and does not advance the
          // controller's counter.
          if (title != null && !title.contentEquals("")) {
            newTitle = new StringBuilder(title);
            newTitle.append(" ");

            pathFormWaypointController = initPathFormWaypointController();
            numOfWaypoints = pathFormWaypointController.getNumOfWayPoints();

            // The post-increment uses the current count and stores the next one; a count of 3
            // gives the title "name 3" and saves 4.
            newTitle.append(numOfWaypoints++);
            pathFormWaypointController.setNumOfWayPoints(numOfWaypoints);

            ((CbWaypointInterface) createdNode.getAs(CbWaypointInterface.class)).setTitle(newTitle.toString());
          }
          // A null pose leaves the node's pose unset.
          if (pose != null) {
            ((CbWaypointInterface) createdNode.getAs(CbWaypointInterface.class)).setFixPose(pose);
          }
        } catch (TreeStructureException ex) {
          Log.severe(ex);
        } catch (Exception e) {
          Log.severe(e);
        }
        // Runs after a success and after a logged failure alike, so the controller's trajectory
        // data is cleared either way.
        clearControllerPathData();
      }
    });
  }
  /**
   * Lets the handler and the timer act; closeView reverses this.
   */
  public void openView() {
    isViewOpen = true;
  }
  /**
   * Also switches off the tool LED, so it does not stay lit after the card is closed.
   */
  public void closeView() {
    isViewOpen = false;
    sanderRpc.sdr_setButtonLed(toolIndex, false);
  }
  private static ImageIcon loadIcon(String path, String resource) {
    return new ImageIcon( U.getImage(path + resource) );
  }
  private void clearControllerPathData(){
    CbTrajectoryDataUtility.getInstance().clearControllerData(page);
  }
  /**
   * Looks up the tool index again, then only ever switches the LED on: when the card is open, the
   * checkbox is ticked, the robot is normal and ready, and XML-RPC values are present.
   */
  public void updateToolButtonLigth(){
    toolChecker = ToolChecker.getLatest();
    if (toolChecker != null) {
      toolIndex = toolChecker.getToolIndex(SanderProductResources.DEVICE_TYPES, 0);
      if(isViewOpen) {
        if(enabledWaypointCheckBox.get()) {
          if (RobotStateWatcher.instance().isRobotNormal() && RobotStateWatcher.instance().isRobotReady() && SdrXmlRpcVariables.VALUES != null) {
            sanderRpc.sdr_setButtonLed(toolIndex, true);
          }
        }
      }
    }
  }
}
