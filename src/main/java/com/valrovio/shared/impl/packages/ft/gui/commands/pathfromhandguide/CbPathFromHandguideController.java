/*
 * Path node whose path was recorded by hand guiding. Its title is the node name stored in its
 * data. It counts as defined only when a parent trajectory controller is set and a recorded path
 * ID above zero exists. Script generation writes a shutter script in screenshot mode, writes a
 * cb_missing() call when the latest tool check reports no cb tool, and otherwise sends the
 * hand-path parameters by RPC. That RPC is sent only while the shared trajectory state is INIT;
 * any other state, or a reply other than 0, sets the state to FAILED.
 */
package com.valrovio.shared.impl.packages.ft.gui.commands.pathfromhandguide;

import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.functions.CbTrajectoryHandPathParameters;
import com.valrovio.shared.impl.packages.ft.gui.commands.path.CbAbstractPathController;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.IControllerHasNodeViewTitle;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

/**
 * Controller for expanded CB specific nodes. The controller has a connection to
 * the View and is responsible for doing service calls and updating the view
 * when something has changed.
 * 
 *
 */
public class CbPathFromHandguideController extends CbAbstractPathController
	implements IControllerHasNodeViewTitle, CbPathFromHandguideControllerInterface {

	public CbPathFromHandguideController( ProgramAPIProvider apiProvider,
			final NodeView view, final DataModel model) {
		super(apiProvider, view, model);
	}

	public String getTitle() {
		return data.getHandguideNodeName();
	}

	protected String getPopupTitleKey() {
		return "cb.pathfromhandguide.title";
	}
	
	@Override
	public boolean isDefined() {
		boolean defined = super.isDefined();
		// A path ID of zero or below is taken to mean that no path has been recorded yet.
		boolean hasValidId = (data.getPathRecordPathId() > 0);
		return defined && hasValidId;
	}

	public void generateScript(ScriptWriter writer) {
		// When no tool check result is available, nothing at all is appended to the script.
		ToolChecker tc = ToolChecker.getLatest();
		if (tc != null) {
			if (Common.screenshot()) {
				writer.appendRaw(ScriptLoader.getShutterScript("cb", "pathfromhandguide"));
			} else if (tc.cb()) {
				generatePathFromHandGuide(writer);
			} else {
				writer.appendLine("cb_missing()");
			}
		}
	}

	void generatePathFromHandGuide(ScriptWriter writer) {
		if (isTrajectoryStateInitializing()) {
			// Speed options come from the parent trajectory when the speed mode is "shared" (see
			// getSpeedDataSource), while the reverse flag and path ID below always come from this
			// node.
			CbTrajectoryAndPathData speedData = getSpeedDataSource();
			boolean isAsRecorded = speedData.getPathOptionsSpeedMode().equals("asrecorded");
			double angularVelocity = speedData.getPathOptionsAngularVelocity();
			double angularAcceleration = speedData.getPathOptionsAngularAcceleration();
			// In "asrecorded" mode the multiplier is passed through unchanged; otherwise the
			// target speed is multiplied by 1000, so 0.25 becomes 250. Acceleration is always
			// multiplied by 1000.
			double speed = isAsRecorded ? speedData.getPathOptionsSpeedMultiplier() : 1000
				* speedData.getPathOptionsTargetSpeed();
			double acceleration = 1000 * speedData.getPathOptionsAcceleration();
			boolean reverse = data.getPathOptionsReverse();
			int pathId = data.getPathRecordPathId();
			Integer speedType = speedData.getPathOptionsSpeedModeInt();
			int hgFilter = speedData.getHandguideFilterFilterConverted();
			int removePauses = speedData.getHandguideFilterRemovePausesInt();
			
			CbTrajectoryHandPathParameters hgParams = new CbTrajectoryHandPathParameters.Builder()
					.pathId(pathId)
					.speed(speed)
					.acceleration(acceleration)
					.angularVelocity(angularVelocity)
					.angularAcceleration(angularAcceleration)
					.reverse(reverse)
					.speedType(speedType)
					.hgFilter(hgFilter)
					.removePauses(removePauses).build();
			
			Log.info("\nP:HandGuide: " + hgParams.toString());
			Integer succeeded = rpc.cb_trajectoryHandPath(hgParams);
			// Only a reply of exactly 0 counts as success; null or any other value fails the whole
			// trajectory.
			if (! (succeeded!=null && succeeded==0) ) {
				Log.severe("Path from HandGuide init cannot be sent! Return value: " + succeeded);
				setTrajectoryStateFailed();
			}
		} else {
			// Reached when the shared state is IDLE, WAYPOINT or FAILED, which means no parent
			// trajectory has started initialising.
			Log.severe("Path from HandGuide init: No parent Trajectory or already failed!");
			setTrajectoryStateFailed();
		}
	}

	@Override
	public String getNodeViewTitle() {
		return data.getHandguideNodeName();
	}
}
