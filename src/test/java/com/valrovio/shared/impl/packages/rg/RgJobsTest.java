/*
 * Exercises the RG2 workflows through the host UI against a connected Compute Box: the grip node's
 * fields and script, the toolbar's close button and width label, the installation's fingertip
 * card, and the width clamp that follows from the fingertip offset. Setup starts the host once and
 * waits for the fingertip card. All tests share that host, and the fingertip offset set over RgRpc
 * persists between them, which is why the clamp test restores it.
 */
package com.valrovio.shared.impl.packages.rg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.check;
import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.mouse;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.titled;
import static standin.polyscope.HostUi.type;
import static standin.polyscope.HostUi.waitForCard;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.valrovio.shared.impl.packages.rg.functions.RgRpc;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripController;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripService;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarService;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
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
 * The RG jobs as a user does them, with the Compute Box stand-in reporting an RG2 on the tool
 * connector: the grip node, the toolbar and the fingertip card of the installation, and the
 * width limits that the fingertip offset sets.
 */
public class RgJobsTest {

	/**
	 * Tolerance for widths and offsets read back as doubles.
	 */
	private static final double EPS = 1e-9;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		polyScope = HostUi.start("RG2", 32);
		assertTrue(connect());
		// Waiting for the card ensures the fingertip test finds its offset field in the
		// installation panel.
		waitForCard(polyScope.getInstallationNodes().get(0).panel, "Fingertip offset RG2");
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		RgGripController grip = insert(RgGripService.class, RgGripController.class);
		open(grip);
		JComponent target = titled(grip.getView(), "Target");
		JTextField width = all(target, JTextField.class).get(0);

		type(width, "150"); // wider than the RG2 opens (110.8 mm with its 4.6 mm fingertips)
		assertNotNull(HostUserInterface.refused);
		// 50 lies inside the 0 to 110.8 mm range, so it is kept; the slider then sets the force to
		// 20, the second script argument.
		type(width, "50");
		all(target, JSlider.class).get(0).setValue(20);
		// Depth compensation shows up as depth_comp = True in the script.
		check(target, "Depth compensation");
		grip.closeView();

		String program = polyScope.generateProgram();
		assertTrue(program, program.contains(
				"on_return = rg_grip(50.0, 20.0, tool_index = 0, blocking = True, depth_comp = True, popupmsg = True)\n"));
	}

	@Test
	public void toolbarShowsTheWidthAndClosesTheGripper() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(RgToolbarService.class, panel);
		try {
			List<AbstractButton> buttons = all(panel, AbstractButton.class);
			// Close is the second-to-last button in the panel's order, so the toolbar's layout
			// decides which button this is.
			AbstractButton close = buttons.get(buttons.size() - 2);
			// The button acts on separate press and release events rather than a click, so it is
			// held for 800 ms, longer than the 400 ms movement.
			mouse(close, MouseEvent.MOUSE_PRESSED);
			Thread.sleep(800); // the stand-in moves in 400 ms
			mouse(close, MouseEvent.MOUSE_RELEASED);
			// Gives the toolbar time to refresh its width label after the release.
			Thread.sleep(600);
			assertEquals(0.0, new RgRpc().rg_getWidth(0), EPS);
			boolean shown = false;
			// Any label with exactly this text counts, so the check does not depend on where the
			// width label sits.
			for (JLabel label : all(panel, JLabel.class)) {
				shown |= "Current width = 0.0 mm".equals(label.getText());
			}
			assertTrue(shown);
		} finally {
			toolbar.closeView();
		}
	}

	@Test
	public void fingertipCardSetsTheOffsetOnTheGripper() throws Exception {
		JPanel installation = polyScope.getInstallationNodes().get(0).panel;
		JComponent card = titled(installation, "Fingertip offset RG2");
		JTextField offset = all(card, JTextField.class).get(0);

		type(offset, "200"); // the card takes up to 100 mm
		assertNotNull(HostUserInterface.refused);
		type(offset, "5.5");
		// 5.5 reaches the gripper unchanged and stays the offset until another test changes it.
		assertEquals(5.5, new RgRpc().rg_getFingertipOffset(0), EPS);
	}

	/** The width range of an RG grows by twice a negative fingertip offset and shrinks by twice a positive one. */
	@Test
	public void widthIsClampedToTheRangeLeftByTheFingertips() {
		// With an offset of 5.5 the maximum is 120 - 2 × 5.5 = 109, and a negative request is
		// clamped up to 0.
		new RgRpc().rg_setFingertipOffset(0, 5.5);
		assertEquals(109.0, RgToolbarController.getWidthValueClamped(500, 0), EPS);
		assertEquals(0.0, RgToolbarController.getWidthValueClamped(-3, 0), EPS);
		// With an offset of -2 the range widens at both ends: the maximum is 120 + 2 × 2 = 124 and
		// the minimum is 0 + 2 × 2 = 4.
		new RgRpc().rg_setFingertipOffset(0, -2.0);
		assertEquals(124.0, RgToolbarController.getWidthValueClamped(500, 0), EPS);
		assertEquals(4.0, RgToolbarController.getWidthValueClamped(0, 0), EPS);
		// Restores 4.6 mm, under which the grip test's 110.8 mm limit (120 - 2 × 4.6) holds, since
		// JUnit does not fix the order of tests.
		new RgRpc().rg_setFingertipOffset(0, 4.6);
	}
}
