package com.valrovio.shared.impl.packages.gecko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.texts;
import static standin.polyscope.HostUi.titled;
import static standin.polyscope.HostUi.type;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.valrovio.shared.impl.packages.gecko.data.GeckoData;
import com.valrovio.shared.impl.packages.gecko.functions.GeckoRpc;
import com.valrovio.shared.impl.packages.gecko.gui.commands.grip.GeckoGripService;
import com.valrovio.shared.impl.packages.gecko.gui.commands.release.GeckoReleaseService;
import com.valrovio.shared.impl.packages.gecko.gui.toolbar.GeckoToolbarService;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.Controller;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The Gecko jobs as a user does them, with the Compute Box stand-in reporting a Gecko: a Gecko
 * works through a Compute Box only, so the user first selects the box that the installation
 * discovers; then the grip and release nodes and the toolbar.
 */
public class GeckoJobsTest {

	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		polyScope = HostUi.start("GECKO", 48);
		polyScope.getInstallationNodes().get(0).contribution.openView();
		JComboBox<?> devices = all(titled(polyScope.getInstallationNodes().get(0).panel, "Device"), JComboBox.class).get(0);
		// Waits up to 20 s (200 × 100 ms) for three entries, so that index 2, the first discovered
		// box, exists before it is picked.
		for (int i = 0; i < 200 && devices.getItemCount() < 3; i++) {
			Thread.sleep(100); // no connection, the tool connector, then the discovered boxes
		}
		// This is checked before any pick: while the tool connector is selected, no tool counts as
		// active.
		assertFalse(ToolChecker.isLatestActive()); // a Gecko on the tool connector is refused
		// Waits up to 20 s for the checker to report an active tool with a Gecko, repeating the
		// pick every 30 rounds (3 s) until then.
		for (int i = 0; i < 200 && !(ToolChecker.isLatestActive() && ToolChecker.getLatest().gecko() > 0); i++) {
			if (i % 30 == 0) {
				// Swing state is changed on the event thread, and invokeAndWait returns only after
				// the selection is made.
				SwingUtilities.invokeAndWait(() -> devices.setSelectedIndex(2)); // the user picks the Compute Box
			}
			Thread.sleep(100);
		}
		assertTrue(ToolChecker.isLatestActive());
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/** Clicks the button once the view enables it. */
	private static void click(JButton button) throws InterruptedException {
		// Gives the view up to 3 s to enable the button; the assertion fails plainly where doClick
		// on a disabled button would do nothing.
		for (int i = 0; i < 30 && !button.isEnabled(); i++) {
			Thread.sleep(100);
		}
		assertTrue(button.isEnabled());
		button.doClick();
	}

	/**
	 * The pad position reads true once the pads are out and false once they are back in.
	 */
	@Test
	public void gripNodeTakesItsValuesMovesThePadsAndGeneratesItsScript() throws Exception {
		Controller grip = insert(GeckoGripService.class, Controller.class);
		open(grip);
		JComponent target = titled(grip.getView(), "Target");
		List<JSlider> sliders = all(target, JSlider.class); // preload force, pick speed
		// Index 1 is the pick speed and index 0 the preload variant; variant 2 is 120 N.
		sliders.get(1).setValue(100); // mm/s
		sliders.get(0).setValue(2); // the highest preload
		String labels = texts(target);
		// The label texts come joined, each one ended by a semicolon.
		assertTrue(labels, labels.contains("Preload force;120 N;") && labels.contains("Pick speed;100 mm/s;"));
		JTextField mass = all(titled(grip.getView(), "Set payload"), JTextField.class).get(0);
		// refused holds the refusal of 50; the 1.2 that follows is taken and becomes tool_mass.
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
		// Worked: preload variant 2 is the first argument, 100 mm/s is the 0.1 after it, and the
		// typed 1.2 is the tool_mass.
		assertTrue(program, program.contains("on_return = gecko_grip(2, 0.1, True, p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0], 0.3, 0, True)\n"
				+ "on_payload_update_tool(tool_mass = 1.2, tool_cog = [0.0, 0.0, 0.0], tool_index = 0)\n"));
	}

	@Test
	public void releaseNodeGeneratesItsScript() throws Exception {
		insert(GeckoReleaseService.class, Controller.class);
		String program = polyScope.generateProgram();
		// With no payload entered, the release writes tool_mass = 0.0.
		assertTrue(program, program.contains("on_return = gecko_release(get_actual_tcp_pose(), 0.05, True, tool_index = 0)\n"
				+ "on_payload_update_tool(tool_mass = 0.0, tool_cog = [0.0, 0.0, 0.0], tool_index = 0)\n"));
	}

	@Test
	public void toolbarMovesThePadsAndShowsWornPads() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(GeckoToolbarService.class, panel);
		try {
			List<JButton> buttons = all(panel, JButton.class); // in, out, reset errors
			click(buttons.get(1));
			assertTrue(new GeckoRpc().gecko_getPadPosition(0));
			click(buttons.get(0));
			assertFalse(new GeckoRpc().gecko_getPadPosition(0));
			// The third button, reset errors, stays hidden while the pads are not worn.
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
