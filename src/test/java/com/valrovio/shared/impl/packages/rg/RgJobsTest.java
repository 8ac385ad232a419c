package com.valrovio.shared.impl.packages.rg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.rg.functions.RgRpc;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripController;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripService;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarService;
import com.valrovio.shared.libraries.config.ToolChecker;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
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
import standin.polyscope.HostURCapNode;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The RG jobs as a user does them, with the Compute Box stand-in reporting an RG2 on the tool
 * connector: the grip node, the toolbar and the fingertip card of the installation, and the
 * width limits that the fingertip offset sets.
 */
public class RgJobsTest {

	private static final double EPS = 1e-9;
	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "RG2");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 32 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ToolChecker.isLatestActive());
		for (int i = 0; i < 100 && titled(polyScope.getInstallationNodes().get(0).panel, "Fingertip offset RG2") == null; i++) {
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

	/** The components of the type below the root, in order. */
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

	/** Types the text into the keypad that a press on the field shows. */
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

	/** Clicks the check box that the text labels. */
	static void check(Container root, String text) {
		for (JLabel label : all(root, JLabel.class)) {
			if (("<html>" + text + "</html>").equals(label.getText())) {
				mouse(label.getParent().getComponent(0), MouseEvent.MOUSE_CLICKED);
				return;
			}
		}
		throw new AssertionError("no check box " + text);
	}

	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		HostURCapNode node = polyScope.insert(findService(RgGripService.class), polyScope.getProgramRoot());
		RgGripController grip = node.getAs(RgGripController.class);
		grip.openView();
		JComponent target = titled(grip.getView(), "Target");
		JTextField width = all(target, JTextField.class).get(0);

		type(width, "150"); // wider than the RG2 opens (110.8 mm with its 4.6 mm fingertips)
		assertNotNull(HostUserInterface.refused);
		type(width, "50");
		all(target, JSlider.class).get(0).setValue(20);
		check(target, "Depth compensation");
		grip.closeView();

		String program = polyScope.generateProgram();
		assertTrue(program, program.contains(
				"on_return = rg_grip(50.0, 20.0, tool_index = 0, blocking = True, depth_comp = True, popupmsg = True)\n"));
	}

	@Test
	public void toolbarShowsTheWidthAndClosesTheGripper() throws Exception {
		SwingToolbarService service = null;
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			if (s instanceof RgToolbarService) {
				service = s;
			}
		}
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(),
				new HostUserInterface(), new HostApplicationAPI(new HostModels(), null)));
		JPanel panel = new JPanel();
		toolbar.buildUI(panel);
		toolbar.openView();
		try {
			List<AbstractButton> buttons = all(panel, AbstractButton.class);
			AbstractButton close = buttons.get(buttons.size() - 2);
			mouse(close, MouseEvent.MOUSE_PRESSED);
			Thread.sleep(800); // the stand-in moves in 400 ms
			mouse(close, MouseEvent.MOUSE_RELEASED);
			Thread.sleep(600);
			assertEquals(0.0, new RgRpc().rg_getWidth(0), EPS);
			boolean shown = false;
			for (JLabel label : all(panel, JLabel.class)) {
				shown |= "Current width = 0.0 mm".equals(label.getText());
			}
			assertTrue(shown);
		} finally {
			toolbar.closeView();
		}
	}

	@Test
	public void fingertipCardSetsTheOffsetOnTheGripper() throws Exception {
		JPanel installation = polyScope.getInstallationNodes().get(0).panel;
		JComponent card = titled(installation, "Fingertip offset RG2");
		JTextField offset = all(card, JTextField.class).get(0);

		type(offset, "200"); // the card takes up to 100 mm
		assertNotNull(HostUserInterface.refused);
		type(offset, "5.5");
		assertEquals(5.5, new RgRpc().rg_getFingertipOffset(0), EPS);
	}

	/** The width range of an RG grows by twice a negative fingertip offset and shrinks by twice a positive one. */
	@Test
	public void widthIsClampedToTheRangeLeftByTheFingertips() {
		new RgRpc().rg_setFingertipOffset(0, 5.5);
		assertEquals(109.0, RgToolbarController.getWidthValueClamped(500, 0), EPS);
		assertEquals(0.0, RgToolbarController.getWidthValueClamped(-3, 0), EPS);
		new RgRpc().rg_setFingertipOffset(0, -2.0);
		assertEquals(124.0, RgToolbarController.getWidthValueClamped(500, 0), EPS);
		assertEquals(4.0, RgToolbarController.getWidthValueClamped(0, 0), EPS);
		new RgRpc().rg_setFingertipOffset(0, 4.6);
	}

	private static Object findService(Class<?> type) {
		for (Object service : polyScope.getInsertableProgramNodeServices()) {
			if (service.getClass() == type) {
				return service;
			}
		}
		throw new AssertionError("not registered: " + type);
	}
}
