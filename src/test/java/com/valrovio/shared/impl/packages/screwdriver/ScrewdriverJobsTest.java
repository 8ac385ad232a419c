/*
 * Drives the Screwdriver nodes and toolbar through HostUi. Each test inserts a node, opens its
 * view and types into fields found by card title and label. It checks HostUserInterface.refused
 * after out-of-range entries and compares the generated script with the expected text. The host is
 * started and connected once for the class, and the program is cleared after each test so every
 * endsWith check sees the tested node as the last statement. Length cards are filled through
 * lengths(), whose A, B and C the script turns into A − B − C; shows() checks only labels that are
 * visible.
 */
package com.valrovio.shared.impl.packages.screwdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.field;
import static standin.polyscope.HostUi.find;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.swing;
import static standin.polyscope.HostUi.type;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.valrovio.shared.impl.packages.screwdriver.data.Screw;
import com.valrovio.shared.impl.packages.screwdriver.data.ScrewData;
import com.valrovio.shared.impl.packages.screwdriver.functions.ScrewdriverRpc;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.move_shank.MoveShankController;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.move_shank.MoveShankService;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.pick.PickScrewController;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.pick.PickScrewService;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.screw.ScrewController;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.screw.ScrewService;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.unscrew.UnscrewController;
import com.valrovio.shared.impl.packages.screwdriver.gui.commands.unscrew.UnscrewService;
import com.valrovio.shared.impl.packages.screwdriver.gui.toolbar.ScrewdriverToolbarService;
import com.valrovio.shared.libraries.config.ToolChecker;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The Screwdriver jobs as a user does them, with the Compute Box stand-in reporting a
 * Screwdriver on the robot's tool connector: the program nodes (pick screw, screw, unscrew, move
 * shank), the Screwdriver toolbar, and the screw length and torque limits that they keep.
 */
public class ScrewdriverJobsTest {

	/**
	 * The host from HostUi.start, used to generate the program text.
	 */
	private static PolyScope polyScope;

