/*
 * Drives the 2FG7 finger geometry and orientation cards, grip and release nodes and toolbar
 * through their Swing components, checking what reaches the device over TwoFgRpc and what appears
 * in the generated script. Its last tests check fingertip matching and the width and force rules
 * on their own. Class setup starts the host, connects and waits for the finger orientation card,
 * so all tests share one installation panel and one device state. Card changes reach the device
 * after a delay, so the card steps poll the read-back setup for up to 5 s (50 × 100 ms) before
 * asserting. The grip test reselects aluminium fingertips first because its internal width depends
 * on the fingertip offset.
 */
package com.valrovio.shared.impl.packages.twofg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.back;
import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.expand;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.mouse;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.texts;
import static standin.polyscope.HostUi.titled;
import static standin.polyscope.HostUi.type;
import static standin.polyscope.HostUi.waitForCard;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingerFacingDirection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgFingertipSelection;
import com.valrovio.shared.impl.packages.twofg.data.TwoFgGripperSetup;
import com.valrovio.shared.impl.packages.twofg.functions.TwoFgRpc;
import com.valrovio.shared.impl.packages.twofg.gui.commands.TwoFgControllerBase;
import com.valrovio.shared.impl.packages.twofg.gui.commands.grip.TwoFgGripService;
import com.valrovio.shared.impl.packages.twofg.gui.commands.release.TwoFgReleaseService;
import com.valrovio.shared.impl.packages.twofg.gui.toolbar.TwoFgToolbarService;

import java.awt.event.MouseEvent;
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
 * The 2FG jobs as a user does them, with the Compute Box stand-in reporting a 2FG7 (external
 * widths 1 to 39 mm, internal 11 to 49 mm): the finger cards of the installation, the grip and
 * release nodes and the toolbar, and the rules of fingertips, widths and force.
 */
public class TwoFgJobsTest {

	/**
	 * Absolute tolerance for the double assertions on widths, offsets and forces.
	 */
	private static final double EPS = 1e-9;
	/**
	 * Set once in start() and shared by every test; its program is regenerated after each node
	 * change.
	 */
	private static PolyScope polyScope;
	/**
	 * Panel of the first installation node, searched by card title.
	 */
	private static JPanel installation;

