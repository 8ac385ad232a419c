/*
 * Drives the RG2-FT through the host UI against a connected Compute Box: the grip node with auto
 * centering, the shared RG toolbar reading the RG2-FT width, and the installation's proximity
 * cards. Standard output is captured before the host starts, so the last test can wait for the
 * calibration script that the controller prints. All tests share one host and one capture buffer.
 */
package com.valrovio.shared.impl.packages.rg2ft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.check;
import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.expand;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.openToolbar;
import static standin.polyscope.HostUi.teeOut;
import static standin.polyscope.HostUi.titled;
import static standin.polyscope.HostUi.type;
import static standin.polyscope.HostUi.waitForCard;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripController;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarService;
import com.valrovio.shared.impl.packages.rg2ft.gui.commands.grip.Rg2ftGripService;

import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.swing.JButton;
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
 * The RG2-FT jobs as a user does them, with the Compute Box stand-in reporting an RG2-FT: the
 * grip node, the RG toolbar serving it and the proximity calibration of the installation.
 */
public class Rg2ftJobsTest {

	/**
	 * Everything printed to standard output since setup; this class never resets it, so checks
	 * look for text anywhere in it.
	 */
	private static ByteArrayOutputStream printed;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		// Runs before start so that what the controller prints during setup and the tests is
		// captured.
		printed = teeOut(); // the controller prints what it receives
		polyScope = HostUi.start("RG2FT", 34);
		assertTrue(connect());
		waitForCard(polyScope.getInstallationNodes().get(0).panel, "RG2-FT");
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void gripNodeCentersAndGeneratesItsScript() throws Exception {
		// The RG2-FT service yields an RgGripController, so the RG grip node class serves both
		// grippers.
		RgGripController grip = insert(Rg2ftGripService.class, RgGripController.class);
		open(grip);
		JComponent target = titled(grip.getView(), "Target");
		JTextField width = all(target, JTextField.class).get(0);

		type(width, "115"); // the RG2-FT opens to 110 mm, less its fingertips
		assertNotNull(HostUserInterface.refused);
		type(width, "30");
		all(target, JSlider.class).get(0).setValue(25);
		// Auto centering wraps the grip in rg2ft_center(1) before it and rg2ft_center_stop() after
		// it.
		check(target, "Auto centering");
		grip.closeView();

		String program = polyScope.generateProgram();
		assertTrue(program, program.contains("rg2ft_center(1)\n"
				+ "on_return = rg2ft_grip(30.0, 25.0, tool_index = 0, blocking = True, depth_comp = False, popupmsg = True)\n"
				+ "rg2ft_center_stop()\n"));
	}

	@Test
	public void rgToolbarShowsTheRg2ftWidth() throws Exception {
		JPanel panel = new JPanel();
		SwingToolbarContribution toolbar = openToolbar(RgToolbarService.class, panel);
		// Gives the toolbar 600 ms to read the width; the labels are checked after closing,
		// because a Swing label keeps its last text.
		Thread.sleep(600);
		toolbar.closeView();
		boolean shown = false;
		for (JLabel label : all(panel, JLabel.class)) {
			shown |= "Current width = 50.0 mm".equals(label.getText());
		}
		assertTrue(shown);
	}

	@Test
	public void proximityCardsTakeTheOffsetsAndSendTheCalibration() throws Exception {
		JPanel installation = polyScope.getInstallationNodes().get(0).panel;
		expand(titled(installation, "RG2-FT"));
		JComponent values = titled(installation, "Proximity value");
		assertNotNull(values);
		List<JTextField> fields = all(values, JTextField.class); // left offset and reading, right offset and reading
		for (int i = 0; i < 30 && fields.get(1).getText().isEmpty(); i++) {
			Thread.sleep(100); // the reading is shown on the event thread
		}
		assertEquals("20", fields.get(1).getText()); // as the box reports it

		type(fields.get(0), "120"); // offsets are within 110 mm
		assertNotNull(HostUserInterface.refused);
		type(fields.get(0), "3");
		// The right offset is index 2; the installation script lists both offsets left first, as
		// [3.0, -2.0].
		type(fields.get(2), "-2");
		assertTrue(polyScope.generateProgram().contains("rg2ft_proxi_offsets = [3.0, -2.0]\n"));

		// Clicks each button of the calibration card; the check below only needs one of them to
		// send rg2ft_proxiinstall.
		for (JButton button : all(titled(installation, "Proximity calibration"), JButton.class)) {
			button.doClick();
		}
		// Polls the captured output for up to about 5 s for the line the controller prints when
		// the primary interface receives the install script.
		for (int i = 0; i < 50 && !printed.toString().contains("[robot primary] def rg2ft_proxiinstall():"); i++) {
			Thread.sleep(100);
		}
		assertTrue(printed.toString().contains("[robot primary] def rg2ft_proxiinstall():"));
	}
}
