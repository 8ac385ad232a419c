package com.valrovio.shared.impl.packages.hex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.program.structure.TreeNode;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.hex.data.InsertPartData;
import com.valrovio.shared.impl.packages.hex.gui.commands.insertpart.HexInsertPartController;
import com.valrovio.shared.impl.packages.hex.gui.commands.insertpart.HexInsertPartService;
import com.valrovio.shared.libraries.comm.hardware.ComputeBox;
import com.valrovio.shared.libraries.comm.hardware.EthernetDevice;
import com.valrovio.shared.libraries.config.ToolChecker;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.computebox.ComputeBoxStandIn;
import standin.controller.RobotControllerStandIn;
import standin.polyscope.BuiltinNodes;
import standin.polyscope.HostTreeNode;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The HEX insert part node as a user sets it up, with the installation connected to the Compute
 * Box stand-in that reports a HEX: the node's values, its script and the rules that define it.
 */
public class HexJobsTest {

	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "HEX");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 64 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		// the user selects the Compute Box that discovery finds on the network (insert part runs on it)
		new ToolChecker(new ComputeBox(new EthernetDevice("127.0.0.1", "02-00-00-00-00-01")));
		InstallController.getInstance().deviceData.setAddress("127.0.0.1");
		assertTrue(ToolChecker.isLatestActive() && ToolChecker.getLatest().cb());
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

	/** Opens the node's view and lets its queued updates (the cards' titles) run. */
	private static void open(HexInsertPartController part) throws Exception {
		part.openView();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	private static HexInsertPartController insertPart() {
		for (Object service : polyScope.getInsertableProgramNodeServices()) {
			if (service instanceof HexInsertPartService) {
				return polyScope.insert(service, polyScope.getProgramRoot()).getAs(HexInsertPartController.class);
			}
		}
		throw new AssertionError("insert part not insertable");
	}

	private static JComponent titled(Container root, String title) {
		for (Component c : root.getComponents()) {
			if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder
					&& title.equals(((TitledBorder) ((JComponent) c).getBorder()).getTitle())) {
				return (JComponent) c;
			}
			if (c instanceof Container) {
				JComponent found = titled((Container) c, title);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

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

	/** Types the text into the keypad that a press on the field shows. */
	private static void type(JTextField field, String text) {
		HostUserInterface.refused = null;
		HostUserInterface.TYPED.add(text);
		field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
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

	@Test
	public void insertPartTakesItsForceAndDistancesAndGeneratesItsScript() throws Exception {
		HexInsertPartController part = insertPart();
		assertTrue(part.getApi().getProgramModel().getRootTreeNode(part).getChildren().get(0).getProgramNode() instanceof BuiltinNodes.If);
		open(part);
		JTextField force = field(titled(part.getView(), "Insert part setup"), "<html>Push force</html>");
		type(force, "150");
		assertNotNull(HostUserInterface.refused); // beyond 100 N
		type(force, "40");
		assertNull(HostUserInterface.refused);
		JComponent distances = titled(part.getView(), "Set start and end");
		all(distances, JButton.class).get(0).doClick(); // relative: set distances
		List<JTextField> minMax = all(distances, JTextField.class);
		type(minMax.get(1), "250");
		assertNotNull(HostUserInterface.refused); // beyond 200 mm
		type(minMax.get(1), "50");
		type(minMax.get(0), "60");
		assertFalse(part.isDefined()); // the minimum beyond the maximum
		type(minMax.get(0), "10");
		assertTrue(part.isDefined());
		part.closeView();

		String program = polyScope.generateProgram();

		assertTrue(program, program.contains("\n  global on_return = hex_insert_part(targetPoseOffset = p[0.0, 0.0, 0.05, 0.0, 0.0, 0.0], "
				+ "succeedRadiusRatio = 0.8000, forceZ = 40.0, gainP = [1.0, 1.0, 1.0, 0.2, 0.2, 0.2], timeout = 0.000, "
				+ "searchSpeed = 0.0150, spiralSearch = True, spiralDiameter = 0.0100, spiralIncrement = 0.0010, "
				+ "rotateSearch = False, torqueZ = 0.500, rotateSign = \"+-\", angleZ = 0.1745)\n    if FT_InsertPart_NOK():\n"));
	}

	@Test
	public void startAndEndMustBeApartAndTheSpiralWiderThanItsIncrement() throws Exception {
		HexInsertPartController part = insertPart();
		InsertPartData data = new InsertPartData(part.getApi().getModel());
		open(part);
		List<JButton> buttons = all(titled(part.getView(), "Set start and end"), JButton.class); // relative, absolute, start: set, move, end: set, move
		buttons.get(2).doClick(); // both at the robot's position
		buttons.get(4).doClick();
		part.closeView();
		assertNotNull(data.getStartPose());
		assertNotNull(data.getFinishPose());
		assertFalse(part.isDefined()); // start and end less than 2 mm apart
		data.setFinishPose(part.getApi().getAppApi().getValueFactoryProvider().getPoseFactory()
				.createPose(0, -400, 398.5, 0, 180, 0, Length.Unit.MM, Angle.Unit.DEG));
		assertFalse(part.isDefined());
		data.setFinishPose(part.getApi().getAppApi().getValueFactoryProvider().getPoseFactory()
				.createPose(0, -400, 350, 0, 180, 0, Length.Unit.MM, Angle.Unit.DEG));
		assertTrue(part.isDefined());
		part.getApi().getModel().set(InsertPartData.SPIRAL_DIAMETER.getKey(), 0.0005); // below its 1 mm increment
		assertFalse(part.isDefined());
	}
}
