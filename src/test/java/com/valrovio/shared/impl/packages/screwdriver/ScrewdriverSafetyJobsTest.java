package com.valrovio.shared.impl.packages.screwdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.connectComputeBox;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.resetButton;
import static standin.polyscope.HostUi.showing;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.valrovio.shared.impl.packages.screwdriver.functions.ScrewdriverRpc;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarService;

import javax.swing.JButton;
import javax.swing.JPanel;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;

/**
 * The Screwdriver's Z safety reset as a user does it, with the Compute Box stand-in reporting a
 * Screwdriver whose Z safety is activated and the Compute Box picked in the device card.
 */
public class ScrewdriverSafetyJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		// Starts the host with the Screwdriver Z safety already activated, so the reset card has
		// something to show from the first status read.
		HostUi.start("SCREWDRIVER:safety", 128);
		// the user picks "Compute Box - Screwdriver" in the device card
		assertTrue(connectComputeBox());
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void resetCardShowsTheActivatedSafetyAndMovesTheShankHome() throws Exception {
		ScrewdriverRpc rpc = new ScrewdriverRpc();
		rpc.sd_move(20, 0); // the shank out, as the safety leaves it
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(ScrewdriverToolbarService.class, panel);
		try {
			JButton reset = resetButton(panel);
			// The reset card appears only after the toolbar has read the status, so this waits up
			// to 50 x 100 ms = 5 s before asserting.
			for (int i = 0; i < 50 && !showing(reset); i++) {
				Thread.sleep(100);
			}
			assertTrue(showing(reset));

			reset.doClick();
			// Waits up to another 5 s for the card to hide once the reset has run.
			for (int i = 0; i < 50 && showing(reset); i++) {
				Thread.sleep(100);
			}
			assertFalse(showing(reset));
			// A reset brings the shank from the 20 mm set above back to 0 and clears the safety.
			assertEquals(0.0, rpc.sd_get_pos_mm(0), 1e-9);
			assertFalse(rpc.sd_get_shank_safety_activated(0));
		} finally {
			// Closes the view even when an assertion fails, so its work does not outlive the test.
			toolbar.closeView();
		}
	}
}
