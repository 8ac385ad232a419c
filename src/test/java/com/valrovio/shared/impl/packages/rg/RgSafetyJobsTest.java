package com.valrovio.shared.impl.packages.rg;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.connectComputeBox;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.resetButton;
import static standin.polyscope.HostUi.showing;
import static standin.polyscope.HostUi.titled;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.valrovio.shared.impl.packages.rg.data.RgStatus;
import com.valrovio.shared.impl.packages.rg.functions.RgRpc;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripController;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripService;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarService;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;

/**
 * The RG's safety reset as a user does it, with the Compute Box stand-in reporting an RG2 whose
 * safety is triggered and the Compute Box picked in the device card.
 */
public class RgSafetyJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		HostUi.start("RG2:safety", 32);
		// the user picks "Compute Box - RG2" in the device card
		assertTrue(connectComputeBox());
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void safetyCardAndToolbarShowTheTriggeredSafetyAndTheResetClearsIt() throws Exception {
		RgGripController grip = insert(RgGripService.class, RgGripController.class);
		// The safety card lives in the grip node's view, so that view is opened alongside the
		// toolbar.
		open(grip);
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(RgToolbarService.class, panel);
		try {
			JComponent card = titled(grip.getView(), "Safety switch");
			JButton toolbarReset = resetButton(panel);
			// Waits up to 5 s for both the card and the toolbar's reset button to show.
			for (int i = 0; i < 50 && !(showing(card) && showing(toolbarReset)); i++) {
				Thread.sleep(100);
			}
			assertTrue(showing(card));
			assertTrue(showing(toolbarReset));

			// the card's reset: a power cycle of the tool through the Compute Box (no warning: no vacuum gripper)
			JButton reset = all(card, JButton.class).get(0);
			// One reset on the card clears both, so the toolbar's reset button hides as well.
			reset.doClick();
			for (int i = 0; i < 50 && (showing(card) || showing(toolbarReset)); i++) {
				Thread.sleep(100);
			}
			assertFalse(showing(card));
			assertFalse(showing(toolbarReset));
			// The status read after the reset no longer asks for a restart.
			assertFalse(new RgStatus(new RgRpc().rg_getStatus(0)).shouldRestart());
		} finally {
			// Closed in finally, so both views close even when an assertion fails.
			toolbar.closeView();
			grip.closeView();
		}
	}
}
