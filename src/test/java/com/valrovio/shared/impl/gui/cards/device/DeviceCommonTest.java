package com.valrovio.shared.impl.gui.cards.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.components;
import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.mouse;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.PolyScope;

/**
 * The installation's device card with an RG2 and a VGC10 on the tool connector
 * (stand-ins on loopback; run inside a loopback-only network namespace).
 */
public class DeviceCommonTest {

	private PolyScope polyScope;

	@Before
	public void start() throws Exception {
		polyScope = HostUi.start("RG2,VGC10", 32, 17); // their packages register on this start
	}

	@After
	public void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void showsTheDevicesOfTheComputeBoxAndHaltsOnAnAddressNotFound() throws Exception {
		// the user opens the installation screen: it connects to the device address (localhost: the tool connector)
		connect();
		IDeviceConnection connection = InstallController.getInstance().getConnection();
		// The connection is named after the tool connector and lists the devices it found, comma
		// separated.
		assertEquals(I18n.getString("installation.device.toolconnector") + " - RG2, VGC10", connection.toString());
		assertEquals(0, connection.getLicenses().size());

		// an address that no connection has (an installation made with another Compute Box); the user refreshes
		InstallController.getInstance().deviceData.setAddress("computebox-elsewhere");
		JLabel refresh = null;
		// Finds the device card by its titled border; the refresh icon is the first label with an
		// icon inside it.
		for (Component c : components(polyScope.getInstallationNodes().get(0).panel)) {
			if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder
					&& I18n.getString("installation.device").equals(((TitledBorder) ((JComponent) c).getBorder()).getTitle())) {
				for (Component d : components((Container) c)) {
					if (refresh == null && d instanceof JLabel && ((JLabel) d).getIcon() != null) {
						refresh = (JLabel) d; // the first icon, beside the selector
					}
				}
			}
		}
		// Repeats the release every half second, at most 20 times (10 s), until the checker no
		// longer reports the latest device active.
		for (int i = 0; i < 20 && ToolChecker.isLatestActive(); i++) { // a click while it still refreshes does nothing
			mouse(refresh, MouseEvent.MOUSE_RELEASED);
			Thread.sleep(500);
		}

		// With no connection for the address the installation holds none, and the program opens
		// with an error popup and halts before anything else.
		assertNull(InstallController.getInstance().getConnection());
		String program = polyScope.generateProgram();
		assertTrue(program, program.startsWith("def " + PolyScope.PROGRAM_NAME + "():\n  popup(\"" + I18n.getString("on_install_error")
				+ "\", title=\"OnRobot\", error=True, blocking=False)\n  halt\n"));
	}
}
