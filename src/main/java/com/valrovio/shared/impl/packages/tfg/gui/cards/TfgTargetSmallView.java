/*
 * Builds a small settings card for a TFG gripper target: a diameter input with a warning icon and
 * a play button, plus a force slider and two checkboxes when the target-force feature is enabled.
 * The external and internal diameter inputs share one slot through a CardLayout, and update()
 * picks which one is shown from the external/internal selection model. Editing either diameter
 * works out the matching diameter for the other grip type from the tool's fingertip offset, clamps
 * it and writes it through the undo/redo recorder. Data is reached through the page's controller,
 * falling back to new data wrappers over the page's API model when no controller is available. The
 * play button builds the install script, appends the controller's script and sends the result.
 */
package com.valrovio.shared.impl.packages.tfg.gui.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.data.ExternalInternalSelectDataModel;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.DeviceUnavailableDialog;
import com.valrovio.shared.impl.packages.tfg.data.TfgGripNodeData;
import com.valrovio.shared.impl.packages.tfg.data.TfgRpcException;
import com.valrovio.shared.impl.packages.tfg.data.TfgToolCheckerException;
import com.valrovio.shared.impl.packages.tfg.data.limits.tfg15.Tfg15Limits;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15GripperSetup;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgControllerBase;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgViewFeatures;
import com.valrovio.shared.impl.packages.tfg.gui.commands.grip.info.TfgFlexibleGripInfoLargeView;
import com.valrovio.shared.impl.packages.tfg.gui.popup.TfgInvalidDiameterDialog;
import com.valrovio.shared.impl.packages.tfg.gui.toolbar.TfgToolbarController;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.common.inputareas.InputArea;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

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

@SuppressWarnings("serial")
public class TfgTargetSmallView extends CardView
{

    /**
     * A negative vertical gap that pulls the first row up, closer to the card title.
     */
    private static final int DECREASE_TOP_SPACING = -5;
    /**
     * Pixels subtracted from the flexible-grip checkbox area width on CB3, leaving room for the
     * info icon beside it.
     */
    private static final int INFO_ICON_RIGHT_MARGIN_OFFSET_CB3 = 100; // Make extra room to put the info icon at the right
    /**
     * Same as the CB3 offset but used when Common.isCB3() is false.
     */
    private static final int INFO_ICON_RIGHT_MARGIN_OFFSET_URE = 110; // Make extra room to put the info icon at the right
    private static final int EXTRA_HEIGHT_FOR_DESCENDERS = 6; // Extra height for characters reaching below the baseline
    private static final int EXTRA_HEIGHT_FOR_TWO_LINES_OF_TEXT = 20; // Room for checkbox text wrapping onto two lines
    /**
     * CardLayout keys; the strings used in add() and in show() must match exactly, or the switch
     * between grip types shows nothing.
     */
    private static final String INTGRIPPANEL = "INTGRIPPANEL";
    private static final String EXTGRIPPANEL = "EXTGRIPPANEL";

    final NodeView page;
    private final Style style;
    private DoubleInput extGripTargetDiameterInput;
    private DoubleInput intGripTargetDiameterInput;
    /**
     * Created only when the target-force feature is enabled; the other force and checkbox fields
     * below follow the same rule and stay null otherwise.
     */
    JSlider forceSlider;
    JLabel forceValueLabel;
    CheckBox flexibleGripCheckbox;
    CheckBox stopIfWorkpieceNotGrippedCheckBox;
    JLabel minLabel, maxLabel;
    /**
     * Span and grid passed to style.getSizeInCardGrid to size the force and checkbox rows.
     */
    Dimension cardSpan = new Dimension( 1, 2 );
    Dimension cardGrid = new Dimension( 2, 10 );
    private JButton playButton;
    /**
     * Taken from a default JLabel once per class; boldFont is used for the force value label.
     */
    static final Font font = new JLabel().getFont();
    static final Font boldFont = font.deriveFont( Font.BOLD );
    /**
     * Set while updateTargetForce moves the slider, so the change listener ignores those
     * programmatic changes instead of recording them as user edits.
     */
    boolean updatingForceSlider;
    private TfgViewFeatures tfgViewFeatures;

