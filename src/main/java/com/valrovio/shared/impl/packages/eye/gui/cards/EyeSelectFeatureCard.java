/*
 * Lets the user pick which FEATURE-type program variable a landmark node uses, through a combo box
 * whose first entry is a localized placeholder meaning no feature. update() refills and reselects
 * the combo from the stored name with isUpdate raised, so the item listener ignores those
 * programmatic changes. A user choice is stored directly when nothing is stored yet. Otherwise a
 * yes/no dialog asks first: confirming also deletes every child of the node's program subtree, and
 * declining restores the stored selection. Stores and deletions run as undoable changes queued on
 * the Swing event thread.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeLandmarkData;
import com.valrovio.shared.impl.packages.eye.gui.commands.landmark.EyeLandmarkView;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.util.Filter;
import com.ur.urcap.api.domain.variable.Variable;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class EyeSelectFeatureCard extends CardView {

    final Style     style;
    final NodeView  page;

    private JComboBox<String> featureCombo;
    /**
     * This flag is raised around programmatic combo changes so onFeatureSelected does not treat
     * them as user choices.
     */
    private boolean isUpdate = false;

    public EyeSelectFeatureCard(NodeView page) {
        this.page  = page;
        this.style = page.getStyle();

        view = style.createSmallView(getTitle());

        Dimension cardSpan = new Dimension(1, 2);
        Dimension cardGrid = new Dimension(8, 6);

        Dimension featureComboSize = new Dimension(style.selector_size);

        JPanel featurePanel = style.createSection(0, 0f, 0f, 0, 0);

        featurePanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan ));

        featureCombo = new JComboBox<String>();
        // The combo is widened to the full 8-column width of its section and keeps the selector
        // height from the style.
        featureComboSize.width = featurePanel.getPreferredSize().width;
        featureCombo.setPreferredSize(featureComboSize);

        featureCombo.addItemListener(onFeatureSelected);

        featurePanel.add(featureCombo);
        featurePanel.add(Box.createHorizontalStrut((int)style.spacing_between_components.width));

        add(featurePanel);

        JPanel spacerPanel = style.createSection(0, 0f, 0f, 0, 0);
        spacerPanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan ));

        style.resizeViewHeight(spacerPanel, 0.30f);
        add(spacerPanel);

        Dimension iconSize = style.getSizeInCardGrid(8, 1, cardGrid, cardSpan);
        // The height is fixed at 25 to match the 25x25 info icon set below.
        iconSize.height = 25;

        // This is an expandable area holding an EyeLandmarkInfoCard. value0 is the panel added to
        // this card, and value1 is the label that receives the icon.
        Pair<JPanel, JLabel> infoAreaPair = ComponentFactory.getExpandArea(page, new EyeLandmarkInfoCard(page), iconSize);
        infoAreaPair.getValue1().setIcon(new ImageIcon(U.getImage("/images/common/info_icon_25x25.png")));

        add(infoAreaPair.getValue0());
        // Fill the combo box later on the event queue
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                update();
            }
        });

    }

    public void updatePoseVariables(){

            // Items are replaced before selecting, because a non-editable JComboBox ignores
            // setSelectedItem for an item that is not in its model.
            setComboBoxItems();
            setComboBoxSelection();

    }

    @Override
    public void update() {

        isUpdate = true;
        updatePoseVariables();
        isUpdate = false;

    }

    @Override
    public String getTitle(){

        return I18n.getString("eye.selectfeature");
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor registers it. Only SELECTED events count, which skips the DESELECTED event that
     * accompanies each change.
     */
    ItemListener onFeatureSelected = new ItemListener() {

        @Override
        public void itemStateChanged(ItemEvent e) {

            if ( e.getStateChange() == ItemEvent.SELECTED && !isUpdate ){

                // The placeholder is passed as the fallback name. A result equal to it means no
                // feature is stored yet, so the choice is applied without asking.
                if (! getEyeLandmarkData().getFeaturePointName(I18n.getString("eye.nofeatureselected")).equals(I18n.getString("eye.nofeatureselected"))){

                    YesNoDialog.show(style, I18n.getString("popup.eye.selectfeature.title"), I18n.getString("popup.eye.selectfeature.message"), dialogEvent);
                }else {

                    doChangeSelectedItem();
                }

            }
        }
    };

    YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {

        @Override
        public void close(boolean dialogResult) {

            if (dialogResult){

                doChangeSelectedItem();

                // Remove all child nodes of this program node
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                           // This is the root tree node of the program node returned by the page's
                           // provider. All its children are removed in one undoable change, and a
                           // child that throws TreeStructureException is printed and skipped.
                           final TreeNode root = page.getApi().getProgramModel().getRootTreeNode(page.getProvider().get());
                           if(!root.getChildren().isEmpty()){

                               page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {

                                   @Override
                                   public void executeChanges() {

                                       for (TreeNode child : root.getChildren()){
                                           try {
                                               root.removeChild(child);
                                           } catch (TreeStructureException e) {

                                               e.printStackTrace();
                                           }
                                       }
                                   }
                               });
                           }

                    }
                });


            }else {

                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {

                        // Declining puts the combo back on the stored name with isUpdate raised,
                        // so the listener does not open a second dialog.
                        isUpdate = true;
                        setComboBoxSelection();
                        isUpdate = false;
                    }
                });
            }
        }
    };

    /**
     * Reads the combo's selection when the queued task runs, not when it is queued. Inside one
     * undoable change it sets the border, stores the name and asks the landmark page to refresh
     * its button state. The page must be an EyeLandmarkView, or the cast throws.
     */
    private void doChangeSelectedItem(){

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {

                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {

                    @Override
                    public void executeChanges() {

                        String feature_name = (String) featureCombo.getSelectedItem();

                        if (!feature_name.equals(I18n.getString("eye.nofeatureselected"))) {
                            featureCombo.setBorder(style.SUCCESS_BORDER);
                        } else {
                            featureCombo.setBorder(style.ERROR_BORDER);
                        }

                       getEyeLandmarkData().setFeaturePointName(feature_name);

                       EyeLandmarkView view = (EyeLandmarkView) EyeSelectFeatureCard.this.page;
                       view.setEnabledButton();
                    }
                });
            }
        });

    }

    public EyeLandmarkData getEyeLandmarkData(){

        return new EyeLandmarkData(page.getApi().getModel());
    }

    private void setComboBoxItems() {

        featureCombo.removeAllItems();
        featureCombo.setModel(new DefaultComboBoxModel<String>(getFeatureNamesForCombo()));
    }

    private void setComboBoxSelection(){

        // If the stored name is not among the combo items, the previous selection stays in place,
        // while the border still follows the stored name.
        String feature_name = getEyeLandmarkData().getFeaturePointName(I18n.getString("eye.nofeatureselected"));
        setFeatureBorder(feature_name);
        featureCombo.setSelectedItem(feature_name);
    }

    public String[] getFeatureNamesForCombo() {

        final ArrayList<Variable> items = new ArrayList<Variable>();

        items.addAll(page.getApi().getAppApi().getVariableModel().get(new Filter<Variable>() {

            @Override
            public boolean accept(Variable element) {

                // Only FEATURE-type variables are offered. Their display names follow the
                // placeholder, which always stays at index 0.
                return element.getType().equals(Variable.Type.FEATURE);
            }
        }));

        ArrayList<String> process_names = new ArrayList<String>();
        process_names.add(I18n.getString("eye.nofeatureselected"));

        for (Variable item : items) {

            process_names.add(item.getDisplayName());
        }

        return process_names.toArray(new String[0]);
    }

    private void setFeatureBorder(String feature_name) {

        if (!feature_name.equals(I18n.getString("eye.nofeatureselected"))) {
            featureCombo.setBorder(style.SUCCESS_BORDER);
        } else {
            featureCombo.setBorder(style.ERROR_BORDER);
        }
    }
}
