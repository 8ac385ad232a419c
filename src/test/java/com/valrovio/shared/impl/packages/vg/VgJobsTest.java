package com.valrovio.shared.impl.packages.vg;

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
import static standin.polyscope.HostUi.swing;
import static standin.polyscope.HostUi.validator;

import com.valrovio.shared.impl.packages.vg.gui.commands.grip.VgGripController;
import com.valrovio.shared.impl.packages.vg.gui.commands.grip.VgGripService;
import com.valrovio.shared.impl.packages.vg.gui.commands.release.VgReleaseController;
import com.valrovio.shared.impl.packages.vg.gui.commands.release.VgReleaseService;
import com.valrovio.shared.impl.packages.vg.gui.data.VgGripData;
import com.valrovio.shared.impl.packages.vg.gui.data.VgReleaseData;
import com.valrovio.shared.impl.packages.vg.gui.toolbar.VgToolbarService;
import com.valrovio.shared.impl.units.Units;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;

import java.awt.Container;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.PolyScope;

/**
 * The VG jobs as a user does them, with a VGC10 on the tool connector: the grip and release
 * program nodes (values set in their views, script in the program), the VG toolbar (grip and
 * release, the vacuum read back from the Compute Box) and the VGC10 attachment card of the
 * installation. Both stand-ins run on loopback (run inside a loopback-only network namespace).
 */
public class VgJobsTest {

	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		// The host starts with the product code of the VGC10.
		polyScope = HostUi.start("VGC10", VgProductResources.VGC10.getProductCode());
		assertTrue(connect());
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void gripNodeGeneratesItsScriptWithTheValuesSet() throws Exception {
		VgGripController grip = insert(VgGripService.class, VgGripController.class);
		open(grip);
		List<JLabel> checkboxes = checkboxes(grip.getView()); // grip A, B; require A, B; delayed grip; seek
		final JSlider vacuum = all(grip.getView(), JSlider.class).get(0); // in Pa
		click(checkboxes.get(1)); // no grip on B: B no longer requires a grip
		click(checkboxes.get(5)); // seek
		// The slider is set and read on the Swing thread. The assertion inside also runs there,
		// and the host cannot get past the 80 kPa end.
		onSwing(new Runnable() {
			@Override
			public void run() {
				vacuum.setValue(90000); // above the range: the slider stops at 80 kPa
				assertEquals(80000, vacuum.getValue());
				vacuum.setValue(40000);
			}
		});
		// Generated while the view is still open. The values are already in the node's data.
		String program = polyScope.generateProgram();
		grip.closeView();

		// Turning off the grip on B also turns off the requirement on B.
		assertFalse(grip.getData().getChannelBRequire());
		assertTrue(program, program.contains("  vg_seek(0)\n  vg_grip_delayed(tool_index = 0, channel = 0, vacuum = 39, "
				+ "timeout = 3.0, alert = True, delay = 0.0, mass = 0.0)\n"));
		// the typed values are checked as the node's inputs check them
		assertFalse(validator(grip, Units.PRESSURE.getDefault(), VgGripData.TARGET_VACUUM).isValid(90.0));
		// 40 kPa lies in range, while 90 kPa lies above the slider's 80 kPa end. A 6 s delay is
		// refused.
		assertTrue(validator(grip, Units.PRESSURE.getDefault(), VgGripData.TARGET_VACUUM).isValid(40.0));
		assertFalse(validator(grip, Units.TIME.getDefault(), VgGripData.DELAY_TIME).isValid(6.0));
	}

	@Test
	public void releaseNodeGeneratesItsScriptWithTheValuesSet() throws Exception {
		VgReleaseController release = insert(VgReleaseService.class, VgReleaseController.class);
		open(release);
		List<JLabel> checkboxes = checkboxes(release.getView()); // release A, B; back away
		// Turns off release on B and turns on back away.
		click(checkboxes.get(1));
		click(checkboxes.get(2));
		// the distance as the back away input keeps it, in m
		release.getData().getDataModel().set(VgReleaseData.BACK_AWAY_DISTANCE.getKey(), 0.025);
		String program = polyScope.generateProgram();
		release.closeView();

		assertTrue(program, program.contains("  on_return = vg_release(channel = 0, timeout = 3.0, autoidle = False, tool_index = 0)\n"
				+ "  vg_payload_set( 0.0, 0, tool_index =  0 )\n  vg_backoff(tool_index = 0, distance = 0.025)\n"));
		// 600 mm is beyond the back away the input takes (5 to 500 mm)
		assertFalse(validator(release, Units.LENGTH.getDefault(), VgReleaseData.BACK_AWAY_DISTANCE).isValid(600.0));
		// 25 mm is the same 0.025 m set in the data above, and lies within 5 to 500 mm.
		assertTrue(validator(release, Units.LENGTH.getDefault(), VgReleaseData.BACK_AWAY_DISTANCE).isValid(25.0));
	}

