/*
 * Builds the editing screen for an SG grip or release node and keeps it in step with the gripper
 * while it is open. The constructor creates the cards once, and buildGui adds them in display
 * order, adding the payload card only for grip nodes, which matches the controller sending a mass
 * only for grips. openView starts a java.util.Timer whose task runs every 200 ms on the timer's
 * background thread. Each run polls the tool configuration, program state and gripper variables,
 * enables or disables the buttons, and refreshes the width, command and image cards. closeView
 * cancels that timer, so it relies on openView having run first.
 */
package com.valrovio.shared.impl.packages.sg.gui.commands;

import com.valrovio.shared.impl.gui.cards.placeholder.PlaceholderCard;
import com.valrovio.shared.impl.gui.cards.setpayload.SetPayloadCard;
import com.valrovio.shared.impl.gui.cards.toolindex.ToolIndexCard;
import com.valrovio.shared.impl.gui.popup.SGUninitializedWarningDialog;
import com.valrovio.shared.impl.packages.sg.SgProductResources;
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.data.SgVariables;
import com.valrovio.shared.impl.packages.sg.gui.cards.SgCommandsCard;
import com.valrovio.shared.impl.packages.sg.gui.cards.SgCommandsCard.disableType;
import com.valrovio.shared.impl.packages.sg.gui.cards.SgCurrentWidthCard;
import com.valrovio.shared.impl.packages.sg.gui.cards.SgImageCard;
import com.valrovio.shared.impl.packages.sg.gui.commands.grip.SgGripService;
import com.valrovio.shared.impl.packages.sg.gui.commands.release.SgReleaseService;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarController;
import com.valrovio.shared.impl.robot.PlayingProgram;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.ViewAPIProvider;

import java.util.Timer;
import java.util.TimerTask;

public class SgCommandView extends NodeView
{
	private Timer guiTimer;
	private SgCommandsCard scc;
        private SgCurrentWidthCard currentWidthCard;
	private SgImageCard sic;
	private final ToolIndexCard tic;
	private final SetPayloadCard setPayLoadCard;
	/**
	 * Reset on each openView, so the uninitialized-gripper warning appears at most once per
	 * opening.
	 */
	private boolean popupShown = false;
	
	private final SgCommon.sgCommandType cmdType;

	public SgCommandView(ViewAPIProvider apiprov, SgCommon.sgCommandType cmdType)
	{
		super(new ApiProvider(apiprov));
		this.cmdType = cmdType;
		
		tic = new ToolIndexCard(this)
				.setProductResources(new SgProductResources());
		scc = new SgCommandsCard(this, cmdType);
		sic = new SgImageCard(this);
		currentWidthCard = new SgCurrentWidthCard(this, sic);
		// Payload card with the workpiece-lost checkbox turned off: the overrides report it as
		// neither needed nor enabled.
		setPayLoadCard = new SetPayloadCard(this){

                    @Override
                    protected boolean isWorkpieceLostCheckboxNeeded()
                    {
                        return false;
                    }

                    @Override
                    protected boolean shouldEnableWorkpieceLostCheckbox()
                    {
                        return false;
                    }
                    
                };
    }
	
        @Override
	protected void buildGui()
	{
		addCard( new PlaceholderCard(this, 1));
		addCard( tic);
		addCard( new PlaceholderCard(this, 1).setInPlaceOf(tic));
		addCard( scc);
		addCard( sic);
                addCard(currentWidthCard);
		
		//Second part: set payload
		if(cmdType == SgCommon.sgCommandType.GRIP){	
			addCard(setPayLoadCard);
		}
	}

	
	public void disableButtons(SgCommandsCard.disableType type)
	{
		scc.disableButtons(type);
		// The width card's buttons are enabled only when nothing is disabled; uninitDisabled turns
		// them off as well.
		currentWidthCard.setEnableButtons( type == disableType.notDisabled );
	}
		
    @Override
    public void openView()
	{
		popupShown = false;
		super.openView();
    	guiTimer = new Timer();
    	// Update every 200ms
    	guiTimer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				ToolChecker tc = ToolChecker.getLatest();
				if (tc != null) {					
					// Refreshes program state before isLoadedProgramRunning reads it below.
					PlayingProgram.query();
					boolean isSGAvailable = 
							ToolChecker.isLatestActive() && tc.sg() > 0;
					// Buttons are enabled only when there is an active configuration with an SG
					// tool and no loaded program is running.
					boolean enable = isSGAvailable && !PlayingProgram.isLoadedProgramRunning();
					
					disableType disable = enable ? disableType.notDisabled : disableType.allDisabled;
					
					if (enable)
					{
						// Query state of gripper
						SgVariables vars = SgToolbarController.getAllVariables(getToolIndex() );
						if (vars != null )
						{
							// A gripper that is neither initialized nor busy gets uninitDisabled,
							// and the warning dialog receives its tool index and saved SG tool id;
							// a busy gripper keeps the buttons enabled.
							if ( ! vars.getInitialized() &&  ! vars.getBusy())
							{
								disable = disableType.uninitDisabled;
								if (popupShown == false)
								{
									int toolIndex = getToolIndex();
									int sgToolId = SgCommon.getInstallationData().getSGToolId(toolIndex);
									SGUninitializedWarningDialog.show(toolIndex, sgToolId);
									popupShown = true;
								}
							}
						} else {
							// No variables for this tool index disables every button.
							disable = disableType.allDisabled;
						}
					} 
					// Enable only if not running a program
					disableButtons(disable);
                                        // The cards are refreshed on every tick while a tool
                                        // checker exists, even when the buttons are disabled.
                                        currentWidthCard.update();
					scc.update();
					sic.liveUpdate();
				} else {
					// Without a tool checker the buttons are disabled and the cards are not
					// refreshed.
					disableButtons(disableType.allDisabled);
				}
				
			}
    	}, 200L, 200L);
    }

	private int getToolIndex()
	{
		return SgCommon.getToolIndex(this);
	}

    @Override
    public void closeView()
    {
    	// Stops polling; without this the task would keep calling into the view after it closes.
    	guiTimer.cancel();
    	super.closeView();
    }

    @Override
	public String getTitle()
	{
		// The title matches the controller's node view title for the same command type.
		if (cmdType == SgCommon.sgCommandType.GRIP)
			return SgGripService.getTitle();
		else
			return SgReleaseService.getTitle();
	}
	
	
}
