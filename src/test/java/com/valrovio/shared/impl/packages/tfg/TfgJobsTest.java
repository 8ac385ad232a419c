/*
 * Drives the 3FG15 installation cards, grip and release nodes and toolbar through their Swing
 * components, then checks the finger setup read back over TfgRpc, the generated script and the
 * diameter arithmetic. Class setup starts the host once, connects, and waits for the finger
 * geometry card, so every test works on one installation panel and one device state. Fingertip
 * choices persist from test to test. The grip, release and toolbar tests therefore reselect the 13
 * mm steel fingertips first, and the finger geometry test restores them when it ends.
 */
package com.valrovio.shared.impl.packages.tfg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.back;
import static standin.polyscope.HostUi.check;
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
import com.valrovio.shared.impl.packages.tfg.data.limits.tfg15.Tfg15Limits;
import com.valrovio.shared.impl.packages.tfg.data.tfg15.Tfg15FingertipSelection;
import com.valrovio.shared.impl.packages.tfg.functions.TfgRpc;
import com.valrovio.shared.impl.packages.tfg.gui.cards.TfgCommon;
import com.valrovio.shared.impl.packages.tfg.gui.commands.TfgControllerBase;
import com.valrovio.shared.impl.packages.tfg.gui.commands.grip.TfgGripService;
import com.valrovio.shared.impl.packages.tfg.gui.commands.release.TfgReleaseService;
import com.valrovio.shared.impl.packages.tfg.gui.toolbar.TfgToolbarService;

import java.awt.Container;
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
 * The 3FG jobs as a user does them, with the Compute Box stand-in reporting a 3FG15 (raw
 * diameters 10 to 150 mm): the finger position and finger geometry cards of the installation,
 * the grip and release nodes and the toolbar, and the diameter rules that the fingertips set.
 */
public class TfgJobsTest {

	/**
	 * Absolute tolerance for the double assertions; the expected offsets and diameters are whole
	 * or half millimetres, so only rounding noise is absorbed.
	 */
	private static final double EPS = 1e-9;
	/**
	 * Set once in start() and shared by all tests; assertions on its generated program check with
	 * contains only the lines each test expects.
	 */
	private static PolyScope polyScope;
	/**
	 * Panel of the first installation node; every card is looked up inside it by its title.
	 */
	private static JPanel installation;

	@BeforeClass
	public static void start() throws Exception {
		// The host must connect before any card exists, and the wait for the finger geometry card
		// keeps tests from searching the panel before the device view has built it.
		polyScope = HostUi.start("3FG15", 112);
		assertTrue(connect());
		installation = polyScope.getInstallationNodes().get(0).panel;
		waitForCard(installation, "Finger geometry - 3FG15");
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/**
	 * Clicks the first radio button under root whose text equals text exactly; if none matches, it
	 * fails with every text it saw, each followed by ';', so a renamed option shows what the card
	 * offers.
	 */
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
		// The card must be expanded before its inner titled panels can be found, and back() leaves
		// it again so the next step starts from the installation.
		expand(titled(installation, "Finger geometry - 3FG15"));
		radio(titled(installation, "Fingertip diameter - 3FG15"), "\u00d8 13.0 mm - Steel");
		back(installation);
		// A 13 mm fingertip is stored as an offset of half its diameter, 6.5 mm.
		assertEquals(6.5, TfgRpc.get().tfg_get_finger_setup(0).fingertipOffset, EPS);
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
		// The custom 20 mm fingertip reads back as offset 10, half the diameter, just as 13 mm
		// gives 6.5.
		assertEquals(10.0, TfgRpc.get().tfg_get_finger_setup(0).fingertipOffset, EPS);

		JComponent length = titled(installation, "Finger length - 3FG15");
		// The length field applies only once the override is checked; 60 then reads back as
		// fingerLength 60.
		check(length, "Override the standard length (49 mm)");
		type(all(length, JTextField.class).get(0), "60");
		assertEquals(60.0, TfgRpc.get().tfg_get_finger_setup(0).fingerLength, EPS);
		back(installation);
		// Gives the card time to refresh its summary labels; the expected text assumes each
		// label's text is followed by ';' as texts() reports it.
		Thread.sleep(300);
		assertTrue(texts(installation), texts(installation).contains("Fingertip = 20 mm;Finger length = 60 mm (Custom);"));
		// Puts the 13 mm steel fingertips back so the custom 20 mm does not carry over into the
		// other tests.
		steelFingertips();
	}

	@Test
	public void mountingCardSetsTheFingerPosition() throws Exception {
		expand(titled(installation, "Finger position - 3FG15"));
		// Position 2 is checked twice: once in the device setup and once in the card summary,
		// which renders the number in bold HTML.
		radio(titled(installation, "Select position - 3FG15"), "2");
		back(installation);
		assertEquals(2, TfgRpc.get().tfg_get_finger_setup(0).fingerPosition);
		Thread.sleep(300);
		assertTrue(texts(installation), texts(installation).contains("<html>Finger position&nbsp;<b>2</b></html>;"));
	}