    /**
     * Construct the smallview for TFG target settings. Included in this panel
     * are:
     * <li>TFG target diameter</li> <li>TFG target force</li>
     * 
     * @param c
     *            the card which owns this TFG view
     */
    public TfgTargetSmallView( NodeView c )
    {
        page = c;
        style = page.getStyle();
        // The owning node must also implement TfgViewFeatures, or this cast throws
        // ClassCastException during construction.
        tfgViewFeatures = ( TfgViewFeatures )c;

        view = style.createSmallView( getTitle(), 2 );
        setLayout( new VerticalFlowLayout( 0, 0, style.zeroDim ) );
        // One spacing instance gives the same vertical gap between the force area and each
        // checkbox row.
        Spacing sp = new Spacing( style.spacing_between_components );

        add( Spacing.vgap( DECREASE_TOP_SPACING ) );
        createDiameterAndPlayArea();
        // The force controls are built only under this flag, and update() and setEnableButtons
        // check the same flag before touching them.
        if( tfgViewFeatures.isFeatureTargetForceEnabled() )
        {
            createForceArea();
            add( sp.vgap() );
            createFlexibleGripCheckboxArea();
            add( sp.vgap() );
            createStopIfWorkpieceNotGrippedCheckBoxArea();
        }
    }

    private EventHandler< Double > makeDiameterInputEventHandler( final boolean isExtGrip )
    {
        EventHandler< Double > h = new EventHandler< Double >()
        {
            @Override
            public void handle( Object sender, ISubscribable< Double > event, Double diameter_m )
            {

                // The event carries the diameter in SI metres; for example 0.05 becomes 50 mm.
                double diameter_mm = Length.MILLIMETER.fromSiToUnit( diameter_m.doubleValue() );

                // Only used after a successful computation, because both failure paths return
                // before it is read.
                double otherGripDiameter_mm = 0.0;

                // Compute the equivalent internal diameter if this is
                // external gripper, and vice
                // versa.
                try
                {
                    // Compute the fingertip offset for the attached TFG tool.
                    double fingertipDiameter_mm = 2.0 * TfgCommon.getFingertipOffset_mm( getToolIndex() );
                    // Worked example: with a fingertip offset of 5 mm, fingertipDiameter_mm is 10,
                    // so an external 50 mm becomes 50 + 2·10 = 70 mm for internal, and an internal
                    // 70 mm becomes 50 mm for external, each before clamping.
                    int sign = isExtGrip ? +1 : -1;
                    otherGripDiameter_mm = diameter_mm + ( sign * 2 * fingertipDiameter_mm );
                    // The grip flag is negated because the value being clamped belongs to the
                    // opposite grip type.
                    otherGripDiameter_mm = TfgToolbarController.getDiameterValueClamped( otherGripDiameter_mm, !isExtGrip, getToolIndex() );
                }
                catch( TfgRpcException e )
                {
                    // On a device communication failure the other diameter is left unchanged and
                    // the user is told the device is unavailable.
                    DeviceUnavailableDialog.show();
                    return;
                }
                catch( TfgToolCheckerException e )
                {
                    DeviceUnavailableDialog.show();
                    return;
                }

                // Converted back to metres because the data setters take SI values.
                final double otherDiameter_m = Length.MILLIMETER.fromUnitToSi( otherGripDiameter_mm );

                // Set the target diameter of the other grip type
                page.getApi().getUndoRedo().recordChanges( new UndoableChanges()
                {
                    @Override
                    public void executeChanges()
                    {
                        // Writing inside recordChanges makes the linked diameter part of the undo
                        // history, so one undo reverts it together with the edit that caused it.
                        if( isExtGrip )
                        {
                            getData().setInternalGripTargetDiameter_m( otherDiameter_m );
                        }
                        else
                        {
                            getData().setExternalGripTargetDiameter_m( otherDiameter_m );
                        }
                    }
                } );
            }
        };

        return h;
    }

