/*
 * Exercises the F/T nodes, hand guide toolbar and HEX installation card end to end, in a host
 * started once with a HEX device and a connected controller. A test inserts nodes with
 * HostUi.insert and opens their views. It acts on components found by card title or label, closes
 * the views, then checks the program tree, node data or the script from
 * polyScope.generateProgram(). HostUserInterface.refused tells whether the last typed value was
 * rejected. The program is cleared after each test, while the installation and the captured output
 * live for the whole class.
 */
package com.valrovio.shared.impl.packages.ft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.check;
import static standin.polyscope.HostUi.children;
import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.field;
import static standin.polyscope.HostUi.find;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.mouse;
import static standin.polyscope.HostUi.onSwing;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.robotAt;
import static standin.polyscope.HostUi.teeOut;
import static standin.polyscope.HostUi.type;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.functions.FtRpc;
import com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol.ForceControlController;
import com.valrovio.shared.impl.packages.ft.gui.commands.ftcontrol.ForceControlService;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromhandguide.CbPathFromHandguideController;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromonwaypoints.CbPathFromOnWaypointsController;
import com.valrovio.shared.impl.packages.ft.gui.commands.pathfromshape.CbPathFromShapeController;
import com.valrovio.shared.impl.packages.ft.gui.commands.search.FtSearchController;
import com.valrovio.shared.impl.packages.ft.gui.commands.search.FtSearchService;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryController;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryService;
import com.valrovio.shared.impl.packages.ft.gui.commands.waypoint.CbWaypointController;
import com.valrovio.shared.impl.packages.ft.gui.commands.zero.ForceZeroService;
import com.valrovio.shared.impl.packages.ft.gui.toolbar.HandguideService;
import com.valrovio.shared.libraries.gui.base.Controller;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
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
 * The F/T jobs as a user does them, with the Compute Box stand-in reporting a HEX: the program
 * nodes (force control, force zero, search, trajectory and its paths and waypoints), the hand guide
 * toolbar and the HEX card of the installation. A trajectory's script is generated while a
 * "generating" dialog is shown, which needs a display: here the trajectory, path and waypoint
 * nodes are followed up to the program tree they build and the values they take.
 */
public class FtJobsTest {

	/**
	 * Collects everything printed from teeOut() on. It is reset before each send so the wait loops
	 * see only that send's output.
	 */
	private static ByteArrayOutputStream printed;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		// Captured before the host starts so nothing the controller prints is missed.
		printed = teeOut(); // the controller prints what it receives
		polyScope = HostUi.start("HEX", 64);
		// The toolbar test waits on robot state that comes from this connection.
		assertTrue(connect());
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	private static <T> T child(Controller node, int index, Class<T> type) {
		// Unwraps the index-th child of the program tree into its contribution type. It only works
		// for URCap children: a built-in child such as the If under a search is not a
		// URCapProgramNode.
		return ((URCapProgramNode) children(node).get(index).getProgramNode()).getAs(type);
	}

	@After
	public void clearProgram() {
		// Each test starts from an empty program; installation values and printed are not reset.
		HostUi.clearProgram();
	}

	/** The user presses the first button of the card in the node's view, on the event thread. */
	private static void click(final Controller node, final String card) throws Exception {
		onSwing(new Runnable() {
			@Override
			public void run() {
				// The card is found by its title in the node's view, and its first button in the
				// order all() returns is clicked.
				all(find(node.getView(), card), JButton.class).get(0).doClick();
			}
		});
	}

	/** Inserts a trajectory and, through its card's button, a path into it. */
	private static <T extends Controller> T pathInTrajectory(String card, Class<T> type) throws Exception {
		CbTrajectoryController trajectory = insert(CbTrajectoryService.class, CbTrajectoryController.class);
		open(trajectory);
		click(trajectory, card);
		trajectory.closeView();
		trajectory.isDefined(); // PolyScope asks each node: the trajectory hands itself to its paths
		// A fresh trajectory given one card click has that path as its only child.
		return child(trajectory, 0, type);
	}

