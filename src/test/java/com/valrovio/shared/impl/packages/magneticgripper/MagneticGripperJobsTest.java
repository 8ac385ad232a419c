package com.valrovio.shared.impl.packages.magneticgripper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.valrovio.shared.impl.gui.header.Header;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.base.MagneticGripperBaseController;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.grip.MagneticGripperGripService;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.release.MagneticGripperReleaseService;
import com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar.MagneticGripperToolbarService;
import com.valrovio.shared.libraries.config.ToolChecker;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.computebox.ComputeBoxStandIn;
import standin.controller.RobotControllerStandIn;
import standin.polyscope.HostAPIProvider;
import standin.polyscope.HostApplicationAPI;
import standin.polyscope.HostModels;
import standin.polyscope.HostSystem;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The MG jobs as a user does them, with the Compute Box stand-in reporting an MG10: the finger
 * card of the installation, the grip and release nodes and the toolbar.
 */
public class MagneticGripperJobsTest {

	private static final double EPS = 1e-9;
	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;
	private static JPanel installation;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "MG10");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 160 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ToolChecker.isLatestActive());
		installation = polyScope.getInstallationNodes().get(0).panel;
		for (int i = 0; i < 100 && !titled(installation, "Finger offset").isVisible(); i++) {
			Thread.sleep(100); // the installation shows the cards of the devices once connected
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		polyScope.stop();
		box.stop();
		controller.stop();
	}

	/** The panel with the title (its titled border) below the root, once shown (titles follow their updates). */
	static JComponent titled(Container root, String title) throws InterruptedException {
		JComponent found = find(root, title);
		for (int i = 0; i < 50 && found == null; i++) {
			Thread.sleep(100);
			found = find(root, title);
		}
		return found;
	}

	static JComponent find(Container root, String title) {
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

	static <T> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	static void mouse(Component c, int id) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
	}

	/** Types the text into the keypad that a press on the field shows, once the field is enabled. */
	static void type(JTextField field, String text) throws InterruptedException {
		for (int i = 0; i < 30 && !field.isEnabled(); i++) {
			Thread.sleep(100);
		}
		HostUserInterface.refused = null;
		HostUserInterface.TYPED.add(text);
		mouse(field, MouseEvent.MOUSE_PRESSED);
		boolean shown = HostUserInterface.TYPED.isEmpty();
		HostUserInterface.TYPED.clear();
		assertTrue("no keypad for " + text, shown);
	}

	static void check(Container root, String text) {
		for (JLabel label : all(root, JLabel.class)) {
			if (("<html>" + text + "</html>").equals(label.getText())) {
				mouse(label.getParent().getComponent(0), MouseEvent.MOUSE_CLICKED);
				return;
			}
		}
		throw new AssertionError("no check box " + text);
	}

	static void expand(Container card) {
		for (JLabel label : all(card, JLabel.class)) {
			for (MouseListener l : label.getMouseListeners()) {
				if (l.getClass().getName().contains("ComponentFactory")) {
					mouse(label, MouseEvent.MOUSE_RELEASED);
					return;
				}
			}
		}
		throw new AssertionError("no arrow");
	}

	/** The texts of the labels below the root, once they show the part (the views update them every 200 ms). */
	private static String labels(Container root, String part) throws InterruptedException {
		String text = "";
		for (int i = 0; i < 50 && !text.contains(part); i++) {
			Thread.sleep(i == 0 ? 0 : 100);
			text = "";
			for (JLabel label : all(root, JLabel.class)) {
				text += label.getText() + ";";
			}
		}
		return text;
	}

	private static MagneticGripperBaseController insert(Class<?> type) {
		Object service = null;
		for (Object s : polyScope.getInsertableProgramNodeServices()) {
			service = s.getClass() == type ? s : service;
		}
		return polyScope.insert(service, polyScope.getProgramRoot()).getAs(MagneticGripperBaseController.class);
	}

	@Test
	public void fingerCardSetsTheFingerOnTheGripper() throws Exception {
		String shown = "No pad = 0.0 mm;Calibration date;             1/1/2024 - 00:00;";
		String texts = labels(titled(installation, "Finger offset"), shown);
		assertTrue(texts, texts.contains(shown));
		expand(titled(installation, "Finger offset"));
		JComponent fingers = titled(installation, "Finger offset");
		List<JRadioButton> radios = all(fingers, JRadioButton.class); // no pad, protective pad, custom
		radios.get(1).doClick();
		assertEquals(Integer.valueOf(1), new MagneticGripperRpc().mg_get_finger_type(0));
		assertEquals(0.0004, new MagneticGripperRpc().mg_get_finger_height_mm(0), EPS);

		radios.get(2).doClick();
		JTextField height = all(fingers, JTextField.class).get(0);
		type(height, "300"); // fingers are up to 200 mm
		assertNotNull(HostUserInterface.refused);
		type(height, "12");
		assertEquals(Integer.valueOf(2), new MagneticGripperRpc().mg_get_finger_type(0));
		assertEquals(0.012, new MagneticGripperRpc().mg_get_finger_height_mm(0), EPS);
		mouse(all(installation, Header.class).get(0).getComponent(0), MouseEvent.MOUSE_RELEASED); // back
		texts = labels(installation, "Custom = 12.0 mm;");
		assertTrue(texts, texts.contains("Custom = 12.0 mm;"));
	}

	/** A strength of 57 % is sent as 57 (not 56.99 cut to 56). */
	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		MagneticGripperBaseController grip = insert(MagneticGripperGripService.class);
		grip.openView();
		JComponent target = titled(grip.getView(), "Target");
		all(target, JSlider.class).get(0).setValue(57);
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = mg_grip(tool_index= 0, target_force_percent= 57, blocking= True, smartGrip= False, seek= False)\n"
				+ "  mg_payload_set(tool_index = 0, mass = 0.0, use_guard = True)\n"));

		check(target, "Smart grip");
		check(target, "Offset");
		List<JTextField> fields = all(target, JTextField.class); // ..., offset force, offset distance
		type(fields.get(fields.size() - 1), "400"); // offsets are up to 300 mm
		assertNotNull(HostUserInterface.refused);
		type(fields.get(fields.size() - 1), "20");
		type(fields.get(fields.size() - 2), "29");
		grip.closeView();
		program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = mg_grip_with_offset(tool_index= 0, target_force_percent= 57, pre_force_percent= 29, "
				+ "offset_mm=0.02, blocking= True, smartGrip= True, seek= False, mass=0.0, use_guard=True)\n"));
	}

	@Test
	public void releaseNodeGeneratesItsScript() throws Exception {
		insert(MagneticGripperReleaseService.class);
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = mg_release(tool_index = 0, blocking = True)\n"
				+ "  mg_payload_set(tool_index = 0, mass = 0, use_guard = False)\n"));
	}

	@Test
	public void toolbarGripsAndReleasesAtTheStrengthSet() throws Exception {
		SwingToolbarService service = null;
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			service = s instanceof MagneticGripperToolbarService ? s : service;
		}
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(),
				new HostUserInterface(), new HostApplicationAPI(new HostModels(), null)));
		JPanel panel = new JPanel();
		toolbar.buildUI(panel);
		toolbar.openView();
		try {
			List<JButton> buttons = all(panel, JButton.class); // grip, release
			for (int i = 0; i < 30 && !buttons.get(0).isEnabled(); i++) {
				Thread.sleep(100);
			}
			all(panel, JSlider.class).get(0).setValue(80);
			buttons.get(0).doClick();
			assertEquals(Integer.valueOf(80), new MagneticGripperRpc().mg_get_magnet_strength_percent(0));
			String texts = labels(panel, "Current strength=80 %;");
			assertTrue(texts, texts.contains("Current strength=80 %;"));
			buttons.get(1).doClick();
			assertEquals(Integer.valueOf(0), new MagneticGripperRpc().mg_get_magnet_strength_percent(0));
		} finally {
			toolbar.closeView();
		}
	}
}
