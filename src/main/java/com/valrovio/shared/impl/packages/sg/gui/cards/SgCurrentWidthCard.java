package com.valrovio.shared.impl.packages.sg.gui.cards;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.sg.data.SgCommon;
import com.valrovio.shared.impl.packages.sg.data.SgData;
import com.valrovio.shared.impl.packages.sg.gui.toolbar.SgToolbarController;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.undoredo.UndoableChanges;

import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * View for current width card.
 * Shows current tool width with save, open and close buttons
 */
public class SgCurrentWidthCard extends CardView  {
	/**
	 * Both fonts are derived once from the default JLabel font and shared by all instances.
	 */
	static final Font font = new JLabel().getFont();
	static final Font boldFont = font.deriveFont(Font.BOLD);
	
    JLabel widthLabel;
	final NodeView page;
	/**
	 * widthSI holds the last width passed to updateWidth: a percentage in IO mode, otherwise the
	 * length converted to SI. The save button stores this value.
	 */
	double widthSI = 0;
	int last_op = 0;
    boolean grip_detected;
    SgImageCard gic;
    private JButton openButton;
    private JButton closeButton;
    private JButton saveButton;
    /**
     * -1 means no grip has been sent yet during the current press. Each press resets it.
     */
    private int prevWidth = -1;
    private boolean usingQCIO = false;

    // Timer used for the opening and closing action of the two buttons. It gradually actuates the gripper in the opening and closing directions,
    // while being pressed continuously.
    private Timer buttonActionTimer;

    /**
     * @param page View that the card is displayed on
     * @param gic The gripper image card
     */
	public SgCurrentWidthCard(NodeView page, SgImageCard gic) {
		this.page = page;
		Style style = page.getStyle();
		view = style.createSmallView(getTitle());

		this.gic = gic;

		setLayout(new VerticalFlowLayout(0, 0, style.zeroDim)); // Set card layout

		// Set the dynamic specs from GUI sizes
		Spacing sp = new Spacing(style.spacing_between_components);

		widthLabel = new JLabel();
		widthLabel.setFont(boldFont);
		add(widthLabel);

		add(sp.vgap());

		// Set label text (even when not polling controller)
		updateWidth(-1);

        // Load the save, open, close images.
        Image imageSave = U.getImage("/images/commands/sg/save_icon.png");
        Image imageOpen = U.getImage("/images/commands/sg/open_icon.png");
        Image imageClose = U.getImage("/images/commands/sg/close_icon.png");

        // Add the buttons to the view.
        JPanel buttonPanel = style.createSection(0, 0f, 0f, style.zeroDim);
        saveButton = new JButton(new ImageIcon(imageSave));
        openButton = new JButton(new ImageIcon(imageOpen));
        closeButton = new JButton(new ImageIcon(imageClose));
        buttonPanel.add(saveButton);
        buttonPanel.add(Box.createHorizontalStrut(18));
        buttonPanel.add(openButton);
        buttonPanel.add(Box.createHorizontalStrut(5));
        buttonPanel.add(closeButton);
        add(buttonPanel);

        // Bind the save/open/close actions to the buttons.
        saveButton.addActionListener(saveAction);
        openButton.addMouseListener(openAdapter);
        closeButton.addMouseListener(closeAdapter);
	}
	
	@Override
	public void update() {

	    // Determine how to figure out the width and update the view accordingly
        int index = getToolIndex();
        try {
            ToolChecker tc = page.getToolChecker();
            // usingQCIO is refreshed before reading the width, so the value and its display unit
            // agree.
            usingQCIO = tc.ioQc();
            double width = SgToolbarController.getWidth(index, usingQCIO);
            updateWidth(width);
        } catch(NullPointerException e) {
            Common.log(e);
        }
	}

