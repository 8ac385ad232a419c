/*
 * Runs one remote call per product family against a local Compute Box and checks the result. The
 * box is started before PolyScope and stopped after it. Tests that start a move wait in
 * afterMove() before they read the final width or diameter. Other tests check a value right after
 * setting it.
 */
package com.valrovio.shared.impl.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valrovio.shared.impl.packages.eye.functions.EyeRpc;
import com.valrovio.shared.impl.packages.ft.functions.FtRpc;
import com.valrovio.shared.impl.packages.gecko.functions.GeckoRpc;
import com.valrovio.shared.impl.packages.magneticgripper.data.MagneticGripperCommon.MagneticGripperFingerType;
import com.valrovio.shared.impl.packages.magneticgripper.functions.MagneticGripperRpc;
import com.valrovio.shared.impl.packages.rg.functions.RgRpc;
import com.valrovio.shared.impl.packages.rg2ft.functions.Rg2ftRpc;
import com.valrovio.shared.impl.packages.sander.functions.SanderRpc;
import com.valrovio.shared.impl.packages.screwdriver.functions.ScrewdriverRpc;
import com.valrovio.shared.impl.packages.sg.functions.SgRpc;
import com.valrovio.shared.impl.packages.tfg.functions.TfgRpc;
import com.valrovio.shared.impl.packages.twofg.functions.TwoFgRpc;
import com.valrovio.shared.impl.packages.vgp.functions.VgpRpc;
import com.valrovio.shared.impl.tools.DeviceCmd;

import java.util.BitSet;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.computebox.ComputeBoxStandIn;
import standin.polyscope.PolyScope;

/**
 * One XML-RPC round trip per product family through the project's own *Rpc classes, against the
 * Compute Box stand-in on loopback: a value set reads back, a grip moves the width to its target.
 */
public class ProductRpcTest {

