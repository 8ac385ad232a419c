package com.valrovio.shared.impl.packages.eye.gui.cards;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.gui.popup.YesNoDialog;
import com.valrovio.shared.impl.packages.eye.data.EyeInstallationProcessesControl;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.data.EyeProcess;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessCalibrationType;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.EyeStepCalibrations;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.EyeStepMethod;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.calibration.EyeLights;
import com.valrovio.shared.impl.packages.eye.gui.commands.EyeCommandsUtils;
import com.valrovio.shared.impl.packages.eye.gui.commands.programBase.EyeProgramBaseView;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.impl.robot.RobotStateWatcher;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

/**
 * Card for selecting, adding, editing and deleting Eye programs. <br>
 * Displayed in a {@link CardView}.
 */
public class EyeSelectProcessCard extends CardView implements ILiveUpdatable {

	/** App style for the view. */
	private final Style style;

	/** Reference to the page. */
	private final NodeView page;

	/** Connection to the Eyebox. */
	private final Eyebox eyebox;

	/** Possible processes combo box. */
	private JComboBox<String> processCombo;

	/** Label showing the refresh or loading icon. */
	private JLabel refreshLabel;

	/** Refresh icon. */
	private ImageIcon refreshIcon;

	/** Logo loading. */
	private ImageIcon loadingIcon;

	/**
	 * Prevents showing error dialog while automatically refreshing the card contents.
	 */
	private boolean isUpdate = false;

	private final EyeProcessType programType;

	private EyeProcess[] processes;

	private JButton addProgramBtn;

	private JButton deleteButton;

	private JButton editButton;

	private int tasksNumber;

