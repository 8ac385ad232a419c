package com.valrovio.shared.impl.packages.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.gecko.data.GeckoData;
import com.valrovio.shared.impl.packages.gecko.functions.GeckoRpc;
import com.valrovio.shared.impl.packages.gecko.gui.commands.grip.GeckoGripService;
import com.valrovio.shared.impl.packages.gecko.gui.commands.release.GeckoReleaseService;
import com.valrovio.shared.impl.packages.gecko.gui.toolbar.GeckoToolbarService;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.Controller;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
 * The Gecko jobs as a user does them, with the Compute Box stand-in reporting a Gecko: a Gecko
 * works through a Compute Box only, so the user first selects the box that the installation
 * discovers; then the grip and release nodes and the toolbar.
 */
public class GeckoJobsTest {

	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "GECKO");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 48 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		JComboBox<?> devices = all(titled(polyScope.getInstallationNodes().get(0).panel, "Device"), JComboBox.class).get(0);
		for (int i = 0; i < 200 && devices.getItemCount() < 3; i++) {
			Thread.sleep(100); // no connection, the tool connector, then the discovered boxes
		}
		assertFalse(ToolChecker.isLatestActive()); // a Gecko on the tool connector is refused
		devices.setSelectedIndex(2);
		for (int i = 0; i < 200 && !(ToolChecker.isLatestActive() && ToolChecker.getLatest().gecko() > 0); i++) {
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

	private static Controller insert(Class<?> type) {
		Object service = null;
		for (Object s : polyScope.getInsertableProgramNodeServices()) {
			service = s.getClass() == type ? s : service;
		}
		return polyScope.insert(service, polyScope.getProgramRoot()).getAs(Controller.class);
	}

	/** Clicks the button once the view enables it. */
	private static void click(JButton button) throws InterruptedException {
		for (int i = 0; i < 30 && !button.isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(button.isEnabled());
		button.doClick();
	}

	@Test
	public void gripNodeTakesItsValuesMovesThePadsAndGeneratesItsScript() throws Exception {
		Controller grip = insert(GeckoGripService.class);
		grip.openView();
		JComponent target = titled(grip.getView(), "Target");
		List<JSlider> sliders = all(target, JSlider.class); // preload force, pick speed
		sliders.get(1).setValue(100); // mm/s
		sliders.get(0).setValue(2); // the highest preload
		String labels = "";
		for (JLabel label : all(target, JLabel.class)) {
			labels += label.getText() + ";";
		}
		assertTrue(labels, labels.contains("Preload force;120 N;") && labels.contains("Pick speed;100 mm/s;"));
		JTextField mass = all(titled(grip.getView(), "Set payload"), JTextField.class).get(0);
		type(mass, "50"); // more than the robot carries
		assertNotNull(HostUserInterface.refused);
		type(mass, "1.2");

		List<JButton> pads = all(titled(grip.getView(), "Pad control"), JButton.class); // in, out
		click(pads.get(1));
		assertTrue(new GeckoRpc().gecko_getPadPosition(0));
		click(pads.get(0));
		assertFalse(new GeckoRpc().gecko_getPadPosition(0));
		grip.closeView();

		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = gecko_grip(2, 0.1, True, p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0], 0.3, 0, True)\n"
				+ "on_payload_update_tool(tool_mass = 1.2, tool_cog = [0.0, 0.0, 0.0], tool_index = 0)\n"));
	}

	@Test
	public void releaseNodeGeneratesItsScript() throws Exception {
		insert(GeckoReleaseService.class);
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = gecko_release(get_actual_tcp_pose(), 0.05, True, tool_index = 0)\n"
				+ "on_payload_update_tool(tool_mass = 0.0, tool_cog = [0.0, 0.0, 0.0], tool_index = 0)\n"));
	}

	@Test
	public void toolbarMovesThePadsAndShowsWornPads() throws Exception {
		SwingToolbarService service = null;
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			service = s instanceof GeckoToolbarService ? s : service;
		}
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(),
				new HostUserInterface(), new HostApplicationAPI(new HostModels(), null)));
		JPanel panel = new JPanel();
		toolbar.buildUI(panel);
		toolbar.openView();
		try {
			List<JButton> buttons = all(panel, JButton.class); // in, out, reset errors
			click(buttons.get(1));
			assertTrue(new GeckoRpc().gecko_getPadPosition(0));
			click(buttons.get(0));
			assertFalse(new GeckoRpc().gecko_getPadPosition(0));
			assertFalse(buttons.get(2).isVisible()); // the pads are not worn
		} finally {
			toolbar.closeView();
		}
	}

	/** The preload variants 0, 1 and 2 stand for 50, 90 and 120 N. */
	@Test
	public void preloadVariantsNameTheirForces() {
		assertEquals(50, GeckoData.getForceValueFromVariant(0));
		assertEquals(90, GeckoData.getForceValueFromVariant(1));
		assertEquals(120, GeckoData.getForceValueFromVariant(2));
	}
}
