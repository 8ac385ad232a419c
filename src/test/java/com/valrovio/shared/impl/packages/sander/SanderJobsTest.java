/*
 * Drives the Sander features through HostUi the way a user would. A node is inserted, its view
 * opened and values typed into fields found by card title and label. HostUserInterface.refused is
 * checked after each out-of-range entry, the view is closed, and the script from
 * polyScope.generateProgram is compared with the expected text. The host is started and connected
 * to the Compute Box once for the class, and the program is cleared after each test so every
 * endsWith check sees the tested node as the program's last statement. Output captured at start
 * lets the toolbar test read the scripts sent to the robot, and a Sander control node's trajectory
 * must be removed before any program is generated.
 */
package com.valrovio.shared.impl.packages.sander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.children;
import static standin.polyscope.HostUi.connectComputeBox;
import static standin.polyscope.HostUi.field;
import static standin.polyscope.HostUi.find;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.mouse;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.robotAt;
import static standin.polyscope.HostUi.swing;
import static standin.polyscope.HostUi.teeOut;
import static standin.polyscope.HostUi.type;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset;
import com.valrovio.shared.impl.packages.sander.data.SdrSurfaceFinishingPreset.SdrPresetListHandler;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.packages.sander.gui.commands.cyclecounter.SdrCycleCounterController;
import com.valrovio.shared.impl.packages.sander.gui.commands.cyclecounter.SdrCycleCounterService;
import com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger.SdrGritChangerController;
import com.valrovio.shared.impl.packages.sander.gui.commands.gritchanger.SdrGritChangerService;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrcontrol.SdrControlController;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrcontrol.SdrControlService;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrrpm.SdrRpmController;
import com.valrovio.shared.impl.packages.sander.gui.commands.sdrrpm.SdrRpmService;
import com.valrovio.shared.impl.packages.sander.gui.commands.surfacefinishing.SdrSurfaceFinishingController;
import com.valrovio.shared.impl.packages.sander.gui.commands.surfacefinishing.SdrSurfaceFinishingService;
import com.valrovio.shared.impl.packages.sander.gui.toolbar.SdrToolbarService;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.Controller;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.BuiltinNodes;
import standin.polyscope.HostUi;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The Sander jobs as a user does them, with the installation connected to the Compute Box
 * stand-in that reports a Sander and the HEX it sands with: the program nodes (RPM, control,
 * cycle counter, grit changer, surface finishing), the Sander toolbar, the Sander cards of the
 * installation and the presets. The trajectory that a Sander control node brings shows a
 * "generating" dialog while it writes its script, which needs a display: here the user takes it
 * out.
 */
public class SanderJobsTest {

	/**
	 * Everything printed since start, tee'd from standard output. It is never reset here, so later
	 * checks search the whole accumulated text for the "[robot primary]" lines they expect.
	 */
	private static ByteArrayOutputStream printed;
	/**
	 * The host returned by HostUi.start; tests generate program text from it and reach the
	 * installation nodes through it.
	 */
	private static PolyScope polyScope;

	/**
	 * Runs once for the class. The tee is set up before HostUi.start so output printed while the
	 * host starts is captured too. The assertion needs both the connection and a Sander count of 1
	 * from the tool checker, and a failure here stops every test in the class.
	 */
	@BeforeClass
	public static void start() throws Exception {
		printed = teeOut(); // the controller prints what it receives
		polyScope = HostUi.start("SANDER,HEX", 176, 64);
		// the user selects the Compute Box that discovery finds on the network (the Sander runs on it)
		assertTrue(connectComputeBox() && ToolChecker.getLatest().sdr() == 1);
	}

	/**
	 * Shuts the host down once, after the last test.
	 */
	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/**
	 * Each test inserts its own nodes; clearing them afterwards keeps them out of the next test's
	 * generated program, which the endsWith assertions depend on.
	 */
	@After
	public void clearProgram() {
		HostUi.clearProgram();
	}

