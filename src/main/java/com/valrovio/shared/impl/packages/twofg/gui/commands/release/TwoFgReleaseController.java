package com.valrovio.shared.impl.packages.twofg.gui.commands.release;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.twofg.gui.commands.TwoFgControllerBase;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Program node that emits a 2FG release call and then clears the payload for that gripper.
 */
public class TwoFgReleaseController extends TwoFgControllerBase
{
    public TwoFgReleaseController ( ProgramAPIProvider apiProvider, NodeView view, DataModel model )
    {
        super ( new ApiProvider ( apiProvider, model ), view, model );
    }

    @Override
    protected String getSimpleCommandTitle ( )
    {
        return I18n.getString (  "twofg.release.title" );
    }
    
    @Override
    public String getTitle ( )
    {
        return super.getDescriptiveCommandTitle ( );
    }

    @Override
    public String getNodeViewTitle ( )
    {
        return TwoFgReleaseService.getTitle ( );
    }

    /**
     * With no tool checker nothing is written at all. Screenshot mode wins over the gripper check,
     * and a count of zero yields twofg_missing().
     */
    @Override
    public void generateScript ( ScriptWriter writer )
    {
        ToolChecker tc = InstallController.getInstance ( ).getToolChecker ( );

        if ( tc != null )
        {
            if ( Common.screenshot ( ) )                    // Generate the screenshot version of this command
            {
                writer.appendRaw ( ScriptLoader.getShutterScript ( "twofg", "release" ) );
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

        /************************************************************************
         * 
         * When a single 2fg is installed on robot, the index is derived from the tool checker,
         * otherwise the index is based on the one selected during program building
         *
         ***********************************************************************/
        if ( dualMode )
        {
            // When dual 2fg grippers are installed send the index of the desired 2FG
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

        // The width comes from the same external and internal target width fields as the grip
        // command. The flag that picks it is also sent as external_release.
        boolean isExtRelease = externalInternalSelectDataModel.get ( ).isExternally ( );
        
        // select the correct value to be used by the script
        double width = isExtRelease ? twoFgData.getExternalGripTargetWidth_mm ( ) : twoFgData.getInternalGripTargetWidth_mm ( );
        // Force is not read, because the release call takes only width and speed.
        int speed    = twoFgData.getSpeed ( );

        // Build the release script
        code.append( buildReleaseScript( width, speed, isExtRelease, index ) );
        // appendRaw adds no line break, so each line ends with eol. The payload reset uses mass
        // 0.0, stop-on-lost false and the same index as the release.
        code.append ( eol );
        
        /*********************
         * Always end by clearing the payload information
         *********************/
        code.append( buildPayloadScript( 0.0, false, index ) );
        code.append ( eol );

        return ( code.toString ( ) );
    }

    /**
     * For example, width 60.0, speed 40 and index 0 give "twofg_release(width=60.0, speed=40,
     * external_release=..., tool_index=0 )". The space before the closing parenthesis comes from
     * the format. The double prints through toString, so the decimal point is '.' in any locale.
     */
    private String buildReleaseScript( double width, int speed, boolean isExtRelease, int tool_index )
    {
        String scriptFormatRelease = "on_return = twofg_release(width=%s, speed=%s, external_release=%s, tool_index=%s )";

        return( String.format( scriptFormatRelease, width, speed, Common.b2s( isExtRelease ), tool_index ) );
    }

}
