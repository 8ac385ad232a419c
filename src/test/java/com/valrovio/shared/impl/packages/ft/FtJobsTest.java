package com.valrovio.shared.impl.packages.ft;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.ur.urcap.api.domain.program.nodes.contributable.URCapProgramNode;
import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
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
import javax.swing.JTextField;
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
import standin.polyscope.HostURCapNode;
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

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		System.setOut(new PrintStream(new TeeOutputStream(System.out, printed), true)); // the controller prints what it receives
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "HEX");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 64 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ToolChecker.isLatestActive());
	}

	@AfterClass
	public static void stop() throws Exception {
		polyScope.stop();
		box.stop();
		controller.stop();
	}

	private static HostURCapNode insert(Class<?> type, TreeNode parent) {
		for (Object service : polyScope.getInsertableProgramNodeServices()) {
			if (type.isInstance(service)) {
				return polyScope.insert(service, (HostTreeNode) parent);
			}
		}
		throw new AssertionError("not insertable: " + type);
	}

	private static List<TreeNode> children(Controller node) {
		return node.getApi().getProgramModel().getRootTreeNode(node).getChildren();
	}

	private static <T> T child(Controller node, int index, Class<T> type) {
		return ((URCapProgramNode) children(node).get(index).getProgramNode()).getAs(type);
	}

	/** The panel whose border has the title, below the root. */
	private static JComponent titled(Container root, String title) {
		JComponent found = find(root, title);
		if (found == null) {
			throw new AssertionError("no card " + title);
		}
		return found;
	}

	private static JComponent find(Container root, String title) {
		for (Component c : root.getComponents()) {
			if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder
					&& title.equals(((TitledBorder) ((JComponent) c).getBorder()).getTitle())) {
				return (JComponent) c;
			}
			if (c instanceof Container) {
				JComponent found = find((Container) c, title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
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

	/** Clicks the check box that the text labels. */
	private static void check(Container root, String text) {
		for (JLabel label : all(root, JLabel.class)) {
			if (("<html>" + text + "</html>").equals(label.getText())) {
				mouse(label.getParent().getComponent(0), MouseEvent.MOUSE_CLICKED);
				return;
			}
		}
		throw new AssertionError("no check box " + text);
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

	@After
	public void clearProgram() {
		HostTreeNode root = (HostTreeNode) polyScope.getProgramRoot();
		for (TreeNode node : root.getChildren()) {
			root.removeChild(node);
		}
	}

	/** Inserts a trajectory and, through its card's button, a path into it. */
	private static <T extends Controller> T pathInTrajectory(String card, Class<T> type) {
		CbTrajectoryController trajectory = insert(CbTrajectoryService.class, polyScope.getProgramRoot()).getAs(CbTrajectoryController.class);
		trajectory.openView();
		all(titled(trajectory.getView(), card), JButton.class).get(0).doClick();
		trajectory.closeView();
		trajectory.isDefined(); // PolyScope asks each node: the trajectory hands itself to its paths
		return child(trajectory, 0, type);
	}

	@Test
	public void forceControlTakesItsAxesAndWrapsItsChildren() throws Exception {
		ForceControlController control = insert(ForceControlService.class, polyScope.getProgramRoot()).getAs(ForceControlController.class);
		assertEquals(1, children(control).size()); // it inserts its trajectory
		assertNotNull(child(control, 0, CbTrajectoryController.class));
		control.openView();
		JComponent axes = titled(control.getView(), "Compliant axes");
		all(axes, JButton.class).get(0).doClick(); // Fx on
		JTextField fx = all(axes, JTextField.class).get(0);
		type(fx, "150");
		assertNotNull(HostUserInterface.refused); // beyond 100 N
		type(fx, "30");
		assertNull(HostUserInterface.refused);
		control.closeView();
		// the user puts a force zero where the trajectory was
		TreeNode tree = control.getApi().getProgramModel().getRootTreeNode(control);
		tree.removeChild(tree.getChildren().get(0));
		insert(ForceZeroService.class, tree);

		String program = polyScope.generateProgram();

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

		assertTrue(polyScope.generateProgram().endsWith("\n  force_zero(True)\nend\n"));
	}

	@Test
	public void searchTakesItsDistanceAndCentersTheTool() throws Exception {
		FtSearchController search = insert(FtSearchService.class, polyScope.getProgramRoot()).getAs(FtSearchController.class);
		assertTrue(children(search).get(0).getProgramNode() instanceof BuiltinNodes.If);
		search.openView();
		JTextField distance = field(titled(search.getView(), "Search part"), "Distance");
		type(distance, "1000");
		assertNotNull(HostUserInterface.refused); // beyond 900 mm
		type(distance, "50");
		assertNull(HostUserInterface.refused);

		String program = polyScope.generateProgram();

		assertTrue(program, program.contains("\n  on_return = ft_search_part(frameID = 1, axis = 2, isDirectionPositive = True, "
				+ "max_dist = 0.0500, contact_ft = 5.0, tcp_speed = 0.0200, retraction = False)\n    if FT_Search_NOK():\n"));

		// the user picks the center tool card
		mouse(all(titled(search.getView(), "Center tool"), JButton.class).get(0), MouseEvent.MOUSE_RELEASED);
		search.closeView();

		program = polyScope.generateProgram();

		assertTrue(program, program.contains("\n  on_return = hex_centering(CIA = [0, 1], frameID = 1, max_dist = 0.1000, "
				+ "tcp_speed = 0.0200, contact_ft = 5.000)\n    if FT_Search_NOK():\n"));
	}

	@Test
	public void trajectoryInsertsThePathsThatDefineIt() throws Exception {
		CbTrajectoryController trajectory = insert(CbTrajectoryService.class, polyScope.getProgramRoot()).getAs(CbTrajectoryController.class);
		trajectory.openView();
		for (String card : new String[] { "Path from hand guide", "Path from OnWaypoints", "Path from shape" }) {
			all(titled(trajectory.getView(), card), JButton.class).get(0).doClick();
		}
		trajectory.closeView();

		assertNotNull(child(trajectory, 0, CbPathFromHandguideController.class));
		assertNotNull(child(trajectory, 1, CbPathFromOnWaypointsController.class));
		assertNotNull(child(trajectory, 2, CbPathFromShapeController.class));
		assertFalse(trajectory.isDefined()); // no path has its path or poses yet
		TreeNode tree = trajectory.getApi().getProgramModel().getRootTreeNode(trajectory);
		tree.removeChild(tree.getChildren().get(2));
		tree.removeChild(tree.getChildren().get(0));
		CbPathFromOnWaypointsController path = child(trajectory, 0, CbPathFromOnWaypointsController.class);
		path.openView();
		all(titled(path.getView(), "Add OnWaypoint"), JButton.class).get(0).doClick();
		path.closeView();
		assertTrue(trajectory.isDefined());
	}

	@Test
	public void pathFromShapeBuildsItsWaypointsFromRowsAndColumns() throws Exception {
		CbPathFromShapeController shape = pathInTrajectory("Path from shape", CbPathFromShapeController.class);
		assertEquals(4, children(shape).size()); // 2 rows of 2
		shape.openView();
		JTextField rows = field(shape.getView(), "<html>Rows&nbsp;</html>");
		type(rows, "6");
		assertNotNull(HostUserInterface.refused); // 2 to 5 rows
		type(rows, "3");
		assertNull(HostUserInterface.refused);
		assertEquals(6, children(shape).size());
		assertEquals("Waypoint 6", child(shape, 5, CbWaypointController.class).getName());
		all(titled(shape.getView(), "Path type"), JRadioButton.class).get(1).doClick(); // spiral
		shape.closeView();

		assertEquals(2, children(shape).size());
	}

	@Test
	public void pathFromOnWaypointsAddsWaypointsAtTheRobotPose() throws Exception {
		CbPathFromOnWaypointsController path = pathInTrajectory("Path from OnWaypoints", CbPathFromOnWaypointsController.class);
		assertFalse(path.isDefined()); // no waypoint yet
		path.openView();
		JButton add = all(titled(path.getView(), "Add OnWaypoint"), JButton.class).get(0);
		add.doClick();
		add.doClick();
		path.closeView();

		assertEquals(2, children(path).size());
		CbWaypointController second = child(path, 1, CbWaypointController.class);
		assertEquals("OnWaypoint 2", second.getTitle());
		assertArrayEquals(new double[] { 0, -400, 400, 0, 180, 0 },
				second.getData().getFixPose().toArray(Length.Unit.MM, Angle.Unit.DEG), 1e-9);
		assertTrue(path.isDefined());
	}

	@Test
	public void waypointTakesThePoseTheUserDefines() throws Exception {
		CbPathFromShapeController shape = pathInTrajectory("Path from shape", CbPathFromShapeController.class);
		assertFalse(shape.isDefined());
		for (int i = 0; i < 4; i++) {
			CbWaypointController waypoint = child(shape, i, CbWaypointController.class);
			assertFalse(waypoint.isDefined());
			waypoint.openView();
			for (JButton button : all(waypoint.getView(), JButton.class)) {
				if ("Define pose".equals(button.getText())) {
					button.doClick();
				}
			}
			waypoint.closeView();
			assertTrue(waypoint.isDefined());
		}

		assertEquals(-400, child(shape, 3, CbWaypointController.class).getData().getFixPose().getPosition().getY(Length.Unit.MM), 1e-9);
		assertTrue(shape.isDefined());
	}

	@Test
	public void pathFromHandguideOpensARecordedPath() throws Exception {
		int id = new FtRpc().cb_pathRecordStore("Table edge"); // recorded on the box before
		CbPathFromHandguideController path = pathInTrajectory("Path from hand guide", CbPathFromHandguideController.class);
		assertFalse(path.isDefined());
		path.openView();
		JComboBox<?> paths = all(titled(path.getView(), "Path recording"), JComboBox.class).get(0);
		assertEquals(id + " - Table edge", paths.getItemAt(1).toString());
		paths.setSelectedIndex(1);
		path.closeView();

		assertEquals(id, path.getData().getPathRecordPathId());
		assertTrue(path.isDefined());
	}

	@Test
	public void handguideToolbarStartsAndStopsHandGuiding() throws Exception {
		SwingToolbarService service = null;
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			if (s instanceof HandguideService) {
				service = s;
			}
		}
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(),
				new HostUserInterface(), new HostApplicationAPI(new HostModels(), null)));
		JPanel panel = new JPanel();
		toolbar.buildUI(panel);
		toolbar.openView();
		try {
			List<JButton> buttons = all(panel, JButton.class); // X, Y, Z, RX, RY, RZ, send, zero, snap
			JButton send = buttons.get(6);
			for (int i = 0; i < 50 && !send.isEnabled(); i++) {
				Thread.sleep(100); // the robot's state comes from the controller
			}
			mouse(buttons.get(3), MouseEvent.MOUSE_RELEASED); // RX off
			printed.reset();
			mouse(send, MouseEvent.MOUSE_PRESSED);
			mouse(send, MouseEvent.MOUSE_RELEASED);
			for (int i = 0; i < 50 && !printed.toString().contains("[robot primary] end"); i++) {
				Thread.sleep(100);
			}
			assertTrue(printed.toString(), printed.toString().contains("[robot primary] def OnRobot_HandGuide():"));
			assertTrue(printed.toString().contains("[robot primary]   enableTx=False\n"));
			assertTrue(printed.toString().contains("[robot primary]   enableTy=True\n"));

			printed.reset();
			mouse(send, MouseEvent.MOUSE_PRESSED);
			mouse(send, MouseEvent.MOUSE_RELEASED);
			for (int i = 0; i < 50 && !printed.toString().contains("[robot primary] end"); i++) {
				Thread.sleep(100);
			}
			assertTrue(printed.toString(), printed.toString().contains("[robot primary] def OnRobot_Stop():"));
		} finally {
			mouse(all(panel, JButton.class).get(3), MouseEvent.MOUSE_RELEASED); // RX on again
			toolbar.closeView();
		}
	}

	@Test
	public void hexCardTakesGravityCompensationAndTimeout() throws Exception {
		JComponent hex = titled(polyScope.getInstallationNodes().get(0).panel, "HEX");
		check(hex, "Gravity compensation");
		JTextField timeout = field(hex, "<html>Timeout</html>");
		type(timeout, "5000");
		assertNotNull(HostUserInterface.refused); // beyond an hour
		type(timeout, "30");
		assertNull(HostUserInterface.refused);

		assertEquals(30, InstallController.getInstance().ftInstallData.getTimeout());
		assertTrue(polyScope.generateProgram().contains("\n  ft_gravity_compensation = True\n"));
	}
}
