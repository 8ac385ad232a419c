package com.valrovio.shared.impl.packages.ft.gui.cards.forcecontrol;

import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol.ForceControlController;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class representing the card where compliant axis are allocated.
 */
public class ForceControlCompliantAxisCard extends CardView {
  /* Card variables */
  private NodeView page;
  private Style style;
  /**
   * These values are assigned again, unchanged, in initCompliantAxis.
   */
  private Dimension cardSpan = new Dimension(2, 2);
  private Dimension cardGrid = new Dimension(10, 6);

  /* Size defines */
  private double inputWidthMultiplierShort;
  private Dimension numInputElementSize;
  private Dimension inputAreaSizeTop;
  private int heightInGrid;
  private int inputAreaWidth;
  private int inputAreaHeight;
  private int bottomLeftRightStrut;
  private int bottomRightPlaceholderStrut;
  private int bottomLeftStrut;
  private int bottomLeftBetwwenStrut;
  private int coordinateSystemTitleStrut;
  private int bottomPlaceholderStrut;

  /* General components */
  private JComponent globalPanel;
  private JComponent leftPanel;
  private JComponent rightPanel;
  private JComponent leftTopPanel;
  private JComponent leftMiddlePanel;
  private JComponent leftBottomPanel;
  private JComponent coordinateSystemPanel;
  private JComponent[] ftButtonComponents;
  private JButton[] ftButtons;
  private JComponent[] ftInputComponents;
  /**
   * Index 0 to 2 are the forces Fx, Fy, Fz and index 3 to 5 are the torques Tx, Ty, Tz. Every
   * per-axis array uses this order.
   */
  private DoubleInput[] ftInputs;

  /* Images */
  private ImageIcon[] axisOnIcons;
  private ImageIcon[] axisOffIcons;

  /* Coordinate system selector */
  private ComboBoxUid<ITextComboElementUid> coordinateSystemSelectorCombo;

  /* Constants */
  private final String IMAGE_PATH = "/images/commands/hex/";
  private final String IMAGE_EXTENSION = ".png";

  /**
   * The position in this array is the axis index. It must match the index used for getAxisSelected
   * and getAxisDataElement.
   */
  private final String[] AXIS_ON_IMAGES = new String[]{
          "HEX_Middle_Handguide_Fx_Selected",
          "HEX_Middle_Handguide_Fy_Selected",
          "HEX_Middle_Handguide_Fz_Selected",
          "HEX_Middle_Handguide_Tx_Selected",
          "HEX_Middle_Handguide_Ty_Selected",
          "HEX_Middle_Handguide_Tz_Selected"
  };

  private final String[] AXIS_OFF_IMAGES = new String[]{
          "HEX_Middle_Handguide_Fx_Default",
          "HEX_Middle_Handguide_Fy_Default",
          "HEX_Middle_Handguide_Fz_Default",
          "HEX_Middle_Handguide_Tx_Default",
          "HEX_Middle_Handguide_Ty_Default",
          "HEX_Middle_Handguide_Tz_Default"
  };

  /**
   * List of data that the card will display.
   */
  private ArrayList<IUpdatable> updateList = new ArrayList<>();