    /**
     * Sets the enabled / disabled state of gripper control buttons.
     *
     * @param enable True to enable, False to disable all buttons
     */
    public void setEnableButtons(final boolean enable) {
        // All elements are updated from the event dispatcher thread.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                openButton.setEnabled(enable);
                closeButton.setEnabled(enable);
                saveButton.setEnabled(enable);
            }
        });
    }

	@Override
	public String getTitle() {
		return I18n.getString("rg.currentwidth");
	}

	private int getToolIndex() {
        return SgCommon.getToolIndex(page);
    }

	SgData getSgData() { return new SgData(page.getApi().getModel()); }

	private void updateWidth(double width) {
        // Decide what to display (don't display negative numbers!)
        String unit;
        if (usingQCIO) {
            unit = Conversion.getDefaultUnit(Conversion.Unit.Percentage);
            widthSI = width;
        }
        else {
            unit = Conversion.getDefaultUnit(Conversion.Unit.Length);
            widthSI = Conversion.toSI(width, Conversion.Unit.Length);
        }

        // Only 0 <= width < 250 is displayed, and anything else shows "N/A". widthSI is still
        // updated either way.
        final String value = width >= 0 && width < 250 ? width + " " + unit : "N/A";
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                widthLabel.setText(value);
            }
        });
	}

	private void updateGrip() {
		gic.update();
	}

    // Define the MouseAdapter used for the open button. As long as the open button is pressed, it will widen
    // the gripper fingers in step sizes suitable for the currently attached gripper. On release it updates the view
    // and runs AutoTCP.
    MouseAdapter openAdapter = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            if (openButton.isEnabled()) {
                // Start the timer that fires every 100ms. The action done by the timer is sending a grip command,
                // incrementing the gripper width.
                final int toolIndex = getToolIndex();
                int toolId = SgToolbarController.getSGToolId(toolIndex);
                // Per-tick step in integer width units: tool id 4 moves 3, every other tool moves
                // 2.
                final int step = (toolId == 4 ? 3 : 2);
                prevWidth = -1; // reset
                buttonActionTimer = new Timer();
                // The task runs immediately and then every 100 ms on the Timer's own thread, not
                // the event thread.
                buttonActionTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        double width = SgToolbarController.getWidth(toolIndex, usingQCIO);
                        int nextWidth;
                        // IO mode steps 4 percentage points per tick. Otherwise the width goes to
                        // SI, times 1000, plus step, e.g. 0.040 -> 40 + 2 = 42.
                        if (usingQCIO)
                            nextWidth = (int) width + 4;
                        else
                            nextWidth = (int) (Conversion.toSI(width, Conversion.Unit.Length) * 1000)  + step;
                        // A target equal to the last one sent is not resent, so a gripper that has
                        // not moved yet gets no duplicate command.
                        if (prevWidth != nextWidth){
                            prevWidth = nextWidth;
                            SgToolbarController.grip(toolIndex, nextWidth, false, false);
                        }
                    }
                }, 0, 100);
            }
        }

        public void mouseReleased(MouseEvent e) {
            // The timer is null if the button has never been pressed while enabled. A disabled
            // press leaves any earlier, already cancelled timer in place.
            if (buttonActionTimer != null)
                buttonActionTimer.cancel();
            if (openButton.isEnabled()) {
                update(); // Update the view
                // Run AutoTCP
                Async.run(InstallController.getInstance().autoTcpRunnable);
            }
        }
    };

    // Define the MouseAdapter used for the close button. As long as the close button is pressed, it will narrow
    // the gripper fingers in step sizes suitable for the currently attached gripper. On release it updates the view
    // and runs AutoTCP.
    MouseAdapter closeAdapter = new MouseAdapter() {
        public void mousePressed(MouseEvent e) {
            if (closeButton.isEnabled()) {
                // Start the timer that fires every 100ms. The action done by the timer is sending a grip command,
                // decrementing the gripper width.
                final int toolIndex = getToolIndex();
                int toolId = SgToolbarController.getSGToolId(toolIndex);
                final int step = (toolId == 4 ? 3 : 2);
                prevWidth = -1; // reset
                buttonActionTimer = new Timer();
                buttonActionTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        double width = SgToolbarController.getWidth(toolIndex, usingQCIO);
                        int nextWidth;
                        if (usingQCIO)
                            nextWidth = (int) width - 4;
                        else
                            nextWidth = (int) (Conversion.toSI(width, Conversion.Unit.Length) * 1000) - step;
                        // Clamps the target at 0. In non-IO mode, e.g. 1 - 2 = -1 becomes 0.
                        nextWidth = Math.max(nextWidth, 0); // width can't be below 0
                        if (prevWidth != nextWidth){
                            prevWidth = nextWidth;
                            SgToolbarController.grip(toolIndex, nextWidth, false, false);
                        }
                    }
                }, 0, 100);
            }
        }

        public void mouseReleased(MouseEvent e) {
            if (buttonActionTimer != null)
                buttonActionTimer.cancel();
            if (closeButton.isEnabled()) {
                update(); // Update the view
                // Run AutoTCP
                Async.run(InstallController.getInstance().autoTcpRunnable);
            }
        }
    };

    // Define the ActionListener used for the save button. When pressed, it stores the current width
    // as the target width of the node.
    ActionListener saveAction = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
            // Recorded as an undoable change. A negative widthSI is never saved as the target.
            page.getApi().getUndoRedo().recordChanges(new UndoableChanges() {
                @Override
                public void executeChanges() {
                    double val = widthSI;
                    if (val >= 0) {
                        getSgData().setTargetWidth(val, usingQCIO);
                    }
                }
            });
            // Refreshes the page so the command card shows the new target width.
            page.update();
		}
	};
}
