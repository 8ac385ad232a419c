/*
 * Card for editing the target preload force and pick speed. Each setting has a label row, a slider
 * and a min/max label row, all sized from a six-by-ten card grid. Slider moves are written to the
 * data model inside an undo-redo record. update() copies the model back into the sliders and
 * labels while the updating flag is set. The flag makes both change listeners return early, so
 * programmatic setValue calls record no undo step and do not rewrite the model.
 */
package com.valrovio.shared.impl.packages.gecko.gui.cards;

import com.valrovio.shared.impl.packages.gecko.data.GeckoData;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeckoTargetCard extends CardView {
	
	final NodeView page;
	Style style;	
	/**
	 * Set only for the duration of update(); while it is true, both slider listeners ignore
	 * events.
	 */
	boolean updating;
	JSlider forceSlider;
	JLabel forceValueLabel;
	
	JSlider speedSlider;
	JLabel speedValueLabel;
	
	/**
	 * Static and derived from a default JLabel's font, so the bold value labels match the plain
	 * labels in everything but weight.
	 */
	static final Font font = (new JLabel()).getFont();
	static final Font boldFont = font.deriveFont(Font.BOLD);
	
	public GeckoTargetCard(NodeView page) {
		super();
		this.page = page;
		style = page.getStyle();
		view = style.createSmallView(getTitle(), 2);

		// The card's spacing is doubled in height and used as the gap above the force area and
		// between the two areas.
		Spacing sp = new Spacing(style.spacing_in_cards);		
		sp.height *= 2;		
		setLayout(new VerticalFlowLayout(0.5f, 0f, style.zeroDim));		
		add(sp.vgap());
		
		buildForceArea();
		add(sp.vgap());
		buildSpeedArea();
	}		
	
    /**
     * Field initializers run before the constructor body, so these are set when the build methods
     * size panels from them.
     */
    Dimension cardSpan = new Dimension(1, 2);
    Dimension cardGrid = new Dimension(6, 10);

	private void buildPlayButtonArea() {
        JPanel playPanel = style.createSection(0, 1f, 0.5f, style.zeroDim);
        Dimension playPanelSize = style.getSizeInCardGrid(6, 2, cardGrid, cardSpan);
        playPanel.setPreferredSize(playPanelSize);
        
    	Image playImage = U.getImage("/images/commands/rg/play_icon.png");
    	JButton playButton = new JButton(new ImageIcon(playImage));
    	playPanel.add(playButton);
    	playButton.addActionListener(playButtonAction);
    	
    	add(playPanel);
		
	}

	ActionListener playButtonAction = new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    	}
    };
    
	private void buildForceArea() {
		// Three of six columns, so the caption panel and the value panel each fill half a row.
		Dimension halfLength = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
		JPanel upperLeft = style.createSection(0, 0f, 0.5f, 0, 0);
		upperLeft.setPreferredSize(halfLength);
		upperLeft.add(new JLabel(I18n.getString("geckogrip.preloadforce")));
		
		forceValueLabel = new JLabel();
		forceValueLabel.setFont(boldFont);
		JPanel upperRight = style.createSection(0, 1f, 0.5f, 0, 0);
		upperRight.setPreferredSize(halfLength);
		upperRight.add(forceValueLabel);
		
		JPanel upperPanel = style.createSection(0, 0f, 0f, 0, 0);
		upperPanel.add(upperLeft);
		upperPanel.add(upperRight);
		add(upperPanel);
		
        // Only the width is replaced with the full six-column width; the slider's own preferred
        // height is kept.
        forceSlider = new JSlider();
        Dimension sliderSize = forceSlider.getPreferredSize();
        sliderSize.width = style.getSizeInCardGrid(6, 2, cardGrid, cardSpan).width;
        forceSlider.setPreferredSize(sliderSize);
       
        // The slider range is the variant index 0..2, not a force value. Its three positions line
        // up with the min, mid and max labels built below.
        forceSlider.setMinimum(GeckoData.forceMin);
        forceSlider.setMaximum(GeckoData.forceMax);
        
        forceSlider.setPaintLabels(false);
        
        forceSlider.setMajorTickSpacing(1);
        forceSlider.setMinorTickSpacing(0);
        forceSlider.setPaintTicks(false);
        forceSlider.setSnapToTicks(true);
        forceSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        add(forceSlider);

        // Outside update(), each move is recorded as one undoable change. The change stores the
        // slider's index (not a force) and refreshes the label, which converts the index through
        // getForceValueFromVariant.
        forceSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (updating) return;
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    public void executeChanges() {
                    	int force = forceSlider.getValue();
                        getData().setForce(force);
                        updateForceLabel(force);
                    }
                });
            }
        });
    
		// Two of six columns each, so the min, mid and max force labels, aligned left, centre and
		// right, fill the row under slider positions 0, 1 and 2.
		Dimension thirdLong = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);
		JPanel lowerLeft = style.createSection(0, 0f, 0.5f, 0, 0);
		lowerLeft.setPreferredSize(thirdLong);
		lowerLeft.add(new JLabel(GeckoData.getForceMin()+""));

		JPanel lowerMid = style.createSection(0, 0.5f, 0.5f, 0, 0);
		lowerMid.setPreferredSize(thirdLong);
		lowerMid.add(new JLabel(GeckoData.getForceMid()+""));
		
		JPanel lowerRight = style.createSection(0, 1f, 0.5f, 0, 0);
		lowerRight.setPreferredSize(thirdLong);
		lowerRight.add(new JLabel(GeckoData.getForceMax()+""));
		
		JPanel minMaxPanel = style.createSection(0, 0f, 0f, 0, 0);
		minMaxPanel.add(lowerLeft);
		minMaxPanel.add(lowerMid);
		minMaxPanel.add(lowerRight);
		add(minMaxPanel);
	}
	
	private void buildSpeedArea() {
		Dimension halfLength = style.getSizeInCardGrid(3, 1, cardGrid, cardSpan);
		JPanel upperLeft = style.createSection(0, 0f, 0.5f, 0, 0);
		upperLeft.setPreferredSize(halfLength);
		upperLeft.add(new JLabel(I18n.getString("geckogrip.pickspeed")));
		
		speedValueLabel = new JLabel();
		speedValueLabel.setFont(boldFont);
		JPanel upperRight = style.createSection(0, 1f, 0.5f, 0, 0);
		upperRight.setPreferredSize(halfLength);
		upperRight.add(speedValueLabel);
		
		JPanel upperPanel = style.createSection(0, 0f, 0f, 0, 0);
		upperPanel.add(upperLeft);
		upperPanel.add(upperRight);
		add(upperPanel);

		speedSlider = new JSlider();
        Dimension sliderSize = speedSlider.getPreferredSize();
        sliderSize.width = style.getSizeInCardGrid(6, 2, cardGrid, cardSpan).width;
        speedSlider.setPreferredSize(sliderSize);
        
        // The bounds are integer display-unit speeds from GeckoData. For a display unit in which
        // 0.001 m/s converts to 1 and 0.3 m/s to 300, the range is 1..300.
        speedSlider.setMinimum(GeckoData.getSpeedMin());
        speedSlider.setMaximum(GeckoData.getSpeedMax());
        
        speedSlider.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        add(speedSlider);

        // The slider value is stored through setSpeedInUnit, which converts back to m/s. The label
        // shows the integer slider value, not the stored m/s value.
        speedSlider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                if (updating) return;
                page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                    public void executeChanges() {
                    	int speed = speedSlider.getValue();
                        getData().setSpeedInUnit(speed);
                        updateSpeedLabel(speed);
                    }
                });
            }
        });
        
		// Only the two end labels are placed, and a strut one third wide fills the middle, so min
		// and max sit at the slider's ends.
		Dimension thirdLong = style.getSizeInCardGrid(2, 1, cardGrid, cardSpan);

		JPanel lowerLeft = style.createSection(0, 0f, 0.5f, 0, 0);
		lowerLeft.setPreferredSize(thirdLong);
		lowerLeft.add(new JLabel(GeckoData.getSpeedMin()+""));

		JPanel lowerRight = style.createSection(0, 1f, 0.5f, 0, 0);
		lowerRight.setPreferredSize(thirdLong);
		lowerRight.add(new JLabel(GeckoData.getSpeedMax()+""));
		
		JPanel minMaxPanel = style.createSection(0, 0f, 0f, 0, 0);
		minMaxPanel.add(lowerLeft);
		// The strut takes the place of a middle label, keeping this row the same width as the
		// force row's three panels.
		minMaxPanel.add(Box.createHorizontalStrut(thirdLong.width));
		minMaxPanel.add(lowerRight);
		add(minMaxPanel);
	}
	
	/**
	 * The order matters: updating must be true before either setValue call, or the listeners would
	 * record undo changes and write the values back. The labels are set from the stored values,
	 * not the slider's. JSlider clamps setValue to its range, so a stored force of 5, for example,
	 * moves the slider to 2 while the label shows the mid force.
	 */
	@Override
	public void update() {
		GeckoData data = getData();
		// Must be set before the first setValue and cleared after the last one.
		updating = true;

		// force
		int force = data.getForce();
		forceSlider.setValue(force);
		updateForceLabel(force);
		
		//speed
		int speed = data.getSpeedInUnit();
		// getSpeedInUnit truncates. With the default 0.05 m/s and a display unit in which 0.3 m/s
		// converts to 300, the slider and label show 50.
		speedSlider.setValue(speed);
		updateSpeedLabel(speed);
		
		updating = false;
	}


	@Override
	public String getTitle() {
		return I18n.getString("rg.target");
	}
	
	GeckoData getData() {
		return new GeckoData(page.getApi().getModel());
	}
	
	/**
	 * Converts the stored index to a force before display. For example, 1 becomes getForceMid()
	 * followed by the default force unit.
	 */
	void updateForceLabel(int force){
		int f = GeckoData.getForceValueFromVariant(force);
		forceValueLabel.setText(f + " " + Conversion.getDefaultUnit(Conversion.Unit.Force));
	}
	
	/**
	 * The integer is shown directly in the default velocity unit, with no conversion.
	 */
	void updateSpeedLabel(int speed) {
		speedValueLabel.setText(speed + " " + Conversion.getDefaultUnit(Conversion.Unit.Velocity));
	}
	
	/**
	 * Returns 1 when the page's tool checker reports dualQc, and 0 otherwise.
	 */
	private int getToolIndex() {
		return page.getViewUpdateToolChecker().dualQc() ? 1 : 0;
	}
}
