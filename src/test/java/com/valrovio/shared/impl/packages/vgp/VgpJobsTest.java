package com.valrovio.shared.impl.packages.vgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.checkboxes;
import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.mouse;
import static standin.polyscope.HostUi.onSwing;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.validator;

import com.valrovio.shared.impl.packages.vgp.data.VgpNodeData;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.VgpGripController;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.VgpGripService;
import com.valrovio.shared.impl.packages.vgp.gui.commands.release.VgpReleaseController;
import com.valrovio.shared.impl.packages.vgp.gui.commands.release.VgpReleaseService;
import com.valrovio.shared.impl.packages.vgp.gui.toolbar.VgpToolbarService;
import com.valrovio.shared.impl.units.Units;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.domain.userinteraction.inputvalidation.InputValidator;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.PolyScope;

/**
 * The VGP jobs as a user does them, with a VGP20 on the tool connector: the grip and release
 * program nodes (values set in their views, script in the program) and the VGP toolbar (grip and
 * release per channel or all, the vacuum read back from the Compute Box). Both stand-ins run on
 * loopback (run inside a loopback-only network namespace).
 */
public class VgpJobsTest {

	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		// The VGP20's product code is the last detected id, so the VGP package registers on this
		// start.
		polyScope = HostUi.start("VGP20", VgpProductResources.VGP20.getProductCode());
		// Every test below needs the installation connected.
		assertTrue(connect());
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void gripNodeGeneratesItsScriptWithTheValuesSet() throws Exception {
		VgpGripController grip = insert(VgpGripService.class, VgpGripController.class);
		open(grip);
		List<JLabel> checkboxes = checkboxes(grip.getView()); // grip and require of A, B, C, D; seek; vacuum lost
		final JSlider vacuum = all(grip.getView(), JSlider.class).get(0); // in %
		// The boxes come as grip, then require, for each channel, so 4 and 6 are the grips of C
		// and D.
		click(checkboxes.get(4)); // no grip on C: C no longer requires a grip
		click(checkboxes.get(6)); // nor on D
		click(checkboxes.get(8)); // seek
		// The slider is changed on the event thread. onSwing also waits for what that queues.
		onSwing(new Runnable() {
			@Override
			public void run() {
				vacuum.setValue(70); // above the range: the slider stops at 59 %
				assertEquals(59, vacuum.getValue());
				// 30 % is the value that ends up as vacuum=30 in the script.
				vacuum.setValue(30);
			}
		});
		// The program is generated while the view is still open.
		String program = polyScope.generateProgram();
		grip.closeView();

		// Seek comes first, and C and D, no longer gripping, are False in both the select and the
		// require vector.
		assertTrue(program, program.contains("vgp_seek(0)\non_return = vgp_grip(channel_select=[True, True, False, False], "
				+ "channel_require=[True, True, False, False], vacuum=30, alert=True, tool_index=0)\n"
				+ "vgp_payload_set(mass = 0.0, channels=[True, True, False, False], tool_index = 0)\n"));
	}

	@Test
	public void releaseNodeGeneratesItsScriptWithTheValuesSet() throws Exception {
		VgpReleaseController release = insert(VgpReleaseService.class, VgpReleaseController.class);
		open(release);
		List<JLabel> checkboxes = checkboxes(release.getView()); // release A, B, C, D; back away
		// 3 unticks the release of D, which is ticked by default; 4 ticks back away.
		click(checkboxes.get(3));
		click(checkboxes.get(4));
		// the distance as the back away input keeps it, in m
		release.getApi().getModel().set(VgpNodeData.BACK_AWAY_DISTANCE.getKey(), 0.03);
		String program = polyScope.generateProgram();
		release.closeView();

		assertTrue(program, program.contains("on_return = vgp_release(channel_select=[True, True, True, False], tool_index=0 )\n"
				+ "vgp_payload_set(mass = 0.0, channels=[True, True, True, False], tool_index = 0)\n"
				+ "vgp_backoff(tool_index=0, distance=0.03)\n"));
		// 60 mm is beyond the back away the input takes (5 to 50 mm)
		InputValidator<Double> backAway = validator(release, Units.LENGTH.getDefault(), VgpNodeData.BACK_AWAY_DISTANCE);
		assertFalse(backAway.isValid(60.0));
		assertTrue(backAway.isValid(30.0));
	}

	@Test
	public void toolbarGripsAndReleasesAndShowsTheVacuumOfTheBox() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(VgpToolbarService.class, panel);
		List<JButton> buttons = all(panel, JButton.class); // A, B, C, D; grip all, release all
		final JSlider vacuum = all(panel, JSlider.class).get(0); // in %
		List<JLabel> current = currentVacuums(panel);
		// The box reads 0 everywhere before any click, so each later wait sees a change made by
		// the click.
		waitFor(current, "0", "0", "0", "0");

		click(buttons.get(4)); // grip all, at the default 20 %
		waitFor(current, "20", "20", "20", "20");
		// A channel button on a gripping channel releases it.
		click(buttons.get(1)); // B released
		waitFor(current, "20", "0", "20", "20");
		onSwing(new Runnable() {
			@Override
			public void run() {
				vacuum.setValue(70); // above the range: the slider stops at 59 %, the gripping channels follow
				assertEquals(59, vacuum.getValue());
			}
		});
		// 59 % is shown as 60 kPa (59 × 1.01325 = 59.78). B, released, stays at 0.
		waitFor(current, "60", "0", "60", "60");
		click(buttons.get(5));
		waitFor(current, "0", "0", "0", "0");
		toolbar.closeView();
	}

	// the user's part

	/** A click on the component: the mouse button released, then clicked. */
	private static void click(JComponent c) {
		// Both events are sent because some components act on the release and others on the click.
		mouse(c, MouseEvent.MOUSE_RELEASED);
		mouse(c, MouseEvent.MOUSE_CLICKED);
	}

	/** The toolbar's current vacuum of A, B, C, D: the four labels before the unit. */
	private static List<JLabel> currentVacuums(JPanel toolbar) {
		for (JLabel unit : all(toolbar, JLabel.class)) {
			// Relies on the robot's unit being kPa; the four labels just before the unit in the
			// same container are A, B, C, D.
			if ("kPa".equals(unit.getText())) {
				List<Component> row = Arrays.asList(unit.getParent().getComponents());
				List<JLabel> values = new ArrayList<JLabel>();
				// The unit label itself is left out, and a non-label among the four fails the
				// cast.
				for (Component c : row.subList(row.indexOf(unit) - 4, row.indexOf(unit))) {
					values.add((JLabel) c);
				}
				return values;
			}
		}
		throw new AssertionError("no current vacuum");
	}

	private static void waitFor(List<JLabel> labels, String... values) throws InterruptedException {
		List<String> expected = Arrays.asList(values);
		List<String> shown = null;
		// The values are read back from the box, so the labels are polled for up to 5 s (50 × 100
		// ms).
		for (int i = 0; i < 50; i++) {
			shown = new ArrayList<String>();
			for (JLabel label : labels) {
				// Values are padded, such as " 0", so they are trimmed; a null text stays null.
				shown.add(label.getText() == null ? null : label.getText().trim());
			}
			if (shown.equals(expected)) {
				break;
			}
			Thread.sleep(100);
		}
		// After the timeout, this fails with the last values shown.
		assertEquals(expected, shown);
	}
}
