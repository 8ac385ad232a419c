/*
 * View for the grip node. It builds the node's cards and, while open, runs a timer that enables or
 * disables the controls and switches between the normal cards and the safety cards. openView
 * creates the timer and closeView cancels it, so each close needs a matching open. Changes to
 * visibility and enabled state are deferred to the Swing event thread.
 */
package com.valrovio.shared.impl.packages.rg.gui.commands.grip;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.setpayload.SetPayloadCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.packages.rg.RgProductResources;
import com.valrovio.shared.impl.packages.rg.gui.cards.CurrentWidthCard;
import com.valrovio.shared.impl.packages.rg.gui.cards.GripperImageCard;
import com.valrovio.shared.impl.packages.rg.gui.cards.GripperSafetyImageCard;
import com.valrovio.shared.impl.packages.rg.gui.cards.RgSafetyFunctionCard;
import com.valrovio.shared.impl.packages.rg.gui.cards.RgTargetSmallView;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.impl.packages.rg2ft.gui.commands.grip.Rg2ftGripService;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class RgGripView extends NodeView {

  Timer guiTimer;
  CurrentWidthCard currentWidthCard;
  private RgTargetSmallView targetSmallView;
  private GripperSafetyImageCard safetyImageCard;
  private RgSafetyFunctionCard safetyCard;
  private GripperImageCard gripperImageCard;
  private SetPayloadCard setPayLoadCard;
  private final SwingProgramNodeService<?,?> service;

  public RgGripView(SwingProgramNodeService<?,?> service, ViewAPIProvider apiprov) {
    super(new ApiProvider(apiprov));
    this.service = service;
    // Only the Rg2ft grip service gets the auto-centering checkbox.
    targetSmallView = new RgTargetSmallView(this, (service instanceof Rg2ftGripService));
    safetyImageCard = new GripperSafetyImageCard(this);
    safetyCard = new RgSafetyFunctionCard(this, safetyImageCard);
    gripperImageCard = new GripperImageCard(this);
     currentWidthCard = new CurrentWidthCard(this, gripperImageCard);
    // The workpiece-lost checkbox is reported as needed only when the tool checker shows no ioQc
    // and no RG2FT device, and whenever it is shown it is enabled.
    setPayLoadCard = new SetPayloadCard(this) {
      protected boolean isWorkpieceLostCheckboxNeeded() {
        ToolChecker tc = page.getToolChecker();
        return !tc.ioQc() && tc.getCountOf(new DeviceType[]{Rg2ftProductResources.RG2FT}) <= 0;
      }
      @Override
      protected boolean shouldEnableWorkpieceLostCheckbox(){
        return true;
      }
    };
  }

  @Override
  protected void buildGui() {
    addCard(new PlaceholderCard(this, 1));
    ToolIndexCard tic = new ToolIndexCard(this).setProductResources(new RgProductResources());
    addCard(tic);
    addCard(new PlaceholderCard(this, 1).setInPlaceOf(tic));
    addCard(targetSmallView);
   addCard(safetyImageCard);
    addCard(safetyCard);
    addCard(gripperImageCard);
    addCard(currentWidthCard);
    addCard(setPayLoadCard);
  }

  public void setEnableButtons(boolean enable){
    targetSmallView.setEnableButtons(enable);
    currentWidthCard.setEnableButtons(enable);
  }

  /**
   * A true value shows the gripper image and current width cards and hides the safety cards; false
   * does the reverse.
   */
  private void showNormalView(final boolean normal) {
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        safetyImageCard.getView().setVisible(!normal);
        safetyCard.getView().setVisible(!normal);
        gripperImageCard.getView().setVisible(normal);
        currentWidthCard.getView().setVisible(normal);
      }
    });
  }


  @Override
  public void openView(){
    super.openView();

    // A new timer is made on each open; the task first runs after 200 ms and then every 200 ms on
    // the timer's own thread.
    guiTimer = new Timer();
    guiTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        ToolChecker tc = ToolChecker.getLatest();
        if (tc != null){
          // The query refreshes the playing-program state before isLoadedProgramRunning reads it.
          PlayingProgram.query();
          boolean safetyTriggered = safetyCard.isSafetyTriggered();
          boolean isRGAvailable = ToolChecker.isLatestActive() && tc.rg()>0;
          boolean isPowerCycle = RgToolbarController.isPowerCycle();
          // Controls are enabled only when a gripper is available, no loaded program is running,
          // safety is not triggered and no power cycle is in progress.
          setEnableButtons(isRGAvailable && !PlayingProgram.isLoadedProgramRunning() && !safetyTriggered && !isPowerCycle);
          safetyCard.setEnableSafetyButton(!isPowerCycle);
          showNormalView(!safetyTriggered);
          // Only the card group that is currently shown is refreshed.
          if(safetyTriggered){
            safetyCard.update();
          }else {
            currentWidthCard.update();
          }
        }
        else {
          // With no tool check result, every control and the safety button are disabled.
          setEnableButtons(false);
          safetyCard.setEnableSafetyButton(false);
        }

      }
    }, 200, 200);
  }

  @Override
  public void closeView() {
    // Cancelling stops further runs of the polling task before the view closes.
    guiTimer.cancel();
    super.closeView();
  }

  @Override
  public String getTitle(){
    return service.getTitle(null);
  }
}
