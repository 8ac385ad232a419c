/*
 * Tests that sharing the package settings before one PolyScope start decides which program nodes
 * get registered. The setup writes the persisted detection and package selections before the
 * start, and the tests then read back the service classes registered per interface.
 */
package com.valrovio.shared.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrovio.shared.impl.daemon.ScriptRpcService;
import com.valrovio.shared.impl.daemon.ToolDaemonService;
import com.valrovio.shared.impl.gui.commands.common.tcp.TcpService;
import com.valrovio.shared.impl.gui.install.InstallService;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.common.data.PackageManagementData;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripService;
import com.valrovio.shared.impl.packages.sg.gui.commands.grip.SgGripService;
import com.valrovio.shared.impl.packages.vg.gui.commands.grip.VgGripService;
import com.ur.urcap.api.contribution.DaemonContribution;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostDaemonContribution;
import standin.polyscope.PolyScope;

/**
 * Starting the Activator in the stand-in PolyScope's framework registers the
 * installation node, the TCP program node and both daemons (started through
 * the host's daemon contribution), and the packages of the devices detected at
 * the last start or ticked in package management.
 */
public class ActivatorTest {

	/**
	 * Shared by every test here, because it is started once in start() and stopped once in stop().
	 */
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		// the last start detected an RG2; the user ticked SG (and not VG) in package management
		DetectedDevicesData.setLastDetectedDeviceIds(new int[] { 32 });
		// These settings are written before PolyScope.start(), since registration happens during
		// the start and later changes would not reach it.
		PackageManagementData.setPackageUserSelected("vg", false);
		// The if only writes sg when it is not already set, so sg ends up selected either way.
		if (!PackageManagementData.isPackageUserSelected("sg")) {
			PackageManagementData.setPackageUserSelected("sg", true);
		}
		polyScope = PolyScope.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		// PolyScope is stopped before sg is cleared again, so the selection written in start()
		// does not carry over into later test classes.
		polyScope.stop();
		PackageManagementData.setPackageUserSelected("sg", false);
	}

	/**
	 * Collects the concrete classes so that the tests can check membership with contains on the
	 * class, whatever other services the same interface has.
	 */
	private static List<Class<?>> registered(Class<?> type) {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (Object service : polyScope.getServices(type)) {
			classes.add(service.getClass());
		}
		return classes;
	}

	@Test
	public void registersInstallationTcpNodeAndStartsTheDaemons() throws Exception {
		assertTrue(registered(SwingInstallationNodeService.class).contains(InstallService.class));
		assertTrue(registered(SwingProgramNodeService.class).contains(TcpService.class));
		assertTrue(registered(DaemonService.class).contains(ScriptRpcService.class));
		assertTrue(registered(DaemonService.class).contains(ToolDaemonService.class));

		// Checks the exact count, so a third daemon contribution would fail the test even though
		// both named daemons are registered.
		assertEquals(2, polyScope.getDaemonContributions().size());
		for (HostDaemonContribution daemon : polyScope.getDaemonContributions()) {
			assertEquals(DaemonContribution.State.RUNNING, daemon.getState());
		}
	}

	@Test
	public void registersTheDetectedAndTheTickedPackages() {
		// RG comes from the detected id, SG from the ticked selection, and VG stays out because it
		// was unticked.
		List<Class<?>> nodes = registered(SwingProgramNodeService.class);
		assertTrue(nodes.contains(RgGripService.class));
		assertTrue(nodes.contains(SgGripService.class));
		assertFalse(nodes.contains(VgGripService.class));
	}
}
