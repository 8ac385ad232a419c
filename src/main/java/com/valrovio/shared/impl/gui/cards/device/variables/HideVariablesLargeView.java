/*
 * Shows one checkbox per global script variable so the user can mark variables as hidden.
 * getAllGlobalVars collects variable names from every installed package that is compatible with
 * the latest tool configuration. updateVariablesPanel rebuilds the checkbox grid from that list at
 * construction and on every update(). Each checkbox keeps its state under checkBoxKeyPrefix plus
 * the variable name. Toggling a checkbox records an undoable change that adds the name to, or
 * removes it from, the shared HideVariablesData held by InstallController.
 */
package com.valrovio.shared.impl.gui.cards.device.variables;

import com.valrovio.shared.impl.data.HideVariablesData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptDefinitions;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.JPanel;

public class HideVariablesLargeView extends CardView {

    final Style style;
    Dimension spacing;
    JPanel variablesHidingPanel;
    /**
     * A variable named x gets its checkbox state stored under this prefix followed by x.
     */
    String checkBoxKeyPrefix = "install.devices.hidevars.checkbox.";
    CheckBox[] checkBoxes;
    /**
     * Span and grid of the variables panel, in card units; on CB3 both are replaced with smaller
     * values before the panel is created.
     */
    Dimension cardSpan = new Dimension(3,5);
    Dimension cardGrid = new Dimension(4,12);
    NodeView nodeView;
    /**
     * The same object as variablesHidingPanel: createVariablesPanel assigns it here and also
     * returns it.
     */
    JPanel variablesPanel;

    public HideVariablesLargeView(Style style, NodeView nodeView)
    {
        super(style.createLargeView());
        this.style = style;

        this.nodeView = nodeView;
        spacing = style.spacing_in_cards;

        setLayout(new VerticalFlowLayout(0,0,spacing));

        this.variablesHidingPanel = createVariablesPanel();

        add(this.variablesHidingPanel);

        // updateVariablesPanel works on variablesHidingPanel, so it must run after that panel is
        // created.
        updateVariablesPanel();
    }

    private JPanel createVariablesPanel(){
        // This must run before createSmallView below, which reads cardSpan, and before
        // updateVariablesPanel, which reads both cardSpan and cardGrid.
        if (Common.isCB3()) {
            cardSpan = new Dimension(2, 4);
            cardGrid = new Dimension(3, 12);
        }

        variablesPanel = style.createSmallView(this.getTitle(), style.getCardSize(cardSpan.width, cardSpan.height));
        variablesPanel.setLayout(new HorizontalFlowLayout(0,0,style.zeroDim));

        return variablesPanel;
    }

    private void updateVariablesPanel()
    {
        // Clears the previous checkboxes so that a repeated update() rebuilds the list instead of
        // appending a second copy.
        variablesHidingPanel.removeAll();

        ArrayList<String> globalVars = getAllGlobalVars();
        // Every checkbox area gets the size of one cell of cardGrid.
        Dimension panelSize = style.getSizeInCardGrid(1,1,cardGrid,cardSpan);
        checkBoxes = new CheckBox[globalVars.size()];

        for (int i = 0; i < checkBoxes.length; i ++)
        {
            // Unchecked by default when nothing is stored under the variable's key.
            checkBoxes[i] = new CheckBox(nodeView,style,checkBoxKeyPrefix + globalVars.get(i),false);

            // Copied into a final local because the anonymous handler below cannot capture the
            // changing loop variable i.
            final int index = i;
            checkBoxes[i].getChange().add(new EventHandler<Boolean>() {
                @Override
                public void handle(Object sender, final ISubscribable<Boolean> event, final Boolean arg) {
                    final boolean val = arg;

                    // Wrapping the edit in recordChanges makes each add or remove one step in the
                    // host's undo/redo history.
                    nodeView.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                        @Override
                        public void executeChanges() {
                            if (val) {
                                getHideVarsData().addHiddenVariable(globalVars.get(index));
                            } else {
                                getHideVarsData().removeHiddenVariable(globalVars.get(index));
                            }
                        }
                    });
                }
            });

            Box variableHider = style.createCheckboxArea(checkBoxes[i],globalVars.get(i),panelSize).getValue0();
            variablesPanel.add(variableHider);
            // Loads the stored value for this variable's key so the box shows the saved state.
            checkBoxes[i].update();
        }
    }

    @Override
    public void update(){
        updateVariablesPanel();
    }

    @Override
    public String getTitle() {
        return I18n.getString("installation.hidevariables.title");
    }


    /**
     * Looks up the shared instance through InstallController on each call rather than caching it.
     */
    private static HideVariablesData getHideVarsData(){
        return InstallController.getInstance().hideVariablesData;
    }


    /**
     * Returns the names sorted, or an empty list when ToolChecker.getLatest() returns null; only
     * packages whose product resources match the current tool configuration contribute.
     */
    public static ArrayList<String> getAllGlobalVars(){

        ArrayList<String> globalVars = new ArrayList<String>();
        ToolChecker tc = ToolChecker.getLatest();


        if(tc != null){
            for(ServicePackage pack: PackageList.get()){


                ProductResources productResources = pack.getProductResources();
                boolean compatible = productResources.isCompatibleWithProductConfiguration(tc.getData());

                if(compatible){
                    ScriptResources scriptResources = pack.getScriptResources();
                    ScriptDefinitions scriptDefinitions= scriptResources.getScriptDefinitions();

                    globalVars.addAll(Arrays.asList(scriptDefinitions.getSimpleVariableNames()));

                    // With more than one tool of this product, indexed variables exist per tool
                    if(tc.getCountOf(productResources.getProductTypes()) > 1){
                        // Example: an indexed variable v with two tools of this product gives
                        // v_primary and v_secondary; with one tool it is listed once as v.
                        for(String name : scriptDefinitions.getIndexedVariableNames()){
                            globalVars.add(name + "_primary");
                            globalVars.add(name + "_secondary");
                        }
                    } else {
                        globalVars.addAll(Arrays.asList(scriptDefinitions.getIndexedVariableNames()));
                    }
                }

            }
        }

        // Sorting puts the checkboxes in alphabetical order, not package order; names that appear
        // in several packages are kept as duplicates.
        Collections.sort(globalVars);

        return globalVars;

    }



}
