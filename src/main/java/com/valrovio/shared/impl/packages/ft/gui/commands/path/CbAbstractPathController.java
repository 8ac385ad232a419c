package com.valrovio.shared.impl.packages.ft.gui.commands.path;

import com.valrovio.shared.impl.gui.popup.BasicDialog;
import com.valrovio.shared.impl.packages.ft.data.ForceControlData;
import com.valrovio.shared.impl.packages.ft.data.trajectory.CbTrajectoryAndPathData;
import com.valrovio.shared.impl.packages.ft.gui.commands.trajectory.CbTrajectoryController;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;

import javax.swing.SwingUtilities;

/**
 * Controller for expanded CB specific nodes. The controller has a connection to
 * the View and is responsible for doing service calls and updating the view
 * when something has changed.
 * 
 *
 */
public abstract class CbAbstractPathController extends CbTrajectoryAndPathController implements CbPathInterface {
	protected CbTrajectoryAndPathData parentTrajectoryData;
	protected CbTrajectoryController parentTrajectoryController;
	public DataModel ftControlAncestorDataModel;
	boolean popupShown = false;

	public CbAbstractPathController( ProgramAPIProvider apiProvider,
			final NodeView view, final DataModel model) {
		super(apiProvider, view, model);
	}

	/**
	 * Returns false while no enclosing trajectory controller has been set. In that case the
	 * misplaced-node popup is queued on the Swing event thread, and it is shown only until
	 * BasicDialog.show reports true.
	 */
	public boolean isDefined() {
		if (parentTrajectoryController == null) {
			SwingUtilities.invokeLater( new Runnable() {
				public void run() {
					// Checked again inside the runnable because a trajectory controller may have
					// been attached between queuing and running.
					if (parentTrajectoryController == null && !popupShown) {
						popupShown = BasicDialog.show(getPopupTitleKey(), "cb.trajectory.path.misplaced.message");
					}
				}
			});
			return false;
		}
		
		return true;
	}

	/**
	 * Method returns the I18n key for the popup title. It supports i18n of the corresponding node type.
	 * @return I18 key for the popup title
	 */
	protected abstract String getPopupTitleKey();

	/**
	 * In "shared" speed mode the speed settings come from the parent trajectory's data, which is
	 * null until setSharedTrajectoryData is called. Any other mode uses this node's own data.
	 */
	protected CbTrajectoryAndPathData getSpeedDataSource() {
		boolean useSharedSpeed = data.getPathOptionsSpeedMode().equals("shared");
		CbTrajectoryAndPathData sourceData = useSharedSpeed ? getSharedTrajectoryData() : data;
		return sourceData;
	}

	@Override
	public void setSharedTrajectoryData(CbTrajectoryAndPathData model) {
		parentTrajectoryData = model;
		return;
	}

	@Override
	public CbTrajectoryAndPathData getSharedTrajectoryData() {
		return parentTrajectoryData;
	}

	@Override
	public void setAncestorFtControlDataModel(DataModel ancestor) {
		ftControlAncestorDataModel = ancestor;
		return;
	}

	@Override
	public ForceControlData getAncestorFtControlData() {
		// Builds a new ForceControlData wrapper on every call. Returns null when no ancestor model
		// has been set.
		if (ftControlAncestorDataModel != null) {
			return new ForceControlData(ftControlAncestorDataModel);
		}
		return null;
	}

	public void setAncestorTrajectoryController(CbTrajectoryController ancestor) {
		parentTrajectoryController = ancestor;
	}
	
	/**
	 * This method propagates clear to the parent trajectory.
	 */
	public void clearPathData(){
		// Clears this node's cached path fields first, then the parent trajectory's, so clearing a
		// path also invalidates the trajectory it belongs to.
		super.clearPathData();
		if (parentTrajectoryController != null) {
			parentTrajectoryController.clearPathData();
		}
	}
}
