package com.valrovio.shared.impl.packages.twofg.gui.commands.grip;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.twofg.gui.commands.TwoFgControllerBase;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ISetToolIndexApi;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Program node that emits a 2FG grip call followed by payload settings for the same gripper. It
 * also accepts a tool index from outside through setToolIndex.
 */
public class TwoFgGripController extends TwoFgControllerBase implements ISetToolIndexApi
{
    public TwoFgGripController ( ProgramAPIProvider apiProvider, NodeView view, DataModel model )
    {
        super ( new ApiProvider ( apiProvider, model ), view, model );
    }

    @Override
    protected String getSimpleCommandTitle ( )
    {
        return I18n.getString ( "twofg.grip.title" );
    }

    @Override
    public String getTitle ( )
    {
        return super.getDescriptiveCommandTitle ( );
    }

    @Override
    public String getNodeViewTitle ( )
    {
        return TwoFgGripService.getTitle ( );
    }

    /**
     * With no tool checker nothing is written at all. Screenshot mode wins over the
     * installed-gripper check, so the shutter script is emitted even when no 2FG is present.
     * Otherwise a count of zero yields twofg_missing().
     */
    @Override
    public void generateScript ( ScriptWriter writer )
    {
        ToolChecker tc = InstallController.getInstance ( ).getToolChecker ( );

        if ( tc != null )
        {
            if ( Common.screenshot ( ) )                    // Generate the screenshot version of this command
            {
                writer.appendRaw ( ScriptLoader.getShutterScript ( "twofg", "grip" ) );
            }
            else
            {
                if ( tc.twofg ( ) > 0 )
                {
                    writer.appendRaw ( makeTwoFgScript ( tc ) );
                }
                else
                {
                    writer.appendLine ( "twofg_missing()" );
                }
            }
        }
    }

    private String makeTwoFgScript ( ToolChecker tc )
    {
        final String eol = "\n";
        // Only a count of exactly two counts as dual. Any other positive count takes the index
        // from the tool checker.
        final boolean dualMode = tc.twofg ( ) == 2; // toolchecker returns number of 2fg installed
        int index = 0;

        /***********************************************************************
         * 
         * When a single 2fg is installed on the robot, the index is derived from the tool checker,
         * however, when two 2fg are installed the index is based on the one selected by the user during
         * program building
         * 
         **********************************************************************/
        if ( dualMode )
        {
            // send the index of the desired 2FG
            index = indexData.get ( );
        }
        else
        {
            index = getTwoFgIndex ( tc );
        }

        /***********************************************************************
         * 
         * Now check if the 2fg is used with external or internal fingers
         * 
         **********************************************************************/
        StringBuilder code = new StringBuilder ( );

        // The same flag picks the width and is sent as external_grip, so the two always agree.
        boolean isExtGrip = externalInternalSelectDataModel.get ( ).isExternally ( );
        
        // select the correct value to be used by the script
        double width = isExtGrip ? twoFgData.getExternalGripTargetWidth_mm ( ) : twoFgData.getInternalGripTargetWidth_mm ( );
        int force    = twoFgData.getForce ( );
        int speed    = twoFgData.getSpeed ( );

        // Build the 2FG grip script
        code.append( buildGripScript( width, force, speed, isExtGrip, index ) );
        // appendRaw adds no line break, so each generated line ends with eol. The grip call goes
        // first and the payload lines follow it, using the same index.
        code.append ( eol );
        
        // Generate the payload_cog and payload_mass script lines
        code.append(buildPayloadScript( payloadData.getMass( ), payloadData.getStopOnLost(), index ));
        code.append ( eol );

        return ( code.toString ( ) );
    }

    /**
     * %s prints the double through Double.toString, so the decimal point is '.' in any locale and
     * integral widths keep ".0". For example, width 40.5, force 20, speed 50 and index 1 give
     * "twofg_grip(width=40.5, force=20, speed=50, external_grip=..., tool_index=1)".
     */
    private String buildGripScript( double width_mm, int force, int speed, boolean externalGrip, int tool_index )
    {
        String scriptFormatGrip   = "on_return = twofg_grip(width=%s, force=%s, speed=%s, external_grip=%s, tool_index=%s)";

        return( String.format( scriptFormatGrip, width_mm, force, speed, Common.b2s( externalGrip), tool_index ) );
    }
    
    /**
     * The stored index is read only when two 2FGs are installed. With one, the tool checker's
     * index is used instead.
     */
    @Override
    public void setToolIndex ( int index )
    {
        indexData.set ( index );
    }
}
