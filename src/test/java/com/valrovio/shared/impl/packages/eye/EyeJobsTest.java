/*
 * Drives the Eyes package through the PolyScope host in HostUi. One class-level setup selects the
 * Compute Box and uses Eyebox calls to build a calibration, a model and two programs, keeping each
 * program's numeric uid. Each test then inserts nodes into the shared program tree, works their
 * Swing views through the HostUi helpers, records model edits as undoable changes, and checks the
 * script that polyScope.generateProgram returns. Nothing in this class removes inserted nodes, so
 * later tests see earlier tests' nodes. For that reason the assertions look at the last inserted
 * node, or compare counts before and after a change.
 */
package com.valrovio.shared.impl.packages.eye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.expand;
import static standin.polyscope.HostUi.find;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.selectComputeBox;
import static standin.polyscope.HostUi.swing;
import static standin.polyscope.HostUi.texts;
import static standin.polyscope.HostUi.type;

import com.google.gson.JsonElement;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.domain.program.nodes.builtin.AssignmentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.value.expression.InvalidExpressionException;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;
import com.ur.urcap.api.domain.variable.GlobalVariable;
import com.valrovio.shared.impl.packages.eye.data.EyeLandmarkData;
import com.valrovio.shared.impl.packages.eye.data.EyeLocateData;
import com.valrovio.shared.impl.packages.eye.data.EyeWorkpieceData;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeCameraFeedService;
import com.valrovio.shared.impl.packages.eye.gui.cards.IFeedClient;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon.EyeCalibrationType;
import com.valrovio.shared.impl.packages.eye.gui.commands.getworkpiece.EyeGetWorkpieceController;
import com.valrovio.shared.impl.packages.eye.gui.commands.getworkpiece.EyeGetWorkpieceService;
import com.valrovio.shared.impl.packages.eye.gui.commands.inspect.EyeInspectService;
import com.valrovio.shared.impl.packages.eye.gui.commands.landmark.EyeLandmarkController;
import com.valrovio.shared.impl.packages.eye.gui.commands.landmark.EyeLandmarkService;
import com.valrovio.shared.impl.packages.eye.gui.commands.locate.EyeLocateService;
import com.valrovio.shared.impl.packages.eye.gui.commands.pick.EyePickController;
import com.valrovio.shared.impl.packages.eye.gui.commands.pick.EyePickService;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarService;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.Controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostModels;
import standin.polyscope.HostTreeNode;
import standin.polyscope.HostUi;
import standin.polyscope.HostValues;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The Eyes jobs as a user does them, with the Compute Box stand-in reporting an Eyes camera and
 * the installation connected to that Compute Box (as the device card does once discovery has found
 * it): the installation cards, the camera feed, the five program nodes and the toolbar. The Eyes
 * hold a calibration, a workpiece model and two programs, made as the wizards make them.
 */
public class EyeJobsTest {

	/**
	 * Host kept from start for the whole class; every test reads its installation nodes, program
	 * root or generated script from it.
	 */
	private static PolyScope polyScope;
	/**
	 * Numeric uid of the "Find" program; expected script lines embed it as the first argument of
	 * eyes_locate and eyes_move_to_camera_view.
	 */
	private static int locateProgram;
	/**
	 * Numeric uid of the "Check" program, expected as the first argument of eyes_inspect.
	 */
	private static int inspectProgram;