	/** The check boxes below the root, in order. */
	private static List<JLabel> checkBoxes(Container root) {
		// A label counts as a check box when it has a mouse listener. The order is the order all()
		// returns, and tests pick boxes by that index, so any other clickable label under the same
		// root shifts the indexes.
		List<JLabel> found = new ArrayList<JLabel>();
		for (JLabel label : all(root, JLabel.class)) {
			if (label.getMouseListeners().length > 0) {
				found.add(label);
			}
		}
		return found;
	}

	/** The text of the label that follows the label with the text. */
	private static String next(Container root, String text) {
		// The loop stops one short of the end so labels.get(i + 1) stays in range. A matching last
		// label, or no match at all, throws AssertionError and fails the test instead of returning
		// null. For example, "Actual speed" followed by a label " 0 " gives "0".
		List<JLabel> labels = all(root, JLabel.class);
		for (int i = 0; i < labels.size() - 1; i++) {
			if (text.equals(labels.get(i).getText())) {
				return labels.get(i + 1).getText().trim();
			}
		}
		throw new AssertionError("no label " + text);
	}

	/** The installation screen as the user comes back to it. */
	private static JPanel installationScreen() throws Exception {
		// The first installation node's contribution is the Controller whose view holds the Sander
		// cards. Closing it before open() mirrors the user leaving the screen and coming back, and
		// the reopened view is returned.
		Controller installation = (Controller) polyScope.getInstallationNodes().get(0).contribution;
		installation.closeView();
		open(installation);
		return installation.getView();
	}

	/** Takes out the trajectory that a Sander control node inserts (see the class comment). */
	private static void removeTrajectory(SdrControlController control) throws Exception {
		// Assumes the trajectory is the first child of the control node's tree node. Call this
		// right after insert and before generateProgram, since generating that trajectory's script
		// needs a display.
		TreeNode tree = control.getApi().getProgramModel().getRootTreeNode(control);
		tree.removeChild(tree.getChildren().get(0));
	}

	@Test
	public void rpmNodeTakesItsTargetSpeedAndStartsTheSander() throws Exception {
		SdrRpmController rpm = insert(SdrRpmService.class, SdrRpmController.class);
		open(rpm);
		JTextField speed = field(find(rpm.getView(), "RPM"), "<html>Target speed</html>");
		type(speed, "500");
		assertNotNull(HostUserInterface.refused); // below 1000 RPM
		// A value in range clears refused again, so each check sees only the last entry typed.
		type(speed, "8000");
		assertNull(HostUserInterface.refused);
		mouse(checkBoxes(find(rpm.getView(), "Start options")).get(0), MouseEvent.MOUSE_CLICKED); // no search for the part
		rpm.closeView();

		String program = polyScope.generateProgram();

		// endsWith holds because the program was cleared after the previous test; the 8000 typed
		// becomes targetRPM.
		assertTrue(program, program.endsWith("\n  sdr_rpm_start(tool_index=0, targetRPM=8000)\nend\n"));
		assertEquals("Sander RPM (8000)", rpm.getTitle());
	}

	@Test
	public void controlNodeTakesItsForceAndFrameAndControlsTheForce() throws Exception {
		SdrControlController control = insert(SdrControlService.class, SdrControlController.class);
		// The trajectory goes before the view opens so the generateProgram below can run without a
		// display.
		removeTrajectory(control);
		open(control);
		JComponent options = find(control.getView(), "Tool options");
		// The field is found by the label's exact HTML text, non-breaking space included, so a
		// change to that label breaks the lookup.
		JTextField force = field(options, "<html>F&nbsp;</html>");
		type(force, "250");
		assertNotNull(HostUserInterface.refused); // beyond 200 N
		type(force, "50");
		assertNull(HostUserInterface.refused);
		all(options, JComboBox.class).get(0).setSelectedIndex(1); // base Z
		control.closeView();

		String program = polyScope.generateProgram();

		// The typed 50 becomes force=-50.0. The base Z frame chosen gives axis 1 with sign -1 (see
		// SdrDataRulesTest), and the force carries that sign. The other arguments are values the
		// test never touches, and sdr_control_stop() follows the start.
		assertTrue(program, program.endsWith("\n  sdr_control_start(force=-50.0, frameAxisID=1, torque=0.0000, torqueAxisID=0, "
				+ "speed_variation=0.100, keep_force=0.25, auto_keep_force=True, keep_torque=0.00, auto_keep_torque=True)\n"
				+ "  sdr_control_stop()\nend\n"));
	}

