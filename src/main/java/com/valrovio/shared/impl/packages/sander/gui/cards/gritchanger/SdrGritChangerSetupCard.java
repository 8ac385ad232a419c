package com.valrovio.shared.impl.packages.sander.gui.cards.gritchanger;

import com.valrovio.shared.impl.packages.sander.data.SdrGritChangerData;
import com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger.SdrGritChangerController;
import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ComboBoxUid;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.program.ProgramModel;
import com.ur.urcap.api.domain.program.nodes.ProgramNodeFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.program.structure.TreeStructureException;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.ExpressionBuilder;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.javatuples.Triplet;

/**
 * The Grit Changer setup card.
 */
public class SdrGritChangerSetupCard extends CardView {

    final NodeView page;
    private Style style;

    private final Dimension cardSpan = new Dimension(1, 2);
    private final Dimension cardGrid = new Dimension(3, 6);

    private ArrayList<IUpdatable> updateList = new ArrayList<IUpdatable>();

    private JComponent pickRetryCheckboxPanel;
    private JComponent removeRetryCheckboxPanel;

    private ComboBoxUid<ITextComboElementUid> actionCombo;
    private CheckBox removeRetryCheckbox;
    private CheckBox pickRetryCheckbox;

    private final String IMAGE_PATH_ADVANCED_SETTINGS = "/images/common/advanced_options_idle_60x30.png";

    private SdrGritChangerAdvancedParametersCard sdrGritChangerAdvancedOptionsCard;

    public SdrGritChangerSetupCard(NodeView page,
            SdrGritChangerAdvancedParametersCard sdrGritChangerAdvancedOptionsCard) {

        this.page = page;
        style = page.getStyle();

        Dimension cardSize = style.getCardSize(cardSpan.width, cardSpan.height);
        view = style.createSmallView(getTitle(), cardSize);
        view.setLayout(new VerticalFlowLayout(0, 0, style.zeroDim));

        this.sdrGritChangerAdvancedOptionsCard = sdrGritChangerAdvancedOptionsCard;

        buildGui();
    }

