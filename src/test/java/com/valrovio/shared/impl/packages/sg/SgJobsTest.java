package com.valrovio.shared.impl.packages.sg;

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
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.functions.SgRpc;
import com.valrovio.shared.impl.packages.sg.gui.commands.SgCommandController;
import com.valrovio.shared.impl.packages.sg.gui.commands.grip.SgGripService;
import com.valrovio.shared.impl.packages.sg.gui.commands.release.SgReleaseService;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarService;

import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The SG jobs as a user does them, with the Compute Box stand-in reporting an SG: the SG tool
 * card of the installation (it initializes the gripper), the grip and release nodes and the
 * toolbar.
 */
public class SgJobsTest {

	/**
	 * Shared by all tests of the class. The gripper state carries over from test to test, and each
	 * test sets up what it needs itself.
	 */
	private static PolyScope polyScope;
	private static JPanel installation;

	@BeforeClass
	public static void start() throws Exception {
		polyScope = HostUi.start("SG", 80);
		assertTrue(connect());
		installation = polyScope.getInstallationNodes().get(0).panel;
		waitForCard(installation, "SG tool");
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/** Selects the SG-a-H tool on the SG tool card and initializes the gripper with it, as the user must first. */
	private static synchronized void initialized() throws Exception {
		if (new SgRpc().sg_getInitialized(0)) {
			return;
		}
		expand(titled(installation, "SG tool"));
		JComponent select = titled(installation, "Select SG tool");
		// Index 1 of the tool list is SG-a-H, which the gripper then reports as tool id 2.
		all(select, JComboBox.class).get(0).setSelectedIndex(1);
		// Clicks every button labelled Initialize, not just the first one found.
		for (JButton button : all(select, JButton.class)) {
			if ("Initialize".equals(button.getText())) {
				button.doClick();
			}
		}
		// Back to the overview, where the card labels are read later.
		back(installation);
	}

	@Test
	public void toolCardInitializesTheGripperWithTheSavedTool() throws Exception {
		initialized();
		assertTrue(new SgRpc().sg_getInitialized(0));
		assertEquals(Integer.valueOf(2), new SgRpc().sg_getAllVariables(0).getSgToolId());
		Thread.sleep(700); // the card is updated every 300 ms
		JComponent card = titled(installation, "SG tool");
		assertNotNull(card);
		List<JLabel> labels = all(card, JLabel.class);
		// Label 0 names the saved tool. Label 2 is hidden while the current tool matches the saved
		// one.
		assertEquals("Saved SG tool: SG-a-H", labels.get(0).getText());
		assertFalse(labels.get(2).isVisible()); // the current tool is the saved one
	}

	@Test
	public void gripNodeTakesItsValuesAndGeneratesItsScript() throws Exception {
		initialized();
		SgCommandController grip = insert(SgGripService.class, SgCommandController.class);
		open(grip);
		JComponent target = titled(grip.getView(), "Target");
		JTextField width = all(target, JTextField.class).get(0);

		type(width, "80"); // the SG-a-H opens from 11 to 75 mm
		assertNotNull(HostUserInterface.refused);
		type(width, "40");
		check(target, "Gentle grip");
		check(target, "Depth compensation");
		type(all(titled(grip.getView(), "Set payload"), JTextField.class).get(0), "0.5");
		grip.closeView();

		assertTrue(grip.isDefined());
		String program = polyScope.generateProgram();
		// Width 40 and depth compensation come from the view, and the payload line carries the 0.5
		// typed in Set payload.
		assertTrue(program, program.contains("on_return = sg_grip(40, False, tool_index = 0, blocking = True, depth_compensation = True)\n"
				+ "sg_payload_set(mass = 0.5, tool_index = 0)\n"));
	}

	@Test
	public void releaseNodeTakesItsWidthAndGeneratesItsScript() throws Exception {
		initialized();
		SgCommandController release = insert(SgReleaseService.class, SgCommandController.class);
		open(release);
		JComponent target = titled(release.getView(), "Target");
		type(all(target, JTextField.class).get(0), "60");
		release.closeView();

		String program = polyScope.generateProgram();
		// Only the width is set, so depth compensation stays False and the payload mass stays 0.0.
		assertTrue(program, program.contains("on_return = sg_release(60, tool_index = 0, blocking = True, depth_compensation = False)\n"
				+ "sg_payload_set(mass = 0.0, tool_index = 0)\n"));
	}

	@Test
	public void toolbarShowsTheWidthClosesAndGoesHome() throws Exception {
		initialized();
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(SgToolbarService.class, panel);
		try {
			// Gives the toolbar time to read the gripper and enable its buttons.
			Thread.sleep(500);
			List<JButton> buttons = all(panel, JButton.class); // open, close, home, initialize
			assertTrue(buttons.get(1).isEnabled());
			// Holding close for 1 s moves the gripper step by step, and releasing the button stops
			// it short of the 75 mm open width.
			mouse(buttons.get(1), MouseEvent.MOUSE_PRESSED);
			Thread.sleep(1000);
			mouse(buttons.get(1), MouseEvent.MOUSE_RELEASED);
			Thread.sleep(1000); // the last step ends in 400 ms, the label follows in 200 ms
			int closed = new SgRpc().sg_getWidth(0);
			assertTrue("closed to " + closed, closed < 75);
			String shown = texts(panel);
			// The label shows the width with one decimal, so an integer width of 40 appears as
			// 40.0.
			assertTrue(shown, shown.contains("Current width = " + closed + ".0 mm;"));

			buttons.get(2).doClick();
			Thread.sleep(600);
			// Home opens the gripper fully, to the 75 mm end of the SG-a-H range.
			assertEquals(Integer.valueOf(75), new SgRpc().sg_getWidth(0));
		} finally {
			toolbar.closeView();
		}
	}

	/** A press that the status poller cuts short (it disables the buttons, e.g. as a program starts) stops on release all the same. */
	@Test
	public void toolbarStopsClosingWhenTheHeldButtonIsDisabled() throws Exception {
		initialized();
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(SgToolbarService.class, panel);
		try {
			Thread.sleep(500);
			final JButton close = all(panel, JButton.class).get(1);
			mouse(close, MouseEvent.MOUSE_PRESSED);
			Thread.sleep(300);
			// Disabling the button and dispatching the release in one Swing task makes sure the
			// listener sees the release while the button is disabled.
			HostUi.onSwing(new Runnable() {
				@Override
				public void run() {
					close.setEnabled(false);
					close.dispatchEvent(new MouseEvent(close, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
				}
			});
			Thread.sleep(500); // the step under way ends
			// Read once the running step has ended. A reading 1 s later must match, so no further
			// step has started.
			Integer released = new SgRpc().sg_getWidth(0);
			Thread.sleep(1000);
			assertEquals(released, new SgRpc().sg_getWidth(0));
		} finally {
			toolbar.closeView();
		}
	}

	/** The names of the SG tools by their ids, the I/O quick changer's included, and N/A outside them. */
	@Test
	public void toolNamesFollowTheToolIds() {
		// Ids 1 to 4 and the QCIO id have names. 0 and 5 fall outside them.
		assertEquals("None", SgCommon.getSgToolName(1));
		assertEquals("SG-b-H", SgCommon.getSgToolName(4));
		assertEquals("QCIO", SgCommon.getSgToolName(SgCommon.SG_QCIO_TOOL_ID));
		assertEquals("N/A", SgCommon.getSgToolName(5));
		assertEquals("N/A", SgCommon.getSgToolName(0));
	}
}
