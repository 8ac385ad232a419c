/*
 * Shows a gripper image with a row of four LED indicators, one per channel. Each liveUpdate polls
 * the active tool's status and recolors the LEDs. When no tool is active, or the VGP count is
 * zero, all LEDs are set to grey. While the gripper reports busy, the LEDs are left unchanged.
 * Colors are worked out on the calling thread and applied on the Swing event thread.
 */
package com.valrovio.shared.impl.packages.vgp.gui.cards;

import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.VgpGripStatus;
import com.valrovio.shared.impl.packages.vgp.VgpReleaseStatus;
import com.valrovio.shared.impl.packages.vgp.data.VgpAllVariables;
import com.valrovio.shared.impl.packages.vgp.data.VgpRpcException;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.ILiveUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.JLabelIndicator;
import com.valrovio.shared.libraries.gui.components.swing.JLabelIndicator.Color;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class VgpGripperImageCard extends CardView implements ILiveUpdatable
{
    /**
     * Outer inset in pixels for the first and last LEDs: 9 on e-Series and 13 otherwise.
     */
    private static final int LED_MARGIN_ESERIES = 9; 
    private static final int LED_MARGIN_CB3 = 13;
    
	private static final VgpCommon vgpCommon = VgpCommon.getInstance();
    private NodeView page;
    private JLabel imageLabel;
    /**
     * One indicator per channel, indexed 0..3 in the same order as the status arrays read in
     * liveUpdate.
     */
    private JLabelIndicator[] gripIndicator = new JLabelIndicator[4];

    public VgpGripperImageCard(NodeView page)
    {
        Style style = page.getStyle();
        this.page = page;

        view = style.createSmallView(2);
        view.setBorder(null);

        for(int i = 0; i < 4; i++)
        {
            // Indicators use style G3 when Common.isCB3 is true and G5 otherwise; the LED margin
            // below depends on Common.isESeries instead.
            gripIndicator[i] = new JLabelIndicator(Common.isCB3() ? JLabelIndicator.StyleEnum.G3 : JLabelIndicator.StyleEnum.G5);
        }
        
        view.setLayout(new VerticalFlowLayout(0.5f, 0.5f, style.zeroDim));
        
        final int MARGIN = 10;
        // The LED row is the view's preferred width minus 10 px on each side. For example, a width
        // of 300 gives 280.
        final int WIDTH = view.getPreferredSize().getSize().width - (2 * MARGIN);

        Image gripperImage = vgpCommon.getGripperImage();
	    imageLabel = new JLabel(new ImageIcon(gripperImage));
	    add(imageLabel);
	    
        JPanel ledPanel = new JPanel(new GridBagLayout());
        ledPanel.setPreferredSize(new Dimension(WIDTH, 40));

        final int ledMargin = Common.isESeries() ? LED_MARGIN_ESERIES : LED_MARGIN_CB3; 
        // LEDs go in even columns 0, 2, 4 and 6, with weighted spacers in columns 1, 3 and 5 that
        // share the spare width equally. Only the first LED gets a left inset and only the last a
        // right inset.
        for(int i = 0; i < 4; i++)
        {
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.gridx = i * 2;
            gbc.gridy = 0;
            if(i ==0)
            {
                gbc.insets = new Insets(0, ledMargin, 0, 0);
            }
            else if((i + 1) == 4)
            {
                gbc.insets = new Insets(0, 0, 0, ledMargin);
            }
            ledPanel.add(gripIndicator[i], gbc);
            
            if (i < 3)
            {
                gbc = new GridBagConstraints();
                gbc.gridx = i * 2 + 1;
                gbc.gridy = 0;
                gbc.weightx = 1;
                ledPanel.add(Spacing.hgap(0), gbc);
            }
        }

        add(ledPanel);
    }

    @Override
    public void update() {}
    
    @Override
    public void liveUpdate()
    {
        final ToolChecker tc = ToolChecker.getLatest();
        
        // Status is read only when a ToolChecker exists, it is active, and it reports at least one
        // VGP.
        if (tc != null && ToolChecker.isLatestActive() && vgpCommon.getVgpCount(tc) != 0)
        {
            try
            {
                // The grip and release status arrays are read at indexes 0..3, one entry per LED.
                final VgpAllVariables allVar = vgpCommon.getStatusAllVariable(getToolIndex());
                final int[] status = allVar.getGripStatus();
                final int[] relStatus = allVar.getReleaseStatus();

                final boolean busy = allVar.isBusy();

                // Leave the indicators unchanged while the gripper is busy
                if (busy)
                {
                    return;
                }
                
                // Mapping: GRIP_DETECTED is green, GRIP_LOST and REQUIRED_GRIP_TIMEOUT are red,
                // and NOT_GRIPPED is yellow when not released and grey otherwise. Any other status
                // stays grey.
                final Color[] ledColor = new Color[4];

                for (int i = 0; i < 4; i++)
                {
                    VgpGripStatus gripStatus = VgpGripStatus.valueOf(status[i]);
                    VgpReleaseStatus releaseStatus = VgpReleaseStatus.valueOf(relStatus[i]);
                    Color color = Color.COLOR_GREY;
                    switch (gripStatus)
                    {
                        case GRIP_DETECTED: 	
                            color = Color.COLOR_GREEN;
                        break;
                        case GRIP_LOST: 	
                            color = Color.COLOR_RED;
                        break;
                        case NOT_GRIPPED:
                            if (releaseStatus.isNotReleased())
                            {
                                color = Color.COLOR_YELLOW;
                            }
                            else
                            {
                                color = Color.COLOR_GREY;
                            }
                        break;
                        case REQUIRED_GRIP_TIMEOUT:
                            color = Color.COLOR_RED;
                        default:
                    }
                    ledColor[i] = color;
                }

                // All four colors are computed before posting, so the event thread applies them
                // together as one set.
                SwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (int i = 0; i < 4; i++)
                        {
                            gripIndicator[i].setState(ledColor[i], null);
                        }
                    }
                });
            } 
            catch (VgpRpcException e)
            {
                // On an RPC failure the active state is cleared and the LEDs keep their previous
                // colors.
                ToolChecker.clearActive();
                Log.warning("Vgp RPC exception: " + e.toString());
            }
        } 
        else
        {
            // With no active tool, all LEDs are greyed and a severe log entry is written on every
            // call.
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    for (int i = 0; i < 4; i++)
                    {
                        gripIndicator[i].setState(Color.COLOR_GREY, null);
                    }
                }
            });
            
            Log.severe("Latest is not active");
        }
    }

   	/**
   	 * The tool index is looked up from the page on each poll.
   	 */
   	private int getToolIndex()
    {
    	return VgpCommon.getInstance().getToolIndex(page);
    }

	@Override
	public String getTitle() {
		return null;
	}

}
