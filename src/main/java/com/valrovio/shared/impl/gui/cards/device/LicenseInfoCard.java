package com.valrovio.shared.impl.gui.cards.device;

import com.valrovio.shared.libraries.comm.hardware.LicenseInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.LicenseType;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Card shows the currently set license key and the current license status.
 * 
 *
 */
@SuppressWarnings( "serial" )
public class LicenseInfoCard extends CardView
{
    private final Style style;
    /**
     * A single 1x1 grid cell, so the panel fills the whole card.
     */
    private final Dimension cardGrid = new Dimension( 1, 1 );

    private final Dimension cardSpan = new Dimension( 1, 1 );
    private final Font font;
    private final Font boldFont;
    private LicenseInfo licenseInfo;

    public LicenseInfoCard( NodeView page, LicenseInfo licenseInfo )
    {
        this.style = page.getStyle( );
        this.licenseInfo = licenseInfo;

        // getTitle() reads licenseInfo, so licenseInfo must be assigned before this line.
        view = style.createSmallView( getTitle( ), 1 );

        // horizontal layout holding the license info panel
        setLayout( new HorizontalFlowLayout( 0, 0, style.zeroDim ) ); 

        // define common properties
        boldFont = new JLabel( ).getFont( ).deriveFont( Font.BOLD );
        // The plain default label font, paired with the bold variant above.
        font = new JLabel( ).getFont( );

        // determine single grid size and overall card size
        Dimension panelSize = style.getSizeInCardGrid( cardGrid.width, cardGrid.height, cardGrid, cardSpan );
        // add spacing between keys of a single element
        panelSize.height += style.spacing_in_cards.height;

        // panelSize already includes the extra spacing height added above.
        JPanel licenseInfoPanel = new JPanel( );
        licenseInfoPanel.setLayout( new VerticalFlowLayout( 0, 0.5f, style.zeroDim ) );
        licenseInfoPanel.setPreferredSize( panelSize );

        JPanel licensePanel = createLicensePanel( licenseInfo, panelSize );

        licenseInfoPanel.add( licensePanel );

        // The strut gives a left margin of one card spacing before the panel.
        add( Box.createHorizontalStrut( style.spacing_in_cards.width ) );
        add( licenseInfoPanel );
    }

    /**
     * Helper method to create the license panel, which includes: License Key and License status.
     * 
     * @param licenseInfo
     * @param dimension 
     */
    private JPanel createLicensePanel( LicenseInfo licenseInfo, Dimension dimension )
    {
        JPanel licensePanel = style.createSection( 1, 0, 0, new Dimension( 1, 0 ) );

        licensePanel.setPreferredSize( dimension );

        JLabel licenseKeyLabel = createLabel( I18n.getString( "installation.license.licensekey" ), boldFont );
        // String concatenation turns a null key into the text "null ".
        JLabel licenseKeyValueLabel = createLabel( licenseInfo.getLicenseKey( ) + " ", font );

        JLabel licenseStatusLabel = createLabel( I18n.getString( "installation.license.status" ), boldFont );
        // String.valueOf turns a null status into "null" instead of throwing.
        JLabel licenseStatusValueLabel = createLabel( String.valueOf( licenseInfo.getLicenseStatus( ) ), font );

        licensePanel.add( licenseKeyLabel );
        licensePanel.add( licenseKeyValueLabel );
        // A 2-pixel gap separates the key pair from the status pair.
        licensePanel.add( Box.createVerticalStrut( 2 ) );
        licensePanel.add( licenseStatusLabel );
        licensePanel.add( licenseStatusValueLabel );

        return licensePanel;
    }

    /**
     * Helper function to create consistent labels.
     * 
     * @param text Content of the displayed text
     * @param font Font type.
     */
    private JLabel createLabel( String text, Font font )
    {
        JLabel label = new JLabel( text );
        label.setHorizontalAlignment( JLabel.LEFT );
        label.setFont( font );

        return label;
    }

    /**
     * @return Gets activated license type. If no license type was matched, returns the name of the unknown license.
     */
    @Override
    public String getTitle( )
    {
        // With no matching license type, the title falls back to the unknown license name.
        LicenseType licenseType = licenseInfo.getMatchingLicenseType( );

        if( licenseType != null )
            return licenseType.getName( );
        else
            return ProductUtilities.UNKNOWN_LICENSE.getName( );
    }

    /**
     * Labels and title are fixed when the card is built. Later changes to licenseInfo are only
     * shown if the card is created again.
     */
    @Override
    public void update( )
    {
    }
}