	/**
	 * Runs once. The assertion needs the connection and a Screwdriver count of 1 from the tool
	 * checker, and a failure stops every test in the class.
	 */
	@BeforeClass
	public static void start() throws Exception {
		polyScope = HostUi.start("SCREWDRIVER", 128);
		assertTrue(connect() && ToolChecker.getLatest().screwdriver() == 1);
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/**
	 * Clears what each test inserted, which the endsWith checks rely on.
	 */
	@After
	public void clearProgram() {
		HostUi.clearProgram();
	}

	/** Whether a label below the root has the text and is visible up to the root. */
	private static boolean shows(Container root, String text) {
		for (JLabel label : all(root, JLabel.class)) {
			boolean visible = text.equals(label.getText());
			for (Component c = label; c != root && visible; c = c.getParent()) {
				visible = c.isVisible();
			}
			if (visible) {
				return true;
			}
		}
		return false;
	}

	/** Types A, B and C of the screwing length card. */
	private static void lengths(Container view, String card, String a, String b, String c) throws Exception {
		// Types A, B and then C. Each entry is checked on its own, and callers look at refused
		// only after the last one.
		JComponent lengths = find(view, card);
		type(field(lengths, "<html>A</html>"), a);
		type(field(lengths, "<html>B</html>"), b);
		type(field(lengths, "<html>C</html>"), c);
	}

	@Test
	public void screwTakesAScrewTorqueAndLengthAndTightens() throws Exception {
		ScrewController screw = insert(ScrewService.class, ScrewController.class);
		assertFalse(screw.isDefined()); // no torque yet
		open(screw);
		JComponent target = find(screw.getView(), "Target");
		all(target, JComboBox.class).get(0).setSelectedIndex(3); // M3
		swing();
		// Choosing M3 fills in its torque of 1.0 Nm, seen in the model once swing() has run the
		// selection's events.
		assertEquals(1.0, new ScrewData(screw.getApi().getModel()).getTorque(), 1e-9);
		JTextField torque = field(target, "<html>Torque</html>");
		type(torque, "6");
		assertNotNull(HostUserInterface.refused); // beyond 5 Nm
		type(torque, "2.5");
		assertNull(HostUserInterface.refused);
		lengths(screw.getView(), "Screwing length", "20", "3", "0");
		// Adds the if block with get_sd_Process_OK() to the node's children.
		all(find(screw.getView(), "Insert check"), JButton.class).get(0).doClick(); // if the screwing went well
		swing();
		screw.closeView();
		assertTrue(screw.isDefined());

		String program = polyScope.generateProgram();

		// screwing_length_mm = 17.0 is A − B − C = 20 − 3 − 0. torque_nm is the 2.5 typed,
		// replacing the M3 value.
		assertTrue(program, program.endsWith("\n  on_return = sd_tighten(z_force_n = 25, screwing_length_mm = 17.0, torque_nm = 2.5, "
				+ "tool_index = 0, timeout_ms = 0.0)\n    # Add actions here\n    if get_sd_Process_OK():\n"
				+ "      # Screwing OK\n    end\nend\n"));
	}

	@Test
	public void unscrewTakesItsLengthAndLoosens() throws Exception {
		UnscrewController unscrew = insert(UnscrewService.class, UnscrewController.class);
		open(unscrew);
		lengths(unscrew.getView(), "Unscrewing length", "30", "5", "2");
		assertNull(HostUserInterface.refused);
		unscrew.closeView();

		String program = polyScope.generateProgram();

		// unscrewing_length_mm = 23.0 is 30 − 5 − 2, the same A − B − C rule as screwing.
		assertTrue(program, program.endsWith("\n  on_return = sd_loosen(z_force_n = 25, unscrewing_length_mm = 23.0, tool_index = 0, "
				+ "timeout_ms = 0.0)\n    # Add actions here\nend\n"));
	}

	@Test
	public void pickScrewTakesTheScrewLengthAndPicks() throws Exception {
		PickScrewController pick = insert(PickScrewService.class, PickScrewController.class);
		assertFalse(pick.isDefined()); // no screw length yet
		open(pick);
		JTextField length = field(find(pick.getView(), "Target"), "<html>Screw length</html>");
		type(length, "60");
		assertNotNull(HostUserInterface.refused); // beyond 50 mm
		type(length, "12");
		assertNull(HostUserInterface.refused);
		pick.closeView();
		assertTrue(pick.isDefined());

		String program = polyScope.generateProgram();

		// The typed 12 is written with one decimal in the script, as 12.0.
		assertTrue(program, program.endsWith("\n  on_return = sd_pick(z_force_n = 25, screw_length_mm = 12.0, tool_index = 0, "
				+ "timeout_ms = 0.0)\n    # Add actions here\nend\n"));
	}

	@Test
	public void moveShankTakesItsTargetAndMoves() throws Exception {
		MoveShankController move = insert(MoveShankService.class, MoveShankController.class);
		open(move);
		JTextField target = field(find(move.getView(), "Shank position"), "Target");
		type(target, "60");
		assertNotNull(HostUserInterface.refused); // beyond 55 mm
		type(target, "40");
		assertNull(HostUserInterface.refused);
		move.closeView();

		String program = polyScope.generateProgram();

		// Unlike the lengths above, z_pos_mm is written without decimals: 40.
		assertTrue(program, program.endsWith("\n  on_return = sd_move(z_pos_mm = 40, tool_index = 0)\n    # Add actions here\nend\n"));
	}

	@Test
	public void screwingLengthIsABCKeptWithinItsLimits() throws Exception {
		ScrewController screw = insert(ScrewService.class, ScrewController.class);
		// The torque is set straight in the model, so only the lengths decide whether the node is
		// defined.
		new ScrewData(screw.getApi().getModel()).setTorque(1.0);
		open(screw);
		JComponent lengths = find(screw.getView(), "Screwing length");
		type(field(lengths, "<html>A</html>"), "60");
		assertNotNull(HostUserInterface.refused); // a screw is at most 50 mm
		lengths(screw.getView(), "Screwing length", "20", "5", "0");
		// With A 20 and B 5, C 15 would leave 20 − 5 − 15 = 0 mm.
		type(field(lengths, "<html>C</html>"), "15");
		assertNotNull(HostUserInterface.refused); // B and C leave at least 0.1 mm of the screw
		// B 20 with A 20 leaves nothing of the screw, whatever C holds.
		type(field(lengths, "<html>B</html>"), "20");
		assertNotNull(HostUserInterface.refused);
		// B is still 5 because 20 was refused, so 20 − 5 − 14.8 = 0.2 mm, above the 0.1 mm
		// minimum.
		type(field(lengths, "<html>C</html>"), "14.8");
		assertNull(HostUserInterface.refused);
		assertTrue(screw.isDefined()); // 0.2 mm
		lengths(screw.getView(), "Screwing length", "40", "0", "0");
		Thread.sleep(500); // the view's timer shows the warning
		assertFalse(screw.isDefined()); // beyond 35 mm
		// The warning label must be visible all the way up to the Target card, which shows()
		// checks through every parent.
		assertTrue(shows(find(screw.getView(), "Target"), "35.0 mm maximum"));
		screw.closeView();
	}

	@Test
	public void torqueIsKeptWithinItsLimits() throws Exception {
		ScrewController screw = insert(ScrewService.class, ScrewController.class);
		open(screw);
		JComponent target = find(screw.getView(), "Target");
		type(field(target, "<html>Torque</html>"), "0.1");
		assertNotNull(HostUserInterface.refused); // below 0.15 Nm
		JComboBox<?> presets = all(target, JComboBox.class).get(0);
		// Every entry but the last is a known screw whose torque must fall within [torqueMin,
		// torqueMax] and make the node defined. The screw's name is the failure message, so a
		// failure names the screw.
		for (int i = 0; i < Screw.screwTypes.length - 1; i++) {
			presets.setSelectedIndex(i);
			swing(); // the card shows the screw chosen
			double torque = new ScrewData(screw.getApi().getModel()).getTorque();
			assertTrue(Screw.screwTypes[i].name, torque >= ScrewData.torqueMin && torque <= ScrewData.torqueMax);
			assertTrue(screw.isDefined());
		}
		presets.setSelectedIndex(Screw.screwTypes.length - 1); // a custom screw: the user gives its torque
		swing();
		// The custom entry sets the torque to 0.0, which leaves the node undefined until the user
		// types one.
		assertEquals(0.0, new ScrewData(screw.getApi().getModel()).getTorque(), 0.0);
		assertFalse(screw.isDefined());
		screw.closeView();
	}

	@Test
	public void toolbarShowsTheShankAndTorqueAndMovesTheShank() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(ScrewdriverToolbarService.class, panel);
		// Half a second for the first readings from the Compute Box, then swing() so the labels
		// show them.
		Thread.sleep(500);
		swing();
		// read from the Compute Box
		assertTrue(shows(panel, "Current = 0 mm"));
		assertTrue(shows(panel, "Current torque = 0.0 Nm"));
		assertTrue(shows(panel, "Achieved torque = 0.0 Nm"));
		JTextField target = field(panel, "Target");
		type(target, "60");
		assertNotNull(HostUserInterface.refused); // beyond 55 mm
		type(target, "40");
		// An accepted target moves the shank: the Compute Box reports 40 mm over RPC.
		assertEquals(40.0, new ScrewdriverRpc().sd_get_pos_mm(0), 1e-9);
		Thread.sleep(500);
		// The toolbar's label shows the new position after another half second.
		assertTrue(shows(panel, "Current = 40 mm"));
		toolbar.closeView();
	}
}
