package com.valrovio.shared.libraries.comm.hardware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrovio.shared.libraries.config.ToolChecker;
import com.ur.urcap.api.domain.URCapAPIFacade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.computebox.ComputeBoxStandIn;
import standin.polyscope.HostSystem;

/**
 * The project's connection to a compute box at "localhost" reads back the devices that the
 * stand-in's setting names, and no licence.
 */
public class ComputeBoxConnectionTest {

	private ComputeBoxStandIn box;

	@Before
	public void start() {
		URCapAPIFacade.setSystemAPI(new HostSystem()); // the product tables ask for the robot generation
		System.setProperty(ComputeBoxStandIn.DEVICES_PROPERTY, "RG2,SG,HEX");
		box = ComputeBoxStandIn.start();
	}

	@After
	public void stop() {
		box.stop();
		System.clearProperty(ComputeBoxStandIn.DEVICES_PROPERTY);
	}

	@Test
	public void readsTheDevicesOfTheSetting() {
		ComputeBox cb = new ComputeBox(new EthernetDevice("localhost", "02-00-00-00-00-01"));
		// The hint is the failure message when the box is not valid.
		assertTrue(cb.getHint(), cb.valid());
		assertEquals(3, cb.getDevices().size());
		// Devices come back in the order of the setting: RG2, SG, HEX.
		assertEquals(32, cb.getDevices().get(0).getProductCode());
		assertEquals(80, cb.getDevices().get(1).getProductCode());
		assertEquals(64, cb.getDevices().get(2).getProductCode());
		assertEquals(0, cb.getLicenses().size());

		// The checker counts each device type of the box, here one each.
		ToolChecker tc = new ToolChecker(cb, false);
		assertEquals(1, tc.rg2());
		assertEquals(1, tc.sg());
		assertEquals(1, tc.hex());
	}
}
