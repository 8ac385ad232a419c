/*
 * Wizard step that lets the user choose which trained models a vision program uses, and shows a
 * preview of the chosen model. The method name sets the mode. Detection methods get a multi-select
 * list, where a click toggles a model in or out of the program's "Load Model" slots. Every other
 * method gets a combo box that writes a single slot. update() reloads the choices from the device
 * with the listeners detached and then starts the program. The selection handlers write parameters
 * back and refresh the preview through getModelInfo. selectedModelUId is the shared state that
 * drives both the preview and whether the wizard may move forward.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeInstallationProcessesControl;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.gradientlocalization.EyeGLStepA;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.inspectiondepth.EyeIDStepA;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.internalinspection.EyeIIStepA;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.objectdetection.EyeODStepA;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.model.EyeAddNewModelStep;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang3.StringUtils;
import org.apache.ws.commons.util.Base64;

public class EyesStepModels extends StepCardView {

	private static final Dimension COLUMN_AND_ROW_NUMBER = new Dimension(10, 18);
	
	private final Style style;
	private final NodeView page;
	private final Eyebox eyebox;
	private String programUId;
	private String selectedCalibrationUId;
	/**
	 * Built only in detection mode, so it is null for inspection programs; forwardsEnabled checks
	 * for that before using it.
	 */
	private ModelList customList;
	/**
	 * Maps each display name to its model uid for the current calibration and is rebuilt by
	 * loadModelOptions. Names are the keys, so when two models share a name only the later uid is
	 * kept.
	 */
	private Map<String,String> models = new HashMap<>(); 
	private JButton addNewModelBtn;
	private JPanel modelImagePanel;
	private JPanel modelNamePanel;
	/**
	 * Uid of the model shown in the preview. The empty string means none, which makes getModelInfo
	 * clear the panels and blocks forwardsEnabled unless a list item is marked added.
	 */
	private String selectedModelUId = ""; 
	private String methodName; 
	/**
	 * Holds this card so the anonymous listeners, inside which this means the listener, can hand
	 * the card to the next step.
	 */
	private EyesStepModels ref;
	/**
	 * Built only in inspection mode. Index 0 is the no-model placeholder that loadModelOptions
	 * inserts before the real names.
	 */
	private JComboBox<String> modelCombo;
	private EyeProcessType programType; 
	/**
	 * Total number of models on the device from the last getCurrentModels call. It is 0 before the
	 * first call and keeps its old value when that call returns early.
	 */
	private int modelsNumber; 
	
	public EyesStepModels(NodeView page, StepCardView parent, String calibrationUId, String calibMethodUId, String method) {
		super(page, parent, calibMethodUId, StepCardView.FeedType.NONE, new Dimension(10, 18), COLUMN_AND_ROW_NUMBER);
		
		this.page = page;
		this.style = page.getStyle();
		this.ref = this;
		this.eyebox = new Eyebox(page);
		this.programUId = calibMethodUId;
		this.selectedCalibrationUId = calibrationUId;
		this.methodName = method;

		setTitleActiveIndex(3);
		
		JPanel contentPanel = super.getContentPanel();

		// The type must be known here because it decides which selector is built, and each handler
		// assumes that only its own selector exists.
		this.programType = getProgramTypeFromMethod(this.methodName);
		if (programType == EyeProcessType.DETECTION) {
			
			addWrappedText(I18n.getString("eye.addModel.single.help"), new Dimension(10,3));
			contentPanel.add(createNewWpPanel());
			contentPanel.add(createSelectModelList());
		} else {
            addWrappedText(I18n.getString("eye.addModel.multi.help"), new Dimension(10,3));
		    contentPanel.add(createNewWpPanel());        
	        contentPanel.add(createSelectModelCombo());
		}
        contentPanel.add(createSidePanel());
	}
	
    private JPanel createNewWpPanel() {
        JPanel panel = style.createSection(0, 0f, 0f, style.zeroDim);
        panel.setPreferredSize(getSizeInPanel(10,3));
        
        JPanel addNewModelPanel = style.createSection(0, 0, 0.5f, style.zeroDim);
        addNewModelPanel.setPreferredSize(getSizeInPanel(10,3));
        addNewModelBtn = new JButton(I18n.getString("eye.addModel"));
        addNewModelBtn.addActionListener(addModelAction);
        addNewModelPanel.add(addNewModelBtn);
        panel.add(addNewModelPanel);
        
        return panel;
    }	
            
    /**
     * Takes the name of a newly created model and finds the first calibration relation with that
     * name. It records that relation as selected and adds it to the name map, then attaches it to
     * the program. If the relations come back null, nothing is written.
     */
    public void addNewModel(String name) {
        JsonElement modelsJson = eyebox.getCalibrationRelations(selectedCalibrationUId);
        if(modelsJson == null || modelsJson.isJsonNull()) {
            return;
        }
        // Relations arrive as an outer array whose first element is the array of model objects,
        // each carrying a name and a uid.
        JsonArray modelsJsonArray = modelsJson.getAsJsonArray().get(0).getAsJsonArray();
        for (JsonElement model : modelsJsonArray) {
            String modelName  = model.getAsJsonObject().get("name").getAsString();
            String modelUid  = model.getAsJsonObject().get("uid").getAsString();
            if(modelName.equals(name)) {
                selectedModelUId = modelUid;
                models.put(modelName, modelUid);
                break;
            }
        }
        // Inspection programs have one slot, Model GUID 1, which is overwritten here; detection
        // programs go through addModelToProgram, which fills empty slots.
        if(programType == EyeProcessType.INSPECTION) {
            eyebox.setStringParameter(programUId, "Load Model", "Model GUID 1", this.selectedModelUId);
        } else {
            addModelToProgram(this.selectedModelUId); 
        }
    }

	private JPanel createSelectModelCombo() {
        JPanel modelPanel = style.createSection(0, 0f, 0f, 0, 0);
        modelPanel.setPreferredSize(getSizeInPanel(4, 11));
        
        // The width follows the grid cell, but the height is forced to the style's selector
        // height.
        Dimension comboSize = getSizeInPanel(4, 2);
        comboSize.height = style.default_selector_height;
        modelCombo = new JComboBox<>();
        modelCombo.setPreferredSize(comboSize);
        modelCombo.addActionListener(onModelSelected);
        
        modelPanel.add(new JLabel(I18n.getString("eye.addProgram.selectModel")));
        modelPanel.add(modelCombo);
        modelPanel.add(Box.createHorizontalStrut(style.spacing_between_components.width));
        return modelPanel;
	}
	
    /**
     * Handles combo changes in inspection mode. Index 0 is the placeholder: it writes No GUID to
     * slot 1 and clears the preview. Any other index maps the shown name to its uid through
     * models, refreshes the preview and writes that uid to slot 1.
     */
    ActionListener onModelSelected = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (!eyebox.checkConnection())
                return;
            
            if(modelCombo.getSelectedIndex() != 0) {
            selectedModelUId = models.get(modelCombo.getSelectedItem().toString());
            getModelInfo();
                // The connection is checked again before the write, because the preview request
                // has run in between.
                if (!eyebox.checkConnection())
                    return;
                eyebox.setStringParameter(programUId, "Load Model", "Model GUID 1", selectedModelUId);
            } else {
                if (eyebox.checkConnection())
                    eyebox.setStringParameter(programUId, "Load Model", "Model GUID 1", "No GUID");
                selectedModelUId = "";
                getModelInfo();
            }
        }
    };  

    /**
     * Holds a 6x10 preview area above a 6x2 name strip; getModelInfo replaces the contents of
     * both.
     */
    private JPanel createSidePanel() {
        JPanel panel = style.createSection(0, 0f, 0f, style.zeroDim);

        panel.setPreferredSize(getSizeInPanel(6,12));

        modelImagePanel = style.createSection(0, 0.5f, 0f, style.zeroDim);
        modelImagePanel.setPreferredSize(getSizeInPanel(6,10));
        panel.add(modelImagePanel);
        
        modelNamePanel = style.createSection(0, 0.5f, 0.5f, style.zeroDim); 
        modelNamePanel.setPreferredSize(getSizeInPanel(6,2));
        panel.add(modelNamePanel);
        
        return panel;
    }   
    
    /**
     * The limit check runs on a fresh count. With 25 standard and 5 close-up models the total is
     * 30, and 30 <= 30, so the add step opens; a total of 31 shows the limit popup instead. The
     * running program is stopped before the view switches, and ref hands this card to the add
     * step.
     */
    ActionListener addModelAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            getCurrentModels();
            if(modelsNumber <= 30) {
                EyeInstallationProcessesControl.get().stopProgram();
                showView(page, new EyeAddNewModelStep(page, ref, selectedCalibrationUId));
            } else {
                BasicDialog.show("popup.eye.modelLimit");
            }
        }
    };    
    
    /**
     * Counts models across both calibration types. A missing response counts as an empty array, so
     * one type alone still gives a total; if both are missing, the old count stays.
     */
    private void getCurrentModels() {
        if (!eyebox.checkConnection())
            return;
        JsonElement modelsStandard = eyebox.getCurrentModels(EyeCommon.EyeCalibrationType.STANDARD); 
        JsonElement modelsCloseup = eyebox.getCurrentModels(EyeCommon.EyeCalibrationType.CLOSEUP);
        if((modelsStandard == null || modelsStandard.isJsonNull()) && (modelsCloseup == null || modelsCloseup.isJsonNull())) {
            return;
        }
        JsonArray modelsStandardArray = (modelsStandard == null || modelsStandard.isJsonNull()) ? new JsonArray() : modelsStandard.getAsJsonObject().getAsJsonArray("models");
        JsonArray modelsCloseupArray = (modelsCloseup == null || modelsCloseup.isJsonNull()) ? new JsonArray() : modelsCloseup.getAsJsonObject().getAsJsonArray("models");
        modelsNumber = modelsStandardArray.size() + modelsCloseupArray.size();
    } 
	
    /**
     * List-mode selector. Multiple-interval selection is enabled, but the handler reads only
     * getSelectedValue and treats each click as a toggle.
     */
    private JPanel createSelectModelList() {
        final JPanel panel = new JPanel();
        panel.setPreferredSize(getSizeInPanel(4,12));

        customList = new ModelList();
        customList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        customList.setLayoutOrientation(JList.VERTICAL);
        customList.setVisibleRowCount(1);
        JScrollPane scrollPane = new JScrollPane(customList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                                             JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setPreferredSize(getSizeInPanel(4,10));
        customList.addListSelectionListener(onModelCustomBoxSelected);

        JLabel textLabel = new JLabel(Style.wrapInHtml(I18n.getString("eye.selectModel"), false));
        textLabel.setPreferredSize(getSizeInPanel(4,1));
        panel.add(textLabel);
        panel.add(scrollPane);
        
        return panel;
    }
	
    /**
     * Toggles the clicked model, ignoring entries with an empty uid. Adding is refused once 20
     * items are marked added. After a removal the preview stays on the previously shown model,
     * unless that model was the one removed; in that case it moves to the first model still added,
     * or to none. Example: the preview is on A and the user removes B, so prev is A and selected
     * becomes B; B differs from A, so the preview returns to A.
     */
    ListSelectionListener onModelCustomBoxSelected = new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            if (!eyebox.checkConnection())
                return;
            
            if(customList.getSelectedValue() != null) {
            
                Model model = (Model) customList.getSelectedValue();
                if(model.getUId().equals("")) { 
                    return;
                }
                String prevSelectedUId = selectedModelUId;
                selectedModelUId = model.getUId();
                U.sleep(40); 
            
                if(model.isAdded()) {
                    removeModelFromProgram(model.getUId());
                    customList.invertAdded(model);
                    // Equality here means the removed model was the one already in the preview.
                    if(selectedModelUId.equals(prevSelectedUId)) {
                        selectedModelUId = "";
                        for (Model m : customList.getAllModels()) {
                            if(m.isAdded()) {
                                selectedModelUId = m.getUId();
                                break;
                            }
                        }
                    } else {
                        selectedModelUId = prevSelectedUId;
                    }
                } else {
                    // The limit counts only the items marked added in this list, not the models on
                    // the device.
                    if(customList.getAddedItemsCount() >= 20) {
                        BasicDialog.show("popup.eye.added.modelLimit");
                    } else {
                        addModelToProgram(model.getUId());
                        customList.invertAdded(model);
                    }
                }
                getModelInfo();
            }
        }
    };
    
    /**
     * Rebuilds the preview for selectedModelUId. It fetches the model image, decodes the base64
     * "image" field and shows the image scaled, with the name found by reverse lookup in models.
     * If the image response is null, both panels keep their previous content.
     */
    private void getModelInfo() {
        if (!eyebox.checkConnection() || !StringUtils.isNotEmpty(selectedModelUId)) {
            // nothing to show: clear the image and name panels
            modelImagePanel.removeAll();
            modelImagePanel.validate();
            modelImagePanel.repaint();
            modelNamePanel.removeAll();
            modelNamePanel.validate();
            modelNamePanel.repaint();
            return;
        }

        JsonElement modelImageJson = eyebox.getModelImage(selectedModelUId);
        
        if(modelImageJson == null || modelImageJson.isJsonNull()) {
            return;
        }
        
        BufferedImage image = decodeToImage(modelImageJson.getAsJsonObject().get("image").getAsString());
        // Fits the panel width minus one card spacing on each side, at a 16:9 ratio. Example: a
        // 352-wide panel with spacing 16 gives 320 wide and 320*9/16 = 180 high.
        Image scaledImg = image.getScaledInstance(getSizeInPanel(6,10).width - style.spacing_between_cards.width*2, (getSizeInPanel(6,10).width - style.spacing_between_cards.width*2)*9/16, Image.SCALE_SMOOTH);
        JLabel imageLabel = new JLabel(new ImageIcon(scaledImg));
        modelImagePanel.removeAll();
        modelImagePanel.add(imageLabel);
        modelImagePanel.validate(); 
        modelImagePanel.repaint();
        
        modelNamePanel.removeAll();
        // Null when no name in models maps to the uid; the label then shows no text.
        String modelName = getKeyByValue(models, selectedModelUId);
        modelNamePanel.add(new JLabel(modelName));
        modelNamePanel.validate(); 
        modelNamePanel.repaint();
    } 
    
    /**
     * Linear reverse lookup that returns the first key, in the map's iteration order, whose value
     * equals value, or null if none does. With a HashMap, which key wins among duplicate values is
     * unspecified, and every value must be non-null.
     */
    public static String getKeyByValue(Map<String, String> map, String value) {
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return null; 
    }
    
    /**
     * Decodes base64 text into bytes and reads them with ImageIO. The result is null when ImageIO
     * recognises no image format; any exception is printed and also yields null.
     */
    private static BufferedImage decodeToImage(String imageString) {
        BufferedImage image = null;
        try {
        byte[] imageByte = Base64.decode(imageString); 
        ByteArrayInputStream bis = new ByteArrayInputStream(imageByte);
        image = ImageIO.read(bis);
        bis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return image;
    }
    
    /**
     * Clears the selection, reloads the choices when a calibration is set, then starts the
     * program. The active selector's listener is detached during loadModelOptions, so emptying and
     * refilling the selector does not fire handlers that would write parameters to the program.
     */
    @Override
    public void update() {
        super.update();
        selectedModelUId = "";
        if(!selectedCalibrationUId.isEmpty()) {
            super.update();
            if (programType == EyeProcessType.DETECTION) {
                customList.removeListSelectionListener(onModelCustomBoxSelected);
                U.sleep(40);
            loadModelOptions();
            customList.addListSelectionListener(onModelCustomBoxSelected);
            } else {
                modelCombo.removeActionListener(onModelSelected);
                U.sleep(40);
                loadModelOptions();
                modelCombo.addActionListener(onModelSelected);
            }
        }
        startProgram();   
    }
    
    /**
     * Starts the program on the device only when the connection check passes.
     */
    private void startProgram() {
        if (!eyebox.checkConnection())
            return;
        eyebox.startProgram(programUId);
    }
    
    /**
     * In detection mode, rebuilds the name map and the list, marking as added every uid found in a
     * Load Model "Model GUID" parameter other than No GUID; the preview picks the last such uid
     * that belongs to this calibration. In inspection mode, reads Model GUID 1 as the selection
     * and shows it, then refills the combo after the placeholder and selects the matching name.
     */
    private void loadModelOptions() {
        if(eyebox.checkConnection() && programType == EyeProcessType.DETECTION) {
            JsonElement modelsJson = eyebox.getCalibrationRelations(selectedCalibrationUId);
            if(modelsJson == null || modelsJson.isJsonNull()) {
                return;
            }

            JsonArray modelsJsonArray = modelsJson.getAsJsonArray().get(0).getAsJsonArray();
            // Clearing happens only after the relations have arrived, so a failed relations
            // request leaves the previous list in place. If the parameter request below then
            // fails, the list stays empty.
            models.clear();
            customList.removeAllItems();
            selectedModelUId = "";
            
            List<String> addedModels = new ArrayList<>();
            
            JsonElement paramsJson = eyebox.getParameters(programUId);
            if(paramsJson == null || paramsJson.isJsonNull() || !paramsJson.isJsonArray() ) {
                return;
            }
            JsonArray params = paramsJson.getAsJsonArray();
            for (JsonElement paramJE : params) {
                JsonObject param = paramJE.getAsJsonObject();
                if (param.get("module").getAsString().equals("Load Model")) {
                    if (param.get("name").getAsString().startsWith("Model GUID")) {
                        String uid = param.get("value").getAsString();
                        if(!uid.equals("No GUID")) {
                            addedModels.add(uid);
                            for (JsonElement model : modelsJsonArray) {
                                if(model.getAsJsonObject().get("uid").getAsString().equals(uid)) {
                                    // When several slots hold uids from this calibration, the last
                                    // matching slot wins.
                                    selectedModelUId = uid;  
                                }
                            }
                        }
                    }
                }
            }
            for (JsonElement model : modelsJsonArray) {
                String name  = model.getAsJsonObject().get("name").getAsString();
                String uid  = model.getAsJsonObject().get("uid").getAsString();
                models.put(name, uid);
                customList.addItem(new Model(uid, name, addedModels.contains(uid)));
            }
            
            if(selectedModelUId != null && !selectedModelUId.equals("")) {
                getModelInfo();
            }
        } else if (eyebox.checkConnection() && programType == EyeProcessType.INSPECTION) {
            JsonElement params = eyebox.getParameters(programUId);
            if(params == null || params.isJsonNull()) {
                return;
            }
            
            for (JsonElement param : params.getAsJsonArray()) {
                String paramName = param.getAsJsonObject().get("name").getAsString(); 
                JsonElement paramValue = param.getAsJsonObject().get("value"); 
                // Only the first slot is read, and No GUID there means the slot is empty.
                if(paramName.equals("Model GUID 1") && !paramValue.getAsString().equals("No GUID")) {
                    selectedModelUId = paramValue.getAsString();
                    getModelInfo();
                    break;
                }
            }
            
            JsonElement modelsJson = eyebox.getCalibrationRelations(selectedCalibrationUId);
            if(modelsJson == null || modelsJson.isJsonNull()) {
                return;
            }
            JsonArray modelsJsonArray = modelsJson.getAsJsonArray().get(0).getAsJsonArray();
            models.clear();
            modelCombo.removeAllItems(); 
            modelCombo.addItem(I18n.getString("eye.selectModel.no_model_selected"));
            
            for (JsonElement model : modelsJsonArray) {
                String name  = model.getAsJsonObject().get("name").getAsString();
                String uid  = model.getAsJsonObject().get("uid").getAsString();
                models.put(name, uid);
                modelCombo.addItem(name);
                // This runs while update has onModelSelected detached, so the selection only
                // changes what the combo shows.
                if(uid.equals(selectedModelUId)) {
                    modelCombo.setSelectedItem(name);
                }
            }
        }
    }
    
    /**
     * Raises the program's Add Model flag first, then writes the uid into the slots that are
     * empty.
     */
    private void addModelToProgram(String modelUid) {
        String modelUId = modelUid;
        
        if (!eyebox.checkConnection())
            return;
        
        eyebox.setBooleanParameter(programUId, "Load Model", "Add Model", true); 
        U.sleep(100); 
        setModelToProgram(modelUId); 
    }
    
    /**
     * Writes modelUId into every Load Model parameter whose name starts with Model GUID and whose
     * value is No GUID. If several slots are empty, each gets the same uid; if none is empty,
     * nothing changes.
     */
    private void setModelToProgram(String modelUId) {
        JsonElement paramsJson = eyebox.getParameters(programUId);
        if(paramsJson == null || paramsJson.isJsonNull() || !paramsJson.isJsonArray() ) {
            return;
        }
        JsonArray params = paramsJson.getAsJsonArray();
        for (JsonElement paramJE : params) {
            JsonObject param = paramJE.getAsJsonObject();
            if (param.get("module").getAsString().equals("Load Model")) {
                if (param.get("name").getAsString().startsWith("Model GUID")) {
                    String uid = param.get("value").getAsString();
                    if(uid.equals("No GUID")) {
                        eyebox.setStringParameter(programUId, "Load Model", param.get("name").getAsString(), modelUId);
                    }
                }
            }
        }
    }
    
    /**
     * Deletion takes two writes: the uid goes into the GUID parameter first, then the Delete Model
     * flag is raised to act on it.
     */
    private void removeModelFromProgram(String modelUId) {
        if (!eyebox.checkConnection())
            return;
        
        eyebox.setStringParameter(programUId, "Load Model", "GUID", modelUId);
        U.sleep(40);
        eyebox.setBooleanParameter(programUId, "Load Model", "Delete Model", true);
    }
    
    /**
     * Forward is allowed when a model is in the preview or, in list mode, when any model is marked
     * added.
     */
    @Override
    protected boolean forwardsEnabled() {
        if(selectedModelUId != null && !selectedModelUId.equals("")) {
            return true;
        }
        if(customList != null) {
            for (Model m : customList.getAllModels()) {
                if(m.isAdded()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Picks the next step by exact method name; any name outside these four, including
     * simpleBlobDetectorChain, returns null.
     */
    @Override
    protected CardView getForwardStepView() {
        
        if(methodName.equals("keypointDepthChain")) {
            return new EyeODStepA(page, this, programUId);
        } else if (methodName.equals("gradientLocalizationChain")) {
            return new EyeGLStepA(page, this, programUId);
        } else if (methodName.equals("inspectionDepthChain")) {
            return new EyeIDStepA(page, this, programUId);
        } else if (methodName.equals("inspectionInternalChain")) {
            return new EyeIIStepA(page, this, programUId);
        } else {
            return null;
        }
    }
	
    /**
     * Three method names count as detection; every other name, null included, counts as
     * inspection.
     */
    private EyeProcessType getProgramTypeFromMethod(String methodName) {
        String[] detectionMethods = { "keypointDepthChain", "simpleBlobDetectorChain", "gradientLocalizationChain" };
        List<String> list = Arrays.asList(detectionMethods);
        if (list.contains(methodName)) {
            return EyeProcessType.DETECTION;
        } else {
            return EyeProcessType.INSPECTION;
        }
    }

}