  /**
   * Constructor for the {@code ForceControlCompliantAxisCard} class.
   *
   * @param page the page on which the view will be displayed
   */
  public ForceControlCompliantAxisCard(NodeView page) {
    this.page = page;
    this.style = this.page.getStyle();
    // page and style must be set before this line, because creating the view needs the style.
    view = style.createSmallView(getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
    view.setBorder(style.createTitledBorder(getTitle()));
    view.setLayout(new HorizontalFlowLayout(0.0f, 0.0f, style.spacing_in_cards));
    // buildUi runs last because it depends on style and view.
    buildUi();
  }

  /**
   * Method building the UI corresponding to the view
   * depending on the state of the model.
   */
  private void buildUi() {
    // This must run before createGlobalPanel. The panels read ftButtonComponents,
    // ftInputComponents and coordinateSystemPanel, which are built here; otherwise null components
    // would be added.
    initCompliantAxis();
    globalPanel = createGlobalPanel();
    view.add(globalPanel);
  }

  /**
   * Initialises the compliant axis features in this card.
   */
  private void initCompliantAxis() {
    /* Size settings */
    heightInGrid = 4;
    inputWidthMultiplierShort = 0.5;
    // These are pixel sizes for the default controller. On CB3 some of them are overridden below.
    inputAreaWidth = 124;
    inputAreaHeight = 53;
    bottomLeftRightStrut = 60;
    bottomRightPlaceholderStrut = 113;
    bottomLeftStrut = 20;
    bottomLeftBetwwenStrut = 10;
    coordinateSystemTitleStrut = 5;
    bottomPlaceholderStrut = 0;

    cardSpan = new Dimension(2, 2);
    cardGrid = new Dimension(10, 6);

    // This is computed before the CB3 block, so it is the same on all controllers: 3 columns by 4
    // rows of the grid.
    numInputElementSize = style.getSizeInCardGrid(3, heightInGrid, cardGrid, cardSpan);
    // The Dimension copies the two ints, so the CB3 block has to rebuild it. The size is 124x53 by
    // default and 100x47 on CB3.
    inputAreaSizeTop = new Dimension(inputAreaWidth, inputAreaHeight);

    // On CB3 only the outer struts and the input area size change. The other struts keep their
    // defaults.
    if(Common.isCB3()) {
      bottomLeftRightStrut = 20;
      bottomPlaceholderStrut = 15;
      inputAreaWidth = 100;
      inputAreaHeight = 47;
      inputAreaSizeTop = new Dimension(inputAreaWidth, inputAreaHeight);
    }

    // Icons must load before createFTButtonComponents, which reads axisOffIcons.
    loadIcons();

    /* Generate associate inputs/buttons */
    ftButtonComponents = new JComponent[6];
    ftButtons = new JButton[6];
    ftInputComponents = new JComponent[6];
    ftInputs = new DoubleInput[6];

    createFTButtonComponents();
    createFTInputComponents();

    /* Coordinate system selector */
    buildCoordinateSystemSelector();
  }

  /**
   * Loads all the images that are used on this card.
   */
  private void loadIcons() {
    axisOnIcons = new ImageIcon[6];
    axisOffIcons = new ImageIcon[6];

    for (int index = 0; index < 6; index++) {
      axisOnIcons[index] = loadIcon(AXIS_ON_IMAGES[index] + IMAGE_EXTENSION);
      axisOffIcons[index] = loadIcon(AXIS_OFF_IMAGES[index] + IMAGE_EXTENSION);
    }
  }

  /**
   * Loads a specific image icon.
   *
   * @param resource resource name of the image to load
   * @return loaded image icon
   */
  private ImageIcon loadIcon(String resource) {
    return new ImageIcon(U.getImage(IMAGE_PATH + resource));
  }

  /**
   * Method which generates the global panel for this card
   */
  private JComponent createGlobalPanel() {
    globalPanel = new JPanel(new HorizontalFlowLayout(0.0f, 1.0f, style.zeroDim));
    leftPanel = createLeftPanel();
    rightPanel = createRightPanel();

    globalPanel.add(leftPanel);
    // The strut goes inside rightPanel below its placeholder strut, not between the left and right
    // panels. Its width is 60 by default and 20 on CB3.
    rightPanel.add(Box.createHorizontalStrut(bottomLeftRightStrut));
    globalPanel.add(rightPanel);
    return globalPanel;
  }

  /**
   * Method which generates the left panel for this card
   */
  private JComponent createLeftPanel() {
    leftPanel = new JPanel(new VerticalFlowLayout(0.0f, 1.0f, style.zeroDim));
    leftTopPanel = createLeftTopPanel();
    leftMiddlePanel = createLeftMiddlePanel();
    leftBottomPanel = createLeftBottomPanel();

    leftPanel.add(Style.setDebugBorder(leftTopPanel));
    leftPanel.add(Style.setDebugBorder(leftMiddlePanel));
    leftPanel.add(Style.setDebugBorder(leftBottomPanel));
    // This strut is 0 by default and only takes height on CB3, where it is 15.
    leftPanel.add(Box.createVerticalStrut(bottomPlaceholderStrut));

    return leftPanel;
  }

  /**
   * Method which generates the right panel for this card
   */
  private JComponent createRightPanel() {
    rightPanel = new JPanel(new VerticalFlowLayout(0.0f, 1.0f, style.zeroDim));

    // coordinateSystemPanel was already built in initCompliantAxis.
    rightPanel.add(Style.setDebugBorder(coordinateSystemPanel));
    rightPanel.add(Box.createVerticalStrut(bottomRightPlaceholderStrut));

    return rightPanel;
  }

  /**
   * Method which generates the left top panel for this card
   */
  private JComponent createLeftTopPanel() {
    leftTopPanel = new JPanel(new HorizontalFlowLayout(0.0f, 1.0f, style.zeroDim));
    leftTopPanel.add(Box.createHorizontalStrut(bottomLeftStrut));
    // Each row pairs force axis i with torque axis i+3: Fx with Tx on top, then Fy with Ty, then
    // Fz with Tz. There is no strut between a force input and the torque button that follows it.
    leftTopPanel.add(Style.setDebugBorder(ftButtonComponents[0]));
    leftTopPanel.add(Box.createHorizontalStrut(bottomLeftBetwwenStrut));
    leftTopPanel.add(Style.setDebugBorder(ftInputComponents[0]));
    leftTopPanel.add(Style.setDebugBorder(ftButtonComponents[3]));
    leftTopPanel.add(Box.createHorizontalStrut(bottomLeftBetwwenStrut));
    leftTopPanel.add(Style.setDebugBorder(ftInputComponents[3]));
    return leftTopPanel;
  }

  /**
   * Method which generates the left middle panel for this card
   */
  private JComponent createLeftMiddlePanel() {
    leftMiddlePanel = new JPanel(new HorizontalFlowLayout(0.0f, 1.0f, style.zeroDim));
    leftMiddlePanel.add(Box.createHorizontalStrut(bottomLeftStrut));
    leftMiddlePanel.add(Style.setDebugBorder(ftButtonComponents[1]));
    leftMiddlePanel.add(Box.createHorizontalStrut(bottomLeftBetwwenStrut));
    leftMiddlePanel.add(Style.setDebugBorder(ftInputComponents[1]));
    leftMiddlePanel.add(Style.setDebugBorder(ftButtonComponents[4]));
    leftMiddlePanel.add(Box.createHorizontalStrut(bottomLeftBetwwenStrut));
    leftMiddlePanel.add(Style.setDebugBorder(ftInputComponents[4]));
    return leftMiddlePanel;
  }

  /**
   * Method which generates the left bottom panel for this card
   */
  private JComponent createLeftBottomPanel() {
    leftBottomPanel = new JPanel(new HorizontalFlowLayout(0.0f, 1.0f, style.zeroDim));
    leftBottomPanel.add(Box.createHorizontalStrut(bottomLeftStrut));
    leftBottomPanel.add(Style.setDebugBorder(ftButtonComponents[2]));
    leftBottomPanel.add(Box.createHorizontalStrut(bottomLeftBetwwenStrut));
    leftBottomPanel.add(Style.setDebugBorder(ftInputComponents[2]));
    leftBottomPanel.add(Style.setDebugBorder(ftButtonComponents[5]));
    leftBottomPanel.add(Box.createHorizontalStrut(bottomLeftBetwwenStrut));
    leftBottomPanel.add(Style.setDebugBorder(ftInputComponents[5]));
    return leftBottomPanel;
  }

  /**
   * Method which creates all the buttons associated to the
   * FT sensor detection.
   */
  private JComponent[] createFTButtonComponents() {
    for (int i = 0; i < 6; i++) {
      ftButtonComponents[i] = new JPanel(new HorizontalFlowLayout(0.0f, 1.0f, style.zeroDim));
      // Every button starts with its off icon. The real state is applied by update().
      ftButtons[i] = new JButton(axisOffIcons[i]);
      ftButtons[i].setFocusable(false);
      ftButtons[i].setMargin(style.zeroInsets);
      // This is an effectively final copy of the loop index, so each listener keeps its own axis
      // index.
      final int index = i;
      ftButtons[i].addActionListener(new ActionListener() {
        /**
         * Invoked when an action occurs.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
          switchAxis(index);
          // After the toggle, the whole page is refreshed, not just this card.
          page.update();
        }
      });
      ftButtonComponents[i].add(Style.setDebugBorder(ftButtons[i]));
    }
    return ftButtonComponents;
  }

  /**
   * Switch the selection of one axis in this card and on the data model.
   *
   * @param index index of the axis to switch.
   */
  private void switchAxis(int index) {
    ForceControlData data = getData();
    // The toggle runs inside recordChanges so that it forms one undo step. The current value is
    // read inside, so each click inverts whatever the model holds.
    page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
      @Override
      public void executeChanges() {
        data.setAxisSelected(index, !data.getAxisSelected(index));
      }
    });
    // This reads the value back after the change, so the button shows what the model now contains.
    updateFTButtonStates(index, data.getAxisSelected(index));
  }

  /**
   * Update specific axis's button depending on his state.
   *
   * @param index  index of the axis to update.
   * @param status selection state of the button.
   */
  private void updateFTButtonStates(int index, boolean status) {
    // A deselected axis has its input disabled, so only selected axes take a value.
    if (status) {
      ftButtons[index].setIcon(axisOnIcons[index]);
      ftInputs[index].setEnabled(true);
    } else {
      ftButtons[index].setIcon(axisOffIcons[index]);
      ftInputs[index].setEnabled(false);
    }
  }

  /**
   * Update all axis buttons state, depending
   * on the data element attached on them.
   */
  private void updateAllFtButtonStates() {
    // This loops over all six axes. getData is called on each pass, and when there is no
    // controller each call builds a new ForceControlData.
    for(int i = 0; i < ftInputs.length; i++) {
      updateFTButtonStates(i, getData().getAxisSelected(i));
    }
  }

  /**
   * Method which creates all the input associated to the
   * FT sensor detection.
   */
  private JComponent[] createFTInputComponents () {
    for (int i = 0; i < 6; i++) {
      ftInputComponents[i] = new JPanel(new HorizontalFlowLayout(0.0f, 1.0f, style.zeroDim));
      Unit unit;
      // Indices 0 to 2 use the default force unit and 3 to 5 the default torque unit.
      if (i < 3) {
        unit = Units.FORCE.getDefault();
      } else {
        unit = Units.TORQUE.getDefault();
      }
      ftInputs[i] = new DoubleInput(page, style, unit, ForceControlData.getAxisDataElement(i));
      ftInputs[i].setInputFieldWidth(style, inputWidthMultiplierShort);
      ftInputComponents[i] = (JComponent) style.createDoubleInputArea(ftInputs[i], "", numInputElementSize).getValue0();
      // The fixed pixel size, 124x53 or 100x47 on CB3, overrides the size derived from
      // numInputElementSize.
      ftInputComponents[i].setPreferredSize(inputAreaSizeTop);
      // Inputs start disabled until update() applies each axis's selection.
      ftInputs[i].setEnabled(false);
      updateList.add(ftInputs[i]);
    }
    return ftInputComponents;
  }

  /**
   * Method in charge of creating the coordinate system selector.
   *
   * @return the panel with the coordinate system selector.
   */
  private JComponent buildCoordinateSystemSelector () {
    coordinateSystemPanel = new JPanel(new VerticalFlowLayout(0.0f, 1.0f, style.zeroDim));

    final JLabel coordinateSystemLabel = new JLabel(I18n.getString("ft.forcecontrol.compliantaxis.coordsys"));

    coordinateSystemLabel.setFont(style.getTextFont());

    // Create coordinate system selector combo box.
    coordinateSystemSelectorCombo = new ComboBoxUid<>(
            page,
            style,
            ForceControlData.FT_COORDINATE_SYSTEM.getKey(),
            ForceControlData.FT_COORDINATE_SYSTEM.getDefault());
    // The choices come from FT_COORDINATE_SYSTEM_ARRAY, and the stored value is keyed by
    // FT_COORDINATE_SYSTEM.
    coordinateSystemSelectorCombo.changeElements(ForceControlData.FT_COORDINATE_SYSTEM_ARRAY);
    // Field initializers run before the constructor body, so the handler is already assigned when
    // this runs during construction.
    coordinateSystemSelectorCombo.getChange().add(coordinateSystemSelectorEventHandler);
    coordinateSystemSelectorCombo.getComp().setFont(style.getTextFont());

    // Add the label and the selector to the panel
    coordinateSystemPanel.add(coordinateSystemLabel);
    coordinateSystemPanel.add(Box.createVerticalStrut(coordinateSystemTitleStrut));
    coordinateSystemPanel.add(coordinateSystemSelectorCombo.getComp());

    return coordinateSystemPanel;
  }

  /**
   * Event handler called when coordinate system selector is changed.
   */
  EventHandler<String> coordinateSystemSelectorEventHandler = new EventHandler<String>() {
    @Override
    public void handle(Object sender, ISubscribable<String> event, String arg) {
    }
  };

  /**
   * Method which updates every components on the view that have to be updated.
   */
  @Override
  public void update() {
    // Inputs refresh first and the button states are applied afterwards. The enabled flag set from
    // the axis selection is therefore applied last.
    for (IUpdatable toUpdate : updateList) {
      toUpdate.update();
    }
    updateAllFtButtonStates();
  }

  /**
   * Returns the title of this force control command.
   *
   * @return the title of this force control command.
   */
  @Override
  public String getTitle() {
    return I18n.getString("ft.forcecontrol.compliantaxis.title");
  }

  /**
   * Returns the data class enclosing all the information for a force control command.
   *
   * @return The data of the force control command.
   */
  private ForceControlData getData() {
    final ForceControlController controller = getController();
    // Without a controller, a new ForceControlData is built over the page's model, so this never
    // returns null.
    return controller != null ? controller.getData() : new ForceControlData(page.getApi().getModel());
  }

  /**
   * Returns the force control controller.
   *
   * @return the force control controller.
   */
  private ForceControlController getController() {
    try {
      // A wrong controller type or any other failure is logged, and null is returned instead of
      // the exception being thrown.
      return (ForceControlController) page.getProvider().get();
    } catch (ClassCastException e) {
      Log.severe("Failed to cast controller as ForceControlController!", e);
    } catch (Exception e) {
      Log.severe(e);
    }
    return null;
  }
}
