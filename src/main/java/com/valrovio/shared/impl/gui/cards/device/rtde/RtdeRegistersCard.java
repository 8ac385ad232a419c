/*
 * Lays out a four-column grid with one header column and one column each for the Bool, Int and
 * Float register types, and shows three rows below the header: editable offsets, the registers in
 * use, and the total available range. The constructor first derives every cell size from the card
 * grid, then builds the rows top to bottom. That build fills the shared offsetInputs and
 * usedOutputs arrays that update() later reads. Each offset input triggers update() on change,
 * which recomputes usage from the latest ToolChecker, resets each input's validator, rewrites the
 * used ranges and marks offsets above the allowed maximum.
 */
package com.valrovio.shared.impl.gui.cards.device.rtde;

import com.valrovio.shared.impl.data.DeviceData;
import com.valrovio.shared.impl.script.RtdeRegisterCalculator;
import com.valrovio.shared.impl.units.fraction.Fraction;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.IntegerInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Card shows the available inputs for selecting the variable offsets for three types of data in the RTDE registers of the UR.
 *
 */
public class RtdeRegistersCard extends CardView
{
    private final NodeView page;
    private final Style style;
    /**
     * Five grid rows serve four panels because the offset row is given two rows of height (see
     * inputRowSize).
     */
    private final Dimension cardGrid = new Dimension( 4, 5 ); //4 columns, 5 rows (the first column holds the row titles)
    private final Dimension cardSpan = new Dimension( 1, 1 );
    private final Font labelNormalFont;
    private final Font labelBoldFont;
    private final Color validValueForeground = Color.BLACK;
    private final Color invalidValueForeground = Color.RED;
    private final Color invalidValueBackground = Color.YELLOW;
    /**
     * All five sizes are derived once in the constructor from the panel size, the grid and the
     * component spacing.
     */
    private final Dimension gridSize, titleSize, rowSize, inputSize, inputRowSize;

    private static final String BOOLEAN_TITLE = "Bool";
    private static final String INTEGER_TITLE = "Int";
    private static final String FLOAT_TITLE = "Float";

    /**
     * Holds the usage from the last computation; updateRegisterUsage() replaces it with a fresh
     * calculator each time.
     */
    private RtdeRegisterCalculator registersCalculated = new RtdeRegisterCalculator( ToolChecker.getLatest( ) ); //current register usage
    /**
     * Index 0 is Bool, 1 Int and 2 Float, the same order as the header labels and the register
     * arrays read by index.
     */
    private JLabel[] usedOutputs = new JLabel[3]; //used values (labels)
    private IntegerInput[] offsetInputs = new IntegerInput[3]; //selected offsets (inputs)