	/** The internal diameter follows the external one by twice the fingertip diameter (2 x 13 mm). */
	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		// With 13 mm fingertips the external range is 10 − 13 to 150 − 13, that is −3 to 137 mm,
		// so 140 is refused and 60 accepted.
		steelFingertips();
		TfgControllerBase grip = insert(TfgGripService.class, TfgControllerBase.class);
		open(grip);
		JComponent target = titled(grip.getView(), "Target");
		JTextField external = all(target, JTextField.class).get(0);

		type(external, "140"); // external diameters end at 150 - 13 mm
		assertNotNull(HostUserInterface.refused);
		type(external, "60");
		// The force slider at 70 appears in the script as force=70.0.
		all(target, JSlider.class).get(0).setValue(70);
		check(target, "Flexible grip");
		check(target, "Stop if workpiece not gripped");
		// Generated while the view is still open, the script already carries the flexible grip
		// with the external diameter as typed, 60.0.
		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = tfg_flexible_grip(diameter=60.0, force=70.0, external_grip=True, stop_if_no_force=False, tool_index=0)\n"
				+ "tfg_payload_set(mass = 0.0, tool_index = 0)\n"));

		// Switching the direction to internal turns 60 into 60 + 2 × 13 = 86.
		all(titled(grip.getView(), "Grip direction"), JRadioButton.class).get(1).doClick(); // internal
		grip.closeView();
		program = polyScope.generateProgram();
		assertTrue(program, program.contains("on_return = tfg_flexible_grip(diameter=86.0, force=70.0, external_grip=False, stop_if_no_force=False, tool_index=0)\n"));
	}

	/** A release is sent as the raw diameter: the external one plus the fingertip diameter. */
	@Test
	public void releaseNodeTakesItsDiameterAndGeneratesItsScript() throws Exception {
		steelFingertips();
		TfgControllerBase release = insert(TfgReleaseService.class, TfgControllerBase.class);
		open(release);
		// The release target is typed as 100, the external diameter.
		type(all(titled(release.getView(), "Target"), JTextField.class).get(0), "100");
		release.closeView();

		String program = polyScope.generateProgram();
		// The release is sent as the raw diameter, 100 + 13 = 113.
		assertTrue(program, program.contains("on_return = tfg_release(diameter=113.0, tool_index=0 )\n"
				+ "tfg_payload_set(mass = 0.0, tool_index = 0)\n"));
	}

	@Test
	public void toolbarShowsTheDiametersAndClosesTheGripper() throws Exception {
		steelFingertips();
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(TfgToolbarService.class, panel);
		try {
			List<JButton> buttons = all(panel, JButton.class); // open, close
			// The last button is close; holding it 800 ms and then waiting as long again lets the
			// gripper reach its raw minimum of 10 mm.
			JButton close = buttons.get(buttons.size() - 1);
			mouse(close, MouseEvent.MOUSE_PRESSED);
			Thread.sleep(800);
			mouse(close, MouseEvent.MOUSE_RELEASED);
			Thread.sleep(800);
			assertEquals(10.0, TfgRpc.get().tfg_getCenterDiameter(0), EPS);
			// For the raw 10 mm the panel shows 10 − 13 = −3 and 10 + 13 = 23, formatted with
			// TfgCommon's helper so the test does not hard-code the number format.
			String[] shown = TfgCommon.getDiametersAsStringWithUnit(new double[] { -3.0, 23.0 });
			assertTrue(texts(panel), texts(panel).contains(shown[0] + ";" + shown[1] + ";"));
		} finally {
			toolbar.closeView();
		}
	}

	/** The grip ranges are the raw ones less (external) or more (internal) the fingertip diameter. */
	@Test
	public void diameterRangesFollowTheFingertips() {
		// Fingertip 13 mm and raw 10 to 150 mm give external −3 to 137 and internal 23 to 163.
		Tfg15Limits limits = new Tfg15Limits(13.0, 10.0, 150.0);
		assertArrayEquals(new double[] { -3.0, 137.0, 23.0, 163.0 }, new double[] { limits.getExtGripMin(),
				limits.getExtGripMax(), limits.getIntGripMin(), limits.getIntGripMax() }, EPS);
		// 137.01 passes and 137.02 fails against a maximum of 137, so the check allows a margin
		// between 0.01 and 0.02 mm above the range.
		assertTrue(TfgCommon.isInValidRange(137.01, new double[] { -3.0, 137.0 }));
		assertFalse(TfgCommon.isInValidRange(137.02, new double[] { -3.0, 137.0 }));
		// 13.05 is taken as steel and 13.5 as small silicone, while 13.25, between the two,
		// matches neither and comes out as custom.
		assertEquals(Tfg15FingertipSelection.STANDARD_LARGE_STEEL_FINGERTIP, Tfg15FingertipSelection.findClosest(13.05));
		assertEquals(Tfg15FingertipSelection.STANDARD_SMALL_SILICONE_FINGER_TIP, Tfg15FingertipSelection.findClosest(13.5));
		assertEquals(Tfg15FingertipSelection.CUSTOM_FINGERTIP, Tfg15FingertipSelection.findClosest(13.25));
	}
}