	@Test
	public void cycleCounterChecksTheRuntimeAndCyclesItIsGiven() throws Exception {
		SdrCycleCounterController counter = insert(SdrCycleCounterService.class, SdrCycleCounterController.class);
		assertFalse(counter.isDefined()); // no check chosen
		open(counter);
		JComponent condition = find(counter.getView(), "If condition");
		List<JLabel> checks = checkBoxes(condition);
		mouse(checks.get(0), MouseEvent.MOUSE_CLICKED); // force & runtime
		mouse(checks.get(1), MouseEvent.MOUSE_CLICKED); // robot program cycles
		JTextField cycles = field(condition, "Robot program cycle");
		type(cycles, "2000");
		assertNotNull(HostUserInterface.refused); // beyond 1000 cycles
		type(cycles, "25");
		// Runtime 30 appears in the script as thresholdRuntime = 1800, 60 times the value typed,
		// while the 25 cycles pass through unchanged.
		type(field(condition, "Runtime"), "30");
		assertNull(HostUserInterface.refused);
		counter.closeView();
		// With its checks chosen and their values in range, the node counts as defined.
		assertTrue(counter.isDefined());

		String program = polyScope.generateProgram();

		// The counter is incremented before the check. checkRPMDeviation stays False because only
		// the first two boxes were clicked, and the reset and the comment line sit inside the if
		// block.
		assertTrue(program, program.endsWith("\n  sdr_tool_monitor_increment_cycle(0)\n"
				+ "  if sdr_tool_monitor_check(tool_index = 0, checkRuntime = True, thresholdRuntime = 1800, checkCycle = True, "
				+ "thresholdCycle = 25, checkRPMDeviation = False, thresholdRPMDeviation = 0):\n"
				+ "    sdr_tool_monitor_reset(0)\n      # Sander cycle counter\n  end\nend\n"));
	}

	@Test
	public void gritChangerTakesItsLocationAndForcesAndChangesTheGrit() throws Exception {
		SdrGritChangerController changer = insert(SdrGritChangerService.class, SdrGritChangerController.class);
		assertFalse(changer.isDefined()); // no location yet
		open(changer);
		JComponent location = find(changer.getView(), "Pick location");
		// Places the robot at x 0, y -400, z 400 with rotations 0, π, 0 so that saving takes this
		// pose. The script shows it as p[0.0, -0.4, 0.4, ...], the lengths divided by 1000.
		robotAt(0, -400, 400, 0, Math.PI, 0);
		all(location, JButton.class).get(1).doClick(); // save: the robot's position
		all(location, JRadioButton.class).get(2).doClick(); // third orientation
		all(find(changer.getView(), "Grit changer setup"), JButton.class).get(0).doClick(); // to the advanced parameters
		JTextField removal = field(changer.getView(), "<html>Removal force</html>");
		type(removal, "5");
		assertNotNull(HostUserInterface.refused); // below 10 N
		type(removal, "40");
		assertNull(HostUserInterface.refused);
		changer.closeView();
		assertTrue(changer.isDefined());

		String program = polyScope.generateProgram();

		// Radio index 2 becomes orientation = 3 because the script counts orientations from 1.
		// grit_rem_frc is the 40 typed and the other values are left as they were. The two if
		// blocks are the stack-low and unsuccessful checks the node adds as its children.
		assertTrue(program, program.endsWith("\n  on_return = sdr_grit_changer(setup_pose = p[0.0, -0.4, 0.4, 0.0, " + Math.PI
				+ ", 0.0], orientation = 3, action = \"remove_pick_up\", safety_removal = True, safety_pick_up = True, "
				+ "five_hole = False, grit_rem_frc = 40.0, grit_pick_frc = 30.0, warning_height = 0.0200, "
				+ "elevation_height = 0.0300, tcp_speed = 0.1250, num_retry = 10)\n    # Grit changer\n"
				+ "    if sdr_grit_stack_low():\n      # Add actions here\n    end\n"
				+ "    if sdr_grit_changer_unsuccessful():\n      # Add actions here\n    end\nend\n"));
	}

