/*
 * Drives the MG10 workflows through the host UI against a connected Compute Box: the
 * installation's finger card, the grip and release program nodes and the toolbar. Setup starts the
 * host once, connects and waits for the finger card, and every test then shares that host, its
 * installation panel and the gripper state that the RPC reads back. Assertions check both the
 * generated script text and values queried over MagneticGripperRpc, so a UI change has to reach
 * the gripper side as well as the program.
 */
package com.valrovio.shared.impl.packages.magneticgripper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.back;
import static standin.polyscope.HostUi.check;
import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.expand;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.texts;
import static standin.polyscope.HostUi.titled;
import static standin.polyscope.HostUi.type;
import static standin.polyscope.HostUi.waitForCard;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.base.MagneticGripperBaseController;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.grip.MagneticGripperGripService;
import com.valrovio.shared.impl.packages.magneticgripper.gui.commands.release.MagneticGripperReleaseService;
import com.valrovio.shared.impl.packages.magneticgripper.gui.toolbar.MagneticGripperToolbarService;

import java.awt.Container;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The MG jobs as a user does them, with the Compute Box stand-in reporting an MG10: the finger
 * card of the installation, the grip and release nodes and the toolbar.
 */
public class MagneticGripperJobsTest {

	/**
	 * Tolerance for comparing finger heights read back as doubles, such as 0.012, which need not
	 * equal a literal exactly.
	 */
	private static final double EPS = 1e-9;
	private static PolyScope polyScope;
	/**
	 * Installation panel shared by the finger card test, set once in start after the connection
	 * succeeds.
	 */
	private static JPanel installation;

