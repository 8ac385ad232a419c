/*
 * Shows a wizard step where the user picks one of two calibration types, standard or close-up, by
 * clicking one of two image tiles. Each tile is a layered pane: a bordered panel with an icon and
 * a title, and on top of it a transparent toggle button. The toggle buttons share one button
 * group. Their listeners restyle the tile and write the chosen type into calibrationType. That
 * field decides whether going forward is allowed, and saveNameAction passes it to the
 * lights-and-exposure step and to the eyebox's calibration start.
 */
package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.calibration;

import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeParameter;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.SavableSwingAbstract;
import com.valrovio.shared.libraries.gui.components.swing.stepper.StepCardView;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;

public class EyeStepAddNewCalibrationSetType extends StepCardView {
    private final Style style;

    private final NodeView page;
    private final Eyebox eyebox;

    private Map<EyeParameter, SavableSwingAbstract> inputs = new HashMap<>();

    /**
     * Holds this step so the anonymous listener in saveNameAction can pass it as the parent,
     * because inside that listener `this` means the listener itself.
     */
    private StepCardView refThisView;

    /**
     * Null until a tile is selected, and set back to null when a tile is deselected;
     * forwardsEnabled and saveNameAction both read it.
     */
    private EyeCommon.EyeCalibrationType calibrationType;

    /**
     * At most one tile is selected at a time. Swing deselects the old button before the new one
     * reports SELECTED, so the null written by the old tile is overwritten by the new type.
     */
    private ButtonGroup buttonGroup = new ButtonGroup();


    public EyeStepAddNewCalibrationSetType(final NodeView page,
                                           final StepCardView parent,
                                           final String programUid) {
        super(page, parent, programUid, FeedType.NONE, new Dimension(16, 24));

        this.page = page;
        refThisView = this;
        style = page.getStyle();
        eyebox = new Eyebox(page);
        setTitleActiveIndex(2);

        addContents();
        // saveNameAction is a field initializer, and those run after super() and before this
        // constructor body, so the listener is already non-null here.
        setGoForwardsListener(saveNameAction);
    }

    private void addContents() {
        JPanel contentPanel = super.getContentPanel();

        // spanel is a 16x3 spacer added above the tile row, and sp is a 1x16 gap placed between
        // the two tiles.
        JPanel spanel = new JPanel();
        spanel.setPreferredSize(getSizeInPanel(16, 3));
        JPanel sp = new JPanel();
        sp.setPreferredSize(getSizeInPanel(1, 16));

        contentPanel.add(spanel);

        final JPanel selectioPanel = new JPanel();
        selectioPanel.setPreferredSize(getSizeInPanel(16, 16));
        selectioPanel.setLayout(new HorizontalFlowLayout(0.5f, 0.5f, style.zeroDim));

        selectioPanel.add(createCalibrationOption("eye.wizard.camera_view.standard",
                EyeCommon.EyeCalibrationType.STANDARD,
                "calibrationStandard.png"));
        selectioPanel.add(sp);
        selectioPanel.add(createCalibrationOption("eye.wizard.camera_view.close_up",
                EyeCommon.EyeCalibrationType.CLOSEUP,
                "calibrationCloseUp.png"));
        contentPanel.add(selectioPanel);
    }

    /**
     * Builds one selectable tile and returns it; selecting it stores the given type in
     * calibrationType.
     */
    private JLayeredPane createCalibrationOption(String i18nKey,
                                                 final EyeCommon.EyeCalibrationType type,
                                                 String methodIconName) {
        final JLayeredPane methodPane = new JLayeredPane();
        methodPane.setPreferredSize(getSizeInPanel(5, 16));

        final JPanel methodPanel = new JPanel(new BorderLayout(2, 2));
        // JLayeredPane lays out nothing by itself, so each layer gets an explicit size instead of
        // a preferred size; otherwise it would be drawn with zero size.
        methodPanel.setSize(getSizeInPanel(5, 16));
        methodPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
                BorderFactory.createLineBorder(Color.black, 1)));
        // Captured before any selection so deselecting can restore the panel's original
        // background.
        final Color defaultBackgroundColor = methodPanel.getBackground();

        JButton methodImageIconButton = new JButton(new ImageIcon(U.getImage("/images/commands/eye/" + methodIconName)));
        // The image button is disabled so it takes no clicks. Using the same image as its disabled
        // icon keeps Swing from drawing it greyed out.
        methodImageIconButton.setDisabledIcon(new ImageIcon(U.getImage("/images/commands/eye/" + methodIconName)));
        methodImageIconButton.setMargin(style.zeroInsets);
        methodImageIconButton.setEnabled(false);
        methodImageIconButton.setContentAreaFilled(false);
        methodImageIconButton.setBorderPainted(false);

        JLabel methodTitleBtn = new JLabel(new String("<html><b>" + I18n.getString(i18nKey) + "</b></html>"));
        methodTitleBtn.setHorizontalAlignment(JLabel.CENTER);
        methodTitleBtn.setVerticalAlignment(JLabel.CENTER);

        methodPanel.add(methodImageIconButton, BorderLayout.CENTER);
        methodPanel.add(methodTitleBtn, BorderLayout.NORTH);

        // Transparent toggle button laid over the whole option panel to make it selectable
        final JPanel methodPanelTop = new JPanel(new BorderLayout());
        methodPanelTop.setSize(getSizeInPanel(5, 16));
        methodPanelTop.setOpaque(false);
        final JToggleButton choiceBtn = new JToggleButton();
        choiceBtn.setContentAreaFilled(false);
        choiceBtn.setBorderPainted(false);
        buttonGroup.add(choiceBtn);

        choiceBtn.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    methodPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1),
                            BorderFactory.createLineBorder(Style.ur_blue, 2)));
                    // Translucent blue fill with alpha 50 of 255, so the image stays visible under
                    // it.
                    methodPanel.setBackground(new Color(86, 160, 211, 50));
                    calibrationType = type;
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    methodPanel.setBorder(new CompoundBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2),
                            BorderFactory.createLineBorder(Color.black, 1)));
                    methodPanel.setBackground(defaultBackgroundColor);
                    calibrationType = null;
                }
            }
        });
        methodPanelTop.add(choiceBtn, BorderLayout.CENTER);

        methodPane.add(methodPanel, JLayeredPane.FRAME_CONTENT_LAYER);
        // MODAL_LAYER sits above FRAME_CONTENT_LAYER, so the transparent toggle button covers the
        // whole tile and receives every click on it.
        methodPane.add(methodPanelTop, JLayeredPane.MODAL_LAYER);

        return methodPane;
    }

    @Override
    public void update() {
        // When the connection check fails, both the base refresh and the parameter reload are
        // skipped.
        if (eyebox.checkConnection()) {

            super.update();
            loadParameters(inputs, eyebox);
        }
    }

    @Override
    protected boolean forwardsEnabled() {
        // Forward is possible only after a tile is selected.
        return calibrationType != null;
    }

    @Override
    protected CardView getForwardStepView() {
        // No forward view is built here; moving forward runs through saveNameAction, registered as
        // the go-forwards listener.
        return null;
    }

    /**
     * Runs only when connected. It first shows the lights-and-exposure step with this step as
     * parent and the chosen type. It then queues calibrationStarted on the event thread, so that
     * call runs after the current event has been handled.
     */
    ActionListener saveNameAction = new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
            if (eyebox.checkConnection()) {
                showView(page, new EyeStepAddNewCalibrationLightsAndExposure(page, refThisView, calibrationType));
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        eyebox.calibrationStarted(calibrationType);
                    }
                });
            }
        }
    };
}