    public RtdeRegistersCard( NodeView page )
    {
        this.page = page;
        this.style = page.getStyle( );
        // getTitle() reads no fields, so it can be called before the rest of the card is set up.
        view = style.createSmallView( getTitle( ) );
        setLayout( new VerticalFlowLayout( 0.5f, 0.5f, style.zeroDim ) );
        this.labelNormalFont = style.getTextFont( );
        this.labelBoldFont = labelNormalFont.deriveFont( Font.BOLD );

        JPanel rtdeRegistersPanel = new JPanel( );
        rtdeRegistersPanel.setLayout( new VerticalFlowLayout( 0, 0, style.zeroDim ) );
        Dimension panelSize = style.getSizeInCardGrid( cardGrid.width, cardGrid.height, cardGrid, cardSpan );
        rtdeRegistersPanel.setPreferredSize( panelSize );

        Dimension spacing = style.spacing_between_components;

        // Integer arithmetic, e.g. panel height 500 and spacing height 10: the offset row is
        // 2*(500/5)-10 = 190 and a normal row is (500+10)/5 = 102.
        inputRowSize = new Dimension( panelSize.width, 2 * ( panelSize.height / cardGrid.height ) - spacing.height );
        rowSize = new Dimension( panelSize.width, ( panelSize.height + spacing.height ) / cardGrid.height ); // 1 row
        // E.g. row width 400 and spacing width 8 give a column width of 400/4-8 = 92.
        gridSize = new Dimension( rowSize.width / cardGrid.width - spacing.width, rowSize.height ); // size of one column

        // The title column takes what is left after three data columns of one extra pixel each,
        // e.g. 400-3*93 = 121.
        titleSize = new Dimension( rowSize.width - 3 * ( gridSize.width + 1 ), gridSize.height ); // first column is different
        inputSize = new Dimension( gridSize.width, inputRowSize.height ); // inputs grid is larger to give space to esthetic spacing

        // The offset and used panels must be built here because they fill offsetInputs and
        // usedOutputs, which update() dereferences.
        JPanel labelsPanel = createLabelsPanel( );
        JPanel offsetsPanel = createOffsetsPanel( );
        JPanel usedPanel = createUsedPanel( );
        JPanel totalPanel = createTotalPanel( );

        rtdeRegistersPanel.add( labelsPanel );
        rtdeRegistersPanel.add( offsetsPanel );
        rtdeRegistersPanel.add( usedPanel );
        rtdeRegistersPanel.add( totalPanel );
        add( Style.setDebugBorder( rtdeRegistersPanel ) );
    }

    /**
     * Creates titles for the registers
     */
    private JPanel createLabelsPanel( )
    {
        JPanel labelsPanel = new JPanel( );
        labelsPanel.setLayout( new HorizontalFlowLayout( 0, 0.5f, style.zeroDim ) );
        labelsPanel.setPreferredSize( rowSize );
        // empty component to fill first row place
        JPanel labelsTitle = new JPanel( );
        labelsTitle.setPreferredSize( titleSize );
        labelsPanel.add( labelsTitle );
        
        JLabel[] labels = new JLabel[3];

        labels[0] = new JLabel( BOOLEAN_TITLE );
        labels[1] = new JLabel( INTEGER_TITLE );
        labels[2] = new JLabel( FLOAT_TITLE );
        for( int i = 0; i < labels.length; i++ )
        {
            labels[i].setPreferredSize( gridSize );
            labels[i].setFont( labelBoldFont );
            labelsPanel.add( Style.setDebugBorder( labels[i] ) );
        }
        return Style.setDebugBorder( labelsPanel );
    }

    /**
     * Creates inputs with the offset of the registers.
     */
    private JPanel createOffsetsPanel( )
    {
        JPanel offsetsPanel = new JPanel( );
        offsetsPanel.setLayout( new HorizontalFlowLayout( 0, 0.5f, style.zeroDim ) );
        offsetsPanel.setPreferredSize( inputRowSize );

        JLabel offsetsTitle = new JLabel( I18n.getString( "installation.rtdeoffset.offset" ) );
        // This uses the taller input height so the title stays aligned with the double-height
        // input cells.
        offsetsTitle.setPreferredSize( new Dimension( titleSize.width, inputSize.height ) );
        offsetsTitle.setFont( labelBoldFont );
        offsetsPanel.add( offsetsTitle );

        // Create one input field per data type and apply it
        offsetInputs[0] = createOffsetInput( DeviceData.RTDE_OFFSET_BOOLEAN );
        offsetInputs[1] = createOffsetInput( DeviceData.RTDE_OFFSET_INTEGER );
        offsetInputs[2] = createOffsetInput( DeviceData.RTDE_OFFSET_FLOAT );

        JPanel[] offsets = new JPanel[3];
        for( int i = 0; i < offsets.length; i++ )
        {
            offsets[i] = new JPanel( );
            offsets[i].setLayout( new HorizontalFlowLayout( 0, 0.5f, style.zeroDim ) );
            offsets[i].setPreferredSize( inputSize );
            // Each input is wrapped in its own panel so it can sit in a cell as wide as the column
            // but taller than the field.
            offsets[i].add( offsetInputs[i].getComp( ) );
            offsetsPanel.add( Style.setDebugBorder( offsets[i] ) );
        }
        return Style.setDebugBorder( offsetsPanel );
    }

