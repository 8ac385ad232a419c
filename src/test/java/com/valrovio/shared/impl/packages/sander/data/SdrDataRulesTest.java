/*
 * Checks the Sander data classes directly against a HostDataModel, without views or a connection.
 * HostSystem is installed as the system API once, before any test. Each test builds its own model,
 * so values set in one test never reach another. Writing a key straight into the model shows how
 * the getters read it back.
 */
package com.valrovio.shared.impl.packages.sander.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostDataModel;
import standin.polyscope.HostSystem;

/**
 * The rules that the Sander nodes and the installation take their values from: the installation's
 * Sander options, the control frame, the grit changer's action and orientation.
 */
public class SdrDataRulesTest {

	@BeforeClass
	public static void host() {
		URCapAPIFacade.setSystemAPI(new HostSystem()); // the texts and the robot come from PolyScope
	}

	@Test
	public void sanderOptionsAreKeptApart() {
		// All three options start true. Switching one leaves the other two as they were, whatever
		// order the setters run in.
		SdrInstallData data = new SdrInstallData(new HostDataModel());
		assertTrue(data.getSdrOptionAutoStopToolIfRobot() && data.getSdrOptionAutoStopRobotIfTool()
				&& data.getSdrOptionResetToolMonitorCounters());
		data.setSdrOptionAutoStopRobotIfTool(false);
		assertTrue(data.getSdrOptionAutoStopToolIfRobot());
		assertFalse(data.getSdrOptionAutoStopRobotIfTool());
		assertTrue(data.getSdrOptionResetToolMonitorCounters());
		data.setSdrOptionResetToolMonitorCounters(false);
		data.setSdrOptionAutoStopRobotIfTool(true);
		assertTrue(data.getSdrOptionAutoStopToolIfRobot());
		assertFalse(data.getSdrOptionResetToolMonitorCounters());
	}

	@Test
	public void controlFrameGivesAxisAndSignOfTheForce() {
		DataModel model = new HostDataModel();
		SdrControlData data = new SdrControlData(model);
		assertEquals(Integer.valueOf(0), data.getControlFrameAxisID()); // tool Z+ by default
		assertEquals(Integer.valueOf(1), data.getControlFrameAxisSign());
		// Writing the frame key directly into the model changes both getters, so they take axis
		// and sign from the stored frame on each call.
		model.set(SdrControlData.SDR_CONTROL_FRAME.getKey(), SdrControlData.SDR_CONTROL_FRAME_BASE_Z_MINUS);
		assertEquals(Integer.valueOf(1), data.getControlFrameAxisID());
		assertEquals(Integer.valueOf(-1), data.getControlFrameAxisSign());
		assertEquals(0.1, data.getSpeedVariationInDecFraction(), 1e-12); // 10 %
	}

	@Test
	public void gritChangerActionTellsWhatItPicksAndRemoves() {
		SdrGritChangerData data = new SdrGritChangerData(new HostDataModel());
		assertTrue(data.getGritChangerActionPickIncluded() && data.getGritChangerActionRemoveIncluded());
		assertEquals(1, data.getGritChangerOrientationForScript()); // the script counts the orientations from 1
		data.setGritChangerOrientation(2);
		// Orientation index 2 gives 3 for the script, one more than the value set.
		assertEquals(3, data.getGritChangerOrientationForScript());
		DataModel model = new HostDataModel();
		SdrGritChangerData pick = new SdrGritChangerData(model);
		// A second data object on its own model. Setting the action key to pick-only, then to
		// remove-only, flips the two getters without any setter being called.
		model.set(SdrGritChangerData.GRIT_CHANGER_ACTION.getKey(), SdrGritChangerData.GRIT_CHANGER_ACTION_PICK);
		assertTrue(pick.getGritChangerActionPickIncluded());
		assertFalse(pick.getGritChangerActionRemoveIncluded());
		model.set(SdrGritChangerData.GRIT_CHANGER_ACTION.getKey(), SdrGritChangerData.GRIT_CHANGER_ACTION_REMOVE);
		assertFalse(pick.getGritChangerActionPickIncluded());
		assertTrue(pick.getGritChangerActionRemoveIncluded());
	}
}
