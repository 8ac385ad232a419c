/*
 * Builds the sander toolbar's Swing content and wires its controls to speed, force and motor
 * actions. The constructor prepares a standalone data model, the providers and the target speed
 * input. buildUI then fills the host panel with a top area (the actual and target speed on the
 * left, two icon buttons on the right) and a bottom area (three preset RPM buttons and a target
 * force input), and starts the timers. Pressing an icon button moves it from DEFAULT to DOWN_3 and
 * starts a timer, or from any other state except DISABLED resets it and sends a stop request.
 * openView refreshes both inputs through update.
 */
package com.valrovio.shared.impl.packages.sander.gui.toolbar;

import com.valrovio.shared.impl.packages.ft.gui.toolbar.HandguideController;
import com.valrovio.shared.impl.packages.sander.data.SdrControlData;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.ControllerProvider;
import com.valrovio.shared.libraries.gui.base.DataModelImplementation;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.IntNumberInput;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.contribution.toolbar.ToolbarContext;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.domain.data.DataModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.javatuples.Pair;
import org.javatuples.Triplet;

/**
 * The class is both the toolbar contribution and the IGuiCommon passed as `this` to the number
 * inputs, so those inputs reach the provider, api and style returned below.
 */
public class SdrToolbarView extends SdrToolbarViewTool implements SwingToolbarContribution, IGuiCommon {
	private ControllerProvider provider;
	private ApiProvider api;
	private JPanel view;
	private volatile boolean open;
	private JPanel leftPanel;
	private JPanel rightPanel;
	private JPanel bottomPanel;

	/**
	 * Spacing passed to style.createSection for horizontal sections (hSpacing) and vertical ones
	 * (vSpacing, cB3vSpacing).
	 */
	private Dimension hSpacing = new Dimension(4, 0);
	private Dimension vSpacing = new Dimension(4, 2);
	private Dimension cB3vSpacing = new Dimension(4, 2);

	/**
	 * These sizes are static, so the CB3 values written by the constructor stay in effect for
	 * every later instance in the same JVM.
	 */
	private static int 		HORIZONTAL_STRUT_START = 8;
	private static int 		HORIZONTAL_STRUT       = 1;
	private static int 		HORIZONTAL_WIDTH_REDUCTION = 10;	
	
	// The marker buttons on the left/right side of the toolbar
	private static int ICON_HORIZONTAL_MIDDLE_SPACING  = 11;
	/**
	 * Gap before the first icon button in the top right row.
	 */
	static private int ICON_HORIZONTAL_LEFT_SPACING   = 36;
	// The purpose of this value is to make the 4 digit display in the toolbar larger
	static private int DISPLAY_RPM_ADDITIONAL_SIZE = 76;
	// Used to adjust the force box size in the toolbar
	private static Dimension targetForceDimension = new Dimension(50, 20);
	// Used to adjust the force input area size
	private static Dimension forceAreaSize = new Dimension(80, 38);

	public SdrToolbarView(ToolbarContext context) {
        super();

        // A fresh DataModelImplementation gives the toolbar its own model; ApiProvider wraps the
        // context's API provider with it, and the controller provider returned by getProvider is
        // built on that api.
        DataModel m = new DataModelImplementation();
        this.api = new ApiProvider(context.getAPIProvider(), m);
        this.provider = ControllerProvider.createFakeProvider(api);
        
    	// The speed input is created here rather than in leftPanel, because leftPanel only
    	// configures it and the constructor always runs before buildUI. By analogy with the force
    	// input, 6000 RPM is the value passed as its default.
    	this.targetSpeedInput = new IntNumberInput(
				this,         // IGuiCommon
				super.style,  // Style
            	"onestopsanding.ossrpm.ossRPM.targetspeed",
            	Conversion.Unit.RotationPerMinute,
            	6000);
    	
    	// Differences/tweak required on CB3
    	if (Common.isCB3()) {
    		// These must be set before buildUI, because leftPanel and bottomArea read them while
    		// building the layout. For example, the strut between preset buttons grows from 1 to
    		// 15.
    		HORIZONTAL_WIDTH_REDUCTION = 5;
    		HORIZONTAL_STRUT       = 15;
    		DISPLAY_RPM_ADDITIONAL_SIZE = 80;
    		ICON_HORIZONTAL_MIDDLE_SPACING  = 7;
    		targetForceDimension = new Dimension(50, 20);
    		forceAreaSize = new Dimension(80, 30);
    	}

	}
   
	
	