	@BeforeClass
	public static void start() throws Exception {
		// Runs once before any test; the arguments are passed to the host as they stand.
		polyScope = HostUi.startWithoutController("EYES", 0x60);
		// the user picks "Compute Box - Eyes" in the device card (DeviceCommon.setIndex)
		selectComputeBox();
		// Checked before any Eyes call, so a failed device selection stops setup here rather than
		// inside a later Eyebox call.
		assertTrue(ToolChecker.isLatestActive());

		// the calibration wizard, the model step and the method wizard
		Eyebox eyebox = new Eyebox(null);
		// The wizard calls below need a live connection, so setup stops here if the Compute Box
		// does not answer.
		assertTrue(eyebox.checkConnection());
		// Follows the calibration wizard's order: start, hold, save the background, save under the
		// name "Table", then finish; only afterwards is the saved calibration looked up by that
		// name to get its uid.
		eyebox.calibrationStarted(EyeCalibrationType.STANDARD);
		eyebox.holdCalibration(EyeCalibrationType.STANDARD);
		eyebox.saveBackground(EyeCalibrationType.STANDARD);
		eyebox.saveCalibration("Table", "", EyeCalibrationType.STANDARD);
		eyebox.calibrationFinished(EyeCalibrationType.STANDARD);
		String calibration = uid(eyebox.getCurrentCalibrations(EyeCalibrationType.UNKNOWN), "calibrations", "Table");
		// The model step selects the calibration under the key "modelConfig" instead of a program
		// uid, then saves the model "Bracket" and reads its uid back by name.
		eyebox.modelConfigStarted(null);
		eyebox.selectCalibration("modelConfig", calibration);
		eyebox.saveModel("Bracket", "");
		eyebox.modelConfigFinished("");
		String model = uid(eyebox.getCurrentModels(EyeCalibrationType.UNKNOWN), "models", "Bracket");
		// Two programs with different methods; the locate node's list later shows only "Find" and
		// the inspect node's list only "Check".
		locateProgram = program(eyebox, "Find", "simpleBlobDetectorChain", calibration);
		inspectProgram = program(eyebox, "Check", "inspectionInternalChain", calibration);
		// Points the Check program's "Model GUID 1" parameter of its "Load Model" step at the
		// Bracket model's uid; the inspection test then expects "Bracket" in its get workpiece
		// list.
		eyebox.setStringParameter(uid(eyebox.getCurrentPrograms(), "processes", "Check"), "Load Model", "Model GUID 1", model);
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/**
	 * Scans the array under key and returns the uid of the first entry whose name matches exactly,
	 * so a duplicate name resolves to the earlier entry; for example uid(models, "models",
	 * "Bracket").
	 */
	private static String uid(JsonElement list, String key, String name) {
		for (JsonElement e : list.getAsJsonObject().getAsJsonArray(key)) {
			if (e.getAsJsonObject().get("name").getAsString().equals(name)) {
				return e.getAsJsonObject().get("uid").getAsString();
			}
		}
		// A missing name fails setup as an AssertionError that carries the whole list, so the
		// message shows what the Eyes actually hold.
		throw new AssertionError("no " + name + " in " + list);
	}

	/** @return the numeric uid of the new program, as the nodes keep it */
	private static int program(Eyebox eyebox, String name, String method, String calibration) {
		// The new program is addressed by its string uid for the template, name and calibration
		// calls, but nodes keep an integer, so the list is read again afterwards for numericUid.
		String uid = eyebox.createNewProgram().getAsJsonObject().get("uid").getAsString();
		eyebox.setProgramTemplate(uid, method);
		eyebox.setProgramName(uid, name);
		eyebox.selectCalibration(uid, calibration);
		// Matched on the string uid rather than the name, so two programs with the same name still
		// resolve to the one just made.
		for (JsonElement e : eyebox.getCurrentPrograms().getAsJsonObject().getAsJsonArray("processes")) {
			if (e.getAsJsonObject().get("uid").getAsString().equals(uid)) {
				return e.getAsJsonObject().get("numericUid").getAsInt();
			}
		}
		throw new AssertionError("program " + name + " not on the Eyes");
	}

	/**
	 * Keeps the combo's order and turns each item into text with String.valueOf, so a null item
	 * reads "null"; toString of the result gives text such as "[No program selected, Find]".
	 */
	static List<String> items(JComboBox<?> combo) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < combo.getItemCount(); i++) {
			items.add(String.valueOf(combo.getItemAt(i)));
		}
		return items;
	}

	/** Lets the changes that the views hand to the event thread happen. */
	static void settle() throws Exception {
		// Calls HostUi.swing three times in a row, so work queued during one pass can still run in
		// a following pass.
		for (int i = 0; i < 3; i++) {
			swing();
		}
	}

	static void change(Controller node, UndoableChanges changes) {
		// Every model edit in these tests goes through the node's undo/redo recording rather than
		// being set on the model directly.
		node.getApi().getUndoRedo().recordChanges(changes);
	}

	private static HostTreeNode last(HostTreeNode parent) {
		// Newly inserted nodes are read back as the last child; a parent with no children gives
		// index -1 here.
		return (HostTreeNode) parent.getChildAt(parent.getChildCount() - 1);
	}

	/** Inserts a locate or inspect node and picks the program in its "Select program" list. */
	private static Controller eyeNode(Class<?> type, String program, List<String> listed) throws Exception {
		// Inserts the node, opens its view and takes the first combo inside the component titled
		// "Select process".
		Controller node = insert(type, Controller.class);
		open(node);
		JComboBox<?> combo = all(find(node.getView(), "Select process"), JComboBox.class).get(0);
		// The list is copied before selecting, so callers can assert which programs the node
		// offers.
		listed.addAll(items(combo));
		// Selects by display text; on a non-editable JComboBox a name not in the list leaves the
		// selection unchanged.
		combo.setSelectedItem(program);
		// Lets the selection's queued updates land before the view is closed.
		settle();
		node.closeView();
		return node;
	}

	/** Generates twice: the get workpiece nodes build their children once their Eyes node has told them the program. */
	private static String generate() throws Exception {
		// The first pass lets the Eyes node pass its program on, settle runs what that queued, and
		// only the second pass returns a script that includes the get workpiece children.
		polyScope.generateProgram();
		settle();
		return polyScope.generateProgram();
	}

	@Test
	public void installationCardsShowWhatTheEyesHold() throws Exception {
		// Uses the first installation node and opens its view; the finally block closes it so
		// later tests start with it closed.
		PolyScope.InstallationNode installation = polyScope.getInstallationNodes().get(0);
		installation.contribution.openView();
		try {
			// The card must already be visible before its arrow is expanded.
			JComponent card = find(installation.panel, "External calibration");
			assertTrue(card.isVisible());
			expand(card); // the arrow: the Eyes installation card
			settle();
			JComponent programs = find(installation.panel, "Programs");
			assertNotNull(programs);
			// The list starts with the "No program selected" entry, then both programs in the
			// order setup created them.
			assertEquals("[No program selected, Find, Check]", items(all(programs, JComboBox.class).get(0)).toString());
			assertTrue(texts(find(installation.panel, "Eyes configuration")).contains("Robot mount"));
			assertTrue(texts(find(installation.panel, "Web interface")).contains("http://127.0.0.1"));

			// the six cards wrap in rows within the width of the Eyes installation card
			Container large = programs.getParent();
			// Sizes the large card's panel at its preferred size and lays it out, so the bounds
			// checked below are the ones the layout chose.
			large.setSize(large.getPreferredSize());
			large.doLayout();
			String[] titles = { "Eyes configuration", "Lights configuration", "Calibrations", "Models", "Programs",
					"Web interface" };
			for (String title : titles) {
				Component c = find(installation.panel, title);
				// Each of the six cards must lie wholly inside that panel on both axes; an
				// overflowing card fails with its title as the message.
				assertTrue(title, c.getX() >= 0 && c.getX() + c.getWidth() <= large.getWidth());
				assertTrue(title, c.getY() >= 0 && c.getY() + c.getHeight() <= large.getHeight());
			}
		} finally {
			installation.contribution.closeView();
		}
	}

	@Test
	public void cameraFeedShowsTheComputeBoxCamera() throws Exception {
		final List<Image> frames = new ArrayList<Image>();
		// The height is set before the client registers, so the first frame received must already
		// be 120 pixels high.
		EyeCameraFeedService.setFeedHeight(120);
		// The list is filled under its own lock because imageUpdate may be called off the test
		// thread; null frames are ignored.
		EyeCameraFeedService.registerClient(new IFeedClient() {
			@Override
			public void imageUpdate(Image feed) {
				synchronized (frames) {
					if (feed != null) {
						frames.add(feed);
					}
				}
			}
		});
		try {
			// Polls every 100 ms, up to 50 times (about 5 s), and stops at the first frame.
			for (int i = 0; i < 50 && frames.isEmpty(); i++) {
				Thread.sleep(100);
			}
		} finally {
			// Removes all clients in finally, so the feed stops calling into this list even when
			// the wait times out.
			EyeCameraFeedService.removeAllClients();
		}
		synchronized (frames) {
			assertFalse(frames.isEmpty());
			assertEquals(120, frames.get(0).getHeight(null));
		}
	}

	@Test
	public void locateNodeRunsItsProgramWithItsSettings() throws Exception {
		List<String> listed = new ArrayList<String>();
		Controller locate = eyeNode(EyeLocateService.class, "Find", listed);
		assertEquals("[No program selected, Find]", listed.toString()); // detection programs only
		final EyeLocateData data = new EyeLocateData(locate.getApi().getModel());
		final Controller node = locate;
		change(locate, new UndoableChanges() {
			@Override
			public void executeChanges() {
				// Retries choice 1 is the time limit; with its time input set to 3.0 s the
				// script's second eyes_locate argument becomes 3.
				data.setRetriesSelection(1);
				node.getApi().getModel().set(EyeLocateData.retriesTimeKey, 3.0); // its time input, in s
				data.setOneShotBool(true);
				// Turning on the camera-view move is what puts eyes_move_to_camera_view before the
				// locate call in the expected block.
				data.setCamViewMoveBool(true);
			}
		});
		assertTrue(locate.isDefined());

		String program = polyScope.generateProgram();
		// The block is checked as one string, so order matters: the camera-view move, the counter
		// reset, the locate call with the 3 s limit, then the loop over the found workpieces.
		assertTrue(program, program.contains("  eyes_move_to_camera_view(" + locateProgram + ",1.3962634015954636,1.0471975511965976)\n"
				+ "  eyes_cnt = 0\n  eyes_cnt = eyes_locate(" + locateProgram + ", 3)\n  if eyes_cnt > 0:\n"
				+ "    eyes_workp_cnt = eyes_cnt\n    eyes_osd_cnt = 0\n"
				+ "    while eyes_osd_cnt < eyes_cnt and eyes_workp_cnt != 0:\n"));
	}

	/** The retries card: once (its first choice), a time limit, forever (its last choice). */
	@Test
	public void retriesFollowTheRetriesCard() throws Exception {
		// A fresh locate node, whose default retries choice the test expects to generate an
		// argument of 0.
		Controller locate = eyeNode(EyeLocateService.class, "Find", new ArrayList<String>());
		final EyeLocateData data = new EyeLocateData(locate.getApi().getModel());
		// Both strings include the program number and the trailing newline, so only locate calls
		// for this program are counted.
		String once = "eyes_cnt = eyes_locate(" + locateProgram + ", 0)\n";
		String forever = "eyes_cnt = eyes_locate(" + locateProgram + ", -1)\n";
		// The snapshot also holds nodes left by earlier tests, so the checks compare counts: with
		// 2 "once" calls and 0 "forever" calls before, a correct change gives 1 and 1 after.
		String before = polyScope.generateProgram();
		change(locate, new UndoableChanges() {
			@Override
			public void executeChanges() {
				data.setRetriesSelection(2);
			}
		});
		String after = polyScope.generateProgram();
		assertEquals(count(before, once) - 1, count(after, once));
		assertEquals(count(before, forever) + 1, count(after, forever));
	}

	private static int count(String text, String part) {
		// The limit -1 keeps trailing empty strings, so a match at the very end still counts:
		// "a|b|" split on "|" gives three pieces, so 2 matches. Pattern.quote makes the
		// parentheses and commas literal.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void inspectNodeAndItsGetWorkpieceGiveTheInspectionResults() throws Exception {
		List<String> listed = new ArrayList<String>();
		Controller inspect = eyeNode(EyeInspectService.class, "Check", listed);
		assertEquals("[No program selected, Check]", listed.toString()); // inspection programs only
		// eyeNode inserted the inspect node last under the program root, so that node becomes the
		// get workpiece node's parent.
		HostTreeNode inspectNode = last(polyScope.getProgramRoot());
		EyeGetWorkpieceController getWorkpiece = insert(EyeGetWorkpieceService.class, inspectNode).getAs(EyeGetWorkpieceController.class);
		// Generating and settling before the view opens lets the get workpiece node learn its
		// program, so its workpiece list is filled.
		polyScope.generateProgram();
		settle();

		open(getWorkpiece);
		JComboBox<?> workpieces = all(find(getWorkpiece.getView(), "Select workpiece"), JComboBox.class).get(0);
		// "Any workpiece" comes first, then the model that setup linked to the Check program.
		assertEquals("[Any workpiece, Bracket]", items(workpieces).toString());
		workpieces.setSelectedItem("Bracket");
		settle();
		getWorkpiece.closeView();

		String program = generate();
		assertTrue(inspect.isDefined());
		assertTrue(getWorkpiece.isDefined());
		assertTrue(program, program.contains("  eyes_cnt = eyes_inspect(" + inspectProgram + ", 0)\n"));
		assertTrue(program, program.contains("eyes_workp_pose = eyes_getworkpiecepose(1)\n"));
		// The workpiece variables are copied only under the guard eyes_workp_type != -1, and the
		// get workpiece comment follows them.
		assertTrue(program, program.contains("      if eyes_workp_type != -1:\n"
				+ "          EyesWorkpCount = eyes_workp_cnt\n          EyesWorkpPose = eyes_workp_pose\n"
				+ "          EyesWorkpiece = eyes_workp_type\n          EyesInspMatch = eyes_workp_matc\n"
				+ "          EyesInspEval = eyes_workp_eval\n          # Get workpiece\n"));
	}

	@Test
	public void pickNodeMovesToTheWorkpieceOfItsGetWorkpiece() throws Exception {
		eyeNode(EyeLocateService.class, "Find", new ArrayList<String>());
		// Placed under the locate node that eyeNode just added as the root's last child.
		Controller getWorkpiece = insert(EyeGetWorkpieceService.class, last(polyScope.getProgramRoot())).getAs(Controller.class);
		HostTreeNode getWorkpieceNode = last(last(polyScope.getProgramRoot()));
		generate();
		HostTreeNode folder = null;
		// Keeps the last FolderNode child; if there is none, folder stays null and insert is
		// handed a null parent.
		for (TreeNode child : getWorkpieceNode.getChildren()) {
			folder = child.getProgramNode() instanceof FolderNode ? (HostTreeNode) child : folder;
		}
		EyePickController pick = insert(EyePickService.class, folder).getAs(EyePickController.class);
		generate(); // the get workpiece node gives the pick its pose variable

		open(pick);
		JComponent moves = find(pick.getView(), "Generated moves");
		// The 50 mm typed here appears as -0.05 m on z in the approach pose_trans expected below.
		type(all(moves, JTextField.class).get(0), "50"); // approach offset, mm
		JButton generateButton = all(moves, JButton.class).get(0);
		// doClick on a disabled button does nothing, so the button is checked first to fail here
		// instead of later.
		assertTrue(generateButton.isEnabled());
		generateButton.doClick();
		pick.closeView();

		String program = generate();
		assertTrue(pick.isDefined());
		assertTrue(program, program.contains("# Get workpiece\n"));
		// The pick node is expected to assign the pose variable named by its get workpiece
		// parent's data.
		String workpiecePose = new EyeWorkpieceData(getWorkpiece.getApi().getModel()).getObjectPosVariable(null).getDisplayName();
		assertTrue(program, program.contains("EyesPickPose = " + workpiecePose + "\n"));
		assertTrue(program, program.contains("EyesPickAppr = pose_trans(EyesPickPose, p[0, 0, -0.05, 0, 0, 0])\n"));
		// (?s) lets .* span lines; the three moves must appear in this order: joint move to the
		// approach pose, linear move to the pick pose, linear move back out.
		assertTrue(program, program.matches("(?s).*movej\\(EyesPickAppr\\)\n.*movel\\(EyesPickPose\\)\n.*movel\\(EyesPickAppr\\)\n.*"));
	}

	@Test
	public void landmarkNodeOffsetsTheFeatureByTheDetectedLandmark() throws Exception {
		final EyeLandmarkController landmark = insert(EyeLandmarkService.class, EyeLandmarkController.class);
		open(landmark);
		JComboBox<?> features = all(find(landmark.getView(), "Select feature"), JComboBox.class).get(0);
		features.setSelectedItem(HostModels.POINT_FEATURE);
		settle();
		landmark.closeView();

		// "Set landmark", once the user has confirmed: the Eyes give the landmark seen from the taught pose
		final double[] pose = HostUserInterface.ROBOT_POSE.toArray(Length.Unit.M, Angle.Unit.RAD);
		HashMap<String, Object> poseStruct = new HashMap<String, Object>();
		String[] keys = { "x", "y", "z", "rx", "ry", "rz" };
		for (int i = 0; i < 6; i++) {
			poseStruct.put(keys[i], pose[i]);
		}
		final String original = EyeToolbarController.getLandmarkOrigPose(poseStruct);
		final EyeLandmarkData data = new EyeLandmarkData(landmark.getApi().getModel());
		change(landmark, new UndoableChanges() {
			@Override
			public void executeChanges() {
				data.setRobotPose(HostUserInterface.ROBOT_POSE.toString());
				data.setLandmarkOrigPose(original);
				// The template is rebuilt inside the same recorded change that sets the poses.
				landmark.buildTemplateTree();
			}
		});

		String program = polyScope.generateProgram();
		assertTrue(landmark.isDefined());
		assertTrue(program, program.contains("  EyesLndmrkOrig = " + HostUserInterface.ROBOT_POSE + "\n"));
		assertTrue(program, program.contains("EyesLndmrkFeat = p[0.0, -0.4, 0.1, 0.0, 3.141592653589793, 0.0]\n"));
		// The feature is moved by the detected pose relative to the original pose, composed with
		// the feature pose.
		assertTrue(program, program.contains("  Point_1 = pose_trans(pose_trans(EyesLndmrkDet, pose_inv(EyesLndmrkOrig)), EyesLndmrkFeat)\n"));

		// an external camera: no move, the detection and its check are the node's own children
		Eyebox eyebox = new Eyebox(null);
		assertTrue(eyebox.checkConnection());
		// The finally block sets the first argument back to 1, so later tests see the Eyes as they
		// were before.
		eyebox.setSetupSettings(2, 0, 0, true, true);
		try {
			change(landmark, new UndoableChanges() {
				@Override
				public void executeChanges() {
					// The tree is rebuilt for the external setup, then child 3's condition and
					// child 2's detected-pose assignment are both replaced with "True", so the
					// template checks should fail.
					landmark.buildTemplateTree();
					try {
						Expression other = new HostValues.HostExpressionBuilder().append("True").build();
						((IfNode) HostUi.children(landmark).get(3).getProgramNode()).setExpression(other);
						AssignmentNode detect = (AssignmentNode) HostUi.children(landmark).get(2).getProgramNode();
						GlobalVariable detected = (GlobalVariable) data.getDetectedPoseVariable(null);
						detect.setConfig(detect.getConfigFactory().createExpressionConfig(detected, other));
					} catch (InvalidExpressionException e) {
						throw new AssertionError(e);
					}
				}
			});
			// Both checks must report the change, the two resets must restore the template, and
			// after settle both checks must pass again.
			assertFalse(landmark.checkAssignmentNodes());
			assertFalse(landmark.checkIfNodes());
			landmark.resetAssignment();
			landmark.resetIfNodes();
			settle();
			assertTrue(landmark.checkAssignmentNodes() && landmark.checkIfNodes());
		} finally {
			eyebox.setSetupSettings(1, 0, 0, true, true);
		}
	}

	@Test
	public void toolbarShowsTheEyesConnected() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(EyeToolbarService.class, panel);
		try {
			// Gives the toolbar 500 ms to report its status before the panel text is read.
			Thread.sleep(500);
			assertTrue(texts(panel), texts(panel).contains("Status: Connected;"));
		} finally {
			toolbar.closeView();
		}
	}

	/** What the nodes check: a program the Eyes no longer have, nodes out of place, an altered template. */
	@Test
	public void nodesRefuseWhatTheyCheck() throws Exception {
		final Controller locate = insert(EyeLocateService.class, Controller.class);
		change(locate, new UndoableChanges() {
			@Override
			public void executeChanges() {
				// A uid that matches no program on the Eyes, so the generated script carries the
				// blocking error popup.
				new EyeLocateData(locate.getApi().getModel()).setProcessUid(99); // deleted on the Eyes
			}
		});
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("popup(\"The Eyes program does not exist\", title=\"Error\", warning=False, error=True, blocking=True)\n"));

		assertFalse(insert(EyeGetWorkpieceService.class, Controller.class).isDefined()); // not under locate/inspect
		assertFalse(insert(EyePickService.class, Controller.class).isDefined()); // not under get workpiece
		assertFalse(insert(EyeLandmarkService.class, Controller.class).isDefined()); // no feature, no landmark

		eyeNode(EyeLocateService.class, "Find", new ArrayList<String>());
		EyeGetWorkpieceController getWorkpiece = insert(EyeGetWorkpieceService.class, last(polyScope.getProgramRoot()))
				.getAs(EyeGetWorkpieceController.class);
		generate();
		assertTrue(getWorkpiece.isDefined());
		// Child 1 of the get workpiece node is taken to be its pose assignment, which the test
		// then alters.
		TreeNode poseAssignment = last(last(polyScope.getProgramRoot())).getChildren().get(1);
		final AssignmentNode assignment = (AssignmentNode) poseAssignment.getProgramNode();
		final GlobalVariable pose = (GlobalVariable) new EyeWorkpieceData(getWorkpiece.getApi().getModel()).getObjectPosVariable(null);
		change(getWorkpiece, new UndoableChanges() {
			@Override
			public void executeChanges() {
				try {
					Expression other = new HostValues.HostExpressionBuilder().append("p[0,0,0.1,0,0,0]").build();
					// Replaces the assignment's expression with a fixed pose; the node then
					// reports undefined until resetAssignment restores the template.
					assignment.setConfig(assignment.getConfigFactory().createExpressionConfig(pose, other));
				} catch (InvalidExpressionException e) {
					throw new AssertionError(e);
				}
			}
		});
		assertFalse(getWorkpiece.isDefined());
		getWorkpiece.resetAssignment();
		assertTrue(getWorkpiece.isDefined());
	}
}
