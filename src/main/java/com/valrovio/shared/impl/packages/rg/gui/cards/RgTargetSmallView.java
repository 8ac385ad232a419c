/*
 * Builds a small card for the grip node that edits the target width, the grip force and two
 * checkbox options, and adds a play button that sends the node's script to the robot at once. The
 * constructor lays the widgets out top to bottom. update() re-reads the data model, recomputes the
 * width and force limits for the active device, and pushes the values into the widgets. The slider
 * listener writes the force back as an undoable change. The updatingForceSlider flag is shared
 * between update() and that listener so that slider changes made by code are not written back to
 * the model.
 */
package com.valrovio.shared.impl.packages.rg.gui.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.rg.data.RgData;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripController;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.javatuples.Pair;

public class RgTargetSmallView extends CardView {
  final NodeView page;
  private final Style style;
  NumberInput targetWidthInput;
  JSlider forceSlider;
  CheckBox depthCompensationCB;
  CheckBox autoCenteringCB;
  Box autoCenteringArea;
  JLabel forceValueLabel;
  JLabel minLabel, maxLabel;

  /**
   * Cell span passed with cardGrid to style.getSizeInCardGrid when sizing the width row and the
   * force rows.
   */
  Dimension cardSpan = new Dimension(1, 2);

  Dimension cardGrid = new Dimension(2, 10);

  /**
   * Both fonts are derived once, from a default JLabel's font; the bold one is used only for the
   * force value label.
   */
  static final Font font = (new JLabel()).getFont();
  static final Font boldFont = font.deriveFont(Font.BOLD);

  /**
   * True while update() changes the slider's range and value, so the change listener ignores those
   * events instead of recording them as user edits.
   */
  boolean updatingForceSlider;

