/*
 * Builds the Swing panels for eye-device parameters: numeric fields, numeric fields with an icon,
 * sliders, checkboxes and combo boxes. Most input kinds have two overloads. The one that takes a
 * handler or listener only builds the layout. The shorter one builds a handler that writes changed
 * values to the Eyebox under the program uid and the parameter's module and parameter names, then
 * delegates. Sizes come from the step's grid through getElementSize. Each method returns the outer
 * panel, for the caller to place, paired with the input control, so the caller can later load or
 * read its value.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common;

import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.SliderInput;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.DoubleInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.numbers.measurement.unit.base.Unit;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Pair;
import org.javatuples.Triplet;

public class EyeWizardComponentFactory {

    /**
     * Convenience overload: wraps a device write in a handler and hands layout to the overload
     * below.
     */
    public static Pair<JPanel, DoubleInput> createEyeDoubleInput( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeNumberParameter parameter ) {
        // handle parameter change
        EventHandler<Double> handleInputChanged = new EventHandler<Double>() {
            @Override
            public void handle( Object sender, ISubscribable<Double> event, Double arg ) {
                double newVal;
                // The incoming value is treated as SI. A parameter with a unit is converted with
                // its default metric before sending, and a unitless one is sent unchanged.
                if( parameter.getUnit() == null )
                    newVal = (double) arg;
                else
                    newVal = parameter.getUnit().getDefaultMetric().fromSiToUnit( (double) arg );
                // Changes made while disconnected are dropped, not queued; the field keeps the new
                // value but the device never receives it.
                if( eyebox.checkConnection() )
                    eyebox.setNumericParameter( programUid, parameter.getModuleName(), parameter.getParameterName(), newVal );
            }
        };

        return createEyeDoubleInput( step, eyebox, programUid, parameter, handleInputChanged );
    }

    /**
     * Layout overload: one input area sized one column by two rows of the step's grid, wrapped in
     * a horizontal row panel.
     */
    public static Pair<JPanel, DoubleInput> createEyeDoubleInput( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeNumberParameter parameter, EventHandler<Double> eventHandler ) {
        // update size
        Dimension panelSize = step.getElementSize( 1, 2 );

        // settings
        NodeView page = step.getPage();
        Style style = page.getStyle();

        JPanel row = style.createSection( 0, 0, 0, style.zeroDim );
        row.setLayout( new HorizontalFlowLayout( 0f, 0, style.zeroDim ) );
        // add inputs
        Unit unit = null;
        // A unitless parameter passes a null unit to the field, which matches the unitless branch
        // of the handler above.
        if( parameter.getUnit() != null )
            unit = parameter.getUnit().getDefault();
        final DoubleInput inputField = new DoubleInput( page, style, null, unit, 0.0 );
        // The field starts at zero until the caller loads the device value. The validator bounds
        // are the parameter's min and max, taken as SI values.
        inputField.set( (double) 0 );
        inputField.setValidatorSI( parameter.getMinValue(), parameter.getMaxValue() );
        inputField.getChange().add( eventHandler );
        // construct
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> triplet = style.createDoubleInputArea( inputField, parameter.getLabelText(), panelSize );
        triplet.getValue0().setLayout( new VerticalFlowLayout( 0f, 0.5f, style.zeroDim ) );
        ( (JPanel) triplet.getValue0() ).add( Box.createVerticalStrut( 5 ), 1 );
        row.add( Style.setDebugBorder( (JComponent) triplet.getValue0() ) );
        // return
        return ( Pair.with( row, inputField ) );
    }

    /**
     * Icon variant of the convenience overload, with the same SI conversion and connection check
     * as createEyeDoubleInput.
     */
    public static Pair<JPanel, DoubleInput> createEyeDoubleInputWithIcon( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeNumberParameter parameter, String iconPath ) {
        // handle parameter change
        EventHandler<Double> handleInputChanged = new EventHandler<Double>() {
            @Override
            public void handle( Object sender, ISubscribable<Double> event, Double arg ) {
                double newVal;
                if( parameter.getUnit() == null )
                    newVal = (double) arg;
                else
                    newVal = parameter.getUnit().getDefaultMetric().fromSiToUnit( (double) arg );
                if( eyebox.checkConnection() )
                    eyebox.setNumericParameter( programUid, parameter.getModuleName(), parameter.getParameterName(), newVal );
            }
        };

        return createEyeDoubleInputWithIcon( step, eyebox, programUid, parameter, handleInputChanged, iconPath );
    }

    /**
     * Unlike the plain variant, the icon area gets two sizes, one grid cell and one column by two
     * rows, along with the icon path.
     */
    public static Pair<JPanel, DoubleInput> createEyeDoubleInputWithIcon( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeNumberParameter parameter, EventHandler<Double> eventHandler, String iconPath ) {
        // settings
        NodeView page = step.getPage();
        Style style = page.getStyle();

        JPanel row = style.createSection( 0, 0, 0, style.zeroDim );
        row.setLayout( new HorizontalFlowLayout( 0f, 0, style.zeroDim ) );
        // add inputs
        Unit unit = null;
        if( parameter.getUnit() != null )
            unit = parameter.getUnit().getDefault();
        final DoubleInput inputField = new DoubleInput( page, style, null, unit, 0.0 );
        inputField.set( (double) 0 );
        inputField.setValidatorSI( parameter.getMinValue(), parameter.getMaxValue() );
        // A null handler is allowed here and gives a field that only displays values without
        // writing to the device.
        if( eventHandler != null )
            inputField.getChange().add( eventHandler );
        // construct
        Triplet<JPanel, Pair<Box, JLabel>, Triplet<JPanel, DoubleInput, JLabel>> triplet = style.createDoubleInputAreaWithIcon( inputField, parameter.getLabelText(), step.getElementSize( 1, 1 ), step.getElementSize( 1, 2 ), iconPath );
        triplet.getValue0().setLayout( new VerticalFlowLayout( 0f, 0.5f, style.zeroDim ) );
        ( (JPanel) triplet.getValue0() ).add( Box.createVerticalStrut( 5 ), 1 );
        row.add( Style.setDebugBorder( (JComponent) triplet.getValue0() ) );
        // return
        return ( Pair.with( row, inputField ) );

    }

    /**
     * The slider is built first with no handler, because the handler below needs the returned pair
     * to read the slider's current value. It is then attached to both change events.
     */
    public static Pair<JPanel, SliderInput> createEyeSliderInput( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeNumberParameter parameter ) {
        final Pair<JPanel, SliderInput> pair = createEyeSliderInput( step, eyebox, programUid, parameter, null );

        // handle parameter change
        EventHandler<Double> handleInputChanged = new EventHandler<Double>() {
            @Override
            public void handle( Object sender, ISubscribable<Double> event, Double arg ) {
                double newVal;
                // A null argument falls back to the slider's current value, so either event can
                // fire without carrying a value.
                if( parameter.getUnit() == null )
                    newVal = arg != null ? (double) arg : pair.getValue1().get().doubleValue();
                else if( arg != null )
                    newVal = parameter.getUnit().getDefaultMetric().fromSiToUnit( (double) arg );
                else
                    newVal = parameter.getUnit().getDefaultMetric().fromSiToUnit( pair.getValue1().get().doubleValue() );

                if( eyebox.checkConnection() )
                    eyebox.setNumericParameter( programUid, parameter.getModuleName(), parameter.getParameterName(), newVal );
                // update UI to indicate changes during user dragging
                String upperRightText = String.format( "%d", (int) Math.round( newVal ) );
                if( parameter.getUnit() != null )
                    upperRightText += parameter.getUnit().getDefault().getAbbreviation();
                pair.getValue1().getSlider().setTopRightText( upperRightText );
            }
        };
        // Registered on both the regular and the custom change event, so both trigger the same
        // device write and label refresh.
        pair.getValue1().getChange().add( handleInputChanged );
        pair.getValue1().getCustomChange().add( handleInputChanged );

        return ( pair );
    }

    /**
     * Layout overload: a two-row panel holding only the slider, with rounding and resolution at 2
     * decimals and min and max taken from the parameter.
     */
    public static Pair<JPanel, SliderInput> createEyeSliderInput( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeNumberParameter parameter, EventHandler<Double> eventHandler ) {
        // update size
        Dimension panelSize = step.getElementSize( 1, 2 );

        // settings
        NodeView page = step.getPage();
        Style style = page.getStyle();
        // size
        double sliderWidthMultiplier = 0.8f;

        // add inputs
        Unit unit = null;
        if( parameter.getUnit() != null )
            unit = parameter.getUnit().getDefault();
        final SliderInput inputSlider = new SliderInput( page, style, null, unit, 0.0 );
        inputSlider.setName( parameter.getLabelText() );
        inputSlider.setRoundingDecimal( 2 );
        inputSlider.setResolutionDecimal( 2 );
        inputSlider.setMinMax( parameter.getMinValue(), parameter.getMaxValue() );
        // Width comes from getElementSize(0.8, 2.0), so the slider is narrower than its panel,
        // which uses getElementSize(1, 2).
        inputSlider.setPreferredWidth( step.getElementSize( sliderWidthMultiplier, 2.0 ).width );
        // With the inline input field and bottom row hidden, the top-right text set by the
        // convenience handler is the slider's only numeric readout.
        inputSlider.getSlider().setInputFieldVisible( false );
        inputSlider.getSlider().setBottomRowVisible( false );
        inputSlider.getChange().add( eventHandler );
        inputSlider.getSlider().setAreaSizeRatios( 0.8, 0.55 );

        // construct
        JPanel panel = new JPanel();
        panel.setLayout( new VerticalFlowLayout( 0f, 0.5f, style.zeroDim ) );
        panel.setPreferredSize( panelSize );
        panel.add( inputSlider.getComp() );
        return ( Pair.with( panel, inputSlider ) );
    }

    /**
     * Layout overload: the panel spans one column and rowSpan rows. The checkbox area is as wide
     * as the panel and style.default_checkbox_size tall, and the box starts unchecked.
     */
    public static Pair<JPanel, CheckBox> createEyeCheckboxInput( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeBoolParameter parameter, EventHandler<Boolean> eventHandler, int rowSpan ) {
        // update size
        Dimension panelSize = step.getElementSize( 1, rowSpan );

        // settings
        NodeView page = step.getPage();
        Style style = page.getStyle();

        JPanel panel = style.createSection( 0, 0, 0, style.zeroDim );
        panel.setLayout( new HorizontalFlowLayout( 0f, 0.5f, style.zeroDim ) );
        panel.setPreferredSize( panelSize );

        // checkbox
        final CheckBox inputField = new CheckBox( page, style, null, false );
        inputField.update();
        inputField.getChange().add( eventHandler );

        // assign
        Triplet<Box, CheckBox, JLabel> triplet = style.createCheckboxArea( inputField, parameter.getLabelText(), new Dimension( panelSize.width, style.default_checkbox_size ) );
        // Clearing the area's preferred size lets Swing compute it from the area's layout instead
        // of the fixed size passed in.
        triplet.getValue0().setPreferredSize( null );
        panel.add( Style.setDebugBorder( (JComponent) triplet.getValue0() ) );

        return ( Pair.with( panel, inputField ) );
    }

    /**
     * Convenience overload: sends the new checked state with setBooleanParameter, only while the
     * box is connected.
     */
    public static Pair<JPanel, CheckBox> createEyeCheckboxInput( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeBoolParameter parameter, int rowSpan ) {

        // handle parameter change
        EventHandler<Boolean> handleInputChanged = new EventHandler<Boolean>() {
            @Override
            public void handle( Object sender, ISubscribable<Boolean> event, Boolean arg ) {
                boolean newVal;
                newVal = (boolean) arg;
                if( eyebox.checkConnection() )
                    eyebox.setBooleanParameter( programUid, parameter.getModuleName(), parameter.getParameterName(), newVal );
            }
        };
        return createEyeCheckboxInput( step, eyebox, programUid, parameter, handleInputChanged, rowSpan );
    }

    /**
     * Builds the combo without a listener first, because the listener reads the selection through
     * the returned pair. It then attaches that listener to the inner JComboBox.
     */
    public static Pair<JPanel, ComboBoxUid<ITextComboElementUid>> createEyeComboBoxInput( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeComboParameter parameter, int rowSpan ) {
        final Pair<JPanel, ComboBoxUid<ITextComboElementUid>> pair = createEyeComboBoxInput( step, eyebox, programUid, parameter, null, rowSpan );

        // handle parameter change
        ItemListener listener = new ItemListener() {
            @Override
            public void itemStateChanged( ItemEvent e ) {
                // A selection change fires a DESELECTED event for the old item and a SELECTED
                // event for the new one, so filtering here sends one write per change.
                if( e.getStateChange() == ItemEvent.SELECTED ) {
                    // the index of the selected element is sent as the parameter value
                    eyebox.setNumericParameter( programUid, parameter.getModuleName(), parameter.getParameterName(), pair.getValue1().getComboBox().getSelectedIndex() );
                }
            }
        };
        ( (ComboBoxUid) pair.getValue1() ).getComboBox().addItemListener( listener );

        return ( pair );
    }

    /**
     * Layout overload: a row with the label panel, then the combo area, each sized from the panel
     * width and the height of one row.
     */
    public static Pair<JPanel, ComboBoxUid<ITextComboElementUid>> createEyeComboBoxInput( final StepCardView step, final Eyebox eyebox, final String programUid, final EyeComboParameter parameter, ItemListener itemListener, int rowSpan ) {
        // update size
        Dimension panelSize = step.getElementSize( 1, rowSpan );

        // settings
        NodeView page = step.getPage();
        Style style = page.getStyle();

        // combobox construct
        JPanel row = style.createSection( 1, 0, 0, style.zeroDim );
        row.setLayout( new HorizontalFlowLayout( 0f, 0.5f, style.zeroDim ) );
        row.setPreferredSize( panelSize );

        ComboBoxUid<ITextComboElementUid> comboBox = new ComboBoxUid<>( page, style, null );
        // The order of the parameter's elements defines the index sent to the device by the
        // convenience overload's listener.
        comboBox.changeElements( parameter.getElements() );
        if( itemListener != null )
            comboBox.getComboBox().addItemListener( itemListener );

        JPanel labelPanel = style.createSection( 0, 0, 0.5f, style.zeroDim );
        // Example: with a panel of 200 by 120 and rowSpan 2, the label panel is 200 / 2 * 2 = 200
        // wide and 120 / 2 = 60 tall, and the combo area below is 100 by 60.
        labelPanel.setPreferredSize( new Dimension( (int) panelSize.getWidth() / 2 * rowSpan, (int) panelSize.getHeight() / rowSpan ) );
        JLabel label = style.createHtmlLabel( parameter.getLabelText(), true );
        label.setMaximumSize( labelPanel.getSize() );
        labelPanel.add( label );

        Pair<Box, ComboBoxUid<ITextComboElementUid>> pair = style.createComboBoxUidArea( comboBox, new Dimension( (int) panelSize.getWidth() / 2, (int) panelSize.getHeight() / rowSpan ) );

        row.add( labelPanel );
        row.add( Style.setDebugBorder( (JComponent) pair.getValue0() ) );

        return ( Pair.with( row, comboBox ) );
    }

}
