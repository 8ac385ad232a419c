/*
 * Builds the installation node's column of cards and keeps parts of it refreshed by background
 * timers while the view is open. buildGui stacks the cards in a fixed order, with most
 * tool-specific card types added once for each index 0, 1 and 2. openView starts a 300 ms timer
 * that updates the three SG installation cards, and a 200 ms timer for the eye calibration card
 * only when that card reports it is needed. Every updateNav call re-evaluates a 500 ms timer that
 * refreshes the active large view while it needs proximity updates. closeView cancels all three
 * timers before handing over to the parent.
 */
package com.valrovio.shared.impl.gui.install;

import com.valrovio.shared.impl.gui.cards.device.DeviceCommon;
import com.valrovio.shared.impl.gui.cards.device.DeviceSmallView;
import com.valrovio.shared.impl.gui.cards.mounting.MountingSmallView;
import com.valrovio.shared.impl.gui.cards.tcp.TcpOverwriteCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeExternalCalibrationCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.install.FtInstallCard;
import com.valrovio.shared.impl.packages.ft.gui.cards.install.FtInstallLargeView;
import com.valrovio.shared.impl.packages.magneticgripper.gui.cards.MagneticGripperFingerCard;
import com.valrovio.shared.impl.packages.rg.gui.cards.FingertipCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.install.SdrInstallSanderCycleCounterOptionsCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.install.SdrInstallSanderPadCard;
import com.valrovio.shared.impl.packages.sander.gui.cards.install.SdrInstallToolbarCard;
import com.valrovio.shared.impl.packages.sg.gui.cards.SgInstallationCard;
import com.valrovio.shared.impl.packages.tfg.gui.cards.tfg15.fingergeometry.Tfg15FingerGeometrySmallView;
import com.valrovio.shared.impl.packages.tfg.gui.cards.tfg15.mounting.Tfg15MountingSmallView;
import com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingerfacingdirectioning.TwoFingerFacingDirectionSmallView;
import com.valrovio.shared.impl.packages.twofg.gui.cards.install.fingergeometry.TwoFgFingerGeometrySmallView;
import com.valrovio.shared.impl.packages.vg.gui.cards.vgc10.VgC10AttachmentSmallView;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.ur.urcap.api.contribution.ViewAPIProvider;

import java.util.Timer;
import java.util.TimerTask;

public class InstallView extends NodeView
{
	/**
	 * Not assigned in this class; whatever it holds when buildGui runs is passed to
	 * DeviceSmallView.
	 */
	public DeviceCommon dc;
	EyeExternalCalibrationCard eyeExtCalCard;
	/**
	 * Filled by buildGui; the update timer in openView dereferences every slot, so it relies on
	 * buildGui having run first.
	 */
	SgInstallationCard[] sicArr = new SgInstallationCard[3];
	/**
	 * Created up front so closeView and rg2ftUpdateNav can cancel them even if nothing was
	 * scheduled; a cancelled Timer cannot be scheduled again, which is why each start below
	 * creates a new one.
	 */
	Timer eyeExtCalTimer = new Timer(), proxiTimer = new Timer(), updateTimer = new Timer();
		
	public InstallView(Style style, ViewAPIProvider api)
	{
		super(style, new ApiProvider(api));
	}