	@Test
	public void gritChangerChecksTheStackOnlyWhenItPicksAndFailureOnlyWhenItCanFail() throws Exception {
		SdrGritChangerController changer = insert(SdrGritChangerService.class, SdrGritChangerController.class);
		open(changer);
		JComponent setup = find(changer.getView(), "Grit changer setup");
		assertEquals(3, children(changer).size()); // its comment, stack low, unsuccessful
		all(setup, JComboBox.class).get(0).setSelectedIndex(2); // remove only
		// swing() lets the Swing events queued by the selection run, so the node's children have
		// changed before they are counted.
		swing();
		List<TreeNode> checks = children(changer);
		assertEquals(2, checks.size()); // no stack to check; a removal retried can fail
		// The second remaining child is the If whose expression is the failure check, so the stack
		// check is the one taken out.
		assertEquals("sdr_grit_changer_unsuccessful()", ((BuiltinNodes.If) checks.get(1).getProgramNode()).getExpression2().toString());
		mouse(checkBoxes(setup).get(0), MouseEvent.MOUSE_CLICKED); // no retry on removal
		// Without retries, a removal-only action keeps just the comment and no failure check.
		assertEquals(1, children(changer).size());
		all(setup, JComboBox.class).get(0).setSelectedIndex(1); // pick only
		swing();
		// Picking brings both checks back even with retries on removal still off, so picking alone
		// is enough for the failure check.
		assertEquals(3, children(changer).size());
		changer.closeView();
	}

	@Test
	public void controlTiltsAboutTheAxisChosenOnlyWithAContactTorque() throws Exception {
		SdrControlController control = insert(SdrControlService.class, SdrControlController.class);
		removeTrajectory(control);
		open(control);
		JComponent options = find(control.getView(), "Tool options");
		all(options, JRadioButton.class).get(3).doClick(); // RY+
		// Before any contact torque, RY+ has no effect: torque stays 0.0000 and torqueAxisID stays
		// 0.
		assertTrue(polyScope.generateProgram().contains("sdr_control_start(force=20.0, frameAxisID=0, torque=0.0000, torqueAxisID=0, "));
		all(find(control.getView(), "Force control"), JSlider.class).get(1).setValue(50); // keep torque: the torque input opens
		// The view is closed and reopened so that the torque input opened by the slider is there
		// when the field is looked up.
		control.closeView();
		open(control);
		JTextField torque = field(options, "<html>T&nbsp;</html>");
		type(torque, "6");
		assertNotNull(HostUserInterface.refused); // beyond 5 Nm
		type(torque, "2");
		assertNull(HostUserInterface.refused);
		control.closeView();

		// Now the chosen RY+ shows as torqueAxisID=4, with the typed 2 written to four decimals as
		// torque=2.0000; force and frame keep 20.0 and 0.
		assertTrue(polyScope.generateProgram().contains("sdr_control_start(force=20.0, frameAxisID=0, torque=2.0000, torqueAxisID=4, "));
	}