	@Test
	public void toolbarGripsAndReleasesAndShowsTheVacuumOfTheBox() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(VgToolbarService.class, panel);
		final List<JButton> buttons = all(panel, JButton.class); // grip A, release A, grip B, release B
		JSlider modeSlider = null;
		for (JSlider s : all(panel, JSlider.class)) {
			// The mode slider is the one with a maximum of 1. If none is found, mode stays null
			// and the Swing task fails.
			if (s.getMaximum() == 1) { // independent 0, tandem 1
				modeSlider = s;
			}
		}
		final JSlider mode = modeSlider;
		onSwing(new Runnable() {
			@Override
			public void run() {
				// Setting the mode and clicking in one Swing task makes sure the grip on A runs in
				// independent mode.
				mode.setValue(0); // independent channels
				buttons.get(0).doClick();
			}
		});
		List<JProgressBar> actual = all(panel, JProgressBar.class);
		waitFor(actual.get(0), 61); // the default target, 60 % vacuum, shown in kPa
		// Channel B was not gripped, so its vacuum stays 0.
		assertEquals(0, actual.get(1).getValue());
		assertEquals("61 kPa", vacuumLabels(panel).get(0).getText()); // actual A, target A, actual B, target B

		onSwing(new Runnable() {
			@Override
			public void run() {
				// With independent channels, B rises to the target while A drops to 0.
				buttons.get(2).doClick();
				buttons.get(1).doClick();
			}
		});
		waitFor(actual.get(0), 0);
		waitFor(actual.get(1), 61);
		toolbar.closeView();
	}

	@Test
	public void attachmentCardSetsTheToolOfTheInstallation() throws Exception {
		PolyScope.InstallationNode node = polyScope.getInstallationNodes().get(0);
		// The card shows only once the view has the device, so the view is reopened after
		// connecting.
		node.contribution.closeView(); // the user comes back to the installation
		node.contribution.openView();
		JPanel installation = node.panel;
		JPanel card = null;
		for (int i = 0; i < 50 && card == null; i++) { // the view shows the card once it has the device
			swing();
			for (JPanel p : all(installation, JPanel.class)) {
				if (p.isVisible() && p.getBorder() instanceof TitledBorder
						&& ((TitledBorder) p.getBorder()).getTitle().equals(I18n.getString("vgc10.attachment.title") + " - VGC10")) {
					card = p;
				}
			}
			// Sleeps only while the card is still missing.
			Thread.sleep(card == null ? 100 : 0);
		}
		mouse(all(card, JLabel.class).get(1), MouseEvent.MOUSE_RELEASED); // the expander, after the attachment's name
		for (final JRadioButton b : all(installation, JRadioButton.class)) {
			// Chooses the pipe and cup attachment on the Swing thread.
			if (b.getText().equals(I18n.getString("vgc10.attachment.pipe+cup"))) {
				onSwing(new Runnable() {
					@Override
					public void run() {
						b.doClick();
					}
				});
			}
		}
		String program = polyScope.generateProgram();

		// The program must now carry the TCP and mass of the pipe and cup attachment.
		assertTrue(program, program.contains("  on_tool_tcp = [p[-0.017, 0.017, 0.150, 0.0, 0.0, 0.0], "));
		assertTrue(program, program.contains("  on_tool_mass = [0.839, "));
	}

	// the user's part

	private static void click(JLabel checkbox) {
		// These checkboxes are labels that react to mouse clicks, so there is no doClick to use.
		mouse(checkbox, MouseEvent.MOUSE_CLICKED);
	}

	/**
	 * Finds the labels whose text ends in kPa, in the order actual A, target A, actual B, target
	 * B.
	 */
	private static List<JLabel> vacuumLabels(Container root) {
		List<JLabel> found = new ArrayList<JLabel>();
		for (JLabel label : all(root, JLabel.class)) {
			if (label.getText() != null && label.getText().endsWith(" kPa")) {
				found.add(label);
			}
		}
		return found;
	}

	/**
	 * Polls up to 5 s, then asserts, so a timeout fails with the last value seen.
	 */
	private static void waitFor(JProgressBar bar, int value) throws InterruptedException {
		for (int i = 0; i < 50 && bar.getValue() != value; i++) {
			Thread.sleep(100);
		}
		assertEquals(value, bar.getValue());
	}
}