	@Override
	protected void buildGui() 
	{
		setContainerLayout(new VerticalFlowLayout(0, style.spacing_between_cards));		
		
		addCard(new DeviceSmallView(dc));

		addCard(new FtInstallCard(this));
		
		eyeExtCalCard = new EyeExternalCalibrationCard(this);
		addCard(eyeExtCalCard);
				
		addCard(new MountingSmallView(this)); //universal robot mounting
		
		// Each of these card families is added once per index 0 to 2; what the index selects is
		// defined by the card classes.
		addCard(new FingertipCard(this, 0));
		addCard(new FingertipCard(this, 1));
		addCard(new FingertipCard(this, 2));
		
		addCard(new VgC10AttachmentSmallView(this, 0));
		addCard(new VgC10AttachmentSmallView(this, 1));
		addCard(new VgC10AttachmentSmallView(this, 2));
		
		for (int i = 0; i < sicArr.length; i++)
		{
			sicArr[i] = new SgInstallationCard(this, i);
			addCard(sicArr[i]);
		}
		
		addCard(new Tfg15MountingSmallView(this, 0));
		addCard(new Tfg15MountingSmallView(this, 1));
		addCard(new Tfg15MountingSmallView(this, 2));
		
		addCard(new Tfg15FingerGeometrySmallView(this, 0));
		addCard(new Tfg15FingerGeometrySmallView(this, 1));
		addCard(new Tfg15FingerGeometrySmallView(this, 2));
		
		addCard(new TwoFingerFacingDirectionSmallView(this, 0));
		addCard(new TwoFingerFacingDirectionSmallView(this, 1));
		addCard(new TwoFingerFacingDirectionSmallView(this, 2));
		
		addCard(new TwoFgFingerGeometrySmallView(this, 0));
		addCard(new TwoFgFingerGeometrySmallView(this, 1));
		addCard(new TwoFgFingerGeometrySmallView(this, 2));
		
		// The two TCP overwrite cards differ only in their last flag.
		addCard(new TcpOverwriteCard(this, true, false));
		addCard(new TcpOverwriteCard(this, true, true));

		addCard(new SdrInstallSanderCycleCounterOptionsCard(this, true));
		addCard(new SdrInstallToolbarCard(this));
		addCard(new SdrInstallSanderPadCard(this, 0));
		addCard(new SdrInstallSanderPadCard(this, 1));
		addCard(new SdrInstallSanderPadCard(this, 2));
		
		addCard(new MagneticGripperFingerCard(this, 0));
		addCard(new MagneticGripperFingerCard(this, 1));
		addCard(new MagneticGripperFingerCard(this, 2));
	}
	
	@Override
	public void openView()
	{
		super.openView();
		
		// When the card is not needed, this timer is not started, and closeView cancels the older
		// instance instead, which is harmless.
		if (eyeExtCalCard.needed())
		{
			// First run after 200 ms, then every 200 ms; the task runs on the timer's own thread,
			// not the Swing event thread.
			eyeExtCalTimer = new Timer();
			eyeExtCalTimer.schedule(new TimerTask() {
				@Override
				public void run() 
				{
					eyeExtCalCard.updateButton();
				}
			}, 200, 200);
		}
		
		updateTimer = new Timer();
		updateTimer.schedule(new TimerTask() 
		{
			@Override
			public void run() 
			{
				// Every 300 ms, each of the three SG cards created in buildGui is updated in turn.
				for (int i = 0; i < sicArr.length; i++)
					sicArr[i].update();
			}
		}, 300, 300);
	}	
		
	@Override
	protected void updateNav()
	{
		// The parent's navigation update runs first, so getActiveView in rg2ftUpdateNav sees the
		// view that is now active.
		super.updateNav();		
		rg2ftUpdateNav();
	}

	/**
	 * Allows to update proximity sensor at interval while center view is
	 * displayed
	 */
	protected void rg2ftUpdateNav()
	{
		// Cancelling first means a view switch never leaves a timer refreshing the previously
		// active card; Timer.cancel may be called repeatedly without effect.
		proxiTimer.cancel();
				
		final CardView cv = getActiveView();
		// instanceof is false for null, so having no active view starts no timer.
		boolean proximityNeeded = cv instanceof FtInstallLargeView && ((FtInstallLargeView)cv).rg2ftProximityUpdateNeeded();
		// Requires isOpen as well, so navigation while the node is closed starts nothing.
		final boolean start = proximityNeeded && isOpen();
		
		if (start)
		{
			proxiTimer = new Timer();
			proxiTimer.schedule(new TimerTask() 
			{	
				@Override
				public void run() 
				{
					// cv is the view that was active when the timer was scheduled; 500 ms period
					// gives two refreshes per second.
					cv.update();					
				}
			}, 500, 500 /* 2Hz */); 
		}
	}

	@Override
	public void closeView()
	{
		// All timers stop before the parent closes; openView and updateNav create fresh ones on
		// the next opening.
		proxiTimer.cancel();
		eyeExtCalTimer.cancel();
		updateTimer.cancel();
		super.closeView();
	}

	@Override
	public String getTitle() {
		return InstallService.getTitle();
	}
}
