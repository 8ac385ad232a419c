/*
 * Lists the programs stored on the Eyes in a combo box and deletes the selected one after a yes/no
 * confirmation. updatePrograms asks the Eyebox for its current programs and rebuilds both the
 * combo and the name-to-uid map, with a placeholder entry first. The item listener turns a
 * selected name into its uid and enables deletion only when a uid is found. The dialog callback
 * then calls deleteProgram, which deletes by uid and reloads the list. update clears the selection
 * and reloads, while isUpdate makes the listener ignore the selection events raised by refilling
 * the combo.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.installation.configuration;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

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

/**
 * Installation card listing the programs (processes) stored on the Eyes, to
 * delete the ones no longer needed.
 */
public class EyeProgramsCard extends CardView {

	private final Style style;
	private JComboBox<String> programsCombo;
	private JLabel refreshLabel;
	private ImageIcon refreshIcon;
	private ImageIcon loadingIcon;
	private JButton deleteButton;
	/**
	 * Mirrors the delete button's enabled state; both the delete press and deleteProgram check it
	 * before acting.
	 */
	private boolean isEditEnabled = false;
	private String selectedProgramUId;
	/**
	 * True only while update refills the combo, so the item listener ignores the selections caused
	 * by adding items.
	 */
	private boolean isUpdate = false;

	final private Eyebox eyebox;
	/**
	 * Maps program name to uid and is rebuilt by updatePrograms; the placeholder entry has no key
	 * here.
	 */
	private Map<String, String> programs = new HashMap<>();

	/**
	 * @param calibrationType the calibration type, as the sibling cards take it
	 *                        (the Eyes list all programs whatever their calibration)
	 */
	public EyeProgramsCard(NodeView page, EyeCommon.EyeCalibrationType calibrationType) {
		super();
		style = page.getStyle();
		eyebox = new Eyebox(page);
		view = style.createSmallView(getTitle());
		Dimension cardSpan = new Dimension(1, 2);
		Dimension cardGrid = new Dimension(8, 6);
		Dimension programComboSize = new Dimension(style.selector_size);

		refreshIcon = new ImageIcon(U.getImage("/images/common/refresh_25x25.png"));
		// A width of -1 keeps the loader image's aspect ratio when it is scaled to the combo's
		// height.
		loadingIcon = new ImageIcon(Common.getLoader().getScaledInstance(-1, programComboSize.height, Image.SCALE_SMOOTH));

		// Programs panel
		JPanel programsPanel = style.createSection(0, 0, 0, 0, 0);
		programsPanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));
		programsCombo = new JComboBox<>();
		// The combo is made narrower than its section by 30 pixels plus the strut, which leaves
		// room for the refresh label beside it.
		programComboSize.width = programsPanel.getPreferredSize().width - 30 - style.spacing_between_components.width;
		programsCombo.setPreferredSize(programComboSize);
		programsCombo.addItemListener(onProgramSelected);
		refreshLabel = new JLabel(refreshIcon);
		refreshLabel.addMouseListener(new MouseAdapter() {
			// Shows the loading icon and then reloads the list while the button is held; the
			// release puts the refresh icon back.
			public void mousePressed(MouseEvent e) {
				updateLogo(false);
				updatePrograms();
			}
			public void mouseReleased(MouseEvent e) {
				updateLogo(true);
			}
		});
		programsPanel.add(programsCombo);
		programsPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
		programsPanel.add(refreshLabel);

		// Buttons panel
		JPanel optionsPanel = style.createSection(0, 0, 0, 0, 0);
		optionsPanel.setPreferredSize(style.getSizeInCardGrid(8, 1, cardGrid, cardSpan));

		ImageIcon deleteIcon = new ImageIcon(U.getImage("/images/common/delete_20x20.png"));
		deleteButton = new JButton(deleteIcon);
		deleteButton.setPreferredSize(style.getSizeInCardGrid(4, 1, cardGrid, cardSpan));
		deleteButton.addMouseListener(new MouseAdapter(){
			@Override
			public void mousePressed(MouseEvent e){
				if(isEditEnabled) {
					YesNoDialog.show(style, I18n.getString("popup.eye.program.delete.title"), I18n.getString("popup.eye.program.delete.message"), dialogEvent);
				}
			}
		});
		deleteButton.setEnabled(false);

		optionsPanel.add(deleteButton);

		// add panels to the card
		add(programsPanel);
		add(optionsPanel);
	}

	@Override
	public void update() {
		isUpdate = true;
		// Clears the selection before reloading, so a uid from an earlier list cannot be deleted.
		selectedProgramUId = "";
		updatePrograms();
		deleteButton.setEnabled(false);
		isEditEnabled = false;
		isUpdate = false;
	}

	private void updatePrograms() {
		if (eyebox.checkConnection()) {
			JsonElement programsJson = eyebox.getCurrentPrograms();
			// When there is no answer, the previous list and selection stay as they are.
			if (programsJson == null || programsJson.isJsonNull()) {
				return;
			}
			// Expects an object whose processes array holds objects with string name and uid
			// fields.
			JsonArray programsJsonArray = programsJson.getAsJsonObject().getAsJsonArray("processes");
			programs.clear();
			programsCombo.removeAllItems();
			// Adding the first item to the emptied combo selects it; outside update, the listener
			// then finds no uid for this placeholder and disables deletion.
			programsCombo.addItem(I18n.getString("eye.noprogramselected"));
			for (JsonElement program : programsJsonArray) {
				String name = program.getAsJsonObject().get("name").getAsString();
				String uid = program.getAsJsonObject().get("uid").getAsString();
				programs.put(name, uid);
				programsCombo.addItem(name);
			}
		}
	}

	private void deleteProgram() {
		if (eyebox.checkConnection()) {
			// After a deletion, the reload selects the placeholder again, so the button is
			// disabled once more.
			if(selectedProgramUId != null && !selectedProgramUId.equals("") && isEditEnabled) {
				eyebox.deleteProgram(selectedProgramUId);
				updatePrograms();
			}
		}
	}

	private void updateLogo(Boolean useRefresh) {
		if(useRefresh) refreshLabel.setIcon(refreshIcon);
		else refreshLabel.setIcon(loadingIcon);
	}

	@Override
	public String getTitle() {
		return I18n.getString("eye.configuration.programs");
	}

	ItemListener onProgramSelected = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				if(!isUpdate) {
					// For example, choosing the placeholder gives null here, while choosing a
					// listed name gives its uid.
					selectedProgramUId = programs.get(programsCombo.getSelectedItem().toString());
					if(selectedProgramUId != null && !selectedProgramUId.equals("")) {
						deleteButton.setEnabled(true);
						isEditEnabled = true;
					}else {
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
			if(dialogResult){
				deleteProgram();
			}
		}
	};
}
