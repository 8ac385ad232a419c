package com.valrovio.shared.impl.packages.magneticgripper.gui.cards;

import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon.MGCommandType;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.IEnableDisable;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Card showing values of magnetic gripper signals
 *
 */
public class MagneticGripperStatusCard extends CardView implements ILiveUpdatable, IEnableDisable {

	/** The page */
	private final IGuiCommon page;
	/** Style */
	private final Style style;
	/** Type of MG command to which this card belongs */
	private final MGCommandType commandType;

	private JLabel workpieceDetectedDisplayLabel;
	private JLabel workpieceDetectedTextLabel;
	/** Display showing state of magnet */
	private JLabel magnetOnDisplayLabel;
	/** Display showing label of magnetOn displayLabel */
	private JLabel magnetOnTextLabel;
	
	/** Icon displaying inactive signal */
	private final ImageIcon signalOffIcon = new ImageIcon(MagneticGripperCommon.getSignalOffImage());
	/** Icon displaying active signal */
	private final ImageIcon signalOnIcon = new ImageIcon(MagneticGripperCommon.getSignalOnImage());
	/** Icon displaying unknown signal state */
	private final ImageIcon signalUnknownIcon = new ImageIcon(MagneticGripperCommon.getSignalUnknownImage());
	/** Icon button to insert if script node */
	private final ImageIcon insertIfIcon = new ImageIcon(MagneticGripperCommon.getInsertIfImage());
	/** Card span */
	private final Dimension cardSpan = new Dimension(1, 1);
	/** Card grid size */
	private final Dimension cardGrid = new Dimension(5, 3);
	
	/**
	 * Stays null when the card uses toolbar style, because the header is not built then.
	 */
	JPanel insertIfPanel;

	public MagneticGripperStatusCard(IGuiCommon page, MGCommandType commandType) {
		this.page = page;
		this.commandType = commandType;
		this.style = page.getStyle();
		this.view = style.createSmallView(getTitle());
		// Vertical flow places the optional insert-if header above the status rows.
		this.view.setLayout(new VerticalFlowLayout(0.0f, 0.5f, 0, 0));

		buildUI();
	}

	/** Construct GUI of card. */
	void buildUI() {
		// Toolbar style leaves out both the insert-if header and the per-row insert buttons.
		final boolean limitedView = style.isToolbarStyle();
		
		// 'Insert if' top section
		if (!limitedView) {
			insertIfPanel = style.createSection(1, 1.0f, 0.0f, style.zeroDim);
			// Of the 3 grid rows, the header takes 1 and the status section takes the other 2.
			insertIfPanel.setPreferredSize(style.getSizeInCardGrid(5, 1, cardGrid, cardSpan, style.spacing_in_cards));
			JLabel insertIfLabel = new JLabel(I18n.getString("mg.status.insert_if"));
			insertIfPanel.add(insertIfLabel);
			this.add(insertIfPanel);
		}
		
		// Bottom status section
		JPanel status = style.createSection(1, 0f, 0f, style.zeroDim);
		status.setPreferredSize(style.getSizeInCardGrid(5, 2, cardGrid, cardSpan, style.zeroDim));
		{
			Pair<JLabel, JLabel> workpieceDetectedLabelPair = createStatusRow(status, "workpiece_detected", limitedView);
			workpieceDetectedDisplayLabel = workpieceDetectedLabelPair.getLeft();
			workpieceDetectedTextLabel = workpieceDetectedLabelPair.getRight();
		}
		{
			Pair<JLabel, JLabel> magnetLabelPair = createStatusRow(status, "magnet_on", limitedView);
			magnetOnDisplayLabel = magnetLabelPair.getLeft();
			magnetOnTextLabel = magnetLabelPair.getRight();
		}
		this.add(status);
	}

	@Override
	public void update() {
		// Values are read over RPC on every call, and liveUpdate calls this too.
		int toolIndex = getToolIndex();
		
		MagneticGripperRpc rpc = new MagneticGripperRpc();
		boolean workpieceDetected = rpc.mg_get_workpiece_detected(toolIndex);
		int magnetStrength = rpc.mg_get_magnet_strength_percent(toolIndex);
		// Any strength above 0 counts as on, and -1 means the strength is not available.
		boolean magnetOn = (magnetStrength > 0);
		
		// Assume that status is unknown (disabled) if magnet strength is not available
		boolean statusKnown = (magnetStrength > -1);
		// This must run before the icon updates, because setStateIcon reads the enabled state of
		// magnetOnTextLabel.
		setStatusKnown(statusKnown);
		updateWorkpieceDetected(workpieceDetected);
		updateMagnetOn(magnetOn);
	}