    /**
     * Creates panel with the register values used.
     */
    private JPanel createUsedPanel( )
    {
        JPanel usedPanel = new JPanel( );
        usedPanel.setLayout( new HorizontalFlowLayout( 0, 0.5f, style.zeroDim ) );
        usedPanel.setPreferredSize( rowSize );

        JLabel usedTitle = new JLabel( I18n.getString( "installation.rtdeoffset.used" ) );
        usedTitle.setPreferredSize( titleSize );
        usedTitle.setFont( labelNormalFont );
        usedPanel.add( usedTitle );

        //Create values
        for( int i = 0; i < usedOutputs.length; i++ )
        {
            // Initial text spans from the start shift to the shift plus usage, e.g. shift 64 and
            // usage 3 give "64..67". The first update() replaces it with the offset-based range.
            String uProgReg = getRegisterDisplayString(
                    RtdeRegisterCalculator.UR_START_SHIFT.getAsArray( )[i],
                    RtdeRegisterCalculator.UR_START_SHIFT.getAsArray( )[i] + registersCalculated.getRegUsageSum( ).getAsArray( )[i] );

            usedOutputs[i] = new JLabel( uProgReg );
            usedOutputs[i].setPreferredSize( gridSize );
            usedOutputs[i].setFont( labelNormalFont );
            usedPanel.add( Style.setDebugBorder( usedOutputs[i] ) );
        }
        return Style.setDebugBorder( usedPanel );
    }

    /**
     * Creates panel with the available register range (total).
     */
    private JPanel createTotalPanel( )
    {
        JPanel totalPanel = new JPanel( );
        totalPanel.setLayout( new HorizontalFlowLayout( 0, 0.5f, style.zeroDim ) );
        totalPanel.setPreferredSize( rowSize );

        JLabel totalTitle = new JLabel( I18n.getString( "installation.rtdeoffset.total" ) );
        totalTitle.setPreferredSize( titleSize );
        totalTitle.setFont( labelNormalFont );
        totalPanel.add( totalTitle );

        // Create values
        JLabel[] totals = new JLabel[3];
        for( int i = 0; i < totals.length; i++ )
        {
            // Total range is the start shift added to both register limits, e.g. shift 64 with
            // limits 0 and 23 gives "64..87".
            String uProgReg = getRegisterDisplayString( RtdeRegisterCalculator.UR_START_SHIFT.getAsArray( )[i] + DeviceData.UR_REGISTERS_MIN.getAsArray( )[i],
                    RtdeRegisterCalculator.UR_START_SHIFT.getAsArray( )[i] + DeviceData.UR_REGISTERS_MAX.getAsArray( )[i] );
            totals[i] = new JLabel( uProgReg );
            totals[i].setPreferredSize( gridSize );
            totals[i].setFont( labelNormalFont );
            totalPanel.add( Style.setDebugBorder( totals[i] ) );
        }
        return Style.setDebugBorder( totalPanel );
    }

    /**
     * Returns input, to select integer value of the offset.
     * @param dataElement  Reference to the global values type.
     */
    private IntegerInput createOffsetInput( DataElement<Integer> dataElement )
    {
        // The input is bound to the given data element, so its value is read from and stored
        // there, shown with the decimal fraction format.
        IntegerInput offsetInput = new IntegerInput( page, style, Fraction.DECIMAL, dataElement );
        offsetInput.setInputFieldWidth( style, 0.5 );
        // Every user change to any offset re-runs the whole card update.
        offsetInput.getChange( ).add( createInputEventHandler( ) );
        return offsetInput;
    }