    private void buildGui() {
        view.add(createActionArea());
        view.add(createAdvancedOptionsButtonArea());
        // Runs once at construction so the fields show stored values and the If nodes match the
        // current data before any user input.
        update();
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // DYNAMIC CONTENT
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Create the Action selection area.
     * 
     * @return the JComponent to add it to the display!
     */
    private JComponent createActionArea() {
        JPanel actionArea = new JPanel();
        // The card grid is 3 columns by 6 rows. This area takes 3x4 and the advanced-options area
        // takes 3x2, filling all 6 rows.
        actionArea.setPreferredSize(style.getSizeInCardGrid(3, 4, cardGrid, cardSpan));

        actionArea.add(createActionDropdownArea());

        // remove retry
        removeRetryCheckbox = new CheckBox(page, style,
                SdrGritChangerData.GRIT_CHANGER_REMOVE_RETRY.getKey(), SdrGritChangerData.GRIT_CHANGER_REMOVE_RETRY
                        .getDefault());
        // The handler fields are initialised before the constructor body runs, so they are not
        // null when registered here.
        removeRetryCheckbox.getChange().add(removeRetryCheckboxEventHandler);
        removeRetryCheckboxPanel = createCheckbox(removeRetryCheckbox,
                SdrGritChangerData.GRIT_CHANGER_REMOVE_RETRY, "sdr.gritchanger.retry.removal");
        actionArea.add(removeRetryCheckboxPanel);

        // pick retry
        pickRetryCheckbox = new CheckBox(page, style, SdrGritChangerData.GRIT_CHANGER_PICK_RETRY.getKey(),
                SdrGritChangerData.GRIT_CHANGER_PICK_RETRY.getDefault());
        pickRetryCheckboxPanel = createCheckbox(pickRetryCheckbox,
                SdrGritChangerData.GRIT_CHANGER_PICK_RETRY, "sdr.gritchanger.retry.pick");
        actionArea.add(pickRetryCheckboxPanel);

        updateList.add(removeRetryCheckbox);
        updateList.add(pickRetryCheckbox);

        return Style.setDebugBorder(actionArea);
    }

    /**
     * Create the action area for the dynamic part.
     * 
     * @return the JComponent to add it to the display!
     */
    private JComponent createActionDropdownArea() {
        JPanel area = new JPanel();
        // One full-width row of the grid. Below, the label takes 1 of the 3 columns and the combo
        // takes the other 2.
        area.setPreferredSize(style.getSizeInCardGrid(3, 1, cardGrid, cardSpan));
        area.setLayout(new HorizontalFlowLayout(0, 0, style.zeroDim));

        // Create the labels
        JLabel name = new JLabel(I18n.getString("sdr.gritchanger.action"));

        // create the action selection combo box
        actionCombo = new ComboBoxUid<ITextComboElementUid>(page, style,
                SdrGritChangerData.GRIT_CHANGER_ACTION.getKey(), SdrGritChangerData.GRIT_CHANGER_ACTION.getDefault());

        actionCombo.changeElements(SdrGritChangerData.GRIT_CHANGER_ACTION_ARRAY);
        updateList.add(actionCombo);
        // Changing the action shows or hides the retry options and resyncs the If nodes.
        actionCombo.getChange().add(actionComboEventHandler);

        name.setPreferredSize(style.getSizeInCardGrid(1, 1, cardGrid, cardSpan));
        actionCombo.getComp().setPreferredSize(style.getSizeInCardGrid(2, 1, cardGrid, cardSpan));

        area.add(Style.setDebugBorder(name));
        area.add(Style.setDebugBorder(actionCombo.getComp()));

        return area;
    }

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // EVENT HANDLERS
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Event handler that handles commands for the action combo box.
     */
    EventHandler<String> actionComboEventHandler = new EventHandler<String>() {

        /** {@inheritDoc} */
        @Override
        public void handle(Object sender, ISubscribable<String> event, String arg) {

            boolean isPickNeeded = getControllerData().getGritChangerActionPickIncluded();
            boolean isRemoveNeeded = getControllerData().getGritChangerActionRemoveIncluded();

            // Each retry option is shown only when the selected action includes that step.
            pickRetryCheckboxPanel.setVisible(isPickNeeded);

            removeRetryCheckboxPanel.setVisible(isRemoveNeeded);

            // Syncs the If nodes because whether condition 1 or 2 is needed depends on the action.
            updateChildren();
        }

    };

    /**
     * Event handler that handles commands for the removeRetryCheckbox checkbox.
     */
    EventHandler<Boolean> removeRetryCheckboxEventHandler = new EventHandler<Boolean>() {

        /** {@inheritDoc} */
        @Override
        public void handle(Object sender, ISubscribable<Boolean> event, Boolean arg) {

            // The pick retry checkbox has no handler, so only a change to remove retry triggers a
            // resync of the If nodes.
            updateChildren();
        }
    };

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // STATIC CONTENT
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Create a checkbox area with its label and register the checkbox for updates.
     * 
     * @param checkBox
     *            - the checkbox element
     * @param dataMember
     *            - the data element associated with the checkbox
     * @param i18nKey
     *            - the key for the name of the checkbox
     * @return the checkbox element
     */
    private JComponent createCheckbox(CheckBox checkBox, DataElement<Boolean> dataMember, String i18nKey) {

        // Registers the checkbox so that update() reloads its stored value.
        updateList.add(checkBox);

        // select area from the grid.
        Dimension areaSize = style.getSizeInCardGrid(cardGrid.width, 1, cardGrid, cardSpan);

        // create the checkbox area
        Triplet<Box, CheckBox, JLabel> tripletHolder = style.createCheckboxArea(checkBox,
                I18n.getString(i18nKey), areaSize);

        Box checkboxArea = tripletHolder.getValue0();
        // add styling
        tripletHolder.getValue2().setFont(style.getTextFont());
        // The label gets the same size as the whole row, so its text can use the full card width.
        tripletHolder.getValue2().setPreferredSize(areaSize);

        return checkboxArea;
    }

    /**
     * Create a panel component to allow the user to navigate to the advanced options Card View.
     * 
     * @return the JComponent to add it to the display!
     */
    private JComponent createAdvancedOptionsButtonArea() {

        JPanel advancedOptionsButtonArea = new JPanel();
        advancedOptionsButtonArea.setPreferredSize(style.getSizeInCardGrid(3, 2, cardGrid, cardSpan));
        // Its size matches the remaining 3x2 part of the grid.
        advancedOptionsButtonArea.setLayout(new HorizontalFlowLayout(1, 1, style.zeroDim));

        // Create padding panel
        JPanel buttonPanel = new JPanel();

        buttonPanel.add(createOptionsButton());

        advancedOptionsButtonArea.add(Style.setDebugBorder(buttonPanel));

        return advancedOptionsButtonArea;
    }

    /**
     * Create a button component to allow the user to navigate to the advanced options Card View.
     * 
     * @return the JButton to add it to the display!
     */
    private JComponent createOptionsButton() {

        JButton optionsButton = new JButton();
        U.loadIconAsync(U.getImage(IMAGE_PATH_ADVANCED_SETTINGS), optionsButton);
        optionsButton.addActionListener(optionsButtonAction);
        optionsButton.setMargin(style.zeroInsets);
        return Style.setDebugBorder(optionsButton);
    }

    /**
     * Button press event to navigate to the Advanced Options Card.
     */
    private ActionListener optionsButtonAction = new ActionListener() {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens the advanced card passed to the constructor; this card does not create its
            // own.
            page.navigateTo(sdrGritChangerAdvancedOptionsCard);
        }
    };

    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // CARD FUNCTIONS
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////////////////////////////////////

    /** {@inheritDoc} */
    @Override
    public void update() {
        for (IUpdatable toUpdate : updateList) {
            toUpdate.update();
        }

        // Components are refreshed first and the program tree second, so the tree sync reads the
        // values the components have just loaded.
        updateChildren();
    }

    /** {@inheritDoc} */
    @Override
    public String getTitle() {
        return I18n.getString("sdr.gritchanger.setup.title");
    }

    // -------------------- OTHER FUNCTIONS -------------------------