	@Test
	public void forceControlTakesItsAxesAndWrapsItsChildren() throws Exception {
		ForceControlController control = insert(ForceControlService.class, ForceControlController.class);
		assertEquals(1, children(control).size()); // it inserts its trajectory
		assertNotNull(child(control, 0, CbTrajectoryController.class));
		open(control);
		JComponent axes = find(control.getView(), "Compliant axes");
		all(axes, JButton.class).get(0).doClick(); // Fx on
		JTextField fx = all(axes, JTextField.class).get(0);
		type(fx, "150");
		// refused is non-null while the last typed value is rejected. Typing 30, within the limit,
		// clears it.
		assertNotNull(HostUserInterface.refused); // beyond 100 N
		type(fx, "30");
		assertNull(HostUserInterface.refused);
		control.closeView();
		// the user puts a force zero where the trajectory was
		TreeNode tree = control.getApi().getProgramModel().getRootTreeNode(control);
		// Child 0 is the trajectory that force control inserted.
		tree.removeChild(tree.getChildren().get(0));
		insert(ForceZeroService.class, tree);

		String program = polyScope.generateProgram();

		// ft_select is true at 0 and 2: Fx was switched on by the click and Fz is on by default.
		// ft_values carries the typed 30 for Fx and 20 for Fz. The force zero sits indented
		// between start and stop, and keep_force 0.250 matches the default keep fractions in
		// FtDataRulesTest.
		assertTrue(program, program.contains("\n  ft_ftcontrol_start(ft_select = [True, False, True, False, False, False], "
				+ "ft_values = [30.0, 0.0, 20.0, 0.0, 0.0, 0.0], frameID = 1, frameRPY = [0.0, 0.0, 0.0], "
				+ "gainP = [1.25, 1.25, 1.25, 0.075, 0.075, 0.075], gainI = [0.0, 0.0, 0.0, 0.0, 0.0, 0.0], "
				+ "gainD = [0.05, 0.05, 0.05, 0.0025, 0.0025, 0.0025], speed_variation = 0.000, keep_force = 0.250, "
				+ "auto_keep_force = True, keep_torque = 0.250, auto_keep_torque = True, point_mode = False)\n"
				+ "    force_zero(True)\n  ft_ftcontrol_stop()\n"));
	}

	@Test
	public void forceZeroZeroesTheSensor() throws Exception {
		insert(ForceZeroService.class, polyScope.getProgramRoot());

		// Inserted at the root, the force zero is the last line before the program's end.
		assertTrue(polyScope.generateProgram().endsWith("\n  force_zero(True)\nend\n"));
	}

	@Test
	public void searchTakesItsDistanceAndCentersTheTool() throws Exception {
		FtSearchController search = insert(FtSearchService.class, FtSearchController.class);
		// The built-in If is what writes "if FT_Search_NOK():" under the search call.
		assertTrue(children(search).get(0).getProgramNode() instanceof BuiltinNodes.If);
		open(search);
		JTextField distance = field(find(search.getView(), "Search part"), "Distance");
		type(distance, "1000");
		assertNotNull(HostUserInterface.refused); // beyond 900 mm
		type(distance, "50");
		assertNull(HostUserInterface.refused);

		String program = polyScope.generateProgram();

		// The 50 mm typed appears as max_dist = 0.0500, in metres. axis = 2 and positive come from
		// the default tool Z+ direction, and frameID 1 is the tool frame.
		assertTrue(program, program.contains("\n  on_return = ft_search_part(frameID = 1, axis = 2, isDirectionPositive = True, "
				+ "max_dist = 0.0500, contact_ft = 5.0, tcp_speed = 0.0200, retraction = False)\n    if FT_Search_NOK():\n"));

		// the user picks the center tool card
		mouse(all(find(search.getView(), "Center tool"), JButton.class).get(0), MouseEvent.MOUSE_RELEASED);
		// Switching to the centering card replaces the search call but keeps the If child.
		search.closeView();

		program = polyScope.generateProgram();

		// CIA = [0, 1] is CenteringData's default X then Y. max_dist 0.1000 is the centering's own
		// distance, not the 50 mm typed for the search.
		assertTrue(program, program.contains("\n  on_return = hex_centering(CIA = [0, 1], frameID = 1, max_dist = 0.1000, "
				+ "tcp_speed = 0.0200, contact_ft = 5.000)\n    if FT_Search_NOK():\n"));
	}

