/*
 * Edits and emits one force-controlled part insertion command for an RG2-FT device as a URCap
 * program node. Annotated fields bind to HTML element ids. Each handler either forwards the event
 * to a NumberInput or IconSwitch wrapper, or writes a boolean into the DataModel and queues
 * updateGui on the Swing thread. The DataModel is the shared state: every setting goes through a
 * small getter and setter pair with a default, and both the view and generateScript read it.
 * openView binds the wrappers to the injected components, loads images and copies model flags into
 * checkboxes, then queues one updateGui pass; generateScript turns the same values into URScript
 * lines.
 */
package com.valrovio.shared.impl.packages.rg2ft.gui.commands.insertpart;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.variables.OnReturnContribution;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.components.html.IconRadio;
import com.valrovio.shared.libraries.gui.components.html.IconSwitch;
import com.valrovio.shared.libraries.gui.components.html.NumberInput;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion.Unit;
import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;
import com.ur.urcap.api.ui.annotation.Div;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Touch;
import com.ur.urcap.api.ui.component.DivComponent;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.TouchEvent;

import java.awt.Image;
import java.text.ParseException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

public class ORInsertPartNodeContribution extends OnReturnContribution {

	private final static String helpButtonKey = "helpButton";
	private final static String nameKey = "name";
	/**
	 * The relative path is used for the IconSwitch icon names; the "/images/" prefixed path is
	 * used for images loaded directly in the constructor.
	 */
	private final static String COMMAND_IMAGE_PATH = "commands/rg2ft/insertpart/";
	private final static String FULL_IMAGE_PATH = "/images/" + COMMAND_IMAGE_PATH;

	@Input(id = nameKey)
	InputTextField nameInput;
	@Input(id = helpButtonKey)
	InputButton helpButton;