    /**
     * Gets the data from the controller.
     * 
     * @return the data
     */
    private SdrGritChangerData getControllerData() {

        try {
            SdrGritChangerController controller = (SdrGritChangerController) page.getProvider().get();
            return controller.getData();
        } catch (ClassCastException e) {
            Log.severe("Failed to cast controller as SdrGritChangerController!", e);
        } catch (Exception e) {
            Log.severe(e);
        }

        // When the controller cannot be reached, a fresh data object is returned instead of null,
        // so callers can call its getters without a null check.
        return new SdrGritChangerData(null);
    }

    /**
     * Update sequence of children.
     */
    private void updateChildren() {
        try {
            // Conditions 1 and 2 are synced in this order, so a new If for condition 1 is added
            // before one for condition 2. Condition 0 is never synced here.
            updateIfCondition(1);
            updateIfCondition(2);
        } catch (Exception e) {
            Log.severe(e);
        }
    }

    /**
     * Update the if condition.
     * 
     * Adds the If node for the given selection when it is needed, or removes it when it is not.
     * 
     */
    public void updateIfCondition(int selection) {

        // This cast sits outside the try, so a provider that is not a SdrGritChangerController
        // throws to the caller; when called from updateChildren it is logged there.
        SdrGritChangerController controller = (SdrGritChangerController) page.getProvider().get();

        ProgramModel programModel = page.getApi().getProgramModel();

        // Only the direct children of the node's root are searched, so an If with the same
        // condition nested deeper is neither found nor removed.
        TreeNode root = programModel.getRootTreeNode(controller);

        ExpressionBuilder expBuilder = controller.getApi().getAppApi().getValueFactoryProvider()
                .createExpressionBuilder();

        SdrGritChangerData controllerData = getControllerData();

        try {

            // The expression is built once, before the search, so the same value serves both the
            // comparison and a new node.
            Expression exp = expBuilder.append(getIfCondition(selection)).build();

            for (TreeNode node : root.getChildren()) {

                if (node.getProgramNode() instanceof IfNode) {
                    IfNode ifNode = (IfNode) node.getProgramNode();

                    // If nodes are matched by comparing the text of their condition with the
                    // expression built here, so the condition strings must stay unchanged or
                    // existing nodes will no longer be recognised and a second If will be added.
                    if (exp.toString().equals(ifNode.getExpression2().toString())) {

                        if (getIfConditionNeeded(selection, controllerData)) {
                            // node is already in the structure
                            return;
                        } else {
                            // it's not needed remove it
                            root.removeChild(node);
                            // Only the first matching If is handled; the method returns, so any
                            // later If with the same condition is left in place.
                            return;
                        }
                    }
                }
            }

            // the if node does not exist

            if (!getIfConditionNeeded(selection, controllerData)) {
                // not needed, nothing to add
                return;

            }

            // ok we don't have it, so lets add it!
            ProgramNodeFactory nodeFactory = programModel.getProgramNodeFactory();

            // The If is added only after the search found no match and the condition is needed, so
            // repeated calls keep at most one such node per condition.
            IfNode ifNode = nodeFactory.createIfNode().setExpression(exp);
            TreeNode ifTreeNode = root.addChild(ifNode);

            String comment = getCommentString(selection);

            CommentNode commentNode = nodeFactory.createCommentNode().setComment(comment);
            // The comment goes inside the new If, not beside it, giving the user a placeholder for
            // the actions to run under that condition.
            ifTreeNode.addChild(commentNode);
        } catch (TreeStructureException e) {
            Log.severe(e);
        } catch (InvalidExpressionException e) {
            Log.severe(e);
        } catch (Exception e) {
            Log.severe(e);
        }
    }

    /**
     * Determine the If condition given state of the Grit Changer.
     * 
     * @param selection
     *            - selected GUI element
     * @return the condition expression
     */
    private String getIfCondition(int selection) {

        switch (selection) {
        case 0:
            return "sdr_grit_changer_return == 0";

        case 1:
            return "sdr_grit_stack_low()";

        case 2:
            return "sdr_grit_changer_unsuccessful()";

        default:
            break;
        }

        return "";
    }

    /**
     * Determine if the if condition is needed.
     * 
     * @param selection
     *            - selected GUI element
     * @param data
     *            - Grit Changer Controller data
     * @return true if the if condition is needed
     */
    private boolean getIfConditionNeeded(int selection, SdrGritChangerData data) {

        switch (selection) {

        // Check for grits state
        case 1:
            return data.getGritChangerActionPickIncluded();

        case 2:
            // Condition 2 is also needed when the action has no pick, as long as safety remove is
            // set.
            return data.getGritChangerActionPickIncluded() || data.getGritChangerIsSafetyRemove();

        default:
            break;
        }

        // Any selection other than 1 or 2, including 0, counts as not needed, so an existing If
        // for it would be removed.
        return false;
    }

    /**
     * Determine the comment placed inside the If node.
     * 
     * @param selection
     *            - selected GUI element
     * @return the i18n string
     */
    private String getCommentString(int selection) {

        switch (selection) {

        case 0:
        default:
            return I18n.getString("general.if.comment.addactions");
        }
    }
}
