package com.valrovio.shared.impl.packages.sander;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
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
import com.valrovio.shared.libraries.comm.hardware.ComputeBox;
import com.valrovio.shared.libraries.comm.hardware.EthernetDevice;
import com.valrovio.shared.libraries.comm.xmlrpc.RpcFunction;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.Controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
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
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.apache.commons.io.output.TeeOutputStream;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.computebox.ComputeBoxStandIn;
import standin.controller.RobotControllerStandIn;
import standin.polyscope.BuiltinNodes;
import standin.polyscope.HostAPIProvider;
import standin.polyscope.HostApplicationAPI;
import standin.polyscope.HostModels;
import standin.polyscope.HostSystem;
import standin.polyscope.HostTreeNode;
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

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		System.setOut(new PrintStream(new TeeOutputStream(System.out, printed), true)); // the controller prints what it receives
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "SANDER,HEX");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 176, 64 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		// the user selects the Compute Box that discovery finds on the network (the Sander runs on it)
		new ToolChecker(new ComputeBox(new EthernetDevice("127.0.0.1", "02-00-00-00-00-01")));
		InstallController.getInstance().deviceData.setAddress("127.0.0.1");
		assertTrue(ToolChecker.isLatestActive() && ToolChecker.getLatest().cb() && ToolChecker.getLatest().sdr() == 1);
	}

	@AfterClass
	public static void stop() throws Exception {
		polyScope.stop();
		box.stop();
		controller.stop();
	}

	@After
	public void clearProgram() {
		HostTreeNode root = (HostTreeNode) polyScope.getProgramRoot();
		for (TreeNode node : root.getChildren()) {
			root.removeChild(node);
		}
	}

	private static <T> T insert(Class<?> service, Class<T> type) {
		for (Object s : polyScope.getInsertableProgramNodeServices()) {
			if (service.isInstance(s)) {
				return polyScope.insert(s, polyScope.getProgramRoot()).getAs(type);
			}
		}
		throw new AssertionError("not insertable: " + service);
	}

	private static List<TreeNode> children(Controller node) {
		return node.getApi().getProgramModel().getRootTreeNode(node).getChildren();
	}

	/** The panel whose border has the title, below the root. */
	private static JComponent titled(Container root, String title) {
		for (JComponent c : all(root, JComponent.class)) {
			if (c.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) c.getBorder()).getTitle()) && c.isVisible()) {
				return c;
			}
		}
		throw new AssertionError("no card " + title);
	}

	/** The components of the type below the root, in order. */
	private static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container && !(c instanceof JComboBox)) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	private static void mouse(Component c, int id) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
	}

	/** Types the text into the keypad that a press on the field shows. */
	private static void type(JTextField field, String text) {
		HostUserInterface.refused = null;
		HostUserInterface.TYPED.add(text);
		mouse(field, MouseEvent.MOUSE_PRESSED);
	}

	/** The check boxes below the root, in order. */
	private static List<JLabel> checkBoxes(Container root) {
		List<JLabel> found = new ArrayList<JLabel>();
		for (JLabel label : all(root, JLabel.class)) {
			if (label.getMouseListeners().length > 0) {
				found.add(label);
			}
		}
		return found;
	}

	/** The first text field after the label with the text, in the label's container or the one holding it. */
	private static JTextField field(Container root, String text) {
		for (JLabel label : all(root, JLabel.class)) {
			if (text.equals(label.getText())) {
				for (Component anchor = label; anchor != root; anchor = anchor.getParent()) {
					boolean after = false;
					for (Component c : anchor.getParent().getComponents()) {
						after |= c == anchor;
						if (after && c instanceof JTextField) {
							return (JTextField) c;
						}
						if (after && c != anchor && c instanceof Container && !all((Container) c, JTextField.class).isEmpty()) {
							return all((Container) c, JTextField.class).get(0);
						}
					}
				}
			}
		}
		throw new AssertionError("no field " + text);
	}

	/** The text of the label that follows the label with the text. */
	private static String next(Container root, String text) {
		List<JLabel> labels = all(root, JLabel.class);
		for (int i = 0; i < labels.size() - 1; i++) {
			if (text.equals(labels.get(i).getText())) {
				return labels.get(i + 1).getText().trim();
			}
		}
		throw new AssertionError("no label " + text);
	}

	/** Waits for the Swing events posted so far. */
	private static void swing() throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	/** The installation screen as the user comes back to it. */
	private static JPanel installationScreen() throws Exception {
		Controller installation = (Controller) polyScope.getInstallationNodes().get(0).contribution;
		installation.closeView();
		installation.openView();
		swing();
		return installation.getView();
	}

	/** Takes out the trajectory that a Sander control node inserts (see the class comment). */
	private static void removeTrajectory(SdrControlController control) throws Exception {
		TreeNode tree = control.getApi().getProgramModel().getRootTreeNode(control);
		tree.removeChild(tree.getChildren().get(0));
	}

	@Test
	public void rpmNodeTakesItsTargetSpeedAndStartsTheSander() throws Exception {
		SdrRpmController rpm = insert(SdrRpmService.class, SdrRpmController.class);
		rpm.openView();
		JTextField speed = field(titled(rpm.getView(), "RPM"), "<html>Target speed</html>");
		type(speed, "500");
		assertNotNull(HostUserInterface.refused); // below 1000 RPM
		type(speed, "8000");
		assertNull(HostUserInterface.refused);
		mouse(checkBoxes(titled(rpm.getView(), "Start options")).get(0), MouseEvent.MOUSE_CLICKED); // no search for the part
		rpm.closeView();

		String program = polyScope.generateProgram();

		assertTrue(program, program.endsWith("\n  sdr_rpm_start(tool_index=0, targetRPM=8000)\nend\n"));
		assertEquals("Sander RPM (8000)", rpm.getTitle());
	}

	@Test
	public void controlNodeTakesItsForceAndFrameAndControlsTheForce() throws Exception {
		SdrControlController control = insert(SdrControlService.class, SdrControlController.class);
		removeTrajectory(control);
		control.openView();
		JComponent options = titled(control.getView(), "Tool options");
		JTextField force = field(options, "<html>F&nbsp;</html>");
		type(force, "250");
		assertNotNull(HostUserInterface.refused); // beyond 200 N
		type(force, "50");
		assertNull(HostUserInterface.refused);
		swing();
		all(options, JComboBox.class).get(0).setSelectedIndex(1); // base Z
		control.closeView();

		String program = polyScope.generateProgram();

		assertTrue(program, program.endsWith("\n  sdr_control_start(force=-50.0, frameAxisID=1, torque=0.0000, torqueAxisID=0, "
				+ "speed_variation=0.100, keep_force=0.25, auto_keep_force=True, keep_torque=0.00, auto_keep_torque=True)\n"
				+ "  sdr_control_stop()\nend\n"));
	}

	@Test
	public void cycleCounterChecksTheRuntimeAndCyclesItIsGiven() throws Exception {
		SdrCycleCounterController counter = insert(SdrCycleCounterService.class, SdrCycleCounterController.class);
		assertFalse(counter.isDefined()); // no check chosen
		counter.openView();
		JComponent condition = titled(counter.getView(), "If condition");
		List<JLabel> checks = checkBoxes(condition);
		mouse(checks.get(0), MouseEvent.MOUSE_CLICKED); // force & runtime
		mouse(checks.get(1), MouseEvent.MOUSE_CLICKED); // robot program cycles
		JTextField cycles = field(condition, "Robot program cycle");
		type(cycles, "2000");
		assertNotNull(HostUserInterface.refused); // beyond 1000 cycles
		type(cycles, "25");
		type(field(condition, "Runtime"), "30");
		assertNull(HostUserInterface.refused);
		counter.closeView();
		assertTrue(counter.isDefined());

		String program = polyScope.generateProgram();

		assertTrue(program, program.endsWith("\n  sdr_tool_monitor_increment_cycle(0)\n"
				+ "  if sdr_tool_monitor_check(tool_index = 0, checkRuntime = True, thresholdRuntime = 1800, checkCycle = True, "
				+ "thresholdCycle = 25, checkRPMDeviation = False, thresholdRPMDeviation = 0):\n"
				+ "    sdr_tool_monitor_reset(0)\n      # Sander cycle counter\n  end\nend\n"));
	}

	@Test
	public void gritChangerTakesItsLocationAndForcesAndChangesTheGrit() throws Exception {
		SdrGritChangerController changer = insert(SdrGritChangerService.class, SdrGritChangerController.class);
		assertFalse(changer.isDefined()); // no location yet
		changer.openView();
		JComponent location = titled(changer.getView(), "Pick location");
		all(location, JButton.class).get(1).doClick(); // save: the robot's position
		all(location, JRadioButton.class).get(2).doClick(); // third orientation
		all(titled(changer.getView(), "Grit changer setup"), JButton.class).get(0).doClick(); // to the advanced parameters
		JTextField removal = field(changer.getView(), "<html>Removal force</html>");
		type(removal, "5");
		assertNotNull(HostUserInterface.refused); // below 10 N
		type(removal, "40");
		assertNull(HostUserInterface.refused);
		changer.closeView();
		assertTrue(changer.isDefined());

		String program = polyScope.generateProgram();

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
		changer.openView();
		JComponent setup = titled(changer.getView(), "Grit changer setup");
		assertEquals(3, children(changer).size()); // its comment, stack low, unsuccessful
		all(setup, JComboBox.class).get(0).setSelectedIndex(2); // remove only
		swing();
		List<TreeNode> checks = children(changer);
		assertEquals(2, checks.size()); // no stack to check; a removal retried can fail
		assertEquals("sdr_grit_changer_unsuccessful()", ((BuiltinNodes.If) checks.get(1).getProgramNode()).getExpression2().toString());
		mouse(checkBoxes(setup).get(0), MouseEvent.MOUSE_CLICKED); // no retry on removal
		assertEquals(1, children(changer).size());
		all(setup, JComboBox.class).get(0).setSelectedIndex(1); // pick only
		swing();
		assertEquals(3, children(changer).size());
		changer.closeView();
	}

	@Test
	public void controlTiltsAboutTheAxisChosenOnlyWithAContactTorque() throws Exception {
		SdrControlController control = insert(SdrControlService.class, SdrControlController.class);
		removeTrajectory(control);
		control.openView();
		JComponent options = titled(control.getView(), "Tool options");
		all(options, JRadioButton.class).get(3).doClick(); // RY+
		assertTrue(polyScope.generateProgram().contains("sdr_control_start(force=20.0, frameAxisID=0, torque=0.0000, torqueAxisID=0, "));
		all(titled(control.getView(), "Force control"), JSlider.class).get(1).setValue(50); // keep torque: the torque input opens
		control.closeView();
		control.openView();
		JTextField torque = field(options, "<html>T&nbsp;</html>");
		type(torque, "6");
		assertNotNull(HostUserInterface.refused); // beyond 5 Nm
		type(torque, "2");
		assertNull(HostUserInterface.refused);
		control.closeView();

		assertTrue(polyScope.generateProgram().contains("sdr_control_start(force=20.0, frameAxisID=0, torque=2.0000, torqueAxisID=4, "));
	}

	@Test
	public void surfaceFinishingBuildsItsStepsAndAppliesAPreset() throws Exception {
		SdrSurfaceFinishingController finishing = insert(SdrSurfaceFinishingService.class, SdrSurfaceFinishingController.class);
		List<TreeNode> steps = children(finishing);
		assertEquals(4, steps.size());
		assertTrue(steps.get(0).getProgramNode() instanceof BuiltinNodes.Move); // to the approach point
		SdrControlController control = ((URCapProgramNode) steps.get(2).getProgramNode()).getAs(SdrControlController.class);
		removeTrajectory(control);
		// the user picks a built-in material and applies it to the nodes (the preset card's "Yes")
		SdrSurfaceFinishingPreset rough = SdrPresetListHandler.getPresets().get(1);
		finishing.setPresetValuesInChildren(rough);

		String program = polyScope.generateProgram();

		assertTrue(program, program.contains("\n    sdr_rpm_start(tool_index=0, targetRPM=10000)\n    sdr_search_stop()\n"
				+ "    sdr_control_start(force=30.0, frameAxisID=0, torque=0.0000, torqueAxisID=0, speed_variation=0.100, "
				+ "keep_force=0.30, auto_keep_force=True, keep_torque=0.20, auto_keep_torque=True)\n    sdr_control_stop()\n"
				+ "    sdr_rpm_stop(tool_index=0)\n"));
	}

	@Test
	public void presetsAreTheBuiltInOnesThenTheUsersFromTheInstallation() throws Exception {
		int builtIn = SdrPresetListHandler.getPresets().size();
		assertEquals(2, builtIn);
		SdrPresetListHandler.savePreset(new SdrSurfaceFinishingPreset("Oak", 25, 0.04, 7000, 40, 10));
		List<SdrSurfaceFinishingPreset> presets = SdrPresetListHandler.getPresets();
		assertEquals("Oak", presets.get(builtIn).getName());
		assertEquals(Integer.valueOf(7000), presets.get(builtIn).toolRpm);
		assertTrue(SdrPresetListHandler.presetNameIsTaken("Oak"));
		// the preset card's indexes count its "no material" entry first
		assertTrue(SdrPresetListHandler.isDefaultPreset(builtIn));
		assertFalse(SdrPresetListHandler.isDefaultPreset(builtIn + 1));
		assertFalse(SdrPresetListHandler.removePreset(builtIn)); // a built-in one stays
		assertTrue(SdrPresetListHandler.removePreset(builtIn + 1));
		assertEquals(builtIn, SdrPresetListHandler.getPresets().size());
	}

	@Test
	public void installationCardsSetTheSanderOptionsPadAndForceLimit() throws Exception {
		JPanel installation = installationScreen();
		JComponent options = titled(installation, "Sander options");
		mouse(checkBoxes(options).get(1), MouseEvent.MOUSE_CLICKED); // the robot goes on when the tool stops
		JTextField limit = field(options, "<html>Force limit</html>");
		type(limit, "150");
		assertNotNull(HostUserInterface.refused); // beyond 100 N
		type(limit, "20");
		assertNull(HostUserInterface.refused);
		JTextField pad = field(titled(installation, "Sanding pad"), "<html>Pad thickness</html>");
		type(pad, "150");
		assertNotNull(HostUserInterface.refused); // beyond 100 mm
		type(pad, "20");
		assertNull(HostUserInterface.refused);

		String program = polyScope.generateProgram();

		assertTrue(program, program.contains("\n  sdr_robot_stops_tool = True\n  sdr_tool_stops_robot = False\n"
				+ "  sdr_toolmonitor_reset_counters = True\n  sdr_toolmonitor_force = 20.0\n"));
		assertTrue(program, program.contains("\n  on_tool_tcp = [p[0.0, 0.0, 0.097, 0.0, 0.0, 0.0], ")); // the Sander and its pad
		// the force limit reached the Sander's active time counter on the Compute Box
		assertEquals(20.0, (Double) Communicate.getConnectionRpc().execute(new RpcFunction("sdr_get_active_time_f3d_limit").add(0)), 1e-9);
	}

	@Test
	public void toolbarShowsTheSpeedStartsTheSanderAndAppliesForce() throws Exception {
		SwingToolbarService service = null;
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			if (s instanceof SdrToolbarService) {
				service = s;
			}
		}
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(), new HostUserInterface(),
				new HostApplicationAPI(new HostModels(), null)));
		JPanel panel = new JPanel();
		toolbar.buildUI(panel);
		toolbar.openView();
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
		Thread.sleep(3600);
		mouse(tool, MouseEvent.MOUSE_RELEASED);
		for (int i = 0; i < 20 && !"7000".equals(next(panel, "Actual speed")); i++) {
			Thread.sleep(100);
		}
		assertEquals("7000", next(panel, "Actual speed"));
		assertEquals(Integer.valueOf(7000), new SanderRpc().sdr_getAllVariables(0).getCurrentRpm());

		mouse(tool, MouseEvent.MOUSE_PRESSED); // stop
		assertEquals(Integer.valueOf(0), new SanderRpc().sdr_getAllVariables(0).getCurrentRpm());

		JTextField retract = field(titled(installationScreen(), "Sander toolbar"), "Retract length");
		type(retract, "250");
		assertNotNull(HostUserInterface.refused); // beyond 200 mm
		type(retract, "8");
		JButton force = buttons.get(1);
		mouse(force, MouseEvent.MOUSE_PRESSED);
		Thread.sleep(3600);
		mouse(force, MouseEvent.MOUSE_RELEASED);
		Thread.sleep(500);
		String sent = printed.toString("UTF-8");
		assertTrue(sent, sent.contains("[robot primary] def SDR_Control():"));
		assertTrue(sent, sent.contains("[robot primary]   sdr_control_start(force=20.0, frameAxisID=0, torque=0.0000, torqueAxisID=0, "
				+ "speed_variation=0.000, keep_force=0.25, auto_keep_force=True, keep_torque=0.50, auto_keep_torque=True)"));
		mouse(force, MouseEvent.MOUSE_PRESSED); // stop and retract
		Thread.sleep(500);
		sent = printed.toString("UTF-8");
		assertTrue(sent, sent.contains("[robot primary] def OnRobot_StopControlAndRetract():"));
		assertTrue(sent, sent.contains("[robot primary]   movel(pose_trans(get_actual_tcp_pose(), p[0.0, 0.0, -0.008, 0.0, 0.0, 0.0]), "));
		toolbar.closeView();
	}
}
