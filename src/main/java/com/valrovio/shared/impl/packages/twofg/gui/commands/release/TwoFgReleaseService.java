/*
 * Registers the 2FG release command as a program node that users can insert but that takes no
 * child nodes. When a node is created, the runtime calls createView to get a TwoFgReleaseView and
 * createNode to get a TwoFgReleaseController built from the provider, view and model. Both get
 * their title from the static getTitle below, which looks up the release key instead of the grip
 * one. Apart from that key, the id and the types it creates, its settings match the grip service.
 */
package com.valrovio.shared.impl.packages.twofg.gui.commands.release;

import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class TwoFgReleaseService implements SwingProgramNodeService<Controller, NodeView>
{
    @Override
    public String getId ( )
    {
        // Node type identifier, kept distinct from "2FG Grip".
        return "2FG Release";
    }
    
    @Override
    public void configureContribution ( ContributionConfiguration configuration )
    {
        configuration.setChildrenAllowed ( false );
        configuration.setDeprecated ( false );
        configuration.setUserInsertable ( true );
    }

    @Override
    public String getTitle ( Locale locale )
    {
        // The locale is not consulted; I18n supplies the release title text.
        return getTitle ( );
    }

    @Override
    public TwoFgReleaseView createView ( ViewAPIProvider apiProvider )
    {
        return new TwoFgReleaseView ( apiProvider );
    }

    @Override
    public TwoFgReleaseController createNode ( ProgramAPIProvider apiProvider,
                                              NodeView view,
                                              DataModel model,
                                              CreationContext context )
    {
        return new TwoFgReleaseController ( apiProvider, view, model );
    }

    public static String getTitle ( )
    {
        return I18n.getString(  "twofg.release.title" );
    }
}
