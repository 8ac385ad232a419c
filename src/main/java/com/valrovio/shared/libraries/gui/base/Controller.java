package com.valrovio.shared.libraries.gui.base;

import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;

import java.util.LinkedList;

import javax.swing.JPanel;

/**
 * Implements both program and installation contribution interfaces, so one base class serves
 * command nodes and installation nodes.
 */
public abstract class Controller implements ProgramNodeContribution, InstallationNodeContribution, IHasApi, IHasView, IHasTitle {

    private final ApiProvider api;
    private final NodeView view;
    private LinkedList<CardView> navHistory;

    public Controller(ApiProvider api, NodeView view) {
        this.api = api;
        this.view = view;
    }

    /**
     * Initializes this controller's view when it the associated node is selected.
     * By default, this method initializes only this controller's associated node view.
     */
    @Override
    public void openView() {
        view.openView();
    }

    /**
     * De-initializes this controller's view when it the associated node is deselected.
     * By default, this method de-initializes only this controller's associated node view.
     */
    @Override
    public void closeView() {
        view.closeView();
    }

    /**
     * Checks if this Controller is used for a command node or install node.
     * @return true if is a command, false for install node
     */
    public boolean isCommand() {
        // Only the program-node ApiProvider constructor sets a program model, and the install
        // fallback never supplies one.
        return getApi().getProgramModel() != null;
    }

    @Override
    public ApiProvider getApi() {
        return api;
    }

    @Override
    public JPanel getView() {
        return view.getView();
    }

    /**
     * Created lazily on first use. The synchronized access ensures concurrent first calls share
     * one list, and every caller gets the same instance.
     */
    public synchronized LinkedList<CardView> getNavigationHistory() {
        if (navHistory == null) {
            navHistory = new LinkedList<>();
        }
        return navHistory;
    }
}