	/**
	 * Writes only on ON_CHANGE, so the model holds the last committed text, which getTitle appends
	 * after a colon.
	 */
	@Input(id = nameKey)
	public void onNameChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			this.name(nameInput.getText());
		}
	}

	/**
	 * Toggles on release only; help is a plain field and is not written to the model, so it is not
	 * stored with the node's settings.
	 */
	@Input(id = helpButtonKey)
	public void onHelpButtonClicked(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_RELEASED) {
			help = !help;
			SwingUtilities.invokeLater(updateGui);
		}
	}

	/**
	 * Read by updateGui to swap the main and help content and to set the button text to "X" or
	 * "?".
	 */
	boolean help = false;
	@Label(id = "oflogo")
	LabelComponent logoLabel;
	@Div(id = "help-content")
	DivComponent helpContent;
	@Label(id = "help")
	LabelComponent helpLabel;
	Image helpImage;

	@Div(id = "main-content")
	DivComponent mainContent;
	@Label(id = "part-info-help")
	LabelComponent partInfoLabel;
	Image partInfoImage;


	final String lengthKey = "length";
	@Input(id = lengthKey)
	InputTextField lengthInput;
	NumberInput length;
	@Label(id = "angle-help")
	LabelComponent angleHelpLabel;
	Image angleHelpImage;
	/**
	 * Each NumberInput handler hands the raw event to its wrapper, which is bound to the matching
	 * text field in initNumbers.
	 */
	@Input(id = lengthKey)
	void onLChanged(InputEvent e) throws ParseException {
		length.playEvent(e);
	}


	final String angleKey = "angle";
	@Input(id = angleKey)
	InputTextField angleInput;
	NumberInput angle;
	@Div(id = "force-chooser")
	DivComponent forceChooserDiv;	
	@Input(id = angleKey)
	void onAChanged(InputEvent e) throws ParseException {
		angle.playEvent(e);
	}

	final String lowKey = "low";
	@Label(id = lowKey)
	LabelComponent lowLabel;
	/**
	 * The three switches are grouped in forceOption, whose index selects a preset force from
	 * getForceValueFromOption.
	 */
	IconSwitch lowOption;
	@Touch(id = lowKey)
	public void onLowClicked(TouchEvent e) {
		lowOption.playEvent(e);
	}

	final String mediumKey = "medium";
	@Label(id = mediumKey)
	LabelComponent mediumLabel;
	IconSwitch mediumOption;
	@Touch(id = mediumKey)
	public void onMediumClicked(TouchEvent e) {
		mediumOption.playEvent(e);
	}

	final String highKey = "high";
	@Label(id = highKey)
	LabelComponent highLabel;
	IconSwitch highOption;
	@Touch(id = highKey)
	void onHighTouched(TouchEvent e) {
		highOption.playEvent(e);
	}

	final String pushingForceKey = "pushingForce";
	/**
	 * Holds the preset index 0 to 2, or -1 when the pushing force matches no preset (set by
	 * onForceChanged).
	 */
	IconRadio forceOption;
	@Input(id = pushingForceKey)
	InputTextField pushingForceInput;
	NumberInput pushingForce;
	@Label(id = "depth-help")
	LabelComponent depthHelpLabel;
	Image depthHelpImage;
	@Input(id = pushingForceKey)
	void onFChanged(InputEvent e) throws ParseException {
		pushingForce.playEvent(e);
	}


	final String mindistKey = "minDistance";
	@Input(id = mindistKey)
	InputTextField mindistInput;
	NumberInput mindist;
	@Input(id = mindistKey)
	void onMDChanged(InputEvent e) throws ParseException {
		mindist.playEvent(e);
	}

	final String maxdistKey = "maxDistance";
	@Input(id = maxdistKey)
	InputTextField maxdistInput;
	NumberInput maxdist;
	@Input(id = maxdistKey)
	void onMaxDChanged(InputEvent e) throws ParseException {
		maxdist.playEvent(e);
	}

	final String deltaForceKey = "deltaForce";
	@Input(id = deltaForceKey)
	InputTextField deltaForceInput;
	NumberInput deltaForce;
	@Input(id = deltaForceKey)
	void onDFChanged(InputEvent e) throws ParseException {
		deltaForce.playEvent(e);
	}

	final String expectedSpeedKey = "expectedSpeed";
	@Input(id = expectedSpeedKey)
	InputTextField expectedSpeedInput;
	NumberInput expectedSpeed;
	@Input(id = expectedSpeedKey)
	void onEChanged(InputEvent e) throws ParseException {
		expectedSpeed.playEvent(e);
	}

	final String timeoutKey = "timeout";
	@Input(id = timeoutKey)
	InputTextField timeoutInput;
	NumberInput timeout;
	@Input(id = timeoutKey)
	void onTChanged(InputEvent e) throws ParseException {
		timeout.playEvent(e);
	}
	
	final String gainForceKey = "gainForce";
	@Input(id = gainForceKey)
	InputTextField gainForceInput;
	NumberInput gainForce;
	@Input(id = gainForceKey)
	void onGFChanged(InputEvent e) throws ParseException {
		gainForce.playEvent(e);
	}
	
	final String gainTorqueKey = "gainTorque";
	@Input(id = gainTorqueKey)
	InputTextField gainTorqueInput;
	NumberInput gainTorque;
	@Input(id = gainTorqueKey)
	void onGTChanged(InputEvent e) throws ParseException {
		gainTorque.playEvent(e);
	}
	
	final String gainForceZKey = "gainForceZ";
	@Input(id = gainForceZKey)
	InputTextField gainForceZInput;
	NumberInput gainForceZ;
	@Input(id = gainForceZKey)
	void onGFZChanged(InputEvent e) throws ParseException {
		gainForceZ.playEvent(e);
	}
	
	final String gainTorqueZKey = "gainTorqueZ";
	@Input(id = gainTorqueZKey)
	InputTextField gainTorqueZInput;
	NumberInput gainTorqueZ;
	@Input(id = gainTorqueZKey)
	void onGTZChanged(InputEvent e) throws ParseException {
		gainTorqueZ.playEvent(e);
	}

	final String fxKey = "fx";
	@Input(id = fxKey)
	InputTextField fxInput;
	NumberInput fx;
	@Input(id = fxKey)
	void onFxChanged(InputEvent e) throws ParseException {
		fx.playEvent(e);
	}

	final String fyKey = "fy";
	@Input(id = fyKey)
	InputTextField fyInput;
	NumberInput fy;
	@Input(id = fyKey)
	void onFyChanged(InputEvent e) throws ParseException {
		fy.playEvent(e);
	}

	final String fzKey = "fz";
	@Input(id = fzKey)
	InputTextField fzInput;
	NumberInput fz;
	@Input(id = fzKey)
	void onFzChanged(InputEvent e) throws ParseException {
		fz.playEvent(e);
	}

	final String txKey = "tx";
	@Input(id = txKey)
	InputTextField txInput;
	NumberInput tx;
	@Input(id = txKey)
	void onTxChanged(InputEvent e) throws ParseException {
		tx.playEvent(e);
	}

	final String tyKey = "ty";
	@Input(id = tyKey)
	InputTextField tyInput;
	NumberInput ty;
	@Input(id = tyKey)
	void onTyChanged(InputEvent e) throws ParseException {
		ty.playEvent(e);
	}

	final String tzKey = "tz";
	@Input(id = tzKey)
	InputTextField tzInput;
	NumberInput tz;
	
	/**
	 * Each value container is enabled only while its axis compliance flag is off; see
	 * setValueContainersEnabled.
	 */
	@Div(id = "fxSet")
	DivComponent fxValueContainer;
	
	@Div(id = "fySet")
	DivComponent fyValueContainer;
	
	@Div(id = "fzSet")
	DivComponent fzValueContainer;
	
	@Div(id = "txSet")
	DivComponent txValueContainer;
	
	@Div(id = "tySet")
	DivComponent tyValueContainer;
	
	@Div(id = "tzSet")
	DivComponent tzValueContainer;
	
	@Input(id = tzKey)
	void onTzChanged(InputEvent e) throws ParseException {
		tz.playEvent(e);
	}
	
	private final String cfxKey = "cfx";
	@Input(id = cfxKey)
	InputCheckBox chkFx;
	/**
	 * Stores the compliance flag. If no limit remains afterwards, the warning flag is cleared in
	 * the model, because updateGui disables the warning div in that state. Example: all six axes
	 * compliant, speed 0 and timeout 0 gives hasLimits false, so generateWarning becomes false.
	 */
	@Input(id = cfxKey)
	public void onFxCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			fxEn(chkFx.isSelected());
			if (!hasLimits())
				generateWarning(false);
			SwingUtilities.invokeLater(updateGui);
		}
	}
	
	private final String cfyKey = "cfy";
	@Input(id = cfyKey)
	InputCheckBox chkFy;
	@Input(id = cfyKey)
	public void onFyCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			fyEn(chkFy.isSelected());
			if (!hasLimits())
				generateWarning(false);
			SwingUtilities.invokeLater(updateGui);
		}
	}
	
	private final String cfzKey = "cfz";
	@Input(id = cfzKey)
	InputCheckBox chkfz;
	@Input(id = cfzKey)
	public void onfzCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			fzEn(chkfz.isSelected());
			if (!hasLimits())
				generateWarning(false);
			SwingUtilities.invokeLater(updateGui);
		}
	}
	
	private final String ctxKey = "ctx";
	@Input(id = ctxKey)
	InputCheckBox chktx;
	@Input(id = ctxKey)
	public void ontxCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			txEn(chktx.isSelected());
			if (!hasLimits())
				generateWarning(false);
			SwingUtilities.invokeLater(updateGui);
		}
	}
	
	private final String ctyKey = "cty";
	@Input(id = ctyKey)
	InputCheckBox chkty;
	@Input(id = ctyKey)
	public void ontyCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			tyEn(chkty.isSelected());
			if (!hasLimits())
				generateWarning(false);
			SwingUtilities.invokeLater(updateGui);
		}
	}
	
	private final String ctzKey = "ctz";
	@Input(id = ctzKey)
	InputCheckBox chktz;
	@Input(id = ctzKey)
	public void ontzCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			tzEn(chktz.isSelected());
			if (!hasLimits())
				generateWarning(false);
			SwingUtilities.invokeLater(updateGui);
		}
	}
	private final String generateWarningKey = "generateWarning";
	@Input(id = generateWarningKey)
	InputCheckBox chkGenerateWarning;
	/**
	 * Only writes the model; updateGui later re-reads this flag, so a value cleared by the limit
	 * handlers shows up in the checkbox.
	 */
	@Input(id = generateWarningKey)
	public void onGenerateWarningCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			generateWarning(chkGenerateWarning.isSelected());
		}
	}



	private static final String advancedKey = "advanced";
	@Input(id = advancedKey)
	InputCheckBox advancedBox;
	/**
	 * Advanced mode is stored in the model, so it survives closing and reopening the view.
	 */
	@Input(id = advancedKey)
	public void onAdvancedBoxCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			advanced(advancedBox.isSelected());
			SwingUtilities.invokeLater(updateGui);
		}
	}

	private static final String setTcpKey = "setTcpBox";
	@Input(id = setTcpKey)
	InputCheckBox setTcpBox;
	/**
	 * setTcp controls both grippingDiv's enabled state and whether generateScript wraps the insert
	 * call in TCP save, set and reset lines.
	 */
	@Input(id = setTcpKey)
	public void onSetTcpCheckedChanged(InputEvent e) {
		if (e.getEventType() == InputEvent.EventType.ON_CHANGE) {
			setTcp(setTcpBox.isSelected());
			SwingUtilities.invokeLater(updateGui);
		}
	}
	@Div(id = "adv1")
	DivComponent adv1Div;
	@Div(id = "adv2")
	DivComponent adv2Div;
	@Div(id = "adv3")
	DivComponent adv3Div;

	@Div(id = "warningDiv")
	DivComponent warningDiv;
	
	@Div(id = "grippingDiv")
	DivComponent grippingDiv;

	/**
	 * Runs on the Swing thread. The adv1 to adv3 divs are shown only in advanced mode, while the
	 * part, angle and depth help images and the force chooser are shown only outside it. The
	 * warning checkbox is re-synced from the model because handlers may have cleared the flag.
	 */
	Runnable updateGui = new Runnable() {

		@Override
		public void run() {
			setValueContainersEnabled();

			boolean b = advanced();
			adv1Div.setVisible(b);
			adv2Div.setVisible(b);
			adv3Div.setVisible(b);

			b = !b;
			partInfoLabel.setVisible(b);
			angleHelpLabel.setVisible(b);
			depthHelpLabel.setVisible(b);
			forceChooserDiv.setVisible(b);
			mainContent.setVisible(!help);
			helpContent.setVisible(help);
			helpButton.setText(help ? "X" : "?");
			warningDiv.setEnabled(hasLimits());
			chkGenerateWarning.setSelected(generateWarning());
			grippingDiv.setEnabled(setTcp());
		}
	};

	/**
	 * Kept so the getter and setter pairs below can read and write node settings.
	 */
	private DataModel model;

	/**
	 * Images are loaded once here, and openView only assigns them to labels. The NumberInputs are
	 * created with key, model, unit, optional change handler and optional default; the view
	 * components are attached later in initNumbers.
	 */
	public ORInsertPartNodeContribution(URCapAPI api, DataModel model) {
		super(api, model);
		this.model = model;

		helpImage = U.getImage(FULL_IMAGE_PATH + "insert_part.png");
		partInfoImage = U.getImage(FULL_IMAGE_PATH + "part_dimensions.png");
		angleHelpImage = U.getImage(FULL_IMAGE_PATH + "part_angle.png");
		depthHelpImage = U.getImage(FULL_IMAGE_PATH + "part_insertion.png");

		// Keeps the force radio in step with the numeric pushing force. The radio is first reset
		// to -1, then set to whichever preset equals the value, but only when U.isInteger accepts
		// it. Example: 6.0 matches preset 1, so forceOption becomes 1; 7.5 matches nothing and
		// stays -1.
		EventHandler<Double> onForceChanged = new EventHandler<Double>() {
			@Override
			public void handle(Object sender, ISubscribable<Double> event, Double arg) {
				forceOption.set(-1);
				double val = pushingForce.get();
				if (U.isInteger(val)) {
					for (int i : U.range(3)) {
						if (getForceValueFromOption(i) == val) {
							forceOption.set(i);
						}
					}
				}
			}
		};


		// Shared by expectedSpeed and timeout. It applies the same rule as the compliance
		// checkboxes: with no limit left, the warning flag is cleared before the GUI refresh.
		EventHandler<Double> onLimitChange = new EventHandler<Double>() {
			@Override
			public void handle(Object sender, ISubscribable<Double> event, Double arg) {
				if (!hasLimits())
					generateWarning(false);
				SwingUtilities.invokeLater(updateGui);
			}
		};

		// The pushing force defaults to preset 0 (3.0). The gain inputs below have no unit and
		// default to 1.0, 0.2, 1.5 and 0.3.
		pushingForce = new NumberInput(pushingForceKey, model, Unit.Force, onForceChanged, getForceValueFromOption(0));
		length = new NumberInput(lengthKey, model, Unit.Length, null);
		angle = new NumberInput(angleKey, model, Unit.Rotation, null);
		mindist = new NumberInput(mindistKey, model, Unit.Length, null);
		maxdist = new NumberInput(maxdistKey, model, Unit.Length, null);
		deltaForce = new NumberInput(deltaForceKey, model, Unit.Force, null);
		expectedSpeed = new NumberInput(expectedSpeedKey, model, Unit.Velocity, onLimitChange);

		fx = new NumberInput(fxKey, model, Unit.Force, null);
		fy = new NumberInput(fyKey, model, Unit.Force, null);
		fz = new NumberInput(fzKey, model, Unit.Force, null);
		tx = new NumberInput(txKey, model, Unit.Force, null);
		ty = new NumberInput(tyKey, model, Unit.Force, null);
		tz = new NumberInput(tzKey, model, Unit.Force, null);
		
		gainForce = new NumberInput(gainForceKey, model, null, null, 1.0);
		gainTorque = new NumberInput(gainTorqueKey, model, null, null, 0.2);
		timeout = new NumberInput(timeoutKey, model, Unit.Time, onLimitChange);
		
		gainForceZ = new NumberInput(gainForceZKey, model, null, null, 1.5);
		gainTorqueZ = new NumberInput(gainTorqueZKey, model, null, null, 0.3);

		// Writes the preset of the picked option into pushingForce. An index outside 0 to 2 yields
		// 0.0, which isDefined rejects.
		EventHandler<int[]> onForceOptionPicked = new EventHandler<int[]>() {
			@Override
			public void handle(Object sender, ISubscribable<int[]> event, int[] arg) {
				int option = forceOption.get();
				pushingForce.set(getForceValueFromOption(option));
			}
		};
		lowOption = new IconSwitch(COMMAND_IMAGE_PATH + "push_low", onForceOptionPicked);
		mediumOption = new IconSwitch(COMMAND_IMAGE_PATH + "push_medium", onForceOptionPicked);
		highOption = new IconSwitch(COMMAND_IMAGE_PATH + "push_high", onForceOptionPicked);
		forceOption = new IconRadio(lowOption, mediumOption, highOption);

		// Invokes the force handler once so the radio starts in step with the stored pushing
		// force.
		onForceChanged.run();
	}

	/**
	 * Preset table: 0 gives 3.0, 1 gives 6.0, 2 gives 12.0, and any other index gives 0.0.
	 */
	double getForceValueFromOption(int option) {
		switch (option) {
		case 0:
			return 3.0;
		case 1:
			return 6.0;
		case 2:
			return 12.0;
		default:
			return 0.0;
		}
	}

	@Override
	public void openView() {
		super.openView();
		initImages();
		initNumbers();
		initIcons();
		setupItemsState();
	}

	private void initIcons() {
		lowOption.set(lowLabel);
		mediumOption.set(mediumLabel);
		highOption.set(highLabel);
	}

	private void initNumbers() {
		length.set(lengthInput);
		angle.set(angleInput);
		pushingForce.set(pushingForceInput);
		mindist.set(mindistInput);
		maxdist.set(maxdistInput);
		deltaForce.set(deltaForceInput);
		expectedSpeed.set(expectedSpeedInput);

		fx.set(fxInput);
		fy.set(fyInput);
		fz.set(fzInput);
		tx.set(txInput);
		ty.set(tyInput);
		tz.set(tzInput);
		
		gainForce.set(gainForceInput);
		gainTorque.set(gainTorqueInput);
		timeout.set(timeoutInput);
		
		gainForceZ.set(gainForceZInput);
		gainTorqueZ.set(gainTorqueZInput);
	}

	private void initImages() {
		logoLabel.setImage(Common.getLogo());
		helpLabel.setImage(helpImage);
		partInfoLabel.setImage(partInfoImage);
		angleHelpLabel.setImage(angleHelpImage);
		depthHelpLabel.setImage(depthHelpImage);
	}

	/**
	 * Copies the stored flags into the checkboxes. chkfz is always disabled here, so the fz
	 * compliance flag keeps whatever the model holds (default true).
	 */
	private void setupItemsState() {
		nameInput.setText(name());

		chkFx.setSelected(fxEn());
		chkFy.setSelected(fyEn());
		chkfz.setSelected(fzEn());
		chkfz.setEnabled(false);

		chktx.setSelected(txEn());
		chkty.setSelected(tyEn());
		chktz.setSelected(tzEn());

		advancedBox.setSelected(advanced());
		chkGenerateWarning.setSelected(generateWarning());
		setTcpBox.setSelected(setTcp());
		
		SwingUtilities.invokeLater(updateGui);
	}

	public void closeView() {
	}

	@Override
	public String getTitle() {
		return I18n.getString("devices.rg2ft") + " " + I18n.getString("part.title") + (name().isEmpty() ? "" : ": " + name());
	}

	@Override
	public boolean isDefined() {
		return 0 != pushingForce.get() && 0 <= mindist.get() && (mindist.get() <= maxdist.get() || maxdist.get() == 0) && !(mindist.get() == 0 && maxdist.get() == 0) && 0 <= deltaForce.get() && 0 <= expectedSpeed.get()
		&& 0 < gainForce.get() && 0 < gainTorque.get()
		&& (fxEn() || 0 <= fx.get()) && (fyEn() || 0 <= fy.get()) && (fzEn() || 0 <= fz.get()) && (txEn() || 0 <= tx.get()) && (tyEn() || 0 <= ty.get()) && (tzEn() || 0 <= tz.get());
	}

	@Override
	public void generateScript(ScriptWriter writer) {
		final ToolChecker tc = InstallController.getInstance().getToolChecker();
		if (tc != null) {
			if (Common.screenshot()) {
				writer.appendRaw(ScriptLoader.getShutterScript("rg2ft","insertpart_"+setTcp()+"_"+advanced()));
			} else {
				if (tc.rg2ft() > 0) {
					// Both arrays follow the order fx, fy, fz, tx, ty, tz. Arrays.toString renders
					// the limits as "[a, b, ...]".
					boolean compliance[] = { fxEn(), fyEn(), fzEn(), txEn(), tyEn(), tzEn() };
					double[] ftLimits = { fx.get(), fy.get(), fz.get(), tx.get(), ty.get(), tz.get() };
					final String scriptSaveTCP = "local last_tcp_offset = get_tcp_offset()";
					final String scriptFormatSetPartTCP = "on_tcp_update_tool( rg2ft_part_tcp_get( length = %s , angle = %s ), tool_index = 0 )";
					final String scriptFormatInsertPin = "global on_return = ft_insert_part( forceZ = %s , minDistZ = %s , maxDistZ = %s , deltaForce = %s , expSpeed = %s , timeOut = %s , compliance = %s , FTLimits = %s , PGainFxy = %s , PGainFz = %s , PGainTxy = %s , PGainTz = %s , popupmsg = %s )";
					final String scriptResetTCP = "on_tcp_update()";
					// The current TCP offset is saved into a local before the part TCP is applied,
					// and on_tcp_update() is emitted after the insert call. This keeps the tool
					// change scoped to this command.
					if (setTcp()) {
						writer.appendLine(scriptSaveTCP);
						writer.appendLine(String.format(scriptFormatSetPartTCP, length.get(), angle.get()));
					}
					// The gain arguments follow the script's parameter order, not the field order:
					// gainForce, gainForceZ, gainTorque, gainTorqueZ feed PGainFxy, PGainFz,
					// PGainTxy, PGainTz.
					writer.appendLine(
							String.format(scriptFormatInsertPin, pushingForce.get(), mindist.get(), maxdist.get(),
									deltaForce.get(), expectedSpeed.get(), timeout.get(), Common.bools2s(compliance), Arrays.toString(ftLimits), gainForce.get(), gainForceZ.get(), gainTorque.get(), gainTorqueZ.get(), Common.b2s(generateWarning())));
					if (setTcp())
						writer.appendLine(scriptResetTCP);
				} else {
					writer.appendLine("rg2ft_missing()");
				}
			}
		}
	}

	/**
	 * A compliant axis takes no limit value, so its input container is disabled while the flag is
	 * true.
	 */
	private void setValueContainersEnabled() {
		fxValueContainer.setEnabled(!fxEn());
		fyValueContainer.setEnabled(!fyEn());
		fzValueContainer.setEnabled(!fzEn());
		txValueContainer.setEnabled(!txEn());
		tyValueContainer.setEnabled(!tyEn());
		tzValueContainer.setEnabled(!tzEn());
	}

	/**
	 * True if the speed or timeout is above 0, or if any axis is non-compliant. Example: speed 0,
	 * timeout 0 and all six flags true gives false.
	 */
	boolean hasLimits() {
		boolean has = expectedSpeed.get() > 0;
		has |= timeout.get() > 0;
		has |= !fxEn();
		has |= !fyEn();
		has |= !fzEn();
		has |= !txEn();
		has |= !tyEn();
		has |= !tzEn();
		return has;
	}

	/**
	 * The name defaults to the empty string, which getTitle treats as "no name".
	 */
	void name(String value) {
		model.set(nameKey, value);
	}
	String name() {
		return model.get(nameKey, "");
	}

	/**
	 * The compliance flags default to true, so a new node starts with every axis compliant and
	 * every limit container disabled.
	 */
	void fxEn(boolean value) {
		model.set(cfxKey, value);
	}
	boolean fxEn() {
		return model.get(cfxKey, true);
	}
	
	void fyEn(boolean value) {
		model.set(cfyKey, value);
	}
	boolean fyEn() {
		return model.get(cfyKey, true);
	}
	
	void fzEn(boolean value) {
		model.set(cfzKey, value);
	}
	boolean fzEn() {
		return model.get(cfzKey, true);
	}
	
	
	void txEn(boolean value) {
		model.set(ctxKey, value);
	}
	boolean txEn() {
		return model.get(ctxKey, true);
	}
	
	void tyEn(boolean value) {
		model.set(ctyKey, value);
	}
	boolean tyEn() {
		return model.get(ctyKey, true);
	}
	
	void tzEn(boolean value) {
		model.set(ctzKey, value);
	}
	boolean tzEn() {
		return model.get(ctzKey, true);
	}
	
	/**
	 * Advanced defaults to false, setTcp to true and generateWarning to false when the model has
	 * no stored value.
	 */
	void advanced(boolean value) {
		model.set(advancedKey, value);
	}
	boolean advanced() {
		return model.get(advancedKey, false);
	}
	
	void setTcp(boolean value) {
		model.set(setTcpKey, value);
	}
	boolean setTcp() {
		return model.get(setTcpKey, true);
	}
	
	void generateWarning(boolean value) {
		model.set(generateWarningKey, value);
	}
	boolean generateWarning() {
		return model.get(generateWarningKey, false);
	}

}