	/**
	 * Creates card contents, initializes required components.
	 * 
	 * @param page
	 *            Page the card is on.
	 * @param type
	 *            Type of the programs listed on the card.
	 */
	public EyeSelectProcessCard(NodeView page, EyeProcessType type) {
		
		this.page = page;
		this.style = page.getStyle();

		eyebox = new Eyebox(page);

		//create the view 
		int width = (int) this.style.getCardSize(1, 1).getWidth() / 2 * 3;
		int height = (int) this.style.getCardSize(1, 1).getHeight();
		// The view is 1.5 card widths wide. Integer division happens before the multiply, so a
		// width of 301 gives 150 * 3 = 450.
		view = this.style.createSmallView(getTitle(), new Dimension(width, height));

		processes = EyeToolbarController.getAllProcesses();
		programType = type;

		//this the card view size
		Dimension cardSpan = new Dimension(1, 1);
		Dimension cardGrid = new Dimension(8, 6);

		// The buttons must be created before setInputsEnabled is called below, which touches them
		// directly.
		view.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, this.style.zeroDim)); // TODO Why isn't this implicit?

		// Add New program button
		createAddNewButton(page, cardSpan, cardGrid);

		// combo box and text panel
		createExistingProgramsPanel(cardSpan, cardGrid);

		// updates the content of the ui, most importantly, updates the eye objects
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Deferred so that update() runs after construction finishes. Its reload sets
				// isUpdate and suppresses error popups.
				EyeSelectProcessCard.this.update();
			}
		});
		
		// disable controls by default, only enable them if toolChecker is valid
		setInputsEnabled(false);

		// This runs with isUpdate false, so an empty list can show the error popup here. It may
		// also re-enable edit and delete after the setInputsEnabled(false) above, if the model
		// holds a known uid.
		updateProcesses();
	}

	private void createAddNewButton(NodeView page, Dimension cardSpan, Dimension cardGrid) {
		// Add program button
		addProgramBtn = new JButton(Style.wrapInHtml(I18n.getString("eye.addProgram"), true));
		addProgramBtn.setPreferredSize(style.getSizeInCardGrid(3, 5, cardGrid, cardSpan));

		addProgramBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (!eyebox.checkConnection()) {
					BasicDialog.show("popup.eye.connectederror");
				} else {
					// The current process is stopped before entering the wizard.
					stopProcess();
					getCurrentTasks();
					// The limit admits up to 20 programs already on the Eyebox, so with exactly 20
					// the wizard still opens. tasksNumber keeps its previous value, 0 at first,
					// when getCurrentTasks returns early.
					if (tasksNumber <= 20) {
						// Navigate to program wizard with no data to edit
						page.navigateTo(new EyeStepMethod(page, programType));
						page.getHeader().setBackAction(new Runnable() {
							@Override
							public void run() {
								YesNoDialog.show(style, I18n.getString("popup.eye.program.exit.title"),
										I18n.getString("popup.eye.program.exit.message"), navigationBackDialogEvent);
							}
						});
					} else {
						BasicDialog.show("popup.eye.taskLimit");
					}
				}
			}
		});
		add(addProgramBtn);

		// add a spacer
		JPanel spacer = style.createSection(0, 0f, 0f, 0, 0);
		spacer.setPreferredSize(style.getSizeInCardGrid(1, 6, cardGrid, cardSpan));
		add(spacer);
	}

	private void createExistingProgramsPanel(Dimension cardSpan, Dimension cardGrid) {
		// URL of Refresh Icons
		refreshIcon = new ImageIcon(U.getImage("/images/common/refresh_25x25.png"));
		loadingIcon = new ImageIcon(Common.getLoader().getScaledInstance(-1, 25, Image.SCALE_SMOOTH));

		// sub-panel holding process combo box and refresh label
		JPanel processPanel = style.createSection(0, 0f, 0f, 0, 0);
		processPanel.setPreferredSize(style.getSizeInCardGrid(8, 7, cardGrid, cardSpan));

		processPanel.setLayout(new HorizontalFlowLayout(0.0F, 0.0F, style.zeroDim)); 
		processCombo = new JComboBox<String>();
		
		Dimension processComboSize = new Dimension(style.getSizeInCardGrid(7, 3, cardGrid, cardSpan).width, style.default_input_height);
		processCombo.setPreferredSize(processComboSize);
		processCombo.addItemListener(onProcessSelected);

		// refresh label with mouse listener only changing icons
		refreshLabel = new JLabel(refreshIcon);
		refreshLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				// The loading icon stays until the mouse is released, which puts the refresh icon
				// back.
				updateLogo(false);
				updateProcesses();
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				updateLogo(true);
			}
		});
		
		// Edit Program button
		ImageIcon editIcon = new ImageIcon(U.getImage("/images/common/pencil_20x20.png"));
		editButton = new JButton(editIcon);
		editButton.setPreferredSize(style.getSizeInCardGrid(3, 3, cardGrid, cardSpan));
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (editButton.isEnabled()) {
					int processNumericUId = getEyeLocateData().getProcessUid();
					editProgram(processNumericUId);

					// confirm
					page.getHeader().setBackAction(new Runnable() {
						@Override
						public void run() {
							YesNoDialog.show(style, I18n.getString("popup.eye.program.exit.title"),
									I18n.getString("popup.eye.program.exit.message"), navigationBackDialogEvent);
						}
					});
					
				}
			}
		});

		// Delete Program button
		ImageIcon deleteIcon = new ImageIcon(U.getImage("/images/common/delete_20x20.png"));
		deleteButton = new JButton(deleteIcon);
		deleteButton.setPreferredSize(style.getSizeInCardGrid(3, 3, cardGrid, cardSpan));
		deleteButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Delete reacts to a mouse press rather than an action event, and only when
				// enabled and not during an update.
				if (!isUpdate && deleteButton.isEnabled()) {
					YesNoDialog.show(style, I18n.getString("popup.eye.program.delete.title"),
							I18n.getString("popup.eye.program.delete.message"), dialogEvent);
				}
			}
		});
		
		// create an empty panel to fill the space between the different elements
		JPanel btnSpacer = new JPanel();
		// The gap is the combo width minus both button widths; for example, a 300 combo and two 60
		// buttons give 180.
		btnSpacer.setPreferredSize(new Dimension((int) (processCombo.getPreferredSize().getWidth() - deleteButton.getPreferredSize().getWidth() - editButton.getPreferredSize().getWidth()), style.getSizeInCardGrid(1, 3, cardGrid, cardSpan).height));
		
		// add everything to the panel
		processPanel.add(new JLabel(I18n.getString("eye.selectProgram")));
		processPanel.add(processCombo);
		processPanel.add(refreshLabel);
		processPanel.add(editButton);
		processPanel.add(btnSpacer);
		processPanel.add(deleteButton);
		
		add(processPanel);
	}

	private void getCurrentTasks() {
		if (eyebox.checkConnection()) {
			JsonElement tasks = eyebox.getCurrentPrograms();
			if (tasks == null || tasks.isJsonNull()) {
				return;
			}

			JsonArray tasksStandardArray = tasks.getAsJsonObject().getAsJsonArray("processes");

			// The count is updated only when the Eyebox answers with a non-null document.
			tasksNumber = tasksStandardArray.size();
		}
	}

	private void editProgram(int numericUid) {
		// If no entry has a matching numericUid, the wizard opens with an empty uid and method
		// name and type UNKNOWN. If there is no connection or the JSON is null, nothing happens.
		if (EyeCommandsUtils.programExists(getEyeLocateData(), eyebox)) {
			String programUId = ""; // We will get it getting all the programs
			String methodName = ""; // We will get it getting all the programs
			EyeProcessType programType = EyeProcessType.UNKNOWN;

			// Does the program exist?
			if (eyebox.checkConnection()) {
				JsonElement programsJson = eyebox.getCurrentPrograms();

				if (programsJson == null || programsJson.isJsonNull()) {
					return;
				} else {
					JsonArray programsJsonArray = programsJson.getAsJsonObject().getAsJsonArray("processes");

					for (JsonElement program : programsJsonArray) {
						// Each entry needs numericUid, uid and template members; Gson's get
						// returns null for a missing member.
						if (program.getAsJsonObject().get("numericUid").getAsInt() == numericUid) {
							programUId = program.getAsJsonObject().get("uid").getAsString();
							methodName = program.getAsJsonObject().get("template").getAsString();
							programType = getProgramTypeFromMethod(methodName);
							break;
						}
					}

					// Navigate to program wizard with program data
					page.navigateTo(new EyeStepCalibrations(page, null, programType, programUId, methodName));
				}
			}
		} else {
			BasicDialog.show("popup.eye.programDoesNotExist");
		}
	}

	private EyeProcessType getProgramTypeFromMethod(String selectedMethodName) {
		// Only these three template names mean DETECTION. Any other name, including null, gives
		// INSPECTION.
		String[] detectionMethods = { "keypointDepthChain", "simpleBlobDetectorChain", "gradientLocalizationChain" };

		List<String> list = Arrays.asList(detectionMethods);
		if (list.contains(selectedMethodName)) {
			return EyeProcessType.DETECTION;
		} else {
			return EyeProcessType.INSPECTION;
		}

	}

	/**
	 * Set the combo box items with the processes reported by the Eyebox driver
	 * and select the process stored in the model.
	 * The process list is only reloaded while no loaded program is running.
	 */
	public void updateProcesses() {
		// While a loaded program runs, the last fetched list is kept, but the combo is still
		// rebuilt from it.
		if (!RobotStateWatcher.instance().isLoadedProgramRunning()) {
			processes = EyeToolbarController.getAllProcesses();
		}
		// Items must be set before the selection so the stored uid's name can be found in the new
		// model.
		setProcessComboBoxItems();
		setProcessComboBoxSelection();
	}

	/**
	 * Switch the icon on the right from process combobox between refresh and loading.
	 * 
	 * @param useRefresh if true show refresh icon, otherwise loading icon
	 */
	private void updateLogo(Boolean useRefresh) {
		if (useRefresh) {
			refreshLabel.setIcon(refreshIcon);
		} else {
			refreshLabel.setIcon(loadingIcon);
		}
	}

	/**
	 * Reloads the programs from the Eyebox and refreshes the card contents.
	 */
	@Override
	public void update() {
		isUpdate = true;

		EyeInstallationProcessesControl.get().setEyebox(eyebox);
		EyeInstallationProcessesControl.get().reloadPrograms();

		updateProcesses();

		isUpdate = false;

		// This replaces any exit confirmation set by the add or edit buttons with a plain back
		// navigation.
		page.getHeader().setBackAction(new Runnable() {
			@Override
			public void run() {
				page.navigateBack();
			}
		});
	}

	/**
	 * Get card title.
	 *
	 * @return Card title.
	 */
	@Override
	public String getTitle() {
		return I18n.getString("eye.selectprocess");
	}

	/**
	 * Save selected program uid in the model and start the process.
	 */
	ItemListener onProcessSelected = new ItemListener() {
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (e.getStateChange() == ItemEvent.SELECTED) {
				// While update() rebuilds the list, isUpdate is true, so a selection starts or
				// stops no process and writes nothing to the model. Only the light check runs.
				if (!isUpdate) {
					updateLogo(false);
					processCombo.setBorder(style.WARNING_BORDER);
					SwingUtilities.invokeLater(new Runnable() {

						public void run() {
							// The model writes go through undo-redo and must stay inside
							// executeChanges.
							page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {

								@Override
								public void executeChanges() {

									String process_name = (String) processCombo.getSelectedItem();

									// The lookup also starts the matched process, or stops the
									// current one when the name matches none, such as the "no
									// program selected" entry.
									Pair<Integer, EyeProcessCalibrationType> uidTypePair = getProcessUidAndTypeFromName(process_name);
									int process_uid = uidTypePair.getValue0();
									if (process_uid != -1) {
										processCombo.setBorder(style.SUCCESS_BORDER);
										try {
											// A failed cast is only logged, and the edit and
											// delete buttons are still updated below.
											EyeProgramBaseView parent = (EyeProgramBaseView) page;
											parent.enableSettings(true);

										} catch (Exception e) {
											Log.severe(e);
										}
										editButton.setEnabled(true);
										deleteButton.setEnabled(true);
									} else {
										processCombo.setBorder(style.ERROR_BORDER);
										try {
											EyeProgramBaseView parent = (EyeProgramBaseView) page;
											parent.enableSettings(false);
										} catch (Exception e) {
											Log.severe(e);
										}
										editButton.setEnabled(false);
										deleteButton.setEnabled(false);
									}
									EyeLocateData data = getEyeLocateData();
									data.setProgramCalibrationType(uidTypePair.getValue1());
									data.setProcessUid(process_uid);

									// refresh the page so the settings buttons are checked
									page.update();
								}
							});


							// The light check runs after the recorded change, so it reads the uid
							// and calibration type just written.
							updateLogo(true);
							EyeLights.checkLightsCompatibility(getEyeLocateData(), eyebox);
						}
					});


				} else {
					EyeLights.checkLightsCompatibility(getEyeLocateData(), eyebox);
				}

			}
		}
	};

	public EyeLocateData getEyeLocateData() {
		return new EyeLocateData(page.getApi().getModel());
	}

	/**
	 * Converts <i>name</i> to process UID and calibration type.<br>
	 * Starts the matching process, or stops the current process if none matches.<br>
	 * Converting is done with the toolbarController data.
	 * 
	 * @param name Name to convert.
	 * @return UID and calibration type of the process, -1 and UNKNOWN if not found.
	 */
	private Pair<Integer, EyeProcessCalibrationType> getProcessUidAndTypeFromName(String name) {
		// Every process type is searched, not just this card's type, and the first name match
		// wins, so duplicate names resolve to the earliest process.
		if (processes != null) {
			for (int i = 0; i < processes.length; ++i) {
				if (processes[i].process_name.equals(name)) {
					startProcess(processes[i].process_uid);
					return Pair.with(processes[i].process_uid, processes[i].calibration_type);
				}
			}
		}

		stopProcess();
		return Pair.with(-1, EyeProcessCalibrationType.UNKNOWN);
	}

	private void setProcessComboBoxItems() {
		processCombo.removeAllItems();
		processCombo.setModel(new DefaultComboBoxModel<String>(getProcessNamesForCombo()));
	}

	private void setProcessComboBoxSelection() {
		int process_uid = getEyeLocateData().getProcessUid();
		String process_name = getProcessNameFromUid(process_uid);
		processCombo.setSelectedItem(process_name);
		// The empty selection is recognised by its localized text, so this must match
		// getProcessNameFromUid and getProcessNamesForCombo.
		if (!process_name.equals(I18n.getString("eye.noprogramselected"))) {
			startProcess(process_uid);
			try {
				// If page is not an EyeProgramBaseView, the cast throws and the buttons keep their
				// previous enabled state.
				EyeProgramBaseView parent = (EyeProgramBaseView) page;
				parent.enableSettings(true);
				editButton.setEnabled(true);
				deleteButton.setEnabled(true);
			} catch (Exception e) {
				Log.severe(e);
			}
		} else {
			stopProcess();
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}

		// Refresh the camera feed display of the parent view
		if (page instanceof EyeProgramBaseView) {
			try {
				EyeProgramBaseView parent = (EyeProgramBaseView) page;
				parent.updateShowFeed();			
			} catch (Exception e) {
				Log.severe(e);
			}
		}

	}

	private String getProcessNameFromUid(int uid) {
		if (processes != null) {
			for (int i = 0; i < processes.length; i++) {
				if (uid == processes[i].process_uid) {
					// The lookup sets the combo border as a side effect: success on a match, error
					// otherwise.
					processCombo.setBorder(style.SUCCESS_BORDER);
					return processes[i].process_name;
				}
			}
		}
		processCombo.setBorder(style.ERROR_BORDER);
		return I18n.getString("eye.noprogramselected");
	}

	/**
	 * Get the process names of this card's program type for the combobox.
	 * 
	 * @return Process names, starting with the "no program selected" entry.
	 */
	public String[] getProcessNamesForCombo() {
		List<String> programsList = new ArrayList<String>();

		programsList.add(I18n.getString("eye.noprogramselected"));

		// With no processes the combo still gets the single "no program selected" entry.
		if (processes != null && processes.length > 0) {
			for (int i = 0; i < processes.length; ++i) {
				// Only this card's program type is listed.
				if (processes[i].type == this.programType) {
					programsList.add(processes[i].process_name);
				}
			}
		} else {
			if (!isUpdate)
				showNoProgramErrorPopUp();
		}

		return programsList.toArray(new String[0]);
	}

	/**
	 * Shows an error when no programs are available, only works when not updating.
	 */
	private void showNoProgramErrorPopUp() {
		Boolean eyesConnected = EyeToolbarController.isConnected();
		if (!isUpdate) {
			if (eyesConnected) {
				BasicDialog.show("popup.eye.noprogramerror");
			} else {
				BasicDialog.show("popup.eye.connectederror");
			}
			updateLogo(true);
		}
	}

	/**
	 * Start process with id uid, unless a loaded program is running.
	 * 
	 * @param uid Id of process to start.
	 */
	private void startProcess(int uid) {
		if (!RobotStateWatcher.instance().isLoadedProgramRunning()) {
			EyeToolbarController.startProcess(uid);
		}
	}

	/**
	 * Stop the current process, unless a loaded program is running.
	 */
	public void stopProcess() {
		if (!RobotStateWatcher.instance().isLoadedProgramRunning()) {
			EyeToolbarController.stopProcess();
		}
	}

	/**
	 * Create a panel with an info button.
	 *
	 * @param view Page the card is on.
	 * @param size Size of panel.
	 * @return Panel with a label.
	 */
	public static Pair<JPanel, JLabel> createInfoButtonPanel(NodeView view, Dimension size) {
		// Enforces a minimum of 20x20 by changing the caller's Dimension itself.
		if (size.width < 20)
			size.width = 20;
		if (size.height < 20)
			size.height = 20;
		JPanel panel = new JPanel(new BorderLayout());
		Style.setDebugBorder(panel);
		panel.setPreferredSize(size);
		JLabel button = new JLabel();
		panel.add(button, BorderLayout.LINE_END);

		Image infoImage = U.getImage("/images/common/info_icon_25x25.png");
		button.setIcon(new ImageIcon(infoImage));
		button.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				BasicDialog.show("popup.eye.help");
			}
		});

		return new Pair<>(panel, button);
	}

	/**
	 * Inherited by ILiveUpdatable. <br>
	 * Enables the inputs only when no program is running, the eyes are connected and vision is available.
	 */
	@Override
	public void liveUpdate() {
		RobotStateWatcher robotState = RobotStateWatcher.instance();
		Boolean eyesConnected = EyeToolbarController.isConnected();
		ToolChecker tc = page.getToolChecker();

		// This is true only when neither a loaded program nor any other program is running.
		boolean robotStateRunning = !robotState.isLoadedProgramRunning() && !robotState.isProgramRunning();
		// Inputs are enabled only when all three conditions hold.
		boolean enabled = robotStateRunning && eyesConnected && tc.vision();

		setInputsEnabled(enabled);
	}

	private void setInputsEnabled(boolean enabled) {
		// Settings button
		editButton.setEnabled(enabled);
		deleteButton.setEnabled(enabled);

		try {
			EyeProgramBaseView parent = (EyeProgramBaseView) page;
			parent.enableSettings(enabled);
		} catch (Exception e) {
			com.valrovio.shared.libraries.general.Log.severe(e);
		}
	}

	YesNoDialog.DialogEvent dialogEvent = new YesNoDialog.DialogEvent() {

		@Override
		public void close(boolean dialogResult) {
			if (dialogResult) {
				deleteProgram();
			}
		}
	};

	YesNoDialog.DialogEvent navigationBackDialogEvent = new YesNoDialog.DialogEvent() {

		@Override
		public void close(boolean dialogResult) {
			if (dialogResult) {

				// Remove the camera feed clients before leaving
				EyeCameraFeedService.removeAllClientsWithoutStop();

				// Navigate as NavigateBack
				page.navigateBack();

				// After leaving, the back action is reset so the exit confirmation does not stay
				// attached to the header.
				page.getHeader().setBackAction(new Runnable() {

					@Override
					public void run() {
						page.navigateBack();
					}

				});

			}
		}
	};

	private void deleteProgram() {
		int numericUid = getEyeLocateData().getProcessUid();
		// -1 means no program is selected, so nothing is deleted, but the process is still
		// stopped.
		stopProcess();
		// Does the program exist in memory and on the eye?
		if (numericUid != -1) {
			// Delete it on the eye and reload the process list
			if (eyebox.checkConnection()) {
				// The uid is null when the JSON is null or no entry matches, and that null is
				// passed to deleteProgram.
				String programUId = getUIdByNumUId(numericUid);
				eyebox.deleteProgram(programUId);
				eyebox.getCurrentPrograms();

				processes = EyeToolbarController.getAllProcesses();

				updateProcesses();
			}
		}
	}

	/**
	 *
	 * @param numericUid the numeric uid of the task
	 * @return the UId of the task obtained from the uid of the eye
	 */
	private String getUIdByNumUId(int numericUid) {

		JsonElement programsJson = eyebox.getCurrentPrograms();
		if (programsJson == null || programsJson.isJsonNull()) {
			return null;
		} else {
			JsonArray programsJsonArray = programsJson.getAsJsonObject().getAsJsonArray("processes");

			for (JsonElement program : programsJsonArray) {
				if (program.getAsJsonObject().get("numericUid").getAsInt() == numericUid) {
					return program.getAsJsonObject().get("uid").getAsString();
				}
			}

			return null;
		}

	}
}
