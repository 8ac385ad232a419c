/*
 * Builds the method-selection step of a wizard that creates a new eye program, offering detection
 * or inspection methods depending on the given process type. The constructor stacks a description
 * label, one selectable card per method and a task-name field, and puts every card's toggle into
 * one ButtonGroup. Choosing a card records its method name, and both the toggle listener and the
 * name field's document listener recompute isForwardsBtnEnabled, which forwardsEnabled reports.
 * The forward action rejects a name already used on the device, then creates the program from the
 * chosen method's template, names it and opens the calibrations step.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeInstallationProcessesControl;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.inputfield.StringInput;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.CompoundBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class EyeStepMethod extends StepCardView{
	
	private final Style style;
	private final NodeView page;
	private final Eyebox eyebox;

	/**
	 * Selecting a card stores its method in methodName only while this is false; otherwise
	 * selection changes only the card styling.
	 */
	private boolean isUpdate = false; // default - not edit new program
	private StringInput nameField;
	/**
	 * Holds the name of the selected toggle, for example keypointDepthChain, and stays null until
	 * a card is chosen while the device is connected, which keeps forwarding disabled.
	 */
	private String methodName;
	
	/**
	 * Filled by createNewProgram from the uid the device returns and passed on to the calibrations
	 * step.
	 */
	private String programUId = "";
	/**
	 * Lets the anonymous forward listener hand this card to the next step, because inside the
	 * listener this refers to the listener itself.
	 */
	private final EyeStepMethod ref;
	private final EyeProcessType programType;
	
	/**
	 * Names of programs already on the device, refilled by getCurrentProgramsNames at the start of
	 * each forward action.
	 */
	private ArrayList<String> programNames = new ArrayList<String>();

	/**
	 * True only when a method is chosen and the name field is non-empty.
	 */
	private boolean isForwardsBtnEnabled= false;

	/**
	 * Makes the method toggles mutually exclusive, so selecting one card fires DESELECTED on the
	 * previously selected one.
	 */
	private ButtonGroup  methodButtonGroup = new ButtonGroup();

	public EyeStepMethod(NodeView page, EyeProcessType programType) {
		super(page, null, null, FeedType.NONE, new Dimension(16,24));
		this.page = page;
		eyebox = new Eyebox(page);
		style = page.getStyle();
		this.programType = programType;
		ref = this;

		setTitleActiveIndex(1);			
		JPanel contentPanel = super.getContentPanel();
		contentPanel.setLayout(new HorizontalFlowLayout(0, 0, 0, 0));

		// headLine	 
		contentPanel.add(createTaskDescriptionLabel());

		// method choice box
		if (programType == EyeProcessType.DETECTION) {			
			// The second argument becomes the toggle's name and later the template name sent to
			// the device; detection offers three methods and any other type offers two.
			contentPanel.add(createMethodDescription("eye.method.locate.outline", "keypointDepthChain",  "outline.png"));
			contentPanel.add(createMethodDescription("eye.method.locate.color", "simpleBlobDetectorChain" ,"colorSize.png"));
			contentPanel.add(createMethodDescription("eye.method.locate.inner", "gradientLocalizationChain" ,"innerFeatures.png"));
		} else {
			contentPanel.add(createMethodDescription("eye.method.inspect.outline", "inspectionDepthChain" ,"inspectionDepthChain.png"));
			contentPanel.add(createMethodDescription("eye.method.inspect.inner", "inspectionInternalChain"  ,"inspectionInternalChain.png"));
		}

		// task name input	
		contentPanel.add(createTaskNameInput(programType.getValue()));
	}	

	/**
	 * Besides the label, this registers forwardAction as the forward listener and clears the
	 * enable flag, so it must run in the constructor before the user can advance.
	 */
	private JPanel createTaskDescriptionLabel() {
		JPanel labelNamePanel = new JPanel(new HorizontalFlowLayout(0, 0.5f, 0, 0));
		labelNamePanel.setPreferredSize(getSizeInPanel(16, 3));
	
		// label with description	
		JLabel chooseMethodLabel = style.createWrappedLabel(I18n.getString(programType == EyeProcessType.DETECTION ? "eye.method.locate.description":  "eye.method.inspect.description"), getSizeInPanel(10, 3).width );
		chooseMethodLabel.setPreferredSize(getSizeInPanel(10, 3));
		
		super.setGoForwardsListener(forwardAction);		
		isForwardsBtnEnabled = false;	 
	
		labelNamePanel.add(chooseMethodLabel);		
		return labelNamePanel;		
	}

	private JPanel createTaskNameInput(int programType) {
		JPanel taskNameInputPanel = new JPanel(new HorizontalFlowLayout(0, 1f, 5, 0)); 
		// A process type value of 0 gets a panel 3 units high; any other value gets 12 units.
		if(programType == 0) {
			taskNameInputPanel.setPreferredSize(getSizeInPanel(16,3));
		} else {
			taskNameInputPanel.setPreferredSize(getSizeInPanel(16,12));
		}		
		JLabel nameLabel =  new JLabel(I18n.getString("eye.addProgram.taskName")+ " "); 
		nameField = new StringInput(page, style, null,  "");

		style.string_input_size = style.number_input_size; 
		nameField.setValidator(0, 30); 
		nameField.getComp().setFocusable(true); 
		nameField.getComp().setPreferredSize(getSizeInPanel(5,2)); 		
		((JTextField)nameField.getComp()).getDocument().addDocumentListener(
				new DocumentListener() {
					@Override
					public void changedUpdate(DocumentEvent e) {
						onChange();
					}
					@Override
					public void removeUpdate(DocumentEvent e) {
						onChange();
					}
					@Override
					public void insertUpdate(DocumentEvent e) {
						onChange();
					}
					// Applies the same rule as the toggle listener, so typing or clearing the name
					// also updates the flag; with a method chosen, deleting the last character
					// empties the text and disables forwarding.
					public void onChange () {
						if(methodName != null && !getNameFieldText().isEmpty()) 
							isForwardsBtnEnabled = true;
						else 
							isForwardsBtnEnabled = false; 
					}
				});

		JPanel holder = new JPanel(new HorizontalFlowLayout(0, 0.5f, style.zeroDim));
		holder.add(nameLabel);
		holder.add(nameField.getComp());
		taskNameInputPanel.add(holder);
		return taskNameInputPanel; 
	}
	/**
	 * Builds one card: a bordered panel with icon, bold title and bullet list sits on the lower
	 * layer, and a transparent toggle of the same size lies on the modal layer above it, so a
	 * click anywhere on the card hits the toggle. JLayeredPane has no layout manager, so both
	 * layers get explicit sizes through setSize.
	 */
	private JLayeredPane createMethodDescription(String i18nKey, String buttonMethodName, String methodIconName) {
		int heightParam = 9;

		JLayeredPane methodPane = new JLayeredPane();
		methodPane.setPreferredSize(getSizeInPanel(8, heightParam));

		JPanel methodPanel = new JPanel(new BorderLayout(2, 2)); 	

		methodPanel.setSize(getSizeInPanel(8, heightParam));
		methodPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2,2,2,2), 
				BorderFactory.createLineBorder(Color.black, 1)));
		Color defaultBackgroundColor = methodPanel.getBackground(); 

		JButton methodImageIconButton = new JButton(new ImageIcon(U.getImage("/images/commands/eye/"+methodIconName)));
		// The icon button is disabled so it ignores clicks, and the same image is set as its
		// disabled icon so it still shows in full color.
		methodImageIconButton.setDisabledIcon((new ImageIcon(U.getImage("/images/commands/eye/"+methodIconName)))); 
		methodImageIconButton.setMargin(style.zeroInsets);
		methodImageIconButton.setEnabled(false); 		

		methodImageIconButton.setContentAreaFilled(false);
		methodImageIconButton.setBorderPainted(false); 

		JPanel titlePanel = new JPanel();
		JLabel methodTitleLabel = new JLabel(new String("<html><b>"+I18n.getString(i18nKey)+"</b></html>"));

		titlePanel.add(methodTitleLabel);
		titlePanel.setOpaque(false); //title label background 

		// Alpha 50 out of 255 gives a translucent blue tint for the selected card.
		Color lightBlue  = new Color(86,160,211, 50); 		

		//description panel 
		JEditorPane descPane = createMethodDescriptionText(i18nKey); 
		descPane.setBackground(defaultBackgroundColor); 

		methodPanel.add(methodImageIconButton, BorderLayout.WEST);
		methodPanel.add(titlePanel, BorderLayout.NORTH);
		methodPanel.add(descPane, BorderLayout.CENTER);

		JPanel methodPanelTop= new JPanel(new BorderLayout());
		methodPanelTop.setSize(getSizeInPanel(8, heightParam));
		methodPanelTop.setOpaque(false); //transparent 

		JToggleButton methodChoiceBtn = new JToggleButton();
		methodChoiceBtn.setName(buttonMethodName); 		 
		methodChoiceBtn.setContentAreaFilled(false);
		methodChoiceBtn.setBorderPainted(false); 		
		methodButtonGroup.add(methodChoiceBtn); 

		methodChoiceBtn.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) { 
					// The 1-pixel empty border plus the 2-pixel blue line keeps the total inset at
					// 3, equal to the unselected 2 plus 1, so the card content does not shift when
					// selected.
					methodPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1,1,1,1), 
							BorderFactory.createLineBorder(Style.ur_blue, 2)));
					descPane.setBackground(lightBlue);
					descPane.setOpaque(false); 
					methodPanel.setBackground(lightBlue);
					// Without a connection, or while isUpdate is true, methodName keeps its
					// earlier value.
					if(!isUpdate && eyebox.checkConnection())  //not edit program
						methodName = methodChoiceBtn.getName();
				}
				if (e.getStateChange() == ItemEvent.DESELECTED) {					
					methodPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2,2,2,2), 
							BorderFactory.createLineBorder(Color.black, 1)));
					methodPanel.setBackground(defaultBackgroundColor); 										
					descPane.setBackground(defaultBackgroundColor);
				}
				
				// Re-evaluated on both selection and deselection, so the flag follows every change
				// of the group.
				if(methodName != null && !getNameFieldText().isEmpty()) 
					isForwardsBtnEnabled = true;
				else 
					isForwardsBtnEnabled = false; 
			}
		});					

		methodPanelTop.add(methodChoiceBtn, BorderLayout.CENTER); 
		methodPane.add(methodPanel, JLayeredPane.FRAME_CONTENT_LAYER);
		methodPane.add(methodPanelTop, JLayeredPane.MODAL_LAYER);

		return methodPane; 
	}

	/**
	 * Collects bullet texts under i18nKey.bp1, .bp2 and so on until a key yields null; with bp1
	 * and bp2 defined, the loop stops at bp3 and produces a two-item list.
	 */
	private JEditorPane createMethodDescriptionText(String i18nKey) {
		String text = "<ul style=\"margin-left:10px;margin-top:0px;padding: 0; \">\n"; 
		String prefix = "<li><p style=\"margin-bottom:3px;\">";
		float fontSize = 14.f;
		// CB3 uses a smaller font and tighter bullet spacing, 12 instead of 14 points and 2
		// instead of 3 pixels.
		if(Common.isCB3()) {
			prefix = "<li><p style=\"margin-bottom:2px;\">";
			fontSize = 12.f;
		}		
		Integer bulletPointIndex = 1;
		while(I18n.getString(i18nKey+".bp"+bulletPointIndex.toString()) != null) {
			text += prefix;
			text += I18n.getString(i18nKey+".bp"+bulletPointIndex.toString()); 
			text += "</p></li>"; 
			bulletPointIndex++; 
		}
		text += "</ul>";				
		
		JEditorPane pane = new JEditorPane("text/html", text) {
			private static final long serialVersionUID = 1L;
			// avoid aliasing
			public void paint(Graphics g) {
				// Antialiasing is set on a copy of the Graphics, and disposing that copy leaves
				// the caller's Graphics unchanged.
				Graphics2D g2d = (Graphics2D) g.create();
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				super.paint(g2d);
				g2d.dispose();
			}
		};
		
		// Takes the default text field font so the description matches the input styling.
		Font font = new JTextField().getFont().deriveFont(fontSize);
		
		// Makes the HTML rendering use the component font set below, so the chosen size of 14 or
		// 12 points takes effect.
		pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
		pane.setFont(font);
		pane.setBackground(new JPanel().getBackground());
		pane.setVisible(true);		
		return pane; 
	}

	@Override
	public void update() {
		// The card is refreshed only when the device connection check passes.
		if(eyebox.checkConnection()) 
			super.update();		
	} 
	
	/**
	 * Requests a new program, stores its uid, waits 40 ms, then applies the selected method as the
	 * template; without a connection nothing happens and programUId keeps its previous value.
	 */
	private void createNewProgram() {
		if(eyebox.checkConnection()) {
			JsonElement program = eyebox.createNewProgram();		 
			programUId = program.getAsJsonObject().get("uid").getAsString(); 
			setProgramUId(programUId); 
			U.sleep(40);

			eyebox.setProgramTemplate(programUId, methodName); 
		}
	}
	
	/**
	 * The reload flag is set before the connection check, so it is set even when nothing is
	 * created; a duplicate name shows an error popup and the card stays, otherwise the program is
	 * created, named after another 40 ms pause and the calibrations step opens.
	 */
	ActionListener forwardAction = new ActionListener() { 
		@Override
		public void actionPerformed(ActionEvent e) {			 
			// check the name not exist  
			getCurrentProgramsNames(); 	
			
			// Reload data for overview 
			EyeInstallationProcessesControl.get().setReloadNeeded(true);
			
			if(eyebox.checkConnection()) {
				if(programNames.contains(getNameFieldText())) {
					BasicDialog.show("popup.eye.program.errorName");
				} 
				else {				
					createNewProgram(); 
					U.sleep(40);
					eyebox.setProgramName(programUId, getNameFieldText());
					showView(page, new EyeStepCalibrations(page, ref, programType, programUId, methodName)); 
				} 
			}				
		}
	};

	/**
	 * Replaces programNames with the name of each entry in the device's processes array; if the
	 * device returns null or JSON null, the previous list is kept.
	 */
	private void getCurrentProgramsNames() {
		if(eyebox.checkConnection()) {
			JsonElement programsJson = eyebox.getCurrentPrograms(); 
			if (programsJson == null || programsJson.isJsonNull() ) return; 
			JsonArray programsJsonArray = programsJson.getAsJsonObject().getAsJsonArray("processes");
			programNames.clear(); 	
			for (JsonElement program : programsJsonArray) { 
				String name = program.getAsJsonObject().get("name").getAsString();
				programNames.add(name); 			
			} 
		}	
	}

	/**
	 * Reads the text directly from the underlying JTextField.
	 */
	private String getNameFieldText() { 
		return ((JTextField)nameField.getComp()).getText(); 
	}
	
	
	@Override
	protected boolean forwardsEnabled() {  
		return isForwardsBtnEnabled;
	}

	/**
	 * Returns null; moving on to the next card happens in forwardAction through showView.
	 */
	@Override
	protected CardView getForwardStepView() {
		return null; 
	}
}