  public RgTargetSmallView(NodeView page, boolean withAutoCentering) {
    this.page = page;
    style = page.getStyle();
    view = style.createSmallView(getTitle(), 2);

    setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));
    Spacing sp = new Spacing(style.spacing_between_components);

    createWidthAndPlayArea();
    createForceArea();

    add(sp.vgap());

    Dimension grid = new Dimension(1, 3);
    Dimension span = new Dimension(1, 1);
    // Each checkbox row is sized as one cell of a one-by-three grid.
    Dimension checkBoxAreaSize = style.getSizeInCardGrid(1, 1, grid, span);
    depthCompensationCB = new CheckBox(page, style, "rg-depth-compensation-enabled", false);
    autoCenteringCB = new CheckBox(page,style, "rg-auto-centering-enabled",false);
    // createCheckboxArea returns a pair, and only its first element, the Box holding checkbox and
    // label, is placed on the card.
    Box depthCompensationArea = (Box) style.createCheckboxArea(depthCompensationCB, I18n.getString("rg.target.depthcompensation"), checkBoxAreaSize).getValue0();
    autoCenteringArea = (Box) style.createCheckboxArea(autoCenteringCB, I18n.getString("rg.target.autocentering"), checkBoxAreaSize).getValue0();

    add(depthCompensationArea);
    // The auto-centering checkbox is always created and updated, but it only appears when
    // withAutoCentering is set; RgGripView sets it only for the Rg2ft service.
    if (withAutoCentering)
      add(autoCenteringArea);
  
    RgInfoCard infoCard = new RgInfoCard(page);
    Dimension iconSize  = style.getSizeInCardGrid(1, 1, grid, span);
    // The grid gives the width of the info row, and its height is fixed at 25 pixels.
    iconSize.height = 25;
    
    Pair<JPanel,JLabel> infoAreaPair = ComponentFactory.getExpandArea(page,infoCard,iconSize);
    Image infoImage = U.getImage("/images/commands/rg/info_icon.png");
    infoAreaPair.getValue1().setIcon(new ImageIcon(infoImage));
    add(infoAreaPair.getValue0());
  }

  private void createWidthAndPlayArea() {

    // The row covers two by three cells plus 4 pixels of height; halfsize splits the width so the
    // input and the play button sit side by side, e.g. a full width of 400 gives two halves of
    // 200.
    Dimension fullsize = style.getSizeInCardGrid(2, 3, cardGrid, cardSpan);
    fullsize.height += 4;
    Dimension halfsize = new Dimension(fullsize.width / 2, fullsize.height);

    JPanel row = style.createSection(0, 0, 0.5f, style.zeroDim);
    JPanel rightPanel = style.createSection(1, 1, 0.5f, style.zeroDim);

    // Target Width Area
    targetWidthInput = new NumberInput(page, style, "rg-target-width", Conversion.Unit.Length);
    JPanel leftPanel = (JPanel) style.createNumberInputArea(targetWidthInput, I18n.getString("rg.target.width"), halfsize).getValue0();

    // Play Button
    Image playImage = U.getImage("/images/commands/rg/play_icon.png");

    // playButton is declared further down; it is assigned here, so setEnableButtons can use it
    // after construction.
    playButton = new JButton(new ImageIcon(playImage));
    playButton.addActionListener(playButtonAction);

    rightPanel.add(playButton);
    rightPanel.setPreferredSize(halfsize);

    row.add(leftPanel);
    row.add(rightPanel);

    add(row);
  }

  private void createForceArea() {
    Dimension fullsize = style.getSizeInCardGrid(2,1,cardGrid, cardSpan);
    Dimension halflong = new Dimension(fullsize.width / 2, fullsize.height);

    JPanel toprow = style.createSection(0, 0, 0.5f, 0, 0);
    JPanel topleft = style.createSection(0, 0, 0.5f, 0, 0);
    topleft.add(new JLabel(I18n.getString("general.force")));
    topleft.setPreferredSize(halflong);
    JPanel topright = style.createSection(0, 1, 0.5f, 0, 0);
    forceValueLabel = new JLabel();
    forceValueLabel.setFont(boldFont);
    topright.add(forceValueLabel);
    topright.setPreferredSize(halflong);
    toprow.add(topleft);
    toprow.add(topright);

    add(toprow);

    forceSlider = new JSlider();
    forceSlider.setPreferredSize(new Dimension(fullsize.width, fullsize.height * 2));
    // The initial limits are queried with no device; update() replaces them with the active
    // device's limits and relabels min and max.
    int[] limits = RgCommon.getForceLimitsInUnit(null);
    forceSlider.setMinimum(limits[0]);
    forceSlider.setMaximum(limits[1]);

    RgCommon.RgDevice active = RgCommon.getActiveDeviceType(page);
    // Gives the model a force value for the active device if it has none, before update() reads it
    // back.
    getData().setForceDefaultIfMissing(active);

    forceSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE); // Fill the slider track up to the knob
    add(forceSlider);

    forceSlider.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(final ChangeEvent e) {
        // Events fired by update() are ignored here.
        if(updatingForceSlider){
          return;
        }
        JSlider source = (JSlider) e.getSource();
        // Only change force when drag is completed, not while dragging
        if (!source.getValueIsAdjusting()) {
          // The model write is wrapped in recordChanges so it becomes one undo step; the value is
          // read from the slider when the change runs.
          page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
            @Override
            public void executeChanges() {
              int force = forceSlider.getValue();
              getData().setForceInUnit(force);
              updateForceLabel(force);
            }
          });
        }
      }
    });

    JPanel forceMinMaxPanel = style.createSection(0, 0, 0.5f, style.zeroDim);
    JPanel forceMinPanel = style.createSection(0, 0, 0.5f, style.zeroDim);
    forceMinPanel.setPreferredSize(halflong);
    JPanel forceMaxPanel = style.createSection(0, 1, 0.5f, style.zeroDim);
    forceMaxPanel.setPreferredSize(halflong);
    // The limit labels show the raw integer limits without a unit; update() rewrites them.
    minLabel = new JLabel(limits[0]+"");
    maxLabel = new JLabel(limits[1]+"");
    forceMinPanel.add(minLabel);
    forceMaxPanel.add(maxLabel);

    forceMinMaxPanel.add(forceMinPanel);
    forceMinMaxPanel.add(forceMaxPanel);

    add(forceMinMaxPanel);
  }

  /**
   * As a field initializer this runs before the constructor body, so the listener already exists
   * when createWidthAndPlayArea attaches it. The script holds the installation's script first and
   * then the node controller's lines, and it is sent straight away. A provider that is not an
   * RgGripController is logged, and so is any other exception.
   */
  ActionListener playButtonAction = new ActionListener() {
    public void actionPerformed(ActionEvent e) {

      try {
        RgGripController rgcont = (RgGripController) page.getProvider().get();
        InstallController install = InstallController.getInstance();
        ScriptProgram sp = new ScriptProgram("OnRobot_RG_Width");
        install.generateScript(sp);
        rgcont.generateScript(sp);
        Communicate.sendScript(sp);
      } catch (ClassCastException ex) {
        Log.severe("Failed to cast controller as RgGripController!", ex);
      } catch (Exception ex) {
        Log.severe(ex);
      }
    }
  };

  private JButton playButton;

  @Override
  public void update() {
    targetWidthInput.update();
    depthCompensationCB.update();
    autoCenteringCB.update();
    RgData data = getData();
    RgCommon.RgDevice active = RgCommon.getActiveDeviceType(page);
    data.setForceDefaultIfMissing(active);
    int force = data.getForceInUnit();
    int[] forceLim = RgCommon.getForceLimitsInUnit(active);
    // Target Width Area
    double widthMax = RgCommon.getMaxWidth(active);
    // The tool offset for this node's tool index is doubled and taken off the device's maximum
    // width; with no active device there is no offset. For example, a maximum of 160 and an offset
    // of 5 give 160 - 10 = 150 mm.
    double offset_mm = active != null ? 2.0*RgToolbarController.getOffset_mm(getToolIndex()) : 0.0;
    widthMax -= offset_mm;
    // The validator takes metres, so millimetres are divided by 1000. A negative offset raises the
    // minimum instead: an offset of -3 gives offset_mm -6, a minimum of 0.006 m and a maximum of
    // 166 mm.
    targetWidthInput.setValidatorSI((offset_mm < 0) ? -offset_mm/1000.0 : 0.0, widthMax/1000.0);
    targetWidthInput.setPositiveOnly(true);

    // The flag is raised before the range changes, because changing the minimum or maximum can
    // move the slider's value and fire change events.
    updatingForceSlider = true;
    forceSlider.setMinimum(forceLim[0]);
    forceSlider.setMaximum(forceLim[1]);
    minLabel.setText(forceLim[0]+"");
    maxLabel.setText(forceLim[1]+"");
    updatingForceSlider = true;
    // The slider keeps its value within the new range, while the label shows the force as read
    // from the model.
    forceSlider.setValue(force);
    updateForceLabel(force);
    updatingForceSlider = false;
  }

  /**
   * The work is deferred to the Swing event thread because RgGripView's timer calls this method
   * from a background thread. The width input and the slider also need the latest tool check to be
   * active, while the play button follows enable alone.
   */
  public void setEnableButtons(final boolean enable) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        boolean isActive = ToolChecker.isLatestActive();
        targetWidthInput.setEnabled(isActive && enable);
        playButton.setEnabled(enable);
        forceSlider.setEnabled(isActive && enable);
      }
    });
  }

  @Override
  public String getTitle() {
    return I18n.getString("rg.target");
  }

  /**
   * Each call wraps the page's current data model in a new RgData, so reads and writes always go
   * to the current model.
   */
  RgData getData() {
    return new RgData(page.getApi().getModel());
  }

  /**
   * For a force of 40 the label reads "40 " followed by the default force unit text.
   */
  void updateForceLabel(int force) {
    forceValueLabel.setText(force + " " + Conversion.getDefaultUnit(Conversion.Unit.Force));
  }

  private int getToolIndex() { return RgCommon.getToolIndex(page);}

}