	@Test
	public void surfaceFinishingBuildsItsStepsAndAppliesAPreset() throws Exception {
		SdrSurfaceFinishingController finishing = insert(SdrSurfaceFinishingService.class, SdrSurfaceFinishingController.class);
		// A new surface finishing node comes with four children. The third (index 2) is a Sander
		// control node, reached through getAs, whose trajectory is removed so the program can be
		// generated.
		List<TreeNode> steps = children(finishing);
		assertEquals(4, steps.size());
		assertTrue(steps.get(0).getProgramNode() instanceof BuiltinNodes.Move); // to the approach point
		SdrControlController control = ((URCapProgramNode) steps.get(2).getProgramNode()).getAs(SdrControlController.class);
		removeTrajectory(control);
		// the user picks a built-in material and applies it to the nodes (the preset card's "Yes")
		SdrSurfaceFinishingPreset rough = SdrPresetListHandler.getPresets().get(1);
		// Applies the preset straight to the children, as the card's confirmation would. The
		// script then shows its values: 10000 RPM, force 30.0, keep_force 0.30 and keep_torque
		// 0.20.
		finishing.setPresetValuesInChildren(rough);

		String program = polyScope.generateProgram();

		// contains rather than endsWith, since these lines sit indented inside the finishing
		// node's block with the other steps around them.
		assertTrue(program, program.contains("\n    sdr_rpm_start(tool_index=0, targetRPM=10000)\n    sdr_search_stop()\n"
				+ "    sdr_control_start(force=30.0, frameAxisID=0, torque=0.0000, torqueAxisID=0, speed_variation=0.100, "
				+ "keep_force=0.30, auto_keep_force=True, keep_torque=0.20, auto_keep_torque=True)\n    sdr_control_stop()\n"
				+ "    sdr_rpm_stop(tool_index=0)\n"));
	}

	@Test
	public void presetsAreTheBuiltInOnesThenTheUsersFromTheInstallation() throws Exception {
		int builtIn = SdrPresetListHandler.getPresets().size();
		assertEquals(2, builtIn);
		// A user preset is appended after the built-in ones, so it lands at index builtIn of
		// getPresets().
		SdrPresetListHandler.savePreset(new SdrSurfaceFinishingPreset("Oak", 25, 0.04, 7000, 40, 10));
		List<SdrSurfaceFinishingPreset> presets = SdrPresetListHandler.getPresets();
		assertEquals("Oak", presets.get(builtIn).getName());
		assertEquals(Integer.valueOf(7000), presets.get(builtIn).toolRpm);
		assertTrue(SdrPresetListHandler.presetNameIsTaken("Oak"));
		// the preset card's indexes count its "no material" entry first
		assertTrue(SdrPresetListHandler.isDefaultPreset(builtIn));
		// With the "no material" entry counted first, index builtIn (2) is the last built-in
		// preset and builtIn + 1 (3) is the Oak preset just saved.
		assertFalse(SdrPresetListHandler.isDefaultPreset(builtIn + 1));
		assertFalse(SdrPresetListHandler.removePreset(builtIn)); // a built-in one stays
		assertTrue(SdrPresetListHandler.removePreset(builtIn + 1));
		// Removing the saved preset leaves the list as it was before the test, so the preset does
		// not outlast it.
		assertEquals(builtIn, SdrPresetListHandler.getPresets().size());
	}

	@Test
	public void installationCardsSetTheSanderOptionsPadAndForceLimit() throws Exception {
		JPanel installation = installationScreen();
		JComponent options = find(installation, "Sander options");
		mouse(checkBoxes(options).get(1), MouseEvent.MOUSE_CLICKED); // the robot goes on when the tool stops
		JTextField limit = field(options, "<html>Force limit</html>");
		type(limit, "150");
		assertNotNull(HostUserInterface.refused); // beyond 100 N
		// 20 is accepted after 150 was refused, and this 20 is what reaches both the script and
		// the Compute Box below.
		type(limit, "20");
		assertNull(HostUserInterface.refused);
		JTextField pad = field(find(installation, "Sanding pad"), "<html>Pad thickness</html>");
		type(pad, "150");
		assertNotNull(HostUserInterface.refused); // beyond 100 mm
		type(pad, "20");
		assertNull(HostUserInterface.refused);

		String program = polyScope.generateProgram();

		// The second box clicked turns sdr_tool_stops_robot to False while the other two options
		// keep their default True. The force limit typed appears as sdr_toolmonitor_force.
		assertTrue(program, program.contains("\n  sdr_robot_stops_tool = True\n  sdr_tool_stops_robot = False\n"
				+ "  sdr_toolmonitor_reset_counters = True\n  sdr_toolmonitor_force = 20.0\n"));
		assertTrue(program, program.contains("\n  on_tool_tcp = [p[0.0, 0.0, 0.097, 0.0, 0.0, 0.0], ")); // the Sander and its pad
		// the force limit reached the Sander's active time counter on the Compute Box
		assertEquals(20.0, (Double) Communicate.getConnectionRpc().execute(new RpcFunction("sdr_get_active_time_f3d_limit").add(0)), 1e-9);
	}