	@Override
	public String getTitle() {
		return I18n.getString("mg.status.title");
	}

	private void updateWorkpieceDetected(boolean workpieceDetected) {
		setStateIcon(workpieceDetectedDisplayLabel, workpieceDetected);
	}

	private void updateMagnetOn(boolean magnetOn) {
		setStateIcon(magnetOnDisplayLabel, magnetOn);
	}
	
	/**
	 * Update icon showing state (inactive/active/disabled) of a state variable
	 * 
	 * @param variableLabel Label containing state icon
	 * @param state If true, set icon to signalOn, otherwise set icon to signalOff
	 */
	private void setStateIcon(JLabel variableLabel, boolean state) {
		// If labels are disabled, state can not currently be read
		if (!magnetOnTextLabel.isEnabled()) {
			variableLabel.setIcon(signalUnknownIcon);
		} else {
			if (state) {
				variableLabel.setIcon(signalOnIcon);
			} else {
				variableLabel.setIcon(signalOffIcon);
			}
		}
	}

	/**
	 * Enables/disables the text labels of this card.
	 * 
	 * It is disabled if signals are unknown.
	 * 
	 * @param enabled true if the signal status is known
	 */
	private void setStatusKnown(boolean enabled) {
		// Both labels are toggled together, but only magnetOnTextLabel is read back by
		// setStateIcon and isEnabled.
		magnetOnTextLabel.setEnabled(enabled);
		workpieceDetectedTextLabel.setEnabled(enabled);
		
		// Text labels get the suffix N/A while the status is unknown.
		if (enabled) {
			magnetOnTextLabel.setText(I18n.getString("mg.status.magnet_on"));
			workpieceDetectedTextLabel.setText(I18n.getString("mg.status.workpiece_detected"));

		} else {
			magnetOnTextLabel.setText(I18n.getString("mg.status.magnet_on") + " N/A");
			workpieceDetectedTextLabel.setText(I18n.getString("mg.status.workpiece_detected") + " N/A");
		}
	}
	
	
	/**
	 * Create section for single state variable (i.e magnet on or workpiece detected). 
	 * 
	 * @param container Container to which state will be added
	 * @param propertiesTag Property tag, used as prefix to select individual label
	 * @param cardInToolbar If true, card is shown in toolbar and should be optimized for smaller GUI
	 * @return Pair of JLabels containing icon and text of variable
	 */
	private Pair<JLabel, JLabel> createStatusRow(JPanel container, String propertiesTag, boolean cardInToolbar) {
		JPanel row = style.createSection(1, 0f, 0.5f, style.zeroDim);
		row.setPreferredSize(style.getSizeInCardGrid(5, 1, cardGrid, cardSpan, style.zeroDim));
		
		// Status section
		JPanel statusSection = style.createSection(1, 0f, 0.5f, style.spacing_between_components);
		statusSection.setPreferredSize(style.getSizeInCardGrid(4, 1, cardGrid, cardSpan, style.spacing_between_components));
		JLabel displayLabel = new JLabel(signalOffIcon);
		statusSection.add(displayLabel);
		
		// The tag forms the key "mg.status." + tag, which must match the keys used in
		// setStatusKnown.
		JLabel textLabel = new JLabel(I18n.getString("mg.status." + propertiesTag));
		statusSection.add(textLabel);
		row.add(statusSection);

		// Determine if this state variable correspond to "magnet on" or "workpiece detected" signal 
		final int selection;
		// Any tag other than "workpiece_detected" is treated as magnet on (selection 1).
		if (propertiesTag.equals("workpiece_detected")) {
			selection = 0;
		} else {
			selection = 1;
		}
		
		// Insert button section, do not display insert-if button if card is displayed in toolbar.
		if (!cardInToolbar) {
			// Insert button is not shown for workpiece detected on release.
			// Only show magnet state if statement for release.
			if (!((commandType == MGCommandType.RELEASE) && (selection == 0))) {
				JPanel buttonSection = style.createSection(1, 0.5f, 0.5f, style.spacing_between_components);
				buttonSection.setPreferredSize(style.getSizeInCardGrid(1, 1, cardGrid, cardSpan, style.spacing_between_components));
				
				JButton insertButton = new JButton(insertIfIcon);
				// The returned button replaces the local one, so the listener and panel get the
				// styled instance.
				insertButton = style.getAutosizedIconButton(insertButton, false);
			
				insertButton.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseReleased(MouseEvent e) {
						// The program change is deferred until the current mouse event has
						// finished, and recordChanges makes the insertion a single undoable
						// change.
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
									@Override
									public void executeChanges() {
										insertIfCondition(selection);
									}
								});
							}
						});
					}
				});
				
				buttonSection.add(insertButton);
				row.add(buttonSection);
			}
		}

		container.add(row);

		Pair<JLabel, JLabel> pair = Pair.of(displayLabel, textLabel);
		return pair;
	}

	/**
	 * Inserts an if node into program for selected gripper
	 * 
	 * @param selection 0 => if workpiece detected, 1 => if magnet on
	 */
	private void insertIfCondition(int selection) {
		Controller controller = page.getProvider().get();
		ProgramAPI programAPI = (ProgramAPI) controller.getApi().getAppApi();
		ProgramModel programModel = controller.getApi().getProgramModel();

		// Only direct children of the root are searched for duplicates, and the new node is
		// appended there.
		TreeNode root = programModel.getRootTreeNode(controller);

		ExpressionBuilder expBuilder = programAPI.getValueFactoryProvider().createExpressionBuilder();
		try {
			Expression exp = expBuilder.append(getIfCondition(selection)).build();
			
			// Do not insert new node if one with identical expression already exists in program
			for (TreeNode node : root.getChildren()) {
				if (node.getProgramNode() instanceof IfNode) {
					IfNode ifNode = (IfNode) node.getProgramNode();
					if (exp.toString().equals(ifNode.getExpression2().toString())) {
						return;
					}
				}
			}
			
			ProgramNodeFactory nodeFactory = programModel.getProgramNodeFactory();
			IfNode ifNode = nodeFactory.createIfNode().setExpression(exp);
			// The if node is appended as the last child of the root, and its comment nodes go
			// inside it.
			TreeNode ifTreeNode = root.addChild(ifNode);
			String[] comments = getCommentStrings(selection);
			for (String comment : comments) {
				CommentNode commentNode = nodeFactory.createCommentNode().setComment(comment);
				ifTreeNode.addChild(commentNode);
			}

		} catch (TreeStructureException e) {
			Log.severe(e);
		} catch (InvalidExpressionException e) {
			Log.severe(e);
		}
	}

	/**
	 * Returns a string displaying condition to be entered into if statement
	 * 
	 * @param selection 0 if if-condition should be for 'workpiece detected', 1 if
	 *                  for 'magnet on'
	 * @return String containing the if condition
	 */
	private String getIfCondition(int selection) {
		int toolIndex = getToolIndex();

		// If toolIndex is 0 (flange), call method get_mg_Wp_detected() without any arguments, otherwise include toolIndex
		if (toolIndex == 0) {
			switch (selection) {
				case 0:
					return "not get_mg_Wp_detected()";
				case 1:
					// For grip the condition is negated, so the branch runs while the magnet is
					// not on; release checks that the magnet is on. With tool index 2, grip gives
					// "not get_mg_Magnet_on(2)".
					return MGCommandType.GRIP.equals(commandType) ? "not get_mg_Magnet_on()" : "get_mg_Magnet_on()";
				default:
					return "";
			}
		} else {
			switch (selection) {
				case 0:
					return "not get_mg_Wp_detected(" + toolIndex + ")";
				case 1:
					return MGCommandType.GRIP.equals(commandType) ? "not get_mg_Magnet_on(" + toolIndex + ")"
							: "get_mg_Magnet_on(" + toolIndex + ")";
				default:
					return "";
			}
		}
	}

	/**
	 * Returns a comment line or lines associated with insert if command: What does
	 * insert check
	 * 
	 * @param selection 0 if if-condition should be for 'workpiece detected', 1 if
	 *                  for 'magnet on'
	 * @return String
	 */
	private String[] getCommentStrings(int selection) {
		switch (selection) {
			case 0:
				return new String[] { I18n.getString("mg.insert_check.workpiece_not_detected") };
			case 1:
				// The comment text matches the condition chosen in getIfCondition for the same
				// command type.
				return new String[] { MGCommandType.GRIP.equals(commandType) ? I18n.getString("mg.insert_check.magnet_off")
						: I18n.getString("mg.insert_check.magnet_on") };
			default:
				// An empty array means no comment nodes are added under the if node.
				return new String[] {};
		}
	}

	@Override
	public void liveUpdate() {
		update();
	}
	
	/**
	 * Gets toolIndex of the magnetic gripper.
	 * 
	 * @return Tool index of gripper mounted on robot when this function is called. 
	 */
	private int getToolIndex() {		
		// The index is read on every call, so an inserted condition uses the gripper mounted when
		// the button is clicked.
		return MagneticGripperCommon.getToolIndex(page, page.getToolChecker());
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Intentionally empty; the enabled state follows setStatusKnown.
	}

	@Override
	public boolean isEnabled() {
		// Inspect state of magnetOnTextLabel
		boolean enabled = magnetOnTextLabel.isEnabled();
		return enabled;
	}
}
