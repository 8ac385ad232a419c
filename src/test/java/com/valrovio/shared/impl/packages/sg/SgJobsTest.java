package com.valrovio.shared.impl.packages.sg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.valrovio.shared.impl.gui.header.Header;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.functions.SgRpc;
import com.valrovio.shared.impl.packages.sg.gui.commands.SgCommandController;
import com.valrovio.shared.impl.packages.sg.gui.commands.grip.SgGripService;
import com.valrovio.shared.impl.packages.sg.gui.commands.release.SgReleaseService;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarService;
import com.valrovio.shared.libraries.config.ToolChecker;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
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
 * The SG jobs as a user does them, with the Compute Box stand-in reporting an SG: the SG tool
 * card of the installation (it initializes the gripper), the grip and release nodes and the
 * toolbar.
 */
public class SgJobsTest {

	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;
	private static JPanel installation;

	@BeforeClass
	public static void start() throws Exception {
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "SG");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 80 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ToolChecker.isLatestActive());
		installation = polyScope.getInstallationNodes().get(0).panel;
		for (int i = 0; i < 100 && !titled(installation, "SG tool").isVisible(); i++) {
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

	/** Selects the SG-a-H tool on the SG tool card and initializes the gripper with it, as the user must first. */
	private static synchronized void initialized() throws Exception {
		if (new SgRpc().sg_getInitialized(0)) {
			return;
		}
		expand(titled(installation, "SG tool"));
		JComponent select = titled(installation, "Select SG tool");
		all(select, JComboBox.class).get(0).setSelectedIndex(1);
		for (JButton button : all(select, JButton.class)) {
			if ("Initialize".equals(button.getText())) {
				button.doClick();
			}
		}
		mouse(all(installation, Header.class).get(0).getComponent(0), MouseEvent.MOUSE_RELEASED); // back
	}

	private static SgCommandController insert(Class<?> type) {
		Object service = null;
		for (Object s : polyScope.getInsertableProgramNodeServices()) {
			service = s.getClass() == type ? s : service;
		}
		return polyScope.insert(service, polyScope.getProgramRoot()).getAs(SgCommandController.class);
	}

	@Test
	public void toolCardInitializesTheGripperWithTheSavedTool() throws Exception {
		initialized();
		assertTrue(new SgRpc().sg_getInitialized(0));
		assertEquals(Integer.valueOf(2), new SgRpc().sg_getAllVariables(0).getSgToolId());
		Thread.sleep(700); // the card is updated every 300 ms
		JComponent card = titled(installation, "SG tool");
		assertNotNull(card);
		List<JLabel> labels = all(card, JLabel.class);
		assertEquals("Saved SG tool: SG-a-H", labels.get(0).getText());
		assertFalse(labels.get(2).isVisible()); // the current tool is the saved one
	}

	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		initialized();
		SgCommandController grip = insert(SgGripService.class);
		grip.openView();
		JComponent target = titled(grip.getView(), "Target");
		JTextField width = all(target, JTextField.class).get(0);

		type(width, "80"); // the SG-a-H opens from 11 to 75 mm
		assertNotNull(HostUserInterface.refused);
		type(width, "40");
		check(target, "Gentle grip");
		check(target, "Depth compensation");
		type(all(titled(grip.getView(), "Set payload"), JTextField.class).get(0), "0.5");
		grip.closeView();

		assertTrue(grip.isDefined());
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = sg_grip(40, False, tool_index = 0, blocking = True, depth_compensation = True)\n"
				+ "sg_payload_set(mass = 0.5, tool_index = 0)\n"));
	}

	@Test
	public void releaseNodeTakesItsWidthAndGeneratesItsScript() throws Exception {
		initialized();
		SgCommandController release = insert(SgReleaseService.class);
		release.openView();
		JComponent target = titled(release.getView(), "Target");
		type(all(target, JTextField.class).get(0), "60");
		release.closeView();

		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = sg_release(60, tool_index = 0, blocking = True, depth_compensation = False)\n"
				+ "sg_payload_set(mass = 0.0, tool_index = 0)\n"));
	}

	@Test
	public void toolbarShowsTheWidthClosesAndGoesHome() throws Exception {
		initialized();
		SwingToolbarService service = null;
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			service = s instanceof SgToolbarService ? s : service;
		}
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(),
				new HostUserInterface(), new HostApplicationAPI(new HostModels(), null)));
		JPanel panel = new JPanel();
		toolbar.buildUI(panel);
		toolbar.openView();
		try {
			Thread.sleep(500);
			List<JButton> buttons = all(panel, JButton.class); // open, close, home, initialize
			assertTrue(buttons.get(1).isEnabled());
			mouse(buttons.get(1), MouseEvent.MOUSE_PRESSED);
			Thread.sleep(1000);
			mouse(buttons.get(1), MouseEvent.MOUSE_RELEASED);
			Thread.sleep(1000); // the last step ends in 400 ms, the label follows in 200 ms
			int closed = new SgRpc().sg_getWidth(0);
			assertTrue("closed to " + closed, closed < 75);
			String shown = "";
			for (JLabel label : all(panel, JLabel.class)) {
				shown += label.getText() + ";";
			}
			assertTrue(shown, shown.contains("Current width = " + closed + ".0 mm;"));

			buttons.get(2).doClick();
			Thread.sleep(600);
			assertEquals(Integer.valueOf(75), new SgRpc().sg_getWidth(0));
		} finally {
			toolbar.closeView();
		}
	}

	/** The names of the SG tools by their ids, the I/O quick changer's included, and N/A outside them. */
	@Test
	public void toolNamesFollowTheToolIds() {
		assertEquals("None", SgCommon.getSgToolName(1));
		assertEquals("SG-b-H", SgCommon.getSgToolName(4));
		assertEquals("QCIO", SgCommon.getSgToolName(SgCommon.SG_QCIO_TOOL_ID));
		assertEquals("N/A", SgCommon.getSgToolName(5));
		assertEquals("N/A", SgCommon.getSgToolName(0));
	}
}