    private void addDiameterWarningLabelToInputArea( JLabel warning, InputArea inputArea )
    {
        // The warning icon goes into the same row as the input field and its unit, so it appears
        // right next to the value it flags.
        JPanel inputRowPanel = inputArea.getInputWithUnit().getAreaPanel();

        inputRowPanel.add( warning );
    }

    private void createDiameterAndPlayArea()
    {
        // A three-column row: the diameter input takes two columns and the play button the third.
        Dimension rowCardGrid = new Dimension( 3, 10 );
        Dimension panelSizeLeft = style.getSizeInCardGrid( 2, 3, rowCardGrid, cardSpan );
        Dimension panelSizeRight = style.getSizeInCardGrid( 1, 3, rowCardGrid, cardSpan );

        JPanel row = style.createSection( 0, 0f, 0.5f, style.zeroDim );
        JPanel rightPanel = style.createSection( 1, 1f, 0.5f, style.zeroDim );

        String diameterText = I18n.getString( "tfg.target.diameter" );
        ImageIcon warningIcon = new ImageIcon( U.getImage( "/images/commands/tfg/warning_20x20.png" ) );

        illegalExtGripDiameterLabel = new JLabel( warningIcon );
        // Hidden until update() finds the value outside the tool limits.
        illegalExtGripDiameterLabel.setVisible( false );

        // illegalDiameterIconAction is already set here, because instance field initializers run
        // before the constructor body that calls this method.
        illegalExtGripDiameterLabel.addMouseListener( illegalDiameterIconAction );

        illegalIntGripDiameterLabel = new JLabel( warningIcon );
        illegalIntGripDiameterLabel.setVisible( false );
        illegalIntGripDiameterLabel.addMouseListener( illegalDiameterIconAction );

        // Create the diameter inputs
        extGripTargetDiameterInput = new DoubleInput( page, style, "tfg.external-grip/release/prepare.target-diameter", TfgCommon.LENGTH_DEFAULT, 0 );
        intGripTargetDiameterInput = new DoubleInput( page, style, "tfg.internal-grip/release/prepare.target-diameter", TfgCommon.LENGTH_DEFAULT, 0 );

        InputArea extGripInputArea = new InputArea( style, extGripTargetDiameterInput, diameterText, panelSizeLeft );
        final JPanel extGripDiameterInputPanel = extGripInputArea.getAreaPanel();
        addDiameterWarningLabelToInputArea( illegalExtGripDiameterLabel, extGripInputArea );

        InputArea intGripInputArea = new InputArea( style, intGripTargetDiameterInput, diameterText, panelSizeLeft );
        addDiameterWarningLabelToInputArea( illegalIntGripDiameterLabel, intGripInputArea );
        final JPanel intGripDiameterInputPanel = intGripInputArea.getAreaPanel();

        // The internal and external input fields are linked by two different
        // EventHandlers.
        extGripTargetDiameterInput.getChange().add( makeDiameterInputEventHandler( true ) );
        // Each handler writes the opposite grip's diameter, so an edit in either field keeps the
        // two in step.
        intGripTargetDiameterInput.getChange().add( makeDiameterInputEventHandler( false ) );

        // Only one of the external and internal diameter inputs is shown at a
        // time.
        extIntCardPanel = new JPanel();
        // CardLayout shows the first card added, the external one, until update() calls show()
        // with the current grip type.
        extIntCardPanel.setLayout( new CardLayout() );
        extIntCardPanel.add( extGripDiameterInputPanel, EXTGRIPPANEL );
        extIntCardPanel.add( intGripDiameterInputPanel, INTGRIPPANEL );

        // Wraps the card panel so it keeps its preferred size inside the row section.
        final JPanel leftPanel = new JPanel();
        leftPanel.add( extIntCardPanel );

        Image playImage = U.getImage( "/images/commands/rg/play_icon.png" );
        playButton = new JButton( new ImageIcon( playImage ) );
        // playButtonAction is a field initializer, so it is already non-null when the constructor
        // reaches this call.
        playButton.addActionListener( playButtonAction );
        rightPanel.add( playButton );

        // Finalize panels
        rightPanel.setPreferredSize( panelSizeRight );

        row.add( leftPanel );
        row.add( rightPanel );
        add( row );
    }

