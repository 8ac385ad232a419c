/*
 * Manages the trained models for one calibration type on the Eyebox. A combo box lists the models
 * by name, with a placeholder as the first entry. A refresh icon reloads the list, and info and
 * delete buttons act on the selected model. Selection is tracked through the models map (name to
 * uid) and three shared fields: selectedModelUId, selectedModelName and isEditEnabled. The item
 * listener sets these fields and the actions read them. Deletion goes through a yes/no dialog, and
 * it is blocked when the model's relations list any process names, in which case a warning lists
 * those programs instead.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.gui.popup.CustomSizeTextDialog;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeInfoImageDialog;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class EyeModelsCard extends CardView {

	private final Style style;
	private JComboBox<String> modelsCombo;
	private JLabel refreshLabel;
	private ImageIcon refreshIcon;
	private ImageIcon loadingIcon;
	private JButton infoButton;
	private JButton deleteButton;
	/**
	 * This flag is true only while a real model, not the placeholder, is selected. The delete and
	 * info actions both require it.
	 */
	private boolean isEditEnabled = false;
	private String selectedModelUId;
	private String selectedModelName;
	/**
	 * While this is true, the item listener ignores selection events, so refilling the combo
	 * during update() does not change the selection fields.
	 */
	private boolean isUpdate = false;

	final private Eyebox eyebox;
	/**
	 * Maps each displayed name to its model uid. Two models with the same name keep only the uid
	 * of the later one.
	 */
	private Map<String, String> models = new HashMap<>();
	private EyeCommon.EyeCalibrationType calibrationType;

	public EyeModelsCard(NodeView page, EyeCommon.EyeCalibrationType calibrationType) {
		super();
		this.calibrationType = calibrationType;
		style = page.getStyle();
		eyebox = new Eyebox(page);
		view = style.createSmallView(getTitle());
		// The span is 1x2, so the two panels each take one grid row of a double-height card.
		Dimension cardSpan = new Dimension(1, 2);
		Dimension cardGrid = new Dimension(8, 6);
		Dimension modelComboSize = new Dimension(style.selector_size);

		refreshIcon = new ImageIcon(U.getImage("/images/common/refresh_25x25.png"));
		// A width of -1 keeps the loader image's aspect ratio while scaling it to the combo's
		// height.
		loadingIcon = new ImageIcon(Common.getLoader().getScaledInstance(-1, modelComboSize.height, Image.SCALE_SMOOTH));


		// Models panel
		JPanel modelsPanel = style.createSection(0, 0, 0, 0, 0);
		modelsPanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));
		modelsCombo = new JComboBox<>();
		// The combo gets the panel width minus 30 pixels and the strut that follows it, leaving
		// the rest of the row for the refresh icon.
		modelComboSize.width = modelsPanel.getPreferredSize().width - 30 - style.spacing_between_components.width;
		modelsCombo.setPreferredSize(modelComboSize);
		modelsCombo.addItemListener(onModelSelected);
		refreshLabel = new JLabel(refreshIcon);
		// Pressing the icon shows the loader and reloads synchronously, and releasing it restores
		// the refresh icon.
		refreshLabel.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				updateLogo(false);
				updateModels();
			}
			public void mouseReleased(MouseEvent e) {
				updateLogo(true);
			}
		});
		modelsPanel.add(modelsCombo);
		modelsPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
		modelsPanel.add(refreshLabel);

		// Buttons panel
		JPanel optionsPanel = style.createSection(0, 0, 0, 0, 0);
		optionsPanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));

		// Buttons
		ImageIcon deleteIcon = new ImageIcon(U.getImage("/images/common/delete_20x20.png"));
		deleteButton = new JButton(deleteIcon);
		deleteButton.setPreferredSize(style.getSizeInCardGrid(4, 1, cardGrid, cardSpan));
		deleteButton.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e){
				// The confirmation only appears for a real selection. When isModelInUse finds
				// processes using the model, it shows its own warning and deletion stops.
				if(isEditEnabled && !isModelInUse(selectedModelUId)) {
					YesNoDialog.show(style, I18n.getString("popup.eye.model.delete.title"), I18n.getString("popup.eye.model.delete.message"), dialogEvent);
				}
			}
		});
		ImageIcon infoIcon = new ImageIcon(U.getImage("/images/common/info_20x20.png"));
		infoButton = new JButton(infoIcon);
		infoButton.setPreferredSize(style.getSizeInCardGrid(4, 1, cardGrid, cardSpan));
		infoButton.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e){
				infoModel();
			}
		});
		// Both buttons start disabled and are enabled only by the item listener once a model with
		// a uid is chosen.
		deleteButton.setEnabled(false);
		infoButton.setEnabled(false);

		optionsPanel.add(deleteButton);	
		optionsPanel.add(new JLabel(" "));
		optionsPanel.add(infoButton);

		// add panels to the card
		add(modelsPanel);
		add(optionsPanel);
	}

	@Override
	public void update() {
		// This clears the selection and reloads the list with the listener muted, then disables
		// every action, so each update() starts with no model chosen.
		isUpdate = true;
		selectedModelUId = "";
		updateModels();
		infoButton.setEnabled(false);
		deleteButton.setEnabled(false);
		isEditEnabled = false;
		isUpdate = false;
	}

	/**
	 * Rebuilds the map and combo from the box. The placeholder at index 0 has no map entry, so
	 * selecting it yields a null uid and disables the buttons. If the box is disconnected or
	 * answers null, the old list stays.
	 */
	private void updateModels() {
		if (eyebox.checkConnection()) {
			JsonElement modelsJson = eyebox.getCurrentModels(calibrationType);
			if (modelsJson == null || modelsJson.isJsonNull()) {
				return;
			}
			JsonArray modelsJsonArray = modelsJson.getAsJsonObject().getAsJsonArray("models");
			models.clear();
			modelsCombo.removeAllItems();
			// Adding the first item to an emptied combo selects it. Outside update(), the listener
			// therefore resets the selection to the placeholder after each refresh.
			modelsCombo.addItem(I18n.getString("eye.selectModel.no_model_selected"));
			for (JsonElement model : modelsJsonArray) { 
				String name = model.getAsJsonObject().get("name").getAsString();
				String uid = model.getAsJsonObject().get("uid").getAsString();
				models.put(name, uid);
				modelsCombo.addItem(name);
			}
		}
	}

	/**
	 * After a successful delete the list is reloaded, which also moves the selection back to the
	 * placeholder.
	 */
	private void deleteModel() {
		if (eyebox.checkConnection()) {
			if(selectedModelUId != null && !selectedModelUId.equals("") && isEditEnabled) {
				eyebox.deleteModel(selectedModelUId);
				updateModels();
			}
		}
	}

	/**
	 * Needs both the image and the info response. If either is null or JSON null, no dialog opens.
	 */
	private void infoModel() {
		if (eyebox.checkConnection()) {
			if(selectedModelUId == null || !isEditEnabled) return;
			JsonElement modelImageJson = eyebox.getModelImage(selectedModelUId);
			if (modelImageJson == null || modelImageJson.isJsonNull()) {
				return;
			}
			JsonElement modelInfoJson = eyebox.getModelInfo(selectedModelUId);
			if (modelInfoJson == null || modelInfoJson.isJsonNull()) {
				return;
			}

			String calibrationName =  modelInfoJson.getAsJsonObject().get("calibrationName").getAsString();
			int symmetryIndex = modelInfoJson.getAsJsonObject().get("symmetry").getAsInt();
			
			// The symmetry value from the box is used directly as an index into this 7-entry
			// table.
			String[] symmetry = new String[7];
			symmetry[0] = I18n.getString("eye.addModel.symmetry.noSymmetry");
			symmetry[1] = I18n.getString("eye.addModel.symmetry.circularSymmetry");
			symmetry[2] = I18n.getString("eye.addModel.symmetry.centralSymmetry");
			symmetry[3] = I18n.getString("eye.addModel.symmetry.3fSymmetry");
			symmetry[4] = I18n.getString("eye.addModel.symmetry.4fSymmetry");
			symmetry[5] = I18n.getString("eye.addModel.symmetry.5fSymmetry");
			symmetry[6] = I18n.getString("eye.addModel.symmetry.6fSymmetry");

			// Add text
			JTextPane pane = new JTextPane();
			pane.setEditable(false);
			// The font defaults to 15 points. When Common.isCB3() is true it drops to 12 and the
			// pane is made transparent.
			int fontSize = 15;
			if(Common.isCB3()){
				fontSize = 12;
				pane.setOpaque( false );
				pane.setBackground(new Color(0,0,0,0));
			}

			SimpleAttributeSet normal = new SimpleAttributeSet(); 
			StyleConstants.setFontFamily(normal, style.getTextFont().toString()); 
			StyleConstants.setFontSize(normal, fontSize);
			SimpleAttributeSet bold = new SimpleAttributeSet(); 
			StyleConstants.setFontFamily(bold, style.getTextFont().toString()); 
			StyleConstants.setBold(bold, true);
			StyleConstants.setFontSize(bold, fontSize);
			StyledDocument text = (StyledDocument)pane.getDocument();
			try {
				// Each insert appends at the current end, so the lines appear in call order: the
				// label in normal weight, then the value in bold.
				text.insertString(text.getLength(), I18n.getString("eye.addModel.modelName") + ": ", normal);
				text.insertString(text.getLength(), selectedModelName + "\n", bold);
				text.insertString(text.getLength(), I18n.getString("eye.addModel.associatedCalibration") + ": ", normal);
				text.insertString(text.getLength(), calibrationName + "\n", bold);
				text.insertString(text.getLength(), I18n.getString("eye.addModel.selectSymmetry") + ": ", normal);
				text.insertString(text.getLength(), symmetry[symmetryIndex] + "\n", bold);
			} catch (BadLocationException e) {
				e.printStackTrace();
			}

			// Add image
			EyeInfoImageDialog.show(dialogEventInfo, modelImageJson.getAsJsonObject().get("image").getAsString(), pane);
		}
	}

	/**
	 * The info dialog's close needs no follow-up, so this handler does nothing.
	 */
	EyeInfoImageDialog.DialogEvent dialogEventInfo = new EyeInfoImageDialog.DialogEvent(){
		@Override
		public void close(){
		}
	};

	/**
	 * true shows the refresh icon and false shows the loader.
	 */
	private void updateLogo(Boolean useRefresh) {
		if(useRefresh) refreshLabel.setIcon(refreshIcon);
		else refreshLabel.setIcon(loadingIcon);
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.configuration.models");
	}

	/**
	 * Only SELECTED events are handled, so the DESELECTED event that comes with each change is
	 * skipped. The name is resolved to a uid through the models map, and the buttons are enabled
	 * only for a non-null, non-empty uid.
	 */
	ItemListener onModelSelected = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if(!isUpdate) {
					selectedModelUId = models.get(modelsCombo.getSelectedItem().toString());
					selectedModelName = modelsCombo.getSelectedItem().toString();
					if(selectedModelUId != null && !selectedModelUId.equals("")) {
						infoButton.setEnabled(true);
						deleteButton.setEnabled(true);
						isEditEnabled = true;	
					}else {
						infoButton.setEnabled(false);
						deleteButton.setEnabled(false);
						isEditEnabled = false;	
					}
				}
			}
		}
	};

	YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent(){
		@Override
		public void close(boolean dialogResult){
			// Only a "yes" result leads to deletion. Any other result leaves the model untouched.
			if(dialogResult){
				deleteModel();
			}
		}
	};

	/**
	 * Joins the names of the processes that use the model into a comma-separated list, for example
	 * "Pick, Place". When the list is non-empty, it shows a 400x500 warning with those names and
	 * returns true. A null relations response or an empty process list returns false.
	 */
	private boolean isModelInUse(String selectedModelUid) {
		if (eyebox.checkConnection()) {
			String programNames = "";
			JsonElement relationsJson = eyebox.getModelRelations(selectedModelUid);
			// Check if the return values are not empty
			if (relationsJson == null || relationsJson.isJsonNull()) {
				return false;
			}
			JsonArray programNamesJsonArray = relationsJson.getAsJsonObject().get("processes").getAsJsonArray();
			for (JsonElement program : programNamesJsonArray) { 
				if(programNames != ""){
					programNames += ", ";
				}
				programNames += program.getAsJsonObject().get("name").getAsString();
			}

			String content = I18n.getString("eye.configuration.workpiece.warningMessage") + "\n\n";
			if(programNames.length() > 0) {
				content += I18n.getString("eye.configuration.workpiece.programsMessage") + programNames + ".";
				Dimension popupSize = new Dimension(400,500);
				CustomSizeTextDialog.show(I18n.getString("general.warning"), content, popupSize);
			}else {
				return false;
			}
		}
		return true;
	}
}
