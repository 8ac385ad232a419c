/*
 * Checks the F/T data classes directly on a HostDataModel, without views. FtSearchDirection is
 * parsed from uid strings, CenteringData yields its axis arrays and frame, and ForceControlData
 * its per-axis keys, limits and flags. The system API must be set before any data class is built.
 * Values are written into the model after the data object exists and then read back through it, so
 * the getters follow the model on each call.
 */
package com.valrovio.shared.impl.packages.ft.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.URCapAPIFacade;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostDataModel;
import standin.polyscope.HostSystem;

/**
 * The rules that the F/T nodes take their axes from: the search directions (frame, axis, sign),
 * the centering axes and the force control axes with their limits.
 */
public class FtDataRulesTest {

	@BeforeClass
	public static void host() {
		URCapAPIFacade.setSystemAPI(new HostSystem()); // the texts and the robot come from PolyScope
	}

	@Test
	public void searchDirectionsGiveFrameAxisAndSign() {
		// uid, frame id (0 base, 1 tool), axis id, positive, rotational
		Object[][] table = {
				{ "t_X+", 1, 0, true, false }, { "t_Y-", 1, 1, false, false }, { "t_Z+", 1, 2, true, false },
				{ "t_RX-", 1, 3, false, true }, { "t_RZ+", 1, 5, true, true },
				{ "b_X-", 0, 0, false, false }, { "b_RY+", 0, 4, true, true }, { "b_RZ-", 0, 5, false, true } };
		// The "t_" or "b_" prefix gives frame 1 or 0, the letters give axis ids 0 to 5 for X, Y,
		// Z, RX, RY, RZ, and the sign gives the direction. For example, "t_RX-" gives frame 1,
		// axis 3, negative and rotational.
		for (Object[] row : table) {
			String uid = (String) row[0];
			FtSearchDirection direction = FtSearchDirection.stringToDirection(uid);
			assertEquals(uid, row[1], direction.getFrameID());
			assertEquals(uid, row[2], direction.getAxis().getID());
			assertEquals(uid, row[3], direction.isPositive());
			assertEquals(uid, row[4], direction.isRotational());
			// For every axis direction, translational is the opposite of rotational.
			assertEquals(uid, !(Boolean) row[4], direction.isTranslational());
			assertFalse(direction.isTrajectory());
		}
		// "trajectory" is the exception: positive, but neither rotational nor translational.
		FtSearchDirection trajectory = FtSearchDirection.stringToDirection("trajectory");
		assertTrue(trajectory.isTrajectory());
		assertTrue(trajectory.isPositive());
		assertFalse(trajectory.isRotational() || trajectory.isTranslational());
		// An unknown axis letter yields null rather than an exception.
		assertNull(FtSearchDirection.stringToDirection("t_W+"));
		// Tool Z+ is the default, which is the axis = 2, positive search in FtJobsTest's script.
		assertEquals(FtSearchDirection.TOOL_Z_PLUS, new SearchData(new HostDataModel()).getDirectionSelected());
	}

	@Test
	public void centeringSearchesItsAxesInOrderInItsFrame() {
		CenteringData data = new CenteringData(new HostDataModel());
		assertArrayEquals(new int[] { 0, 1 }, data.getSearchDirectionSelectedCIA()); // X + Y by default
		assertEquals(1, data.getFrameID()); // in the tool's frame
		Object[][] table = { { CenteringData.SEARCH_DIRECTION_YX, new int[] { 1, 0 } },
				{ CenteringData.SEARCH_DIRECTION_X, new int[] { 0 } }, { CenteringData.SEARCH_DIRECTION_Y, new int[] { 1 } },
				{ CenteringData.SEARCH_DIRECTION_RZ, new int[] { 5 } } };
		// A fresh model and data object, so the model writes below affect only this one.
		HostDataModel model = new HostDataModel();
		data = new CenteringData(model);
		for (Object[] row : table) {
			model.set(CenteringData.SEARCH_DIRECTION_SELECTED.getKey(), (String) row[0]);
			assertArrayEquals((int[]) row[1], data.getSearchDirectionSelectedCIA());
			// RZ is the only rotational choice.
			assertEquals(!row[0].equals(CenteringData.SEARCH_DIRECTION_RZ), data.getDirectionTranslational());
		}
		// The frame is stored with ForceControlData's base constant, shared by both data classes.
		model.set(CenteringData.FRAME_SELECTED.getKey(), ForceControlData.FT_COORDINATE_SYSTEM_BASE);
		assertEquals(0, data.getFrameID());
		assertEquals(4, CenteringData.BASE_SEARCH_DIRECTION_ARRAY.length); // no Rz about the base
	}

	@Test
	public void forceControlAxesMapToTheirValuesAndLimits() {
		HostDataModel model = new HostDataModel();
		ForceControlData data = new ForceControlData(model);
		String[] axes = { "fx", "fy", "fz", "tx", "ty", "tz" };
		for (int i = 0; i < 6; i++) {
			// Keys join a fixed prefix with fx to tz in index order 0 to 5.
			assertEquals("ft.control.axis.selected." + axes[i], ForceControlData.getAxisSelectedDataElement(i).getKey());
			assertEquals("ft.control.axis." + axes[i], ForceControlData.getAxisDataElement(i).getKey());
			// Forces are limited to ±100 and torques to ±5, which is why FtJobsTest's 150 for Fx
			// is refused.
			assertEquals(i < 3 ? 100.0 : 5.0, ForceControlData.getAxisDataElement(i).getMax(), 0);
			assertEquals(i < 3 ? -100.0 : -5.0, ForceControlData.getAxisDataElement(i).getMin(), 0);
			assertEquals(i == 2, data.getAxisSelected(i)); // Fz by default
		}
		assertFalse(data.getAnyRotationalAxisOn());
		data.setAxisSelected(2, false);
		// With Fz off no translational axis is left on.
		assertFalse(data.getAnyTranslationalAxisOn());
		data.setAxisSelected(4, true);
		assertTrue(data.getAnyRotationalAxisOn());
		assertEquals(1, (int) data.getFrameID()); // tool
		model.set(ForceControlData.FT_COORDINATE_SYSTEM.getKey(), ForceControlData.FT_COORDINATE_SYSTEM_BASE);
		assertEquals(0, (int) data.getFrameID());
		data.setKeepForce(60);
		// A keep force of 60 reads as 0.6; the default keep torque reads as 0.25.
		assertEquals(0.6, data.getKeepForceInDecFraction(), 1e-12);
		assertEquals(0.25, data.getKeepTorqueInDecFraction(), 1e-12);
	}
}
