package com.valrovio.shared.impl.packages.sander.gui.commands.cyclecounter;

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

/**
 * The SdrCycleCounter Service class handles translations, configurations, creation of the 
 * view and controller classes, and other "static" functionality.
 */
public class SdrCycleCounterService implements SwingProgramNodeService<Controller, NodeView>{

    public static final double NODE_ORDER_MINOR_ID = 2;
    /**
     * Position of this node among contributions in the insert list.
     */
    public static final double NODE_ORDER_ID = 0.22;
    
    private SdrCycleCounterView view;
    
    @Override
    public String getId() {
        // Programs refer to the node by this id, so it must stay unchanged for saved programs to
        // load.
        return "ONROBOT_SANDER_CYCLECOUNTER";
    }

    /**
     * Configure the node. This method should specify if the node is deprecated,
     * if the user should be able to insert it (top level, palette, etc) and
     * allow children or not.
     */

    @Override
    public void configureContribution(ContributionConfiguration configuration) {
        // Children are required because the controller writes them inside its if block.
        configuration.setChildrenAllowed(true);
        configuration.setDeprecated(false);
        configuration.setUserInsertable(true);
        configuration.setDisplayOrderId(NODE_ORDER_ID);
    }

    /**
     * Sets what the node should be called in the program tree
     */
    @Override
    public String getTitle(Locale locale) {
        // The locale argument is ignored, and I18n picks the language.
        return getTitle();
    }

    
    @Override
    public SdrCycleCounterView createView(ViewAPIProvider apiProvider) {
        // Kept so that controllers created later can reach the view through getView. getView
        // returns null before this runs.
        view = new SdrCycleCounterView(apiProvider, this);
        return view;
    }

    
    @Override
	public SdrCycleCounterController createNode(ProgramAPIProvider apiProvider, NodeView view, DataModel model, CreationContext context) {
        // The controller takes its view from getView, not from the view argument.
        return new SdrCycleCounterController(apiProvider, model, this);
    }
    
	/**
	 * Sets what the node should be called in the program tree
	 */
	public String getTitle() {
        return I18n.getString("sdr.cyclecounter.title");
    }
	
	public SdrCycleCounterView getView() {
		return view;
	}
	
}
