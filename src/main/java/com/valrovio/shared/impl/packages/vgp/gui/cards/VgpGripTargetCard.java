/*
 * Builds a card that sets grip targets for four channels. It holds a grid of grip and require-grip
 * checkboxes per channel, a vacuum slider, an optional seek checkbox with its info button, and a
 * play button. Vacuum slider edits are written into the node model as undoable changes, and
 * openView reads the model back into the checkboxes and slider on the Swing event thread. Each
 * channel's two checkboxes are coupled by change handlers. The play button builds one script, from
 * the installation controller and then from the page's node controller, and sends it.
 */
package com.valrovio.shared.impl.packages.vgp.gui.cards;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekAndAutoLevelCapability;
import com.valrovio.shared.impl.packages.vg.gui.commands.util.seekcapability.SeekCapability;
import com.valrovio.shared.impl.packages.vgp.VgpCommon;
import com.valrovio.shared.impl.packages.vgp.data.VgpNodeData;
import com.valrovio.shared.impl.packages.vgp.functions.SetSliderValueGuarded;
import com.valrovio.shared.impl.packages.vgp.gui.commands.ChannelSelectionRow;
import com.valrovio.shared.impl.packages.vgp.gui.commands.IVgpCardView;
import com.valrovio.shared.impl.packages.vgp.gui.commands.VgpControllerBase;
import com.valrovio.shared.impl.packages.vgp.gui.commands.VgpViewFeatures;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.GripChannelSelectionRowFactory;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.RequireGripChannelSelectionRowFactory;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info.VgpGripSeekInfoLargeView;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info.VgpGripTargetChannelInfoLargeView;
import com.valrovio.shared.impl.packages.vgp.gui.commands.grip.info.VgpGripTargetVacuumInfoLargeView;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.CheckBox;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.script.ScriptProgram;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.javatuples.Pair;

public class VgpGripTargetCard extends CardView implements IVgpCardView
{
	/**
	 * The owning node view. It is also cast to VgpViewFeatures for the card height, and it
	 * supplies the API used for undo/redo and model reads and the provider used by the play
	 * button.
	 */
	private final NodeView page;
	private final Style style;
    /**
     * Span of this card in the card grid, passed to style.getSizeInCardGrid when sizing the
     * channel, seek and play panels; createVacuumSection declares its own 1 by 1 local of the same
     * name instead.
     */
    private Dimension cardSpan = new Dimension(1,2);
    private JButton playButton;
    private VgpViewFeatures VgpViewFeatures;
    private ChannelSelectionRow enableGripRow, enableGripRequiredRow;
    private CheckBox seekCheckBox;
    /**
     * infoLabelAsButton and infoButtonPanel are set in createChannelArea and then overwritten in
     * createSeekSection, so after construction they refer to the seek info area, which
     * updateSeekAndLevelCheckbox shows or hides.
     */
    private JLabel seekCheckBoxLabel, infoLabelAsButton;
    private JPanel infoButtonPanel;
    
    private JLabel vacuumValueLabel;
    private JSlider vacuumSlider;
    private VgpVacuumSlider vacuumSliderComponent;
    private Image infoImage;
    
