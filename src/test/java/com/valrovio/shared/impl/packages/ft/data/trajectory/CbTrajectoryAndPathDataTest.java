/*
 * Checks CbTrajectoryAndPathData on a HostDataModel, with the system API set once before. Values
 * are written into the model or through setters, then read back in the form the Compute Box takes.
 * Covered are the shape's waypoint count, the speed modes offered and their speed type, the hand
 * guide filter and pause options, and the limits.
 */
package com.valrovio.shared.impl.packages.ft.data.trajectory;

import static org.junit.Assert.assertEquals;

import com.ur.urcap.api.domain.URCapAPIFacade;
import com.valrovio.shared.libraries.gui.components.swing.combobox.ITextComboElementUid;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostDataModel;
import standin.polyscope.HostSystem;

/**
 * The rules of the trajectory and path data: the shape's number of waypoints, the speed modes a
 * path offers and how the Compute Box receives them, the hand guide filter and the limits.
 */
public class CbTrajectoryAndPathDataTest {

	@BeforeClass
	public static void host() {
		URCapAPIFacade.setSystemAPI(new HostSystem()); // the texts and the robot come from PolyScope
	}

	/**
	 * Joins the uids with single spaces; an empty array gives an empty string.
	 */
	private static String uids(ITextComboElementUid[] elements) {
		StringBuilder s = new StringBuilder();
		for (ITextComboElementUid element : elements) {
			s.append(element.getUid()).append(' ');
		}
		return s.toString().trim();
	}

	@Test
	public void shapeHasRowsTimesColumnsWaypointsOrTwoForASpiral() {
		HostDataModel model = new HostDataModel();
		CbTrajectoryAndPathData data = new CbTrajectoryAndPathData(model);
		assertEquals(4, data.getNumOfWaypoints()); // a 2 by 2 meander
		model.set(CbTrajectoryAndPathData.SHAPE_NUMBER_OF_ROWS_KEY, 5);
		model.set(CbTrajectoryAndPathData.SHAPE_NUMBER_OF_COLS_KEY, 3);
		// 5 rows by 3 columns gives 15 waypoints.
		assertEquals(15, data.getNumOfWaypoints());
		data.setShapePathIsSpiral(true);
		// A spiral overrides rows and columns with two waypoints.
		assertEquals(2, data.getNumOfWaypoints());
		assertEquals(0.001, CbTrajectoryAndPathData.SHAPE_DISTANCE.getMin(), 0);
		// The shape distance's upper limit is the default pad size.
		assertEquals(CbTrajectoryAndPathData.SHAPE_PADSIZE_DEFAULT, CbTrajectoryAndPathData.SHAPE_DISTANCE.getMax(), 0);
	}

	@Test
	public void speedModesOfferedAndSent() {
		// The first flag adds "shared" at the front and the second adds "asrecorded" at the end.
		assertEquals("shared nominal constant asrecorded", uids(CbTrajectoryAndPathData.getSpeedOptions(true, true)));
		assertEquals("shared nominal constant", uids(CbTrajectoryAndPathData.getSpeedOptions(true, false)));
		assertEquals("nominal constant asrecorded", uids(CbTrajectoryAndPathData.getSpeedOptions(false, true)));
		assertEquals("nominal constant", uids(CbTrajectoryAndPathData.getSpeedOptions(false, false)));
		HostDataModel model = new HostDataModel();
		CbTrajectoryAndPathData data = new CbTrajectoryAndPathData(model);
		assertEquals("shared", data.getPathOptionsSpeedMode());
		String[] modes = { "shared", "nominal", "constant", "asrecorded" };
		int[] sent = { 1, 1, 1, 0 }; // as recorded is speed type 0, a target speed 1
		for (int i = 0; i < modes.length; i++) {
			model.set(CbTrajectoryAndPathData.PATH_OPTIONS_SPEED_MODE.getKey(), modes[i]);
			// Each mode is written into the model and read back as the number sent.
			assertEquals(modes[i], sent[i], (int) data.getPathOptionsSpeedModeInt());
		}
	}

	@Test
	public void handguideFilterAndPausesAsTheBoxTakesThem() {
		HostDataModel model = new HostDataModel();
		CbTrajectoryAndPathData data = new CbTrajectoryAndPathData(model);
		assertEquals(1, data.getHandguideFilterFilterConverted()); // 20 % is level 1
		data.setHandguideFilterFilterValue(100);
		// 100 gives level 5 and 39 stays at 1, consistent with whole 20 % steps.
		assertEquals(5, data.getHandguideFilterFilterConverted());
		data.setHandguideFilterFilterValue(39);
		assertEquals(1, data.getHandguideFilterFilterConverted());
		assertEquals(4, (int) data.getHandguideFilterRemovePausesInt()); // start and end by default
		String[] pauses = { "none", "all", "start", "end" };
		for (int i = 0; i < pauses.length; i++) {
			model.set(CbTrajectoryAndPathData.HANDGUIDE_REMOVE_PAUSES_DATAELEMENT.getKey(), pauses[i]);
			// "none", "all", "start" and "end" map to 0 to 3, and the default reads 4.
			assertEquals(i, (int) data.getHandguideFilterRemovePausesInt());
		}
		assertEquals(-1, data.getPathRecordPathId()); // no path recorded
		// The work and travel angles are limited to ±π/2 radians.
		assertEquals(Math.PI / 2, CbTrajectoryAndPathData.TRAJECTORY_WORK_ANGLE.getMax(), 1e-12);
		assertEquals(-Math.PI / 2, CbTrajectoryAndPathData.TRAJECTORY_TRAVEL_ANGLE.getMin(), 1e-12);
		assertEquals(0, (int) data.getTrajectoryTypeInt()); // absolute
	}
}
