/*
 * Shows one combobox for choosing the workpiece type of the current node. The list always starts
 * with the localized "any workpiece" entry, followed by the models of each process whose uid
 * matches the controller's process uid. Picking an entry stores its index as the workpiece type in
 * the node's data model, inside an undoable change. update() refills the list and restores the
 * stored choice while isUpdate is set, so the listener ignores the events this causes. The
 * constructor defers the first update to the Swing event queue.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.valrovio.shared.impl.packages.eye.data.EyeProcess;
import com.valrovio.shared.impl.packages.eye.data.EyeWorkpieceData;
import com.valrovio.shared.impl.packages.eye.gui.commands.getworkpiece.EyeGetWorkpieceController;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class EyeSelectWorkpieceTypeCard extends CardView {

    private final Style style;
    private final NodeView page;
    private JComboBox<String> workpieceCombo;
    private boolean isUpdate = false;

    /**
     * Cached process list; it is refetched from the toolbar controller only when no loaded program
     * is running.
     */
    EyeProcess[] processes = null;

    public EyeSelectWorkpieceTypeCard(NodeView page) {
        super();
        this.page = page;
        this.style = page.getStyle();
        this.view = style.createSmallView(getTitle());
        this.processes = EyeToolbarController.getAllProcesses();

        Dimension cardSpan = new Dimension(1,2);
        Dimension cardGrid= new Dimension(8,6);
        Dimension workpieceComboSize = new Dimension(style.selector_size);

        /************* workpiece combobox  *************/
        JPanel workpiecePanel = style.createSection( 0, 0.0f,0.0f, 0,0);
        workpiecePanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));
        workpieceCombo = new JComboBox<String>();
        // The combo fills the panel width less 30 and the component spacing; for example, a 400 px
        // panel with 10 px spacing gives a 360 px combo.
        workpieceComboSize.width = workpiecePanel.getPreferredSize().width-30-style.spacing_between_components.width;
        workpieceCombo.setPreferredSize(workpieceComboSize);
        workpieceCombo.addItemListener(onWorkpieceSelected);

        workpiecePanel.add(workpieceCombo);
        this.add(workpiecePanel);
        // The first fill is posted to the event queue, so it runs after construction has finished
        // rather than inside the constructor.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                update();
            }
        });
    }

    public void updateWorkpieces() {
        PlayingProgram.query();
        boolean running = PlayingProgram.isLoadedProgramRunning();

        // While the loaded program runs, the cached processes are kept instead of being fetched
        // again.
        if (!running) {
            this.processes = EyeToolbarController.getAllProcesses();
        }


        // Items must be set before the selection, because the selection looks up a name in the
        // newly built list.
        setWorkpieceComboBoxItems();
        setWorkpieceComboBoxSelection();
    }

    public void update() {
            // Selection events fired while the combobox is refilled are ignored by the listener
            isUpdate = true;
            updateWorkpieces();
            isUpdate = false;
    }

    @Override
    public String getTitle() {
        return I18n.getString("eye.selectworkpiece");
    }

    ItemListener onWorkpieceSelected = new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Only SELECTED events made by the user are handled; deselect events and those fired
            // during update() are dropped.
            if (e.getStateChange() == ItemEvent.SELECTED && !isUpdate) {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {

                        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                            @Override
                            public void executeChanges() {
                                String workpiece_name = (String) workpieceCombo.getSelectedItem();
                                // The stored type is the combo index: 0 is the "any" entry and 1
                                // onward are the matching process models in list order.
                                int workpiece_type = Integer.valueOf(workpieceCombo.getSelectedIndex());
                                getEyeWorkpieceData().setWorkpieceType(workpiece_type);
                            }
                        });
                    }
                });
            }
        }
    };


    /**
     * A new wrapper is built on each call, so the values live only in the node's model and nothing
     * is cached here.
     */
    public EyeWorkpieceData getEyeWorkpieceData() {
        return new EyeWorkpieceData(page.getApi().getModel());
    }


    /**
     * Any failure while fetching or casting the controller is logged and turned into null, so
     * callers must check for null.
     */
    public EyeGetWorkpieceController getController() {
        try {
            EyeGetWorkpieceController cont = (EyeGetWorkpieceController) (EyeGetWorkpieceController) page.getProvider().get();
            return cont;
        } catch (Exception e) {
            Log.warning("EyeGetWorkpieceController getController exception: " + e);
            return null;
        }
    }

    /**
     * Linear search; for names ["any","A","B"], "B" gives 2 and a name not in the list gives -1.
     */
    private int getWorkpieceTypeFromName(String name) {
        String[] workpiece_names = getWorkpieceNamesForCombo();

        int i = 0;
        for (; i < workpiece_names.length; i++) {
            if (workpiece_names[i].equals(name))
                break;
        }
        if (i < workpiece_names.length) {
            return i;
        } else {
            return -1;
        }
    }

    private void setWorkpieceComboBoxItems() {
        workpieceCombo.removeAllItems();
        workpieceCombo.setModel(new DefaultComboBoxModel<String>(getWorkpieceNamesForCombo()));
    }

    private void setWorkpieceComboBoxSelection() {
        // The stored value is the workpiece type index, not a process uid.
        int process_uid = getEyeWorkpieceData().getWorkpieceType();
        String process_name = getWorkpieceNameFromType(process_uid);
        workpieceCombo.setSelectedItem(process_name);
    }

    private String getWorkpieceNameFromType(int type) {
        String[] workpiece_names = getWorkpieceNamesForCombo();
        // If the stored type is past the end of the list, for example type 3 with only two names,
        // it is reset to 0 as an undoable change and the first entry is shown.
        if (workpiece_names.length <= type) {
            page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                @Override
                public void executeChanges() {
                    getEyeWorkpieceData().setWorkpieceType(0);
                }
            });
            return workpiece_names[0];
        }

        return workpiece_names[type];
    }

    public String[] getWorkpieceNamesForCombo() {
        ArrayList<String> workpiece_names = new ArrayList<String>();
        workpiece_names.add(I18n.getString("eye.anyworkpieceselected"));

        // Models are added only when processes exist, a controller is available and its process
        // uid is not -1; otherwise the list holds just the "any" entry.
        if (processes != null && processes.length > 0 && getController() != null && getController().getProcessUid() != -1) {
            for ( EyeProcess proc : processes ) {
                // Every process with a matching uid contributes its models, so two matches would
                // append both model lists.
                if (proc.process_uid.intValue() == getController().getProcessUid()) {
                    workpiece_names.addAll(proc.models);
                }
            }
        }

        return workpiece_names.toArray(new String[0]);
    }
}
