/*
 * Checks image resources through U.getImage. One test walks the /images tree on the class path and
 * expects a non-null result for every file it finds. The other checks a fixed list of paths whose
 * names are put together from parts at run time. The walk only proves that the files present give
 * a result; the fixed list also fails when a file that code asks for by name is renamed or
 * removed.
 */
package com.valrovio.shared.libraries.general;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ImagesTest {

	@Test
	public void everyShippedImageLoads() throws Exception {
		List<String> paths = new ArrayList<String>();
		// Turning the resource URL into a File needs /images to be a directory on the class path;
		// inside a jar the URI is not hierarchical and the File constructor throws.
		collect(new File(ImagesTest.class.getResource("/images").toURI()), "/images", paths);
		// Without this lower bound, a tree that resolves but holds few or no files would pass the
		// loop with nothing checked.
		assertTrue(paths.size() > 300);
		for (String path : paths) {
			assertNotNull(path, U.getImage(path));
		}
	}

	@Test
	public void imagePathsBuiltFromPartsLoad() {
		String[] paths = {
			"/images/commands/rg2ft/insertpart/push_low_basic.png", // IconSwitch
			"/images/commands/rg2ft/insertpart/push_high_active.png",
			"/images/commands/sg/SG-a-H_small.png", // SgCommon
			"/images/commands/sg/QCIO.png",
			"/images/commands/eye/cameraRotation270.png", // EyeConfigurationEditRotationTiltCard
			"/images/commands/eye/cameraTilt45.png",
			"/images/commands/eye/inspectionDepthChain.png", // EyeStepMethod
			"/images/commands/eye/calibrationCloseUp.png", // EyeStepAddNewCalibrationSetType
			"/images/commands/eye/mountExternal.png", // EyeConfigurationEditCameraMountCard
			"/images/commands/eye/edge-defect.png", // EyeIIStepA
			"/images/commands/twofg/2FG-outwards-int-grip-detected-aluminium.png", // TwoFgGripDetectionImages
			"/images/commands/twofg/mounting/TwoFg_fingers_facing_inwards_silicone.png",
			"/images/packages/ft/handguide/handguide_rz_selected.png", // CbHandguideCard
			"/images/commands/hex/HEX_Middle_Handguide_Tz_Default.png", // ForceControlCompliantAxisCard
			"/images/packages/ft/pathfromshape/shape/shape_meander_5x3_col.png", // CbPathFromShapeOnWaypointsCard
			"/images/packages/ft/control/cbseries/keep_path_soft.png", // SimpleForceControlCard
			"/images/packages/ft/trajectory/trajectory_path_from_shape.png", // CbTrajectoryAbstractPlacerCard
			"/images/commands/tfg/tfg15/mounting/3FG_finger_pos_2_108x190.png", // Tfg15MountingPositionImage
			"/images/commands/vg/vgc10/attachment/VG_Adaptor_Pipe_Cup_145x140.png", // VgC10AttachmentImage
			"/images/commands/screwdriver/A_B_C_Lengths_CB3.png", // SdSetScrewingLengthCard
			"/images/commands/sdr/control/OSS_Big_Tilt_Direction_RYP_Selected.png", // SdrToolOptionsCard
			"/images/commands/sdr/rpm/eseries/OSS_Device_Image.png", // SdrImageCard
			"/images/packages/vgp/VGP_Gripper_Image_310x121.png", // VgpCommon
			"/images/toolbar/icon_vg_small.png", // VgToolbarService
			"/images/loader.gif" // Common.getLoader
		};
		for (String path : paths) {
			assertNotNull(path, U.getImage(path));
		}
	}

	/**
	 * Builds resource-style paths joined with "/" on any platform, so a file at
	 * images/toolbar/icon_vg_small.png is listed as "/images/toolbar/icon_vg_small.png"; listFiles
	 * gives null for an unreadable directory, which fails here.
	 */
	private static void collect(File dir, String path, List<String> paths) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				collect(f, path + "/" + f.getName(), paths);
			} else {
				paths.add(path + "/" + f.getName());
			}
		}
	}
}
