/*
 * Lays out four cards in a horizontal flow and shows either the camera feed card or the welcome
 * card, depending on whether a process is selected. While the view is open, a Timer calls
 * liveUpdate on the select-process and settings cards every 200 ms. closeView cancels that timer,
 * stops the select card's process and removes all camera feed clients. Each instance also
 * registers a JVM shutdown hook that stops the toolbar process.
 */
package com.valrovio.shared.impl.packages.eye.gui.commands.programBase;

import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeCameraFeedCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeCameraFeedService;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeGoToSettingsCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeSelectProcessCard;
import com.valrovio.shared.impl.packages.eye.gui.cards.EyeWelcomeCard;
import com.valrovio.shared.impl.packages.eye.gui.commands.inspect.EyeInspectService;
import com.valrovio.shared.impl.packages.eye.gui.commands.locate.EyeLocateService;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.ur.urcap.api.contribution.ViewAPIProvider;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;

public class EyeProgramBaseView extends NodeView {

  private EyeSelectProcessCard eyeSelectProcessCard;
  private EyeCameraFeedCard eyeCameraFeedCard;
  private EyeWelcomeCard eyeWelcomeCard;
  private final EyeProcessType programType;
  private EyeGoToSettingsCard settings;
  /**
   * Filled in buildGui and iterated from the Timer thread inside liveUpdate.
   */
  public LinkedList<ILiveUpdatable> liveUpdateList = new LinkedList<ILiveUpdatable>();

  /**
   * Static, so liveUpdate is serialized across every instance. The synchronized modifier only
   * locks per instance.
   */
  private static Semaphore mutex = new Semaphore(1);
  /**
   * Replaced with a new Timer on each openView and cancelled in closeView.
   */
  Timer uiTimer;

  public EyeProgramBaseView(final ViewAPIProvider apiprov, EyeProcessType programType) {
    super(new ApiProvider(apiprov));

    this.programType = programType;

    // Every view built adds one more hook thread.
    addShutdownHook();
  }

  @Override
  public String getTitle() {
    if (programType == EyeProcessType.DETECTION)
      return EyeLocateService.getTitle();
    else
      return EyeInspectService.getTitle();
  }

  @Override
  protected void buildGui() {
    setContainerLayout(new HorizontalFlowLayout(0.0F, style.spacing_between_cards));
    eyeSelectProcessCard = new EyeSelectProcessCard(this, programType);
    addCard(eyeSelectProcessCard);

    settings = new EyeGoToSettingsCard(this, programType);
    addCard(settings);

    eyeCameraFeedCard = new EyeCameraFeedCard(this);
    addCard(eyeCameraFeedCard);

    eyeWelcomeCard = new EyeWelcomeCard(this, programType);
    addCard(eyeWelcomeCard);

    // Stays hidden until updateShowFeed finds a process with uid >= 0.
    eyeCameraFeedCard.getView().setVisible(false);

	liveUpdateList.add(eyeSelectProcessCard);
	liveUpdateList.add(settings);
  }

  @Override
  public void openView() {
    super.openView();
    
    navigateHome();
    
    // Periodically refresh the live-updatable cards
    uiTimer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			liveUpdate();
		}
	};
	// A zero delay makes the first refresh immediate. The task runs on the Timer's own thread, not
	// the GUI thread.
	uiTimer.schedule(task, 0, 200);
  }
  
  @Override
  public void update() {
    super.update();
    
    // Visibility is recomputed on each update, so selecting or clearing a process swaps the feed
    // and welcome cards.
    updateShowFeed();
  }

  private void addShutdownHook() {
    Runtime.getRuntime().addShutdownHook(new Thread() {
      @Override
      public void run() {
        EyeToolbarController.stopProcess();
      }
    });
  }
  
  public void updateShowFeed() {
    // The null checks cover calls made before buildGui has created the cards. A negative uid such
    // as -1 shows the welcome card.
    if (eyeSelectProcessCard != null &&
        eyeSelectProcessCard.getEyeLocateData().getProcessUid() >= 0) {
      //If there is a created process show camera feed
      if (eyeCameraFeedCard != null)
        eyeCameraFeedCard.getView().setVisible(true);
      
      if (eyeWelcomeCard != null)
        eyeWelcomeCard.getView().setVisible(false);
    } else {
      //no process created show welcome view
      if (eyeCameraFeedCard != null)
        eyeCameraFeedCard.getView().setVisible(false);
      
      if (eyeWelcomeCard != null)
        eyeWelcomeCard.getView().setVisible(true);
    }
  }
  
  @Override
  public void closeView() {
	// Stop GUI refresher
	uiTimer.cancel();
	  
    // The refresher is cancelled first, so no liveUpdate tick runs while the process is being
    // stopped.
    eyeSelectProcessCard.stopProcess();

    EyeCameraFeedService.removeAllClients();
    super.closeView();
  }

  public void enableSettings(boolean isEnabled) {
    if (settings != null) {
      settings.enableSettings(isEnabled);
    }
  }
  
  /**
   * Exceptions are caught here so the Timer thread survives. A card that throws skips the cards
   * after it for that tick only.
   */
  private synchronized void liveUpdate() {
		try {
			mutex.acquire();
			try {
				for (ILiveUpdatable u: liveUpdateList) {
					u.liveUpdate();
				}
			} finally {
				mutex.release();
			}
		} catch(InterruptedException ie) {
			Log.warning("Mutex interrupt: " + ie.toString());
		} catch(Exception e) {
			Log.warning(e);
		}
  }

}
