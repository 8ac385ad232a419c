/*
 * Builds a small card with a dropdown of check types and an Insert button that adds an if node for
 * the chosen check to the top level of the robot program. Pressing the button queues work on the
 * Swing event thread, and that work runs the insertion inside an undo-redo record. The insertion
 * turns the dropdown index into a script condition and skips it if an identical if expression
 * already sits directly under the program root. Otherwise it adds the if node with one or two
 * comment nodes beneath it. Positions in the option arrays must match the cases of both switch
 * methods.
 */
package com.valrovio.shared.impl.packages.screwdriver.gui.cards;

import com.valrovio.shared.impl.packages.screwdriver.data.ScrewData;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.ProgramAPI;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Add and insert a check condition for Ok/NOk/torque
 */

@SuppressWarnings("serial")
public class SdInsertCheckCard extends CardView {
    /**
     * Two-option list used when the constructor flag is false; index 0 is process OK and index 1
     * is process NOK, matching cases 0 and 1 of getIfCondition and getCommentStrings.
     */
    private final String[] commonCheckOptions = {
        I18n.getString("sd.insert_check.proc_ok"), 
        I18n.getString("sd.insert_check.proc_nok")
    };
    /**
     * Adds torque at index 2, so the torque case of both switch methods can only be selected when
     * this array backs the dropdown.
     */
    private final String[] allCheckOptions = {
        I18n.getString("sd.insert_check.proc_ok"), 
        I18n.getString("sd.insert_check.proc_nok"), 
        I18n.getString("sd.insert_check.torque")
    };
    /**
     * Set once in the constructor to one of the two arrays above and handed to the dropdown as its
     * items.
     */
    private final String[] checkOptions;
    private JComboBox<String> insertCheckCombo;
    private IGuiCommon page;
    private Style style;
    private Spacing sp;
    
    /**
     * Grid that getSizeInCardGrid divides the card into; the dropdown asks for a 2-by-1 share of
     * this 3-by-2 grid and the button for a 1-by-1 share.
     */
    Dimension cardGrid = new Dimension(3, 2);
    Dimension cardSpan = new Dimension(1, 1);
    
    public SdInsertCheckCard(IGuiCommon page, boolean useAllOptions) {
        this.page = page;
        this.style = page.getStyle();
        // The view must exist before createSelectAndInsertArea runs, because the panel it builds
        // is added to this card.
        this.view = style.createSmallView(getTitle(), 1);
        sp = new Spacing(style.spacing_in_cards);
        // Pick the option set before building the dropdown, since the combo is created from
        // checkOptions.
        checkOptions = useAllOptions ? allCheckOptions : commonCheckOptions;
        createSelectAndInsertArea();
    }
    
    private void createSelectAndInsertArea() {
        JPanel topPanel = new JPanel(new HorizontalFlowLayout(1f, 1, sp.getWidth()));
        
        insertCheckCombo = new JComboBox<String>(checkOptions);
        Dimension comboSize = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
        insertCheckCombo.setPreferredSize(comboSize);
        insertCheckCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
            }
        });
        topPanel.add(insertCheckCombo);
        
        JButton insertButton = new JButton(I18n.getString("sd.insert_check.insert"));
        Dimension buttonSize = style.getSizeInCardGrid(1, 1, cardGrid, cardSpan);
        insertButton.setPreferredSize(buttonSize);
        insertButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // invokeLater lets the click handler return at once; the program edit then runs
                // later on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // recordChanges groups the if node and all its comment nodes into a single
                        // undoable change.
                        page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                            @Override
                            public void executeChanges() {
                                // The selected index is read when the queued task runs, not at the
                                // moment of the click.
                                insertIfCondition(insertCheckCombo.getSelectedIndex());
                            }
                        });
                    }
                });
            }
        });
        topPanel.add(insertButton);
        
        add(topPanel);
    }
    
    /**
     * Builds the condition expression, stops if an equal if node already exists, and otherwise
     * appends the if node and its comments under the program root.
     */
    private void insertIfCondition(int selection) {
        // find if the condition has already been added, to prevent double-insertion
        Controller controller = page.getProvider().get();
        ProgramAPI programAPI = (ProgramAPI) controller.getApi().getAppApi();
        ProgramModel programModel = controller.getApi().getProgramModel();
        TreeNode root = programModel.getRootTreeNode(controller);
        ExpressionBuilder expBuilder = programAPI.getValueFactoryProvider().createExpressionBuilder();
        
        try {
            // For example, selection 1 gives the text get_sd_Process_NOK(), which the builder
            // turns into an Expression; a build failure ends in the InvalidExpressionException
            // handler.
            Expression exp = expBuilder.append(getIfCondition(selection)).build();
            // Only direct children of the root are scanned, so an identical if nested inside
            // another node does not stop a new top-level insertion.
            for (TreeNode node : root.getChildren()) {
                if (node.getProgramNode() instanceof IfNode) {
                    IfNode ifNode = (IfNode) node.getProgramNode();
                    // The match is made on the text form of the two expressions, so the new
                    // condition must read exactly like the existing one.
                    if (exp.toString().equals(ifNode.getExpression2().toString()))
                        return;
                }
            }
            
            // add new if condition to program
            ProgramNodeFactory nodeFactory = programModel.getProgramNodeFactory();
            IfNode ifNode = nodeFactory.createIfNode().setExpression(exp);
            // The new if node is appended as a child of the root, and the returned tree node is
            // where the comments are attached.
            TreeNode ifTreeNode = root.addChild(ifNode);
            
            // add a comment showing what we are checking
            String[] comments = getCommentStrings(selection);
            // Process OK and process NOK add one comment each; torque adds two, in the order 2a
            // then 2b.
            for (String comment : comments) {
                CommentNode commentNode = nodeFactory.createCommentNode().setComment(comment);
                ifTreeNode.addChild(commentNode);    
            }
            
        } catch (TreeStructureException e) {
            // Errors are printed and logged but not rethrown; any nodes added before the failing
            // step stay in the program.
            System.out.println(e);
            Common.log(e);
        } catch (InvalidExpressionException e) {
            System.out.println(e);
            Common.log(e);
        }
    }
    
    /**
     * Maps the dropdown index to the script call the if node tests; case 2 checks torque with the
     * argument 0.04.
     */
    private String getIfCondition(int selection) {
        switch (selection) {
        case 0: // proc OK:
            return "get_sd_Process_OK()";
        case 1: // proc NOK:
            return "get_sd_Process_NOK()";
        case 2: // torque:
            return "sd_check_torque(0.04)";
        }
        return "";
    }
    
    /**
     * Returns the localized comment lines placed inside the new if node, in the same index order
     * as getIfCondition.
     */
    private String[] getCommentStrings(int selection) {
        switch (selection) {
        case 0: // proc OK:
            return new String[]{I18n.getString("sd.insert_check.comment_0")};
        case 1: // proc NOK:
            return new String[]{I18n.getString("sd.insert_check.comment_1")};
        case 2: // torque:
            return new String[]{I18n.getString("sd.insert_check.comment_2a"), 
                    I18n.getString("sd.insert_check.comment_2b")};
        }
        return new String[]{};
    }
    
    /**
     * Nothing to refresh, because the card keeps no state that comes from the model.
     */
    @Override
    public void update() {

    }

    @Override
    public String getTitle() {
        return I18n.getString("sd.insert_check.title");
    }
    
    /**
     * Wraps the page's current model in a new ScrewData on every call.
     */
    ScrewData getData() {
        return new ScrewData(page.getApi().getModel());
    }
}