	@BeforeClass
	public static void start() throws Exception {
		polyScope = HostUi.start("MG10", 160);
		// Setup fails here if no connection is made, so no test runs without a reported gripper.
		assertTrue(connect());
		installation = polyScope.getInstallationNodes().get(0).panel;
		// Waits for the finger card so the first test does not search a panel that does not yet
		// hold it.
		waitForCard(installation, "Finger offset");
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/** The texts of the labels below the root, once they show the part (the views update them every 200 ms). */
	private static String labels(Container root, String part) throws InterruptedException {
		// Starts empty so the loop reads at least once; if the part never appears within 50 reads
		// (about 4.9 s), the last text is returned and the caller's assertion prints it.
		String text = "";
		for (int i = 0; i < 50 && !text.contains(part); i++) {
			// No wait before the first read, 100 ms before each retry.
			Thread.sleep(i == 0 ? 0 : 100);
			text = texts(root);
		}
		return text;
	}

	@Test
	public void fingerCardSetsTheFingerOnTheGripper() throws Exception {
		// Expected text for the default no-pad finger, in the semicolon-joined form that the
		// assertion compares against.
		String shown = "No pad = 0.0 mm;Calibration date;             1/1/2024 - 00:00;";
		String texts = labels(titled(installation, "Finger offset"), shown);
		assertTrue(texts, texts.contains(shown));
		// Expanding the card exposes its radio buttons and height field, so the card is looked up
		// again afterwards.
		expand(titled(installation, "Finger offset"));
		JComponent fingers = titled(installation, "Finger offset");
		List<JRadioButton> radios = all(fingers, JRadioButton.class); // no pad, protective pad, custom
		radios.get(1).doClick();
		// Choosing the protective pad reaches the gripper as type 1, with a height that reads back
		// as 0.0004.
		assertEquals(Integer.valueOf(1), new MagneticGripperRpc().mg_get_finger_type(0));
		assertEquals(0.0004, new MagneticGripperRpc().mg_get_finger_height_mm(0), EPS);

		radios.get(2).doClick();
		JTextField height = all(fingers, JTextField.class).get(0);
		type(height, "300"); // fingers are up to 200 mm
		assertNotNull(HostUserInterface.refused);
		type(height, "12");
		// Custom is type 2, and the typed 12 reads back as 0.012, a factor of 1000 between the
		// field and the RPC value.
		assertEquals(Integer.valueOf(2), new MagneticGripperRpc().mg_get_finger_type(0));
		assertEquals(0.012, new MagneticGripperRpc().mg_get_finger_height_mm(0), EPS);
		// After leaving the card, the installation shows the custom height in its summary; that
		// text is refreshed periodically, so it is polled.
		back(installation);
		texts = labels(installation, "Custom = 12.0 mm;");
		assertTrue(texts, texts.contains("Custom = 12.0 mm;"));
	}

	/** A strength of 57 % is sent as 57 (not 56.99 cut to 56). */
	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		// Nodes are not cleared between tests in this class, so the script checks use contains
		// rather than matching the whole program.
		MagneticGripperBaseController grip = insert(MagneticGripperGripService.class, MagneticGripperBaseController.class);
		open(grip);
		JComponent target = titled(grip.getView(), "Target");
		all(target, JSlider.class).get(0).setValue(57);
		// Generated while the view is still open; the slider value is already in the model, and 57
		// must appear whole as the method's comment requires.
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = mg_grip(tool_index= 0, target_force_percent= 57, blocking= True, smartGrip= False, seek= False)\n"
				+ "  mg_payload_set(tool_index = 0, mass = 0.0, use_guard = True)\n"));

		// Enabling Offset switches the call from mg_grip to mg_grip_with_offset, which adds
		// pre-force, offset, mass and guard arguments.
		check(target, "Smart grip");
		check(target, "Offset");
		List<JTextField> fields = all(target, JTextField.class); // ..., offset force, offset distance
		type(fields.get(fields.size() - 1), "400"); // offsets are up to 300 mm
		assertNotNull(HostUserInterface.refused);
		type(fields.get(fields.size() - 1), "20");
		// The second-last field is the offset force, sent as pre_force_percent 29, while the
		// distance of 20 appears as offset_mm=0.02.
		type(fields.get(fields.size() - 2), "29");
		grip.closeView();
		program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = mg_grip_with_offset(tool_index= 0, target_force_percent= 57, pre_force_percent= 29, "
				+ "offset_mm=0.02, blocking= True, smartGrip= True, seek= False, mass=0.0, use_guard=True)\n"));
	}

	@Test
	public void releaseNodeGeneratesItsScript() throws Exception {
		insert(MagneticGripperReleaseService.class, MagneticGripperBaseController.class);
		String program = polyScope.generateProgram();
		// Release sets the payload mass to 0 with the guard off, whereas the grip node's payload
		// call sets use_guard True.
		assertTrue(program, program.contains("on_return = mg_release(tool_index = 0, blocking = True)\n"
				+ "  mg_payload_set(tool_index = 0, mass = 0, use_guard = False)\n"));
	}

	@Test
	public void toolbarGripsAndReleasesAtTheStrengthSet() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(MagneticGripperToolbarService.class, panel);
		try {
			List<JButton> buttons = all(panel, JButton.class); // grip, release
			// Waits up to 3 s for the grip button; the loop does not assert, and doClick on a
			// disabled button does nothing, so a timeout shows up in the strength check below.
			for (int i = 0; i < 30 && !buttons.get(0).isEnabled(); i++) {
				Thread.sleep(100);
			}
			// The strength is set before the grip, so the grip command carries 80.
			all(panel, JSlider.class).get(0).setValue(80);
			buttons.get(0).doClick();
			assertEquals(Integer.valueOf(80), new MagneticGripperRpc().mg_get_magnet_strength_percent(0));
			// The strength label is refreshed periodically, so it is polled instead of read once.
			String texts = labels(panel, "Current strength=80 %;");
			assertTrue(texts, texts.contains("Current strength=80 %;"));
			buttons.get(1).doClick();
			// Release brings the reported strength back to 0.
			assertEquals(Integer.valueOf(0), new MagneticGripperRpc().mg_get_magnet_strength_percent(0));
		} finally {
			// Closes the toolbar view even when an assertion above fails.
			toolbar.closeView();
		}
	}
}