	/**
	 * Tolerance for comparing doubles that are read back, so a value sent as 20.0 must come back
	 * within 1e-9.
	 */
	private static final double EPS = 1e-9;
	private static ComputeBoxStandIn box;
	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		// The box has to be listening before PolyScope starts, so that the clients can reach the
		// address they are given.
		box = ComputeBoxStandIn.start();
		// the installation's device address (default "localhost") gives the RPC clients
		polyScope = PolyScope.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		polyScope.stop();
		box.stop();
	}

	/** Waits until a move started by a grip has ended on the stand-in. */
	private static void afterMove() throws InterruptedException {
		// A fixed wait: the checks after it assume that every move started by a grip has ended
		// within 600 ms.
		Thread.sleep(600);
	}

	@Test
	public void rg() throws Exception {
		RgRpc rpc = new RgRpc();
		assertEquals(Integer.valueOf(0), rpc.rg_grip(0, 20.0, 40.0));
		// Only bit 0 is checked here, so other status bits that are set while moving do not affect
		// the test.
		assertEquals(1, rpc.rg_getStatus(0) & 1); // busy while moving
		afterMove();
		assertEquals(20.0, rpc.rg_getAllVariables(0).getWidth(), EPS);
		// Compared as a whole value: 2 means bit 0, the busy bit, is cleared after the move.
		assertEquals(Integer.valueOf(2), rpc.rg_getStatus(0)); // grip detected
		rpc.rg_setFingertipOffset(0, 5.5);
		assertEquals(5.5, rpc.rg_getFingertipOffset(0), EPS);
	}

	@Test
	public void rg2ft() throws Exception {
		Rg2ftRpc rpc = new Rg2ftRpc();
		assertEquals(Integer.valueOf(0), rpc.rg2ft_grip(30, 20, true, false));
		afterMove();
		assertEquals(30.0, rpc.rg2ft_getAllVariables().width, EPS);
	}

	@Test
	public void vg() {
		DeviceCmd cmd = new DeviceCmd();
		assertEquals(Integer.valueOf(0), cmd.vg_grip(1, 2, 60.0));
		assertEquals(60.0, cmd.vg_getVacuum(1).getbVacuum(), EPS);
		assertEquals(60.0, cmd.vg_getTargetVacuum(1)[1], EPS);
		cmd.vg_release(1, true, true);
		assertEquals(0.0, cmd.vg_getVacuum(1).getaVacuum(), EPS);
	}

	@Test
	public void vgp() {
		BitSet ab = new BitSet();
		ab.set(0, 2);
		// Bits 0 and 1 of the first set are selected and the second set is empty, so only the
		// first two of the four vacuum readings should be 60.
		assertEquals(Integer.valueOf(0), VgpRpc.get().vgp_grip(0, ab, new BitSet(), 60));
		assertArrayEquals(new int[] { 60, 60, 0, 0 }, VgpRpc.get().get_vacuums(0));
	}

	@Test
	public void twoFg() throws Exception {
		assertEquals(Integer.valueOf(0), TwoFgRpc.get().twofg_grip_external(0, 20.0, 50, 50));
		afterMove();
		assertEquals(20.0, TwoFgRpc.get().twofg_getAllVariables(0).getWidth(), EPS);
		TwoFgRpc.get().twofg_setFingerLength(0, 12.0);
		assertEquals(12.0, TwoFgRpc.get().twofg_get_finger_setup(0).fingerLength, EPS);
	}

	@Test
	public void threeFg() throws Exception {
		assertEquals(Integer.valueOf(0), TfgRpc.get().tfg_grip(0, 50.0, 50.0, true));
		afterMove();
		assertEquals(50.0, TfgRpc.get().tfg_getAllVariables(0).getDiameter(), EPS);
		TfgRpc.get().tfg_setFingerLength(0, 60.0);
		assertEquals(60.0, TfgRpc.get().tfg_get_finger_setup(0).fingerLength, EPS);
	}

	@Test
	public void sg() throws Exception {
		SgRpc rpc = new SgRpc();
		// The gripper is initialised first, so that the later grip runs on an initialised device.
		rpc.sg_initialize(0, 3);
		assertTrue(rpc.sg_getInitialized(0));
		rpc.sg_grip(0, 30, false, true);
		afterMove();
		assertEquals(Integer.valueOf(30), rpc.sg_getWidth(0));
	}

	@Test
	public void gecko() {
		GeckoRpc rpc = new GeckoRpc();
		assertTrue(rpc.gecko_isConnected(0));
		rpc.gecko_setPadPosition(0, true);
		assertTrue(rpc.gecko_getAllVariables(0).getPartDetected());
	}

	@Test
	public void mg() throws Exception {
		MagneticGripperRpc rpc = new MagneticGripperRpc();
		assertEquals(Integer.valueOf(0), rpc.mg_grip(0, 80, false));
		assertEquals(Integer.valueOf(80), rpc.mg_get_magnet_strength_percent(0));
		rpc.mg_set_finger_settings(0, MagneticGripperFingerType.CUSTOM, 0.012);
		assertEquals(0.012, rpc.mg_get_finger_height_mm(0), EPS);
	}

	@Test
	public void sander() {
		SanderRpc rpc = new SanderRpc();
		rpc.sdr_start(0, 8000);
		rpc.sdr_setRpmDeviationLevel(0, 5);
		assertEquals(Integer.valueOf(8000), rpc.sdr_getAllVariables(0).getCurrentRpm());
		assertEquals(Integer.valueOf(5), rpc.sdr_getAllVariables(0).getRpmDeviationLevel());
	}

	@Test
	public void screwdriver() {
		ScrewdriverRpc rpc = new ScrewdriverRpc();
		assertEquals(Integer.valueOf(0), rpc.sd_move(12, 0));
		assertEquals(12.0, rpc.sd_get_pos_mm(0), EPS);
	}

	@Test
	public void hexFt() {
		FtRpc rpc = new FtRpc();
		assertEquals(Integer.valueOf(0), rpc.ft_bias(true));
		// Storing the path returns 1 here, unlike the 0 that the bias call above returns.
		assertEquals(Integer.valueOf(1), rpc.cb_pathRecordStore("path"));
		assertNotNull(rpc.cb_pathRecordStop());
	}

	@Test
	public void eyes() {
		EyeRpc rpc = new EyeRpc();
		assertTrue(rpc.eye_is_connected());
		assertEquals(0, rpc.eye_get_available_processes().length);
		HashMap<String, Object> pose = new HashMap<String, Object>();
		// All six pose keys get 0.5, so the expected string lists the six values in the order x,
		// y, z, rx, ry, rz.
		for (String k : new String[] { "x", "y", "z", "rx", "ry", "rz" }) {
			pose.put(k, 0.5);
		}
		assertEquals("p[0.5, 0.5, 0.5, 0.5, 0.5, 0.5]", rpc.eye_landmark_orig(pose));
	}
}