    /**
     * Creates function to call if the offset is modified by the user.
     */
    EventHandler<Integer> createInputEventHandler( )
    {
        return new EventHandler<Integer>( )
        {

            @Override
            public void handle( Object sender, ISubscribable<Integer> event, Integer arg )
            {
                // The qualified reference calls the enclosing card's update(), not a member of the
                // anonymous handler.
                RtdeRegistersCard.this.update( );
            }
        };
    }

    @Override
    public String getTitle( )
    {
        return I18n.getString( "installation.rtdeoffset.title" );
    }

    /**
     * Updates input and output values.
     */
    @Override
    public void update( )
    {
        // Only register usage needs refreshing; the header and total rows hold fixed values.
        updateRegisterUsage( );
    }

    /**
     * Returns specified register string.
     * @param min Starting register.
     * @param max End register.
     * @return Range text in the form min..max.
     */
    private String getRegisterDisplayString( int min, int max )
    {
        StringBuilder labelBuilder = new StringBuilder( );
        // E.g. min 66 and max 68 produce "66..68".
        labelBuilder.append( min ).append( ".." ).append( max );
        return labelBuilder.toString( );
    }

    /**
     * Updates register usage per data type.
     * Defines which values are updated and allowed.
     * Sets invalid values to the GUI to alert, if values are defined out of range.
     */
    private void updateRegisterUsage( )
    {
        ToolChecker tc = ToolChecker.getLatest( );
        // Usage is recomputed from the latest tool state so the labels and limits follow
        // configuration changes made elsewhere.
        registersCalculated = new RtdeRegisterCalculator( tc );

        RtdeRegisters registerUsage = registersCalculated.getRegUsageSum( );
        // The highest offset that still fits all used registers is MAX minus (usage-1). E.g. usage
        // 5 and max 23 give 23-4 = 19, so offset 19 covers registers 19..23. With usage 0 the
        // first subtraction gives -1 before setMinZero.
        RtdeRegisters registerShiftMax = RtdeRegisters.subtract( registerUsage, new RtdeRegisters( 1, 1, 1 ) ); //maximum offset, should allow all registers
        registerShiftMax.setMinZero( );
        registerShiftMax = RtdeRegisters.subtract( DeviceData.UR_REGISTERS_MAX, registerShiftMax ); //UR has only max limitation to the offsets
        registerShiftMax.setMinZero( );

        for( int i = 0; i < offsetInputs.length; i++ )
        {
            // The validator is reset on every pass because the upper bound shrinks or grows with
            // the current usage.
            offsetInputs[i].setValidator( DeviceData.UR_REGISTERS_MIN.getAsArray( )[i], registerShiftMax.getAsArray( )[i] );

            // The dash is shown for a type whose usage is zero, since no range exists for it.
            final String unusedRegister = "-";
            String uProgReg = unusedRegister;

            int inputValue = offsetInputs[i].get( );
            if( registerUsage.getAsArray( )[i] > 0 )
            {
                int labelMin = RtdeRegisterCalculator.UR_START_SHIFT.getAsArray( )[i] + inputValue;
                // The range is inclusive, hence the -1, e.g. shift 64, offset 2 and usage 3 give
                // 66..68.
                int labelMax = RtdeRegisterCalculator.UR_START_SHIFT.getAsArray( )[i] + inputValue + registerUsage.getAsArray( )[i] - 1;
                uProgReg = getRegisterDisplayString( labelMin, labelMax );
            }
            usedOutputs[i].setText( uProgReg );

            // alert of invalid value 
            if( inputValue > registerShiftMax.getAsArray( )[i] )
            {
                offsetInputs[i].setBackgroundColor( invalidValueBackground );
                usedOutputs[i].setForeground( invalidValueForeground );
            }
            else //for correct values or correct values again
            {
                offsetInputs[i].resetBackgroundColor( );
                usedOutputs[i].setForeground( validValueForeground );
            }
            // Refreshes the input after its validator and colour have changed.
            offsetInputs[i].update( );
        }

    }

}