	@Test
	public void trajectoryInsertsThePathsThatDefineIt() throws Exception {
		CbTrajectoryController trajectory = insert(CbTrajectoryService.class, CbTrajectoryController.class);
		open(trajectory);
		// Clicked in this order, so the children are hand guide, OnWaypoints and shape at indexes
		// 0 to 2.
		for (String card : new String[] { "Path from hand guide", "Path from OnWaypoints", "Path from shape" }) {
			click(trajectory, card);
		}
		trajectory.closeView();

		assertNotNull(child(trajectory, 0, CbPathFromHandguideController.class));
		assertNotNull(child(trajectory, 1, CbPathFromOnWaypointsController.class));
		assertNotNull(child(trajectory, 2, CbPathFromShapeController.class));
		assertFalse(trajectory.isDefined()); // no path has its path or poses yet
		TreeNode tree = trajectory.getApi().getProgramModel().getRootTreeNode(trajectory);
		// Index 2 is removed before index 0 so the shape path is still at index 2. Removing 0
		// first would shift it to index 1.
		tree.removeChild(tree.getChildren().get(2));
		tree.removeChild(tree.getChildren().get(0));
		CbPathFromOnWaypointsController path = child(trajectory, 0, CbPathFromOnWaypointsController.class);
		open(path);
		robotAt(0, -400, 400, 0, Math.PI, 0);
		click(path, "Add OnWaypoint");
		path.closeView();
		// One OnWaypoint defines the only remaining path, and with it the trajectory.
		assertTrue(trajectory.isDefined());
	}

	@Test
	public void pathFromShapeBuildsItsWaypointsFromRowsAndColumns() throws Exception {
		CbPathFromShapeController shape = pathInTrajectory("Path from shape", CbPathFromShapeController.class);
		assertEquals(4, children(shape).size()); // 2 rows of 2
		open(shape);
		// The label is matched exactly, HTML markup included.
		JTextField rows = field(shape.getView(), "<html>Rows&nbsp;</html>");
		type(rows, "6");
		// 6 is refused without changing anything: the shape still has 4 waypoints.
		assertNotNull(HostUserInterface.refused); // 2 to 5 rows
		type(rows, "3");
		assertNull(HostUserInterface.refused);
		// 3 rows by the default 2 columns gives 6 waypoints, added while the view is open.
		assertEquals(6, children(shape).size());
		// Waypoints are named by position from 1, so index 5 is "Waypoint 6".
		assertEquals("Waypoint 6", child(shape, 5, CbWaypointController.class).getName());
		all(find(shape.getView(), "Path type"), JRadioButton.class).get(1).doClick(); // spiral
		shape.closeView();

		// A spiral uses two waypoints whatever the rows and columns.
		assertEquals(2, children(shape).size());
	}

	@Test
	public void pathFromOnWaypointsAddsWaypointsAtTheRobotPose() throws Exception {
		CbPathFromOnWaypointsController path = pathInTrajectory("Path from OnWaypoints", CbPathFromOnWaypointsController.class);
		assertFalse(path.isDefined()); // no waypoint yet
		open(path);
		robotAt(0, -400, 400, 0, Math.PI, 0);
		click(path, "Add OnWaypoint");
		robotAt(100, -400, 300, 0, Math.PI, 0);
		click(path, "Add OnWaypoint");
		path.closeView();

		// Each click added one waypoint at the robot pose current at that moment.
		assertEquals(2, children(path).size());
		CbWaypointController second = child(path, 1, CbWaypointController.class);
		// Titles follow the order of adding.
		assertEquals("OnWaypoint 2", second.getTitle());
		assertArrayEquals(new double[] { 100, -400, 300, 0, 180, 0 },
				second.getData().getFixPose().toArray(Length.Unit.MM, Angle.Unit.DEG), 1e-9);
		assertTrue(path.isDefined());
	}

	@Test
	public void waypointTakesThePoseTheUserDefines() throws Exception {
		CbPathFromShapeController shape = pathInTrajectory("Path from shape", CbPathFromShapeController.class);
		assertFalse(shape.isDefined());
		// The four waypoints of the default 2 by 2 shape.
		for (int i = 0; i < 4; i++) {
			CbWaypointController waypoint = child(shape, i, CbWaypointController.class);
			assertFalse(waypoint.isDefined());
			open(waypoint);
			robotAt(0, -400 - 10 * i, 400, 0, Math.PI, 0);
			// Found by its text rather than its position among the view's buttons.
			for (JButton button : all(waypoint.getView(), JButton.class)) {
				if ("Define pose".equals(button.getText())) {
					button.doClick();
				}
			}
			waypoint.closeView();
			assertTrue(waypoint.isDefined());
		}

		assertEquals(-430, child(shape, 3, CbWaypointController.class).getData().getFixPose().getPosition().getY(Length.Unit.MM), 1e-9);
		// The shape is defined only after each of its four waypoints is.
		assertTrue(shape.isDefined());
	}