	@BeforeClass
	public static void start() throws Exception {
		// The host must connect before the cards appear; waiting for the orientation card keeps
		// tests from searching an empty panel.
		polyScope = HostUi.start("2FG7", 192);
		assertTrue(connect());
		installation = polyScope.getInstallationNodes().get(0).panel;
		waitForCard(installation, "Finger orientation - 2FG7");
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/** Selects the 5 mm aluminium fingertips on the finger geometry card: a fingertip offset of 2.5 mm. */
	private static synchronized void aluminiumFingertips() throws Exception {
		expand(titled(installation, "Finger geometry - 2FG7"));
		// Every radio button whose label ends with "Aluminium" is clicked, so the match does not
		// depend on the width text in front of it.
		for (JRadioButton radio : all(titled(installation, "Fingertip width - 2FG7"), JRadioButton.class)) {
			if (radio.getText().endsWith("Aluminium")) {
				radio.doClick();
			}
		}
		// Polls up to 5 s for the 2.5 mm offset; on timeout the loop just ends, so callers assert
		// the offset themselves.
		for (int i = 0; i < 50 && TwoFgRpc.get().twofg_get_finger_setup(0).fingertipOffset != 2.5; i++) {
			Thread.sleep(100);
		}
		back(installation);
	}

	@Test
	public void fingerGeometryCardSetsFingertipsAndFingerLength() throws Exception {
		aluminiumFingertips();
		assertEquals(2.5, TwoFgRpc.get().twofg_get_finger_setup(0).fingertipOffset, EPS);

		expand(titled(installation, "Finger geometry - 2FG7"));
		JComponent length = titled(installation, "Finger length - 2FG7");
		type(all(length, JTextField.class).get(0), "200"); // fingers are up to 150 mm long
		// A refused entry is recorded on the host user interface; 20 is then within range and
		// accepted.
		assertNotNull(HostUserInterface.refused);
		type(all(length, JTextField.class).get(0), "20");
		// Waits up to 5 s for the new length to reach the device before leaving the card.
		for (int i = 0; i < 50 && TwoFgRpc.get().twofg_get_finger_setup(0).fingerLength != 20.0; i++) {
			Thread.sleep(100);
		}
		back(installation);
		assertEquals(20.0, TwoFgRpc.get().twofg_get_finger_setup(0).fingerLength, EPS);
		// After the card redraws, its summary reads a 5 mm width, twice the 2.5 mm offset, and the
		// custom 20 mm length.
		Thread.sleep(400);
		String labels = texts(titled(installation, "Finger geometry - 2FG7"));
		assertTrue(labels, labels.contains("Fingertip width = 5 mm (Aluminium);Finger length = 20 mm (Custom);"));
	}

	@Test
	public void fingerOrientationCardTurnsTheFingersOutward() throws Exception {
		expand(titled(installation, "Finger orientation - 2FG7"));
		// Radio buttons are collected from the whole installation panel, and the test relies on
		// inward and outward being the first two.
		List<JRadioButton> radios = all(installation, JRadioButton.class); // inward, outward
		radios.get(1).doClick();
		for (int i = 0; i < 50 && !TwoFgRpc.get().twofg_get_finger_setup(0).fingerOrientationOutward; i++) {
			Thread.sleep(100);
		}
		back(installation);
		// Besides the device's flag, the shared gripper setup must report the outward direction
		// for tool 0.
		assertEquals(TwoFgFingerFacingDirection.FINGERS_FACE_OUTWARD,
				TwoFgGripperSetup.getInstance().getTwoFgFingerFacingDirection(0));
		// Turns the fingers back inward and waits until the device agrees, so later tests find the
		// inward orientation.
		radios.get(0).doClick();
		for (int i = 0; i < 50 && TwoFgRpc.get().twofg_get_finger_setup(0).fingerOrientationOutward; i++) {
			Thread.sleep(100);
		}
		assertFalse(TwoFgRpc.get().twofg_get_finger_setup(0).fingerOrientationOutward);
	}

	/** The internal width follows the external one by twice the fingertip width (2 x 2 x 2.5 mm). */
	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		aluminiumFingertips();
		TwoFgControllerBase grip = insert(TwoFgGripService.class, TwoFgControllerBase.class);
		open(grip);
		JComponent target = titled(grip.getView(), "Target");
		JTextField external = all(target, JTextField.class).get(0);

		// 50 is beyond the 39 mm external maximum and is refused.
		type(external, "50");
		assertNotNull(HostUserInterface.refused);
		type(external, "20");
		List<JSlider> sliders = all(target, JSlider.class); // force, speed
		sliders.get(0).setValue(80);
		sliders.get(1).setValue(50);
		// The payload of 0.3 reappears as mass = 0.3 in the payload line.
		type(all(titled(grip.getView(), "Set payload"), JTextField.class).get(0), "0.3");
		// With the view still open, the external grip carries the width as typed, 20.0, and the
		// force and speed as integers from the sliders.
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = twofg_grip(width=20.0, force=80, speed=50, external_grip=True, tool_index=0)\n"
				+ "twofg_payload_set(mass = 0.3, tool_index = 0, use_guard = True)\n"));

		// Internal: 20 + 2 × 2 × 2.5 = 30, the typed external width plus four fingertip offsets.
		all(titled(grip.getView(), "Grip direction"), JRadioButton.class).get(1).doClick(); // internal
		grip.closeView();
		program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = twofg_grip(width=30.0, force=80, speed=50, external_grip=False, tool_index=0)\n"));
	}

	@Test
	public void releaseNodeTakesItsWidthAndGeneratesItsScript() throws Exception {
		// No fingertip reselection here: the release width 35 reaches the script unchanged, with
		// speed 40 from the first slider of the Target panel.
		TwoFgControllerBase release = insert(TwoFgReleaseService.class, TwoFgControllerBase.class);
		open(release);
		type(all(titled(release.getView(), "Target"), JTextField.class).get(0), "35");
		all(titled(release.getView(), "Target"), JSlider.class).get(0).setValue(40); // speed
		release.closeView();

		String program = polyScope.generateProgram();
		// The release node's payload line carries mass 0.0 and use_guard = False, unlike the grip
		// node's.
		assertTrue(program, program.contains("on_return = twofg_release(width=35.0, speed=40, external_release=True, tool_index=0 )\n"
				+ "twofg_payload_set(mass = 0.0, tool_index = 0, use_guard = False)\n"));
	}

	@Test
	public void toolbarShowsTheWidthAndClosesTheGripper() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(TwoFgToolbarService.class, panel);
		try {
			List<JButton> buttons = all(panel, JButton.class); // open, close
			// The last button is close; holding it 800 ms and then waiting as long again lets the
			// gripper reach its external minimum.
			JButton close = buttons.get(buttons.size() - 1);
			mouse(close, MouseEvent.MOUSE_PRESSED);
			Thread.sleep(800);
			mouse(close, MouseEvent.MOUSE_RELEASED);
			Thread.sleep(800);
			// 1.0 mm is the 2FG7 external minimum.
			assertEquals(1.0, TwoFgRpc.get().twofg_getAllVariables(0).getWidth(), EPS);
			String labels = texts(panel);
			// The label prints the width without decimals, as "1 mm".
			assertTrue(labels, labels.contains("Current width = 1 mm;"));
		} finally {
			toolbar.closeView();
		}
	}

	/** A fingertip is a standard one within 0.1 mm of its width (twice the offset), else custom. */
	@Test
	public void fingertipOffsetsNameTheirFingertips() {
		// Offset 2.55 gives a width of 5.1, within 0.1 mm of steel's 5 mm; offset 3.0 gives 6, a
		// full millimetre from both 5 and 7, so it is custom.
		assertEquals(TwoFgFingertipSelection.STANDARD_STEEL_FINGER_TIP, TwoFgFingertipSelection.findClosestOffset(2.5));
		assertEquals(TwoFgFingertipSelection.STANDARD_STEEL_FINGER_TIP, TwoFgFingertipSelection.findClosestOffset(2.55));
		assertEquals(TwoFgFingertipSelection.STANDARD_SILICONE_FINGER_TIP, TwoFgFingertipSelection.findClosestOffset(3.5));
		assertEquals(TwoFgFingertipSelection.CUSTOM_FINGERTIP, TwoFgFingertipSelection.findClosestOffset(3.0));
		assertEquals(2.5, TwoFgFingertipSelection.STANDARD_STEEL_FINGER_TIP.getFingertipOffset_mm(), EPS);
	}

	/** Widths are valid within 0.094 mm of the range; the force is rounded and held within 20 N and the box's maximum. */
	@Test
	public void widthAndForceRanges() {
		// 0.91 lies 0.09 below 1 and passes, 0.9 lies 0.1 below and fails, and 39.09 above 39
		// passes, which fits a 0.094 mm margin.
		assertTrue(TwoFgCommon.isInValidRange(0.91, new double[] { 1.0, 39.0 }));
		assertFalse(TwoFgCommon.isInValidRange(0.9, new double[] { 1.0, 39.0 }));
		assertTrue(TwoFgCommon.isInValidRange(39.09, new double[] { 1.0, 39.0 }));
		// With 0 as second argument the force is held between 20 and 140 and rounded to whole
		// newtons: 10 → 20, 200 → 140, 55.6 → 56.
		assertEquals(20.0, TwoFgCommon.getForceValueClamped(10, 0), EPS);
		assertEquals(140.0, TwoFgCommon.getForceValueClamped(200, 0), EPS);
		assertEquals(56.0, TwoFgCommon.getForceValueClamped(55.6, 0), EPS);
	}
}
