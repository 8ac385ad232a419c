/*
 * Hands out a Controller either from a wrapped ContributionProvider or from one fixed Controller,
 * whichever the chosen constructor stored. get prefers the delegate when one is present, and
 * getApi reads the API through get. installation and command report which of the two sources is
 * held.
 */
package com.valrovio.shared.libraries.gui.base;

import com.valrovio.shared.libraries.general.Log;
import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class ControllerProvider implements ContributionProvider<Controller>, IHasApi {

    ContributionProvider<Controller> provider;
    Controller controller;

    public ControllerProvider(ContributionProvider<Controller> provider) {
        this.provider = provider;
    }

    public ControllerProvider(Controller controller) {
        this.controller = controller;
    }

    @Override
    public Controller get() {
        try {
            // Each constructor sets only one field, so a non-null delegate always wins and the
            // fixed controller is used only otherwise.
            return provider == null ? controller : provider.get();
        } catch (ClassCastException e) {
            Log.info("ContributionProvider tries to get old type of node which is not a Controller", e);
        } catch (IllegalStateException e) {
            Log.info("ContributionProvider tries to get Controller when nothing is selected, or in buildUI during start-up", e);
        }
        // Reached only after a caught exception, so callers must handle null.
        return null;
    }

    @Override
    public ApiProvider getApi() {
        try {
            // A null from get becomes a NullPointerException here, which is mapped to a null
            // result.
            return get().getApi();
        } catch (NullPointerException e) {
            return null;
        }
    }

    /**
     * Checks if this is a provider for a installation node
     */
    public boolean installation() {
        return controller != null;
    }

    /**
     * Checks if this is a provider for a command node
     */
    public boolean command() {
        return provider != null;
    }

    public static ControllerProvider createFakeProvider(ApiProvider api) {
        // The wrapped Controller has a null view, so its view methods must not be called.
        return new ControllerProvider(new Controller(api, null) {

            @Override
            public boolean isDefined() {
                return true;
            }

            @Override
            public String getTitle() {
                return "";
            }

            @Override
            public void generateScript(ScriptWriter writer) {

            }
        });
    }
}
