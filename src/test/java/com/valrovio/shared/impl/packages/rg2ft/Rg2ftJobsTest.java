package com.valrovio.shared.impl.packages.rg2ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripController;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarService;
import com.valrovio.shared.impl.packages.rg2ft.gui.commands.grip.Rg2ftGripService;
import com.valrovio.shared.libraries.config.ToolChecker;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.apache.commons.io.output.TeeOutputStream;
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
 * The RG2-FT jobs as a user does them, with the Compute Box stand-in reporting an RG2-FT: the
 * grip node, the RG toolbar serving it and the proximity calibration of the installation.
 */
public class Rg2ftJobsTest {

	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private static ComputeBoxStandIn box;
	private static RobotControllerStandIn controller;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		System.setOut(new PrintStream(new TeeOutputStream(System.out, printed), true)); // the controller prints what it receives
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "RG2FT");
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 34 });
		box = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(ToolChecker.isLatestActive());
		for (int i = 0; i < 100 && titled(polyScope.getInstallationNodes().get(0).panel, "RG2-FT") == null; i++) {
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

	/** Opens the large view behind the card's arrow. */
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

	@Test
	public void gripNodeCentersAndGeneratesItsScript() throws Exception {
		Object service = null;
		for (Object s : polyScope.getInsertableProgramNodeServices()) {
			service = s instanceof Rg2ftGripService ? s : service;
		}
		HostURCapNode node = polyScope.insert(service, polyScope.getProgramRoot());
		RgGripController grip = node.getAs(RgGripController.class);
		grip.openView();
		JComponent target = titled(grip.getView(), "Target");
		JTextField width = all(target, JTextField.class).get(0);

		type(width, "115"); // the RG2-FT opens to 110 mm, less its fingertips
		assertNotNull(HostUserInterface.refused);
		type(width, "30");
		all(target, JSlider.class).get(0).setValue(25);
		check(target, "Auto centering");
		grip.closeView();

		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("rg2ft_center(1)\n"
				+ "on_return = rg2ft_grip(30.0, 25.0, tool_index = 0, blocking = True, depth_comp = False, popupmsg = True)\n"
				+ "rg2ft_center_stop()\n"));
	}

	@Test
	public void rgToolbarShowsTheRg2ftWidth() throws Exception {
		SwingToolbarService service = null;
		for (SwingToolbarService s : polyScope.getServices(SwingToolbarService.class)) {
			service = s instanceof RgToolbarService ? s : service;
		}
		SwingToolbarContribution toolbar = service.createToolbar(new HostAPIProvider(new HostSystem(),
				new HostUserInterface(), new HostApplicationAPI(new HostModels(), null)));
		JPanel panel = new JPanel();
		toolbar.buildUI(panel);
		toolbar.openView();
		Thread.sleep(600);
		toolbar.closeView();
		boolean shown = false;
		for (JLabel label : all(panel, JLabel.class)) {
			shown |= "Current width = 50.0 mm".equals(label.getText());
		}
		assertTrue(shown);
	}

	@Test
	public void proximityCardsTakeTheOffsetsAndSendTheCalibration() throws Exception {
		JPanel installation = polyScope.getInstallationNodes().get(0).panel;
		expand(titled(installation, "RG2-FT"));
		JComponent values = titled(installation, "Proximity value");
		assertNotNull(values);
		List<JTextField> fields = all(values, JTextField.class); // left offset and reading, right offset and reading
		for (int i = 0; i < 30 && fields.get(1).getText().isEmpty(); i++) {
			Thread.sleep(100); // the reading is shown on the event thread
		}
		assertEquals("20", fields.get(1).getText()); // as the box reports it

		type(fields.get(0), "120"); // offsets are within 110 mm
		assertNotNull(HostUserInterface.refused);
		type(fields.get(0), "3");
		type(fields.get(2), "-2");
		assertTrue(polyScope.generateProgram().contains("rg2ft_proxi_offsets = [3.0, -2.0]\n"));

		for (JButton button : all(titled(installation, "Proximity calibration"), JButton.class)) {
			button.doClick();
		}
		for (int i = 0; i < 50 && !printed.toString().contains("[robot primary] def rg2ft_proxiinstall():"); i++) {
			Thread.sleep(100);
		}
		assertTrue(printed.toString().contains("[robot primary] def rg2ft_proxiinstall():"));
	}
}