    public VgpGripTargetCard(NodeView page)
    {
    	this.page = page;
    	this.style = page.getStyle();
    	// The page must also implement VgpViewFeatures, or this cast throws ClassCastException.
    	this.VgpViewFeatures = (VgpViewFeatures)page;
        view = style.createSmallView(getTitle(), VgpViewFeatures.getTargetCardHeight());
        setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_components));
        int extraVgapBetweenChannelAndVacuumSection = 15;
        
        infoImage = VgpCommon.getInfoImage();
        
        // VerticalFlowLayout stacks components in the order they are added, so the call order here
        // is the top-to-bottom order on screen; createChannelArea must also run before
        // createSeekSection, because the latter overwrites the shared info fields.
        createChannelArea();
        add(Spacing.vgap(extraVgapBetweenChannelAndVacuumSection));
        createVacuumSection();
        
        createSeekSection();
        createPlaySection();
    }

    private void createChannelArea()
    {
        // The channel panel uses (1, 10) units of a (1, 20) grid within the card span; the seek
        // and play panels use 6 and 5 units of the same grid.
        Dimension channelSetupSize = style.getSizeInCardGrid(1, 10, new Dimension(1, 20), cardSpan);
        JPanel channelSetup = new JPanel(new GridBagLayout());
        channelSetup.setPreferredSize(channelSetupSize);

        //TODO: Tune the size of Component in subpanels. Setting vgap and other wont work since no text. For now, add some vgap and tune using them 
        int afterChannelNameRowVgap = 10;
        int afterRowVgap = 15;
        int columnHgap = 20;
        
        // Grid plan: column 0 holds the row captions, column 1 a 10 px gap, columns 2, 4, 6 and 8
        // the four channels, column 10 a weighted filler and column 11 the info button; rows 0, 2
        // and 4 hold channel names, grip and require grip, and rows 1 and 3 are vertical spacers.
        GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
        JLabel channel = new JLabel(I18n.getString("vgp.channel"));
        channelSetup.add(channel, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        
        JTextArea gripText = style.createTextAreaThatLooksLikeLabel();
        gripText.setText(I18n.getString("vgp.grip") );
        channelSetup.add(gripText, gbc);
        
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.anchor = GridBagConstraints.WEST;
        JTextArea requireGripText = style.createTextAreaThatLooksLikeLabel();
        requireGripText.setText(I18n.getString("vgp.require_grip"));
        channelSetup.add(requireGripText, gbc);

        // The weighted filler takes up spare width, which keeps the info button at the right edge.
        gbc = new GridBagConstraints();
        gbc.gridx = 10;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.EAST;
        channelSetup.add(Spacing.hgap(0), gbc);
        
        // Each factory row holds four checkboxes whose indexes 0..3 match VgpCommon.CHANNEL_NAME,
        // as the loop below assumes.
        this.enableGripRow = GripChannelSelectionRowFactory.getInstance().create(page, style);
        this.enableGripRequiredRow = RequireGripChannelSelectionRowFactory.getInstance().create(page, style);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        channelSetup.add(Spacing.hgap(10), gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        channelSetup.add(Spacing.vgap(afterChannelNameRowVgap), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        channelSetup.add(Spacing.vgap(afterRowVgap), gbc);

        // Example: i = 2 gives chCol 6, so that channel's name goes to column 6 row 0, its grip
        // checkbox to column 6 row 2 and its require-grip checkbox to column 6 row 4.
        for(int i = 0; i < 4; i++)
        {
            int chCol = 2 + 2 * i;
            int rowY = 0;
	        {
	            gbc = new GridBagConstraints();
	            gbc.gridx = chCol;
	            gbc.gridy = rowY;
	            channel = new JLabel(VgpCommon.CHANNEL_NAME[ i ]);
	            channelSetup.add(channel, gbc);
	        }
	        
	        {
		        gbc = new GridBagConstraints();
		        gbc.gridx = chCol + 1;
		        gbc.gridy = rowY;
		        channelSetup.add(Spacing.hgap(columnHgap));
	        }
	        
	        {
	        	gbc = new GridBagConstraints();
	        	gbc.gridx = chCol;
	        	gbc.gridy = 2;
	        	channelSetup.add(enableGripRow.getCheckboxes()[i].getComp(), gbc);
	        }
	        {
	        	gbc = new GridBagConstraints();
	        	gbc.gridx = chCol; 
	        	gbc.gridy = 4;
	        	channelSetup.add(enableGripRequiredRow.getCheckboxes()[i].getComp(), gbc);
	        }
        }
        
        final VgpGripTargetChannelInfoLargeView infoCard = new VgpGripTargetChannelInfoLargeView(page);
        Dimension iconSize = VgpCommon.getDimension(infoImage);
        // getExpandArea returns a pair: a panel to place in the layout (value 0) and a label that
        // acts as the button opening infoCard (value 1); the label then gets the info icon.
        Pair<JPanel, JLabel> infoAreaPair = ComponentFactory.getExpandArea(page, infoCard, iconSize);
        infoLabelAsButton = infoAreaPair.getValue1();
        infoLabelAsButton.setIcon(new ImageIcon(infoImage));
        
        {
            // The info button spans rows 2 to 5, beside the grip and require-grip rows, with a 4
            // px top inset.
            gbc = new GridBagConstraints();
            gbc.gridx = 11;
            gbc.gridy = 2;
            gbc.gridheight = 4;
            gbc.insets = new Insets(4, 0, 0, 0);
            gbc.anchor = GridBagConstraints.CENTER;
            infoButtonPanel = infoAreaPair.getValue0();
            channelSetup.add(infoButtonPanel, gbc);
        }
        
    	add(channelSetup);
        
        // The listeners need the checkbox rows built above, so they are added only after the rows
        // exist.
        addChannelListeners();
    }
    
    /**
     * Couples the checkboxes of each channel. Checking require grip forces grip on. Any change to
     * grip is copied to require grip, so checking or unchecking grip does the same to require
     * grip. Unchecking require grip leaves grip as it is.
     */
    private void addChannelListeners()
    {
        for (int i = 0; i < 4; i++)
        {
            // The final locals are captured by the anonymous handlers, so each handler acts on its
            // own channel's pair.
            final CheckBox enableRequireGripCheckbox = enableGripRequiredRow.getCheckboxes()[i];
            final CheckBox enableGripCheckbox = enableGripRow.getCheckboxes()[i];

            EventHandler<Boolean> requireCheckboxEH = new EventHandler<Boolean>()
            {
                @Override
                public void handle(Object sender, ISubscribable<Boolean> event, Boolean value)
                {
                    if(value)
                    {
                        enableGripCheckbox.set(true);
                    }
                }
            };
            
            enableRequireGripCheckbox.getChange().add(requireCheckboxEH);
            
            EventHandler<Boolean> gripCheckboxEH = new EventHandler<Boolean>()
            {
                @Override
                public void handle(Object sender, ISubscribable<Boolean> event, Boolean value)
                {
                    enableRequireGripCheckbox.set(value);
                }
            };
            
            enableGripCheckbox.getChange().add(gripCheckboxEH);
        }        
    }

    /**
     * Adds the vacuum slider panel, gives it its info button and attaches a listener that turns
     * user changes into undoable model writes.
     */
    private void createVacuumSection() 
    {
    	Dimension cardSpan = new Dimension(1,1);
    	Dimension cardGrid = new Dimension(1,2);
        Dimension fullSize = style.getSizeInCardGrid(1, 2, cardGrid, cardSpan);
        Dimension panelSize = new Dimension(fullSize.width, (int)(fullSize.height * 1.00));
    	vacuumSliderComponent = new VgpVacuumSlider(style);
    	JPanel panel = vacuumSliderComponent.getComponent();
    	panel.setPreferredSize(panelSize);
    	add(panel);

        final VgpGripTargetVacuumInfoLargeView infoVacuumCard = new VgpGripTargetVacuumInfoLargeView(page);
        Dimension iconSize = VgpCommon.getDimension(infoImage);
        Pair<JPanel, JLabel> infoAreaVacuumPair = ComponentFactory.getExpandArea(page, infoVacuumCard, iconSize);
        
        final JLabel infoVacuumLabelAsButton = infoAreaVacuumPair.getValue1();
        infoVacuumLabelAsButton.setIcon(new ImageIcon(infoImage));
        
        JPanel infoVacuumButtonPanel = infoAreaVacuumPair.getValue0();
        // The vacuum info panel is handed to the slider component to place, and it is not kept in
        // a field.
        vacuumSliderComponent.setInfoButton(infoVacuumButtonPanel);
    	
    	vacuumValueLabel = vacuumSliderComponent.getVacuumValueLabel();
    	vacuumSlider = vacuumSliderComponent.getVacuumSlider();
    	// This guard is shared with updateGripTargetCard: while it reports updating, the value is
    	// coming from the model, so the listener must not write it back.
    	final SetSliderValueGuarded setValueGuardedVacuumSlider = vacuumSliderComponent.getSetValueGuarded();

        vacuumSlider.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
        	{
                // The label is refreshed on every change, including drags and guarded programmatic
                // sets, before any early return.
                final int vacuumPct = vacuumSlider.getValue();
                VgpCommon.updateVacuumLabel(vacuumValueLabel, vacuumPct);
        		JSlider source = (JSlider) e.getSource();

                if (setValueGuardedVacuumSlider.isUpdating())
      			{
       				Log.info("****** Skipping model write for vacuum slider");
       				return;
        		}
        		
                // Example: dragging from 40 to 70 fires many events with getValueIsAdjusting true,
                // and only the final event on release writes 70.
                if (!source.getValueIsAdjusting()) // avoid writing to the model while dragging the slider
                {
                	// Wrapping the write in recordChanges makes it a single undo step; vacuumPct
                	// is captured from the event that triggered it.
                	page.getApi().getUndoRedo().recordChanges(new UndoableChanges()
                    {
						@Override
						public void executeChanges() 
						{
                    		getData().setTargetVacuumPercent(vacuumPct);
						}
					});
                }
        	}
        });
    }

    /**
     * Lays out the seek checkbox and its label in row 0, a 6 px spacer in row 1 and the seek info
     * button in row 2. The label text and visibility are set later by updateSeekAndLevelCheckbox.
     */
    private void createSeekSection() 
    {
        JPanel seekPanel = new JPanel(new GridBagLayout());

        Dimension seekPanelSize = style.getSizeInCardGrid(1, 6, new Dimension(1, 20), cardSpan);
        seekPanel.setPreferredSize(seekPanelSize);
        
        seekCheckBox = new CheckBox(page, style, "seek", false);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        seekPanel.add(seekCheckBox.getComp(), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 5, 0, 0);
        seekCheckBoxLabel = new JLabel(); 
        seekPanel.add(seekCheckBoxLabel, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.weightx = 1;
        seekPanel.add(Spacing.hgap(0), gbc);
        
        final VgpGripSeekInfoLargeView infoCard = new VgpGripSeekInfoLargeView(page);
        // A local image is loaded here, separate from the infoImage field used by the other
        // sections.
        Image infoImage = U.getImage("/images/common/info.png");
        Dimension iconSize = VgpCommon.getDimension(infoImage);
        Pair<JPanel, JLabel> infoAreaPair = ComponentFactory.getExpandArea(page, infoCard, iconSize);
        // These assignments replace the channel area's references in the shared fields.
        infoLabelAsButton = infoAreaPair.getValue1();
        infoLabelAsButton.setIcon(new ImageIcon(infoImage));
        
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        infoButtonPanel = infoAreaPair.getValue0();
        seekPanel.add(infoButtonPanel, gbc);
        
        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 2;
        gbc.weightx = 1;
        seekPanel.add(Spacing.hgap(0), gbc); 

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        seekPanel.add(Spacing.vgap(6), gbc);

        add(seekPanel);
	}

	/**
	 * A weighted spacer in column 0 pushes the play button to the east edge of its panel.
	 */
	private void createPlaySection() 
    {
    	Image playImage = U.getImage("/images/commands/rg/play_icon.png");
    	playButton = new JButton(new ImageIcon(playImage));
        playButton.addActionListener(playButtonAction);        

        JPanel playPuttonPanel = new JPanel(new GridBagLayout());
        Dimension playPanelSize = style.getSizeInCardGrid(1, 5, new Dimension(1, 20), cardSpan);
        playPuttonPanel.setPreferredSize(playPanelSize);
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        playPuttonPanel.add(Spacing.hgap(0), gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        playPuttonPanel.add(playButton, gbc);
        
    	add(playPuttonPanel);
	}
	
	/**
	 * This field initializer runs before the constructor body, so the listener already exists when
	 * createPlaySection attaches it. The installation script is generated first and the node
	 * controller's script second, into the same ScriptProgram, which is then sent.
	 */
	private ActionListener playButtonAction = new ActionListener()
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            VgpControllerBase vgpControllerBase = (VgpControllerBase) page.getProvider().get();
            InstallController install = InstallController.getInstance();
            
            ScriptProgram sp = new ScriptProgram();
            install.generateScript(sp);
            vgpControllerBase.generateScript(sp);
            Communicate.sendScript(sp);
        }
    };

	@Override
	public void openView()
    {
		updateGripTargetCard();
    }

    /**
     * Maps the seek capability to label text. NONE, or any value not matched, gives null, which
     * tells the caller to hide the seek controls.
     */
    private String getSeekText() 
    {
    	SeekAndAutoLevelCapability capability = SeekCapability.getSeekAndAutoLevelCapability();
    	
    	switch(capability)
    	{
    	case SEEK_AND_AUTO_LEVEL:
    		return I18n.getString("vg.seek_and_auto_level");
    		
    	case SEEK_ONLY:
    		return I18n.getString("vg.seek");

    	case NONE:
        		return null;
    	}
		return null;
	}

	/**
	 * Applies the seek text and visibility. It runs directly when already on the event thread and
	 * is posted otherwise.
	 */
	private void updateSeekAndLevelCheckbox()
    {
        final String seekCheckBoxText = getSeekText();

        Runnable uiUpdate = new Runnable()
        {
            @Override
            public void run()
            {
                // Example: SEEK_ONLY sets the text from "vg.seek" and shows the checkbox, label
                // and info button; NONE hides all three and leaves the label's old text in place.
                boolean visible = false;
                if(seekCheckBoxText != null)
                {
                    seekCheckBoxLabel.setText(seekCheckBoxText);
                    visible = true;
                }
                seekCheckBox.getComp().setVisible(visible);
                seekCheckBoxLabel.setVisible(visible);
                infoButtonPanel.setVisible(visible);
            }
        };
        
        if(SwingUtilities.isEventDispatchThread())
        {
            uiUpdate.run();
        }
        else
        {
            SwingUtilities.invokeLater(uiUpdate);
        }
    }

    @Override
    public void closeView() { }

    @Override
    public void update() { }

    /**
     * Posts a refresh of every control from the model onto the event thread: the channel rows, the
     * seek checkbox and its visibility, then the vacuum slider and its label.
     */
    private void updateGripTargetCard()
    {
        SwingUtilities.invokeLater(new Runnable() 
        {
	    	@Override
	    	public void run() 
	    	{
	            enableGripRow.update();        
	            enableGripRequiredRow.update();
	            
	            seekCheckBox.update();
	            updateSeekAndLevelCheckbox();
	            
	            // The value is set through the guard so the slider's ChangeListener sees
	            // isUpdating and skips the model write; the label is then refreshed from the value
	            // the slider actually took.
	            SetSliderValueGuarded setValueGuardedVacuum = vacuumSliderComponent.getSetValueGuarded();
	            setValueGuardedVacuum.setValue(getData().getTargetVacuumPercent());
	            VgpCommon.updateVacuumLabel(vacuumValueLabel, vacuumSlider.getValue());
	    	}
        });
    }

    /**
     * Only the play button is enabled or disabled here, on the event thread; the other controls
     * are unaffected.
     */
    @Override
    public void setEnabled(boolean enable)
    {
    	SwingUtilities.invokeLater(new Runnable()
    	{
			@Override
			public void run() 
			{
				playButton.setEnabled(enable);
			}
    	});
    }

    /**
     * Each call wraps the current model in a new VgpNodeData, and both reads and writes to the
     * model go through it.
     */
    private VgpNodeData getData()
    {
        return new VgpNodeData(page.getApi().getModel());
    }

    @Override
    public String getTitle()
    {
    	return I18n.getString("vgp.target");
    }
}
