package com.valrovio.shared.impl.packages.tfg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.valrovio.shared.impl.gui.header.Header;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.tfg.data.limits.tfg15.Tfg15Limits;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15FingertipSelection;
import com.valrovio.shared.impl.packages.tfg.functions.TfgRpc;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgControllerBase;
import com.valrovio.shared.impl.packages.tfg.gui.commands.grip.TfgGripService;
import com.valrovio.shared.impl.packages.tfg.gui.commands.release.TfgReleaseService;
import com.valrovio.shared.impl.packages.tfg.gui.toolbar.TfgToolbarService;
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
 * The 3FG jobs as a user does them, with the Compute Box stand-in reporting a 3FG15 (raw
 * diameters 10 to 150 mm): the finger position and finger geometry cards of the installation,
 * the grip and release nodes and the toolbar, and the diameter rules that the fingertips set.
 */
public class TfgJobsTest {

	private static final double EPS = 1e-9;
	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;
	private static JPanel installation;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "3FG15");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 112 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ToolChecker.isLatestActive());
		installation = polyScope.getInstallationNodes().get(0).panel;
		for (int i = 0; i < 100 && titled(installation, "Finger geometry - 3FG15") == null; i++) {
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

	static void back(Container view) {
		mouse(all(view, Header.class).get(0).getComponent(0), MouseEvent.MOUSE_RELEASED);
	}

	static void radio(Container root, String text) {
		String texts = "";
		for (JRadioButton radio : all(root, JRadioButton.class)) {
			if (radio.getText().equals(text)) {
				radio.doClick();
				return;
			}
			texts += radio.getText() + ";";
		}
		throw new AssertionError("no radio button " + text + " in " + texts);
	}

	/** Selects the 13 mm steel fingertips on the finger geometry card: external diameters 13 mm below the raw ones, internal 13 mm above. */
	private static synchronized void steelFingertips() throws Exception {
		expand(titled(installation, "Finger geometry - 3FG15"));
		radio(titled(installation, "Fingertip diameter - 3FG15"), "\u00d8 13.0 mm - Steel");
		back(installation);
		assertEquals(6.5, TfgRpc.get().tfg_get_finger_setup(0).fingertipOffset, EPS);
	}

	private static TfgControllerBase insert(Class<?> type) {
		Object service = null;
		for (Object s : polyScope.getInsertableProgramNodeServices()) {
			service = s.getClass() == type ? s : service;
		}
		return polyScope.insert(service, polyScope.getProgramRoot()).getAs(TfgControllerBase.class);
	}

	private static String labels(Container root) {
		String text = "";
		for (JLabel label : all(root, JLabel.class)) {
			text += label.getText() + ";";
		}
		return text;
	}

	@Test
	public void fingerGeometryCardSetsFingertipsAndFingerLength() throws Exception {
		expand(titled(installation, "Finger geometry - 3FG15"));
		JComponent fingertips = titled(installation, "Fingertip diameter - 3FG15");
		radio(fingertips, "Custom");
		JTextField diameter = all(fingertips, JTextField.class).get(0);
		type(diameter, "200"); // fingertips are up to 170 mm
		assertNotNull(HostUserInterface.refused);
		type(diameter, "20");
		assertEquals(10.0, TfgRpc.get().tfg_get_finger_setup(0).fingertipOffset, EPS);

		JComponent length = titled(installation, "Finger length - 3FG15");
		check(length, "Override the standard length (49 mm)");
		type(all(length, JTextField.class).get(0), "60");
		assertEquals(60.0, TfgRpc.get().tfg_get_finger_setup(0).fingerLength, EPS);
		back(installation);
		Thread.sleep(300);
		assertTrue(labels(installation), labels(installation).contains("Fingertip = 20 mm;Finger length = 60 mm (Custom);"));
		steelFingertips();
	}

	@Test
	public void mountingCardSetsTheFingerPosition() throws Exception {
		expand(titled(installation, "Finger position - 3FG15"));
		radio(titled(installation, "Select position - 3FG15"), "2");
		back(installation);
		assertEquals(2, TfgRpc.get().tfg_get_finger_setup(0).fingerPosition);
		Thread.sleep(300);
		assertTrue(labels(installation), labels(installation).contains("<html>Finger position&nbsp;<b>2</b></html>;"));
	}

	/** The internal diameter follows the external one by twice the fingertip diameter (2 x 13 mm). */
	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		steelFingertips();
		TfgControllerBase grip = insert(TfgGripService.class);
		grip.openView();
		JComponent target = titled(grip.getView(), "Target");
		JTextField external = all(target, JTextField.class).get(0);

		type(external, "140"); // external diameters end at 150 - 13 mm
		assertNotNull(HostUserInterface.refused);
		type(external, "60");
		all(target, JSlider.class).get(0).setValue(70);
		check(target, "Flexible grip");
		check(target, "Stop if workpiece not gripped");
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = tfg_flexible_grip(diameter=60.0, force=70.0, external_grip=True, stop_if_no_force=False, tool_index=0)\n"
				+ "tfg_payload_set(mass = 0.0, tool_index = 0)\n"));

		all(titled(grip.getView(), "Grip direction"), JRadioButton.class).get(1).doClick(); // internal
		grip.closeView();
		program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = tfg_flexible_grip(diameter=86.0, force=70.0, external_grip=False, stop_if_no_force=False, tool_index=0)\n"));
	}

	/** A release is sent as the raw diameter: the external one plus the fingertip diameter. */
	@Test
	public void releaseNodeTakesItsDiameterAndGeneratesItsScript() throws Exception {
		steelFingertips();
		TfgControllerBase release = insert(TfgReleaseService.class);
		release.openView();
		type(all(titled(release.getView(), "Target"), JTextField.class).get(0), "100");
		release.closeView();

		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = tfg_release(diameter=113.0, tool_index=0 )\n"
				+ "tfg_payload_set(mass = 0.0, tool_index = 0)\n"));
	}

	@Test
	public void toolbarShowsTheDiametersAndClosesTheGripper() throws Exception {
		steelFingertips();
		SwingToolbarService service = null;
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			service = s instanceof TfgToolbarService ? s : service;
		}
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(),
				new HostUserInterface(), new HostApplicationAPI(new HostModels(), null)));
		JPanel panel = new JPanel();
		toolbar.buildUI(panel);
		toolbar.openView();
		try {
			List<JButton> buttons = all(panel, JButton.class); // open, close
			JButton close = buttons.get(buttons.size() - 1);
			mouse(close, MouseEvent.MOUSE_PRESSED);
			Thread.sleep(800);
			mouse(close, MouseEvent.MOUSE_RELEASED);
			Thread.sleep(800);
			assertEquals(10.0, TfgRpc.get().tfg_getCenterDiameter(0), EPS);
			String[] shown = TfgCommon.getDiametersAsStringWithUnit(new double[] { -3.0, 23.0 });
			assertTrue(labels(panel), labels(panel).contains(shown[0] + ";" + shown[1] + ";"));
		} finally {
			toolbar.closeView();
		}
	}

	/** The grip ranges are the raw ones less (external) or more (internal) the fingertip diameter. */
	@Test
	public void diameterRangesFollowTheFingertips() {
		Tfg15Limits limits = new Tfg15Limits(13.0, 10.0, 150.0);
		assertArrayEquals(new double[] { -3.0, 137.0, 23.0, 163.0 }, new double[] { limits.getExtGripMin(),
				limits.getExtGripMax(), limits.getIntGripMin(), limits.getIntGripMax() }, EPS);
		assertTrue(TfgCommon.isInValidRange(137.01, new double[] { -3.0, 137.0 }));
		assertFalse(TfgCommon.isInValidRange(137.02, new double[] { -3.0, 137.0 }));
		assertEquals(Tfg15FingertipSelection.STANDARD_LARGE_STEEL_FINGERTIP, Tfg15FingertipSelection.findClosest(13.05));
		assertEquals(Tfg15FingertipSelection.STANDARD_SMALL_SILICONE_FINGER_TIP, Tfg15FingertipSelection.findClosest(13.5));
		assertEquals(Tfg15FingertipSelection.CUSTOM_FINGERTIP, Tfg15FingertipSelection.findClosest(13.25));
	}
}