    /**
     * Create the area with the slider for target force.
     */
    private void createForceArea()
    {
        Dimension fullsize = style.getSizeInCardGrid( 2, 1, cardGrid, cardSpan );
        // Half the row width, so the label and value, and later the min and max labels, sit at
        // opposite ends of one row.
        Dimension halflong = new Dimension( fullsize.width / 2, fullsize.height );

        JPanel toprow = style.createSection( 0, 0.0f, 0.5f, 0, 0 );
        JPanel topleft = style.createSection( 0, 0.0f, 0.5f, 0, 0 );
        topleft.add( new JLabel( I18n.getString( "general.force" ) ) );
        topleft.setPreferredSize( halflong );
        JPanel topright = style.createSection( 0, 1.0f, 0.5f, 0, 0 );
        forceValueLabel = new JLabel();
        forceValueLabel.setFont( boldFont );
        topright.add( forceValueLabel );
        topright.setPreferredSize( halflong );
        toprow.add( topleft );
        toprow.add( topright );
        add( toprow );

        forceSlider = new JSlider();
        forceSlider.setPreferredSize( new Dimension( fullsize.width, fullsize.height * 2 ) );
        // Index 0 is the minimum force and index 1 the maximum; updateTargetForce re-reads them on
        // each update.
        int[] limits = TfgGripNodeData.getForceLimits();
        forceSlider.setMinimum( limits[0] );
        forceSlider.setMaximum( limits[1] );
        // A look-and-feel client property asking for a filled slider track; look-and-feels that do
        // not read it ignore it.
        forceSlider.putClientProperty( "JSlider.isFilled", Boolean.TRUE );
        add( forceSlider );

        forceSlider.addChangeListener( new ChangeListener()
        {
            @Override
            public void stateChanged( ChangeEvent e )
            {
                // Skips events caused by updateTargetForce setting the range or value from the
                // model.
                if( updatingForceSlider )
                    return;

                final JSlider source = ( JSlider )e.getSource();
                // Commits only when the user releases the slider, so a drag produces a single undo
                // entry instead of one per intermediate value.
                if( !source.getValueIsAdjusting() )
                {
                    page.getApi().getUndoRedo().recordChanges( new UndoableChanges()
                    {
                        @Override
                        public void executeChanges()
                        {
                            // The value is read inside executeChanges, so the recorded change uses
                            // the slider position at commit time.
                            int force = forceSlider.getValue();
                            getData().setForcePercent( force );
                            updateForceLabel( force );
                        }
                    } );
                }
            }
        } );

        JPanel forceMinMaxPanel = style.createSection( 0, 0.0f, 0.5f, style.zeroDim );
        JPanel forceMinPanel = style.createSection( 0, 0.0f, 0.5f, style.zeroDim );
        forceMinPanel.setPreferredSize( halflong );
        JPanel forceMaxPanel = style.createSection( 0, 1.0f, 0.5f, style.zeroDim );
        forceMaxPanel.setPreferredSize( halflong );
        // Initial min and max labels; updateTargetForce refreshes their text along with the slider
        // range.
        minLabel = new JLabel( limits[0] + "" );
        maxLabel = new JLabel( limits[1] + "" );
        forceMinPanel.add( minLabel );
        forceMaxPanel.add( maxLabel );
        forceMinMaxPanel.add( forceMinPanel );
        forceMinMaxPanel.add( forceMaxPanel );
        add( forceMinMaxPanel );
    }