	@Test
	public void toolbarShowsTheSpeedStartsTheSanderAndAppliesForce() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(SdrToolbarService.class, panel);
		// Polls up to 50 times, 100 ms apart (about 5 s), for the speed read from the Compute Box.
		// If it never arrives, the assertion after the loop reports the value it saw.
		for (int i = 0; i < 50 && !"0".equals(next(panel, "Actual speed")); i++) {
			Thread.sleep(100);
		}
		assertEquals("0", next(panel, "Actual speed")); // read from the Compute Box
		JTextField target = all(panel, JTextField.class).get(0);
		type(target, "500");
		assertNotNull(HostUserInterface.refused); // below 1000 RPM
		type(target, "7000");
		List<JButton> buttons = all(panel, JButton.class); // start the tool, apply force, 3000, 6000, 10000 RPM
		JButton tool = buttons.get(0);
		mouse(tool, MouseEvent.MOUSE_PRESSED); // held for the count down
		// The button is held for 3.6 s, which the test takes to cover the count down before the
		// release.
		Thread.sleep(3600);
		mouse(tool, MouseEvent.MOUSE_RELEASED);
		// Up to 20 polls of 100 ms (about 2 s) for the speed to reach the 7000 typed.
		for (int i = 0; i < 20 && !"7000".equals(next(panel, "Actual speed")); i++) {
			Thread.sleep(100);
		}
		assertEquals("7000", next(panel, "Actual speed"));
		// The same speed, read over RPC from the Compute Box for tool 0.
		assertEquals(Integer.valueOf(7000), new SanderRpc().sdr_getAllVariables(0).getCurrentRpm());

		mouse(tool, MouseEvent.MOUSE_PRESSED); // stop
		// There is no wait here: pressing the running tool stops it before the next read.
		assertEquals(Integer.valueOf(0), new SanderRpc().sdr_getAllVariables(0).getCurrentRpm());

		// The retract length is set in the installation's Sander toolbar card, not in the toolbar
		// itself.
		JTextField retract = field(find(installationScreen(), "Sander toolbar"), "Retract length");
		type(retract, "250");
		assertNotNull(HostUserInterface.refused); // beyond 200 mm
		type(retract, "8");
		JButton force = buttons.get(1);
		mouse(force, MouseEvent.MOUSE_PRESSED);
		Thread.sleep(3600);
		mouse(force, MouseEvent.MOUSE_RELEASED);
		// Half a second for the script sent to the robot to show up in printed.
		Thread.sleep(500);
		String sent = printed.toString("UTF-8");
		assertTrue(sent, sent.contains("[robot primary] def SDR_Control():"));
		assertTrue(sent, sent.contains("[robot primary]   sdr_control_start(force=20.0, frameAxisID=0, torque=0.0000, torqueAxisID=0, "
				+ "speed_variation=0.000, keep_force=0.25, auto_keep_force=True, keep_torque=0.50, auto_keep_torque=True)"));
		mouse(force, MouseEvent.MOUSE_PRESSED); // stop and retract
		Thread.sleep(500);
		sent = printed.toString("UTF-8");
		assertTrue(sent, sent.contains("[robot primary] def OnRobot_StopControlAndRetract():"));
		// The retract moves back along the tool's Z by the 8 mm typed, written in metres as
		// -0.008.
		assertTrue(sent, sent.contains("[robot primary]   movel(pose_trans(get_actual_tcp_pose(), p[0.0, 0.0, -0.008, 0.0, 0.0, 0.0]), "));
		toolbar.closeView();
	}
}