	/**
	 * The panel passed in becomes the view returned by getView. initTimers runs after the
	 * listeners that start timer[0] and timer[3] are attached.
	 */
	public void buildUI(JPanel panel) {
		view = panel;
        view.add(sanderPanel());
        
        initTimers();
        
	}
	
	/**
	 * Two variants of the section are built; on anything that is not E-Series the first one is
	 * discarded for the one using cB3vSpacing.
	 */
	private JPanel sanderPanel() {
		JPanel toolbarPanel = style.createSection(BoxLayout.Y_AXIS, 0.0f, (float)0.5, hSpacing);
		if (!Common.isESeries()) {
			toolbarPanel = style.createSection(BoxLayout.Y_AXIS, 0.0f, (float)0.5, cB3vSpacing);
		}
        // Top goes before bottom. bottomArea is also where targetForceInput is created.
        toolbarPanel.add(topArea());
        toolbarPanel.add(bottomArea());
        return toolbarPanel;
	}
	
	private JPanel topArea() {
		JPanel topArea = style.createSection(BoxLayout.X_AXIS, 0.0f, (float)0.5, hSpacing);
		if (!Common.isESeries()) {
			topArea = style.createSection(BoxLayout.X_AXIS, 0.0f, (float)0.5, cB3vSpacing);
		}
        topArea.add(leftPanel());
        topArea.add(rightPanel());
        return topArea;
	}

	
	/**
	 * rightPanel is the top right hand area of the toolbar GUI.
	 * 
	 * @return	JPanel
	 */
	private JPanel rightPanel() {
		// The right panel holds only the row of two icon buttons, stacked vertically.
		rightPanel = style.createSection(BoxLayout.Y_AXIS, 0.0f, 0.0f, vSpacing);
		
		// Get the top right icon section
		JPanel topRightTopPanel = style.createSection(BoxLayout.X_AXIS, 2.0f, (float)0.5, hSpacing);

			// Layout: a 36 px lead gap, the left icon, a middle gap (11, or 7 on CB3), then the
			// right icon.
			topRightTopPanel.add(Box.createHorizontalStrut(ICON_HORIZONTAL_LEFT_SPACING));
			
			topRightTopPanel.add(rightTopLeftIcon());
			topRightTopPanel.add(Box.createHorizontalStrut(ICON_HORIZONTAL_MIDDLE_SPACING));
			
			topRightTopPanel.add(rightTopRightIcon());

        rightPanel.add(topRightTopPanel);
        return rightPanel;
	}


	/**
	 * Set the Left Icon into the top right portion of the toolbar.
	 * 
	 * @return		JButton
	 */
	private JButton rightTopLeftIcon() {
        toolbarLeftButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
            	// The button only reacts while the handguide is on, force control is active,
            	// or the SDR is on outside of a program
                if (!HandguideController.getState().equals(HandguideController.HGState.ON) 
                	&& !forceControlActive                  // We aren't currently doing force control
                	&& !(isSDR && !isPROGRAM) )    // We are not in a Program, and the SDR is on
                	return;

                boolean powerOk;
				// From DEFAULT, the press is accepted only if powerSupplyLostWarn returns true,
				// with powerSupplyLostToWarn set just before the call. The press then latches
				// leftIconPressed, shows DOWN_3 and starts timer[3]. In a DISABLED state nothing
				// happens.
				if(toolbarLeftIconStatus.getIconStatus().equals(ICON_STATUSES.DEFAULT)) {
                    powerSupplyLostToWarn = true;
					powerOk = powerSupplyLostWarn();
                	if (powerOk) {
                		leftIconPressed = true;
	                	toolbarLeftIconStatus = ICONS_STATUS.DOWN_3;
	                    setLeftIcon(toolbarLeftIconStatus);
	                    timer[3].start();
                	}
                } else if (!toolbarLeftIconStatus.getIconStatus().equals(ICON_STATUSES.DISABLED)) {
                	// The icon is reset before the stop call. If stopEngineXmlRpc throws, the
                	// error is only logged and the icon stays DEFAULT.
                	toolbarLeftIconStatus = ICONS_STATUS.DEFAULT;
                    setLeftIcon(toolbarLeftIconStatus);
			        try {
			        	stopEngineXmlRpc();
			        } catch (Exception exception) {
			        	com.valrovio.shared.libraries.general.Log.severe(exception);
			        }
                }
            }
            