    void createFlexibleGripCheckboxArea()
    {
        Dimension panelSize = style.getSizeInCardGrid( 2, 1, cardGrid, cardSpan );

        // Create the checkbox
        flexibleGripCheckbox = new CheckBox( page, style, "tfg.target-flexible-grip", false );

        // Add the info icon for information about the flexible gripping
        Image infoImage = U.getImage( "/images/common/info.png" );
        Dimension iconSize = TfgCommon.getDimension( infoImage );

        // Compute the flexible grip check area dimension: suited for the text,
        // room for info icon:
        Dimension flexibleGripAreaDim = ( Dimension )panelSize.clone();
        flexibleGripAreaDim.height += EXTRA_HEIGHT_FOR_DESCENDERS;
        // Example: a 400-pixel-wide panel becomes 300 pixels on CB3 and 290 otherwise, with 6
        // extra pixels of height for descenders.
        flexibleGripAreaDim.width -= Common.isCB3() ? INFO_ICON_RIGHT_MARGIN_OFFSET_CB3 : INFO_ICON_RIGHT_MARGIN_OFFSET_URE;

        // Create a panel with the checkbox and a call for the information view
        Box flexibleGripArea = ( Box )style.createCheckboxArea( flexibleGripCheckbox, I18n.getString( "tfg.target.flexible_grip" ), flexibleGripAreaDim ).getValue0();

        // Add the label acting as button pressable to show the flexible grip
        // info sub card.
        TfgFlexibleGripInfoLargeView infoCard = new TfgFlexibleGripInfoLargeView( page );
        // The expand area opens the flexible-grip info card; only its clickable label is used
        // here, restyled with the info icon.
        Pair< JPanel, JLabel > infoAreaPair = ComponentFactory.getExpandArea( page, infoCard, iconSize );

        // Use the info image as the icon of the label:
        JLabel infoLabelAsButton = infoAreaPair.getValue1();
        infoLabelAsButton.setIcon( new ImageIcon( infoImage ) );
        flexibleGripArea.add( infoLabelAsButton );

        JPanel flexibleGripWithInfoButton = new JPanel( new GridBagLayout() );
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        flexibleGripWithInfoButton.add( flexibleGripArea, gbc );
        gbc.gridx = 1;
        gbc.gridy = 0;
        // Swing keeps a component in only its latest parent, so the info label ends up in grid
        // column 1, to the right of the checkbox area.
        flexibleGripWithInfoButton.add( infoLabelAsButton, gbc );

        add( flexibleGripWithInfoButton );
    }

    void createStopIfWorkpieceNotGrippedCheckBoxArea()
    {
        Dimension panelSize = style.getSizeInCardGrid( 2, 1, cardGrid, cardSpan );
        // Extra height so the checkbox text can wrap onto a second line without being clipped.
        panelSize.height += EXTRA_HEIGHT_FOR_TWO_LINES_OF_TEXT;

        // Create the checkbox
        stopIfWorkpieceNotGrippedCheckBox = new CheckBox( page, style, "tfg.target-stop-if-no-force", true );

        // Create a panel with the checkbox
        Box stopIfWorkpieceNotGrippedArea = ( Box )style.createCheckboxArea( stopIfWorkpieceNotGrippedCheckBox, I18n.getString( "tfg.target.stop_if_workpiece_not_gripped" ),
                panelSize ).getValue0();
        add( stopIfWorkpieceNotGrippedArea );
    }