	@Test
	public void pathFromHandguideOpensARecordedPath() throws Exception {
		// Stored before the path's view opens so its combo box lists the recording.
		int id = new FtRpc().cb_pathRecordStore("Table edge"); // recorded on the box before
		CbPathFromHandguideController path = pathInTrajectory("Path from hand guide", CbPathFromHandguideController.class);
		assertFalse(path.isDefined());
		open(path);
		JComboBox<?> paths = all(find(path.getView(), "Path recording"), JComboBox.class).get(0);
		// The stored recording is the second entry, shown as its id, " - " and its name.
		assertEquals(id + " - Table edge", paths.getItemAt(1).toString());
		paths.setSelectedIndex(1);
		path.closeView();

		// The chosen recording's id is stored on close; the default is -1, as
		// CbTrajectoryAndPathDataTest checks.
		assertEquals(id, path.getData().getPathRecordPathId());
		assertTrue(path.isDefined());
	}

	@Test
	public void handguideToolbarStartsAndStopsHandGuiding() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(HandguideService.class, panel);
		try {
			List<JButton> buttons = all(panel, JButton.class); // X, Y, Z, RX, RY, RZ, send, zero, snap
			JButton send = buttons.get(6);
			// Waits up to 50 times 100 ms, about 5 s, for send to be enabled.
			for (int i = 0; i < 50 && !send.isEnabled(); i++) {
				Thread.sleep(100); // the robot's state comes from the controller
			}
			mouse(buttons.get(3), MouseEvent.MOUSE_RELEASED); // RX off
			// Reset after the RX change so the wait below matches only this send's "end".
			printed.reset();
			mouse(send, MouseEvent.MOUSE_PRESSED);
			mouse(send, MouseEvent.MOUSE_RELEASED);
			// Waits up to about 5 s for the end of the script the controller received.
			for (int i = 0; i < 50 && !printed.toString().contains("[robot primary] end"); i++) {
				Thread.sleep(100);
			}
			assertTrue(printed.toString(), printed.toString().contains("[robot primary] def OnRobot_HandGuide():"));
			// With RX off the script has enableTx=False, while enableTy stays True.
			assertTrue(printed.toString().contains("[robot primary]   enableTx=False\n"));
			assertTrue(printed.toString().contains("[robot primary]   enableTy=True\n"));

			printed.reset();
			// A second send while guiding is on makes the toolbar send the stop script instead.
			mouse(send, MouseEvent.MOUSE_PRESSED);
			mouse(send, MouseEvent.MOUSE_RELEASED);
			for (int i = 0; i < 50 && !printed.toString().contains("[robot primary] end"); i++) {
				Thread.sleep(100);
			}
			assertTrue(printed.toString(), printed.toString().contains("[robot primary] def OnRobot_Stop():"));
		} finally {
			// Restores RX and closes the toolbar even if an assertion failed, since the host lives
			// on for the other tests.
			mouse(all(panel, JButton.class).get(3), MouseEvent.MOUSE_RELEASED); // RX on again
			toolbar.closeView();
		}
	}

	@Test
	public void hexCardTakesGravityCompensationAndTimeout() throws Exception {
		// The HEX card inside the first installation node's panel.
		JComponent hex = find(polyScope.getInstallationNodes().get(0).panel, "HEX");
		check(hex, "Gravity compensation");
		JTextField timeout = field(hex, "<html>Timeout</html>");
		type(timeout, "5000");
		assertNotNull(HostUserInterface.refused); // beyond an hour
		type(timeout, "30");
		assertNull(HostUserInterface.refused);

		// The accepted value lands in the installation data singleton.
		assertEquals(30, InstallController.getInstance().ftInstallData.getTimeout());
		assertTrue(polyScope.generateProgram().contains("\n  ft_gravity_compensation = True\n"));
	}
}