            @Override
            public void mouseReleased(MouseEvent e){
                // Cleared on every release, even when the press was ignored by the guard above.
                leftIconPressed = false;
            }
        });
		return toolbarLeftButton;
	}


	/**
	 * Set the Right Icon into the top right portion of the toolbar.<br>
	 * 
	 * This button is concerned with the force control for the sanding tool.
	 * 
	 * @return		JButton
	 */
	private JButton rightTopRightIcon() {
        toolbarRightButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
            	// Note: We can only press the button when in Robot mode
                if (!(forceControlActive) 
                		&& !(isSDR && isROBOT && !isPROGRAM))    // We are not in a Program, and the SDR is on
                	return;
                
				// From DEFAULT, the press latches rightIconPressed, shows DOWN_3 and starts
				// timer[0].
				if(toolbarRightIconStatus.getIconStatus().equals(ICON_STATUSES.DEFAULT)) {
					rightIconPressed = true;
					toolbarRightIconStatus = ICONS_STATUS.DOWN_3;
                    setRightIcon(toolbarRightIconStatus);
                    timer[0].start();
                } else if (!toolbarRightIconStatus.getIconStatus().equals(ICON_STATUSES.DISABLED)) {
	            	// forceControlActive is cleared only if startRetractAndStopRobotScript returns
	            	// normally. showRightButtonState runs after the try block whether or not the
	            	// call threw.
	            	toolbarRightIconStatus = ICONS_STATUS.LED_OFF;
	                setRightIcon(toolbarRightIconStatus);
			        try {
			   			Log.info("We need to Stop the ApplyForce!");
			        	startRetractAndStopRobotScript();
			        	forceControlActive = false;
			        } catch (Exception exception) {
			        	com.valrovio.shared.libraries.general.Log.severe(exception);
			        }
			        
	            	// After clicking the right hand button, we change from force control to Robot Position Control only.
	            	showRightButtonState();
                }
            }
            
            @Override
            public void mouseReleased(MouseEvent e) {
                rightIconPressed = false;
            }
        });
		return toolbarRightButton;
	}

	
	
	/**
	 * leftPanel is the top left hand area of the toolbar GUI.
	 * 
	 * @return	JPanel
	 */
	private JPanel leftPanel() {
		
        leftPanel = style.createSection(BoxLayout.Y_AXIS, 0.0f, 0.0f, vSpacing);

			// This contains the actual and target speed display
			JPanel leftSpeedPanel = style.createSection(BoxLayout.Y_AXIS, 0.0f, 0.0f, vSpacing);
			
				// topLeftTop
				JPanel topLeftTop = style.createSection(BoxLayout.X_AXIS, 2.0f, (float)0.5, vSpacing);
				// Replaces the layout createSection gave this panel with a VerticalFlowLayout, so
				// the label sits above the speed row.
				topLeftTop.setLayout(new VerticalFlowLayout(0.0f, vSpacing));
				JLabel actualSpeedLabel = new JLabel(I18n.getString("sdr.toolbar.actualspeed"));
				topLeftTop.add(actualSpeedLabel);
					
					JPanel actualSpeed = style.createSection(BoxLayout.X_AXIS, 2.0f, (float)0.5, vSpacing);
                					// Same replacement, with a HorizontalFlowLayout for the value
                					// and its unit.
                					actualSpeed.setLayout(new HorizontalFlowLayout(0.0f, vSpacing));
			            	displaySpeed = new JLabel(I18n.getString("sdr.toolbar.actualspeed.not.available"), JLabel.RIGHT);
			            	// Bold speed value, widened so a 4 digit number fits
			            	displaySpeed.setFont(displaySpeed.getFont().deriveFont(Font.BOLD));
							// The width is taken from the "not available" text and then widened.
							// For example, a 60 px text becomes 136 px, or 140 px on CB3. After
							// that the label keeps this width whatever value it shows.
							Dimension displaySpeedDimension = displaySpeed.getPreferredSize();
							displaySpeedDimension.width += DISPLAY_RPM_ADDITIONAL_SIZE;
					        displaySpeed.setPreferredSize(displaySpeedDimension);
					        
					        JLabel displaySpeedMetrics = new JLabel("RPM");
					        displaySpeedMetrics.setHorizontalAlignment(JLabel.LEFT);
					        displaySpeedMetrics.setFont(displaySpeedMetrics.getFont().deriveFont(Font.BOLD));

			            actualSpeed.add(displaySpeed);
			            actualSpeed.add(displaySpeedMetrics);
			            
					topLeftTop.add(actualSpeed);
					
				topLeftTop.setAlignmentX(Component.LEFT_ALIGNMENT);
				
				
				// topLeftMiddle
				JPanel topLeftMiddle = style.createSection(BoxLayout.X_AXIS, 0.0f, (float)0.5, vSpacing);
				JLabel targetSpeedLabel = new JLabel(I18n.getString("sdr.toolbar.targetspeed"));
				targetSpeedLabel.setHorizontalAlignment(JLabel.LEFT);
	            topLeftMiddle.add(targetSpeedLabel);
				
				// topLeftBottom
				JPanel topLeftBottom = style.createSection(BoxLayout.X_AXIS, 0.0f, (float)0.5, vSpacing);
					Dimension rpmAreaSize = new Dimension(150, 30);
					targetSpeedInput.getComp().setAlignmentX(Component.LEFT_ALIGNMENT);
					// Negative values are refused, and 1000 and 10000 are passed as the validator
					// bounds.
					targetSpeedInput.setPositiveOnly(true);
					targetSpeedInput.setValidator(1000.0, 10000.0);
			        // value0 is the panel that gets added; value1's Box is given a bold font
			        // through raw casts.
			        Triplet <JPanel, Pair<Box, JLabel>, Triplet<JPanel, IntNumberInput, JLabel>> targetSpeedInputArea = 
							style.createIntNumberInputArea(targetSpeedInput, "",rpmAreaSize);
					((Box)((Pair)targetSpeedInputArea.getValue1()).getValue0()).setFont(((Box)((Pair)targetSpeedInputArea.getValue1()).getValue0()).getFont().deriveFont(Font.BOLD));
					topLeftBottom.add(targetSpeedInputArea.getValue0());
			
				// Now construct the RPM panel
				leftSpeedPanel.add(topLeftTop);
				leftSpeedPanel.add(topLeftMiddle);
				leftSpeedPanel.add(topLeftBottom);
				leftSpeedPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
			
			// Put the RPM into the left hand panel
			leftPanel.add(leftSpeedPanel);
                	
        return leftPanel;
	}

	
	/**
	 * Each preset button gets the size of one cell in a 3 by 2 card grid, minus
	 * HORIZONTAL_WIDTH_REDUCTION. For example, a 100 px cell gives 90 px, or 95 px on CB3. This
	 * must run before bottomArea adds the buttons.
	 */
	private void sizeRPMButtons() {
		Dimension buttonGrid = new Dimension(3,2);
		Dimension buttonSpan = new Dimension(1,1);
		Dimension buttonSizeDimension = style.getSizeInCardGrid(1, 1,buttonGrid,buttonSpan);
		buttonSizeDimension.width -= HORIZONTAL_WIDTH_REDUCTION;

		for (int i=0; i<3; i++) {
			buttonArray[i].setPreferredSize(buttonSizeDimension);
			// Seems to over-ride any size/font through the style
			if (Common.isCB3()) {
				// The font is set on the button directly: 8 pt on CB3, 10 pt otherwise.
				buttonArray[i].setFont(new Font(style.getTextFont().getFamily(), Font.PLAIN, 8));
			} else {
				buttonArray[i].setFont(new Font(style.getTextFont().getFamily(), Font.PLAIN, 10));
			}
			// Not focusable, so a click does not take focus from other components.
			buttonArray[i].setFocusable(false);
		}
	}

	
	
	private JPanel bottomArea() {
		sizeRPMButtons();
		bottomPanel = style.createSection(BoxLayout.X_AXIS, 0.0f, 0.0f, hSpacing);
			// Each preset gets a 2 px blue line border with inner padding. Its release handler
			// writes RPM_VALUES[i] into the speed input. In Swing the release reaches this button
			// even if the pointer was dragged off after the press.
			buttonArray[0].setBorder(new CompoundBorder(BorderFactory.createLineBorder(new Color(0x56A0D3), 2), new EmptyBorder(4,2,2,1)));
			buttonArray[0].addMouseListener(new MouseAdapter() {
	            @Override
	            public void mouseReleased(MouseEvent e) {
					targetSpeedInput.set(RPM_VALUES[0]);
				}
	        });
			buttonArray[1].setBorder(new CompoundBorder(BorderFactory.createLineBorder(new Color(0x56A0D3), 2), new EmptyBorder(4,2,2,1)));
			buttonArray[1].addMouseListener(new MouseAdapter() {
	            @Override
	            public void mouseReleased(MouseEvent e) {
					targetSpeedInput.set(RPM_VALUES[1]);
				}
	        });
			buttonArray[2].setBorder(new CompoundBorder(BorderFactory.createLineBorder(new Color(0x56A0D3), 2), new EmptyBorder(4,2,2,1)));
			buttonArray[2].addMouseListener(new MouseAdapter() {
	            @Override
	            public void mouseReleased(MouseEvent e) {
					targetSpeedInput.set(RPM_VALUES[2]);
				}
	        });
		
		// The force input is created only here, keyed to the control normal force key with its
		// default value. update uses this instance.
		targetForceInput = new NumberInput(this, style, SdrControlData.CONTROL_NORMAL_FORCE_KEY, Conversion.Unit.Force, SdrControlData.CONTROL_NORMAL_FORCE_DEFAULT.doubleValue());
		targetForceInput.getComp().setPreferredSize(targetForceDimension);

		targetForceInput.setPositiveOnly(true);
		// The value is rounded to 2 decimals, and the bounds 5 and 200 go to setValidatorSI rather
		// than setValidator.
		targetForceInput.setRoundingDecimal(2);
		targetForceInput.setValidatorSI(5.0, 200.0);
		
		
		Triplet <JPanel, Pair<Box, JLabel>, Triplet<JPanel, NumberInput, JLabel>> targetForceInputArea = 
				style.createNumberInputArea(targetForceInput, "",forceAreaSize);
		((Box)((Pair)targetForceInputArea.getValue1()).getValue0()).setFont(((Box)((Pair)targetForceInputArea.getValue1()).getValue0()).getFont().deriveFont(Font.BOLD));
		
		// Row order: an 8 px lead, the three presets separated by HORIZONTAL_STRUT (1, or 15 on
		// CB3), the middle gap, then the force input area.
		bottomPanel.add(Box.createHorizontalStrut(HORIZONTAL_STRUT_START) );
		bottomPanel.add(buttonArray[0]);
		bottomPanel.add(Box.createHorizontalStrut(HORIZONTAL_STRUT) );
		bottomPanel.add(buttonArray[1]);
		bottomPanel.add(Box.createHorizontalStrut(HORIZONTAL_STRUT) );
		bottomPanel.add(buttonArray[2]);
		bottomPanel.add(Box.createHorizontalStrut(ICON_HORIZONTAL_MIDDLE_SPACING) );
		bottomPanel.add(targetForceInputArea.getValue0());
		return bottomPanel;
	}
	
	// -----------------------------------------------------------------------------------------------------
	// IGuiCommon Interface methods implemented
	// -----------------------------------------------------------------------------------------------------

	@Override
	public void update() {
		// Refreshes both inputs. The force input is the one assigned during buildUI.
		targetSpeedInput.update();
		targetForceInput.update();
	}

	@Override
	public String getTitle() {
		// The two translated parts are joined with a single space.
		return I18n.getString("toolbar.common.onrobot") + " " + I18n.getString("sdr.toolbar.devices");
	}

	@Override
	public ControllerProvider getProvider() {
		return provider;
	}

	@Override
	public ApiProvider getApi() {
		return api;
	}

	@Override
	public Style getStyle() {
		return style;
	}

	@Override
	public ToolChecker getToolChecker() {
		return toolChecker;
	}
	
	@Override
	public boolean isOpen() {
		return open;
	}

	// -----------------------------------------------------------------------------------------------------
	// SwingToolbarContribution Interface methods implemented
	// -----------------------------------------------------------------------------------------------------

	@Override
	public JPanel getView() {
		// Returns the panel handed to buildUI, or null if buildUI has not run yet.
		return view;
	}
    
	@Override
	public void openView() {
		// Each time the toolbar opens, both inputs are refreshed through update.
		update();
	}

	@Override
	public void closeView() {}
}