    /**
     * Action that is executed when Play button is pressed
     */
    ActionListener playButtonAction = new ActionListener()
    {

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // Try to generate the script
            try
            {
                TfgControllerBase tfgContrl = getController();
                InstallController install = InstallController.getInstance();

                // The install script is generated first and the controller's script is appended to
                // the same program, so the node runs with the installation setup in place.
                ScriptProgram sp = new ScriptProgram();
                install.generateScript( sp );
                // If getController returned null this call throws, the generic catch below logs it
                // and nothing is sent.
                tfgContrl.generateScript( sp );

                // Send the script
                Communicate.sendScript( sp );
            }
            catch( ClassCastException ex )
            {
                Log.severe( "Failed to cast controller as TfgControllerBase!", ex );
            }
            catch( Exception ex )
            {
                Log.severe( ex );
            }
        }
    };

    /**
     * Shared by both warning icons; releasing the mouse over either opens the invalid-diameter
     * dialog.
     */
    private MouseListener illegalDiameterIconAction = new MouseAdapter()
    {
        // This method is called whenever the observed component is clicked.
        @Override
        public void mouseReleased( MouseEvent e )
        {
            // Display a dialog warning about illegal diameter...
            TfgInvalidDiameterDialog.show();
        }
    };
    /**
     * Assigned in createDiameterAndPlayArea; update() uses them to switch cards and show the
     * warning.
     */
    private JPanel extIntCardPanel;
    private JLabel illegalExtGripDiameterLabel;
    private JLabel illegalIntGripDiameterLabel;

    //
    // Update state of the view.
    //
    private boolean isExternalGrip()
    {
        // Read from the model on every call, so callers always see the current grip selection and
        // not a cached value.
        return getExtIntSelectionData().get().isExternally();
    }

    private double[] getLimits() throws TfgRpcException, TfgToolCheckerException
    {
        // May throw TfgToolCheckerException if no tool index can be determined for the page.
        int toolIndex = getToolIndex();
        Tfg15GripperSetup data = Tfg15GripperSetup.getInstance();
        // Limits are taken from the setup's cache per tool index, and are in millimetres, as
        // update() converts them with MILLIMETER.fromUnitToSi.
        Tfg15Limits limits = data.getCachedLimits( toolIndex );

        double min, max;
        if( isExternalGrip() )
        {
            min = limits.getExtGripMin();
            max = limits.getExtGripMax();
        }
        else
        {
            min = limits.getIntGripMin();
            max = limits.getIntGripMax();
        }

        // Always two entries, min at index 0 and max at index 1, for the grip type selected right
        // now.
        return new double[] { min, max };
    }

    @Override
    public void update()
    {
        // Both inputs are refreshed from the model, including the hidden one, so switching grip
        // type shows current data.
        extGripTargetDiameterInput.update();
        intGripTargetDiameterInput.update();

        try
        {
            double limits[] = getLimits();
            DoubleInput actualTargetDiameterInput = isExternalGrip() ? extGripTargetDiameterInput : intGripTargetDiameterInput;

            // The validator takes metres; for example limits of 10 and 100 mm become 0.01 and 0.1
            // m. Only the visible input gets new limits.
            actualTargetDiameterInput.setValidatorSI( Length.MILLIMETER.fromUnitToSi( limits[0] ), Length.MILLIMETER.fromUnitToSi( limits[1] ) );

            final JLabel actualIllegalDiameterWarningLabel = isExternalGrip() ? illegalExtGripDiameterLabel : illegalIntGripDiameterLabel;
            final CardLayout cl = ( CardLayout )( extIntCardPanel.getLayout() );
            final double d = Length.MILLIMETER.fromSiToUnit( actualTargetDiameterInput.get() );
            // Validity is checked in millimetres against the same limits array given to the
            // validator.
            final boolean validDiameter = TfgCommon.isInValidRange( d, limits );

            // Apply the GUI changes on the Swing thread
            SwingUtilities.invokeLater( new Runnable()
            {
                @Override
                public void run()
                {
                    // Only the active grip's warning icon is set; the hidden input's icon keeps
                    // whatever visibility it last had.
                    actualIllegalDiameterWarningLabel.setVisible( !validDiameter );
                    cl.show( extIntCardPanel, isExternalGrip() ? EXTGRIPPANEL : INTGRIPPANEL );
                }
            } );
        }
        catch( TfgRpcException e )
        {
            // On a limit lookup failure the validator, warning and card are left as they were, but
            // the force controls below are still refreshed.
            Log.severe( "TfgSmallView", e );
        }
        catch( TfgToolCheckerException e )
        {
            Log.severe( "TfgSmallView", e );
        }

        if( tfgViewFeatures.isFeatureTargetForceEnabled() )
        {
            updateTargetForce();
            flexibleGripCheckbox.update();
            stopIfWorkpieceNotGrippedCheckBox.update();
        }
    }

    private void updateTargetForce()
    {
        // get the current value
        TfgGripNodeData data = getData();
        int force = data.getForcePercent();

        // update the min and max.
        int[] forceLim = TfgGripNodeData.getForceLimits();

        // Raised before changing the range too, because setMinimum and setMaximum can move the
        // value and fire change events that must not be recorded.
        updatingForceSlider = true;
        forceSlider.setMinimum( forceLim[0] );
        forceSlider.setMaximum( forceLim[1] );
        minLabel.setText( forceLim[0] + "" );
        maxLabel.setText( forceLim[1] + "" );

        // Update the slider position and label
        updatingForceSlider = true;
        forceSlider.setValue( force );
        updateForceLabel( force );
        // Cleared only after the label is updated, so later user moves of the slider are recorded
        // again.
        updatingForceSlider = false;
    }

    /**
     * Check whether the target diameter is within the limits of the tool
     */
    private boolean isTargetDiameterValid()
    {
        try
        {
            // Same check as in update(), but used by setEnableButtons to decide whether the play
            // button is allowed.
            double limits[] = getLimits();
            DoubleInput actualTargetDiameterInput = isExternalGrip() ? extGripTargetDiameterInput : intGripTargetDiameterInput;

            double d = Length.MILLIMETER.fromSiToUnit( actualTargetDiameterInput.get() );
            boolean validDiameter = TfgCommon.isInValidRange( d, limits );

            return validDiameter;
        }
        catch( TfgRpcException e )
        {
            Log.severe( e );
        }
        catch( TfgToolCheckerException e )
        {
            Log.severe( e );
        }
        // Any lookup failure counts as invalid, which keeps the play button disabled.
        return false;
    }

    /**
     * Enables/disables necessary buttons when locking is changed
     */
    public void setEnableButtons( final boolean enable )
    {
        // Runs on the Swing event thread because it changes component state and may be called from
        // elsewhere.
        SwingUtilities.invokeLater( new Runnable()
        {
            @Override
            public void run()
            {
                // Enable buttons only when active program node and not
                // read-only...
                boolean isActive = ToolChecker.isLatestActive();
                // Inputs are editable only when this tool is the latest active one and locking
                // allows it; screenshot mode enables everything regardless.
                extGripTargetDiameterInput.setEnabled( ( isActive && enable ) || Common.screenshot() );
                intGripTargetDiameterInput.setEnabled( ( isActive && enable ) || Common.screenshot() );

                // The play button ignores the active-tool check but requires a diameter inside the
                // tool limits.
                playButton.setEnabled( ( enable && isTargetDiameterValid() ) || Common.screenshot() );

                if( tfgViewFeatures.isFeatureTargetForceEnabled() )
                {
                    forceSlider.setEnabled( ( isActive && enable ) || Common.screenshot() );
                }
            }
        } );
    }

    /** Get the title of the view */
    @Override
    public String getTitle()
    {
        return I18n.getString( "tfg.target" );
    }

    /**
     * Get a controller for the page
     * 
     * @return a controller, or null if something goes wrong.
     */
    private TfgControllerBase getController()
    {
        try
        {
            // The provider's controller must be a TfgControllerBase; any failure is logged and
            // null is returned.
            return ( TfgControllerBase )page.getProvider().get();
        }
        catch( ClassCastException ex )
        {
            Log.severe( "Failed to cast controller as TfgControllerBase!", ex );
        }
        catch( Exception e )
        {
            Log.severe( e );
        }
        return null;
    }

    /**
     * Get the TFG data model for the page
     * 
     * @return a TFG data model
     */
    private TfgGripNodeData getData()
    {
        TfgControllerBase controller = getController();
        // Without a controller, a new data wrapper is built over the page's API model instead of
        // returning null.
        return controller != null ? controller.getTfgData() : new TfgGripNodeData( page.getApi().getModel() );
    }

    /**
     * Get the TFG ExternalInternalSelectDataModel
     * 
     * @return the TFG ExternalInternalSelectDataModel
     */
    private ExternalInternalSelectDataModel getExtIntSelectionData()
    {
        TfgControllerBase controller = getController();
        // Same fallback as getData, for the external/internal selection model.
        return controller != null ? controller.getTfgExtSelectData() : new ExternalInternalSelectDataModel( page.getApi().getModel() );
    }

    /*
     * Helper functions for the force field update
     */

    void updateForceLabel( int force )
    {
        // Shows the percentage with a space and sign, for example 42 becomes "42 %".
        forceValueLabel.setText( force + " %" );
    }

    private int getToolIndex() throws TfgToolCheckerException
    {
        // Delegates to TfgCommon, which throws when no tool can be resolved for this page.
        return TfgCommon.getToolIndex( page );
    }
}
