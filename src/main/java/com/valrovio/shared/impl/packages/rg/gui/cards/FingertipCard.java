/*
 * Shows a number input and an illustration for the fingertip offset of the tool at one slot. Each
 * edit goes straight to RgToolbarController.setOffsetSI for that slot. update() reads the offset
 * back, retitles the border with the device name and index, and hides the card unless the slot
 * holds a device matching RgProductResources.GRIPPER_TYPES and the tool checker's ioQc() is false.
 * A NullPointerException during a lookup disables the input, blanks the name or hides the card,
 * depending on where it occurs.
 */
package com.valrovio.shared.impl.packages.rg.gui.cards;

import com.valrovio.shared.impl.packages.rg.RgProductResources;
import com.valrovio.shared.impl.packages.rg.gui.toolbar.RgToolbarController;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.event.EventHandler;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.IGuiCommon;
import com.valrovio.shared.libraries.gui.components.swing.NumberInput;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.HorizontalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.numbers.Conversion;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Custom gui embedded in install node for exposing fingertip tcpOffset
 */
public class FingertipCard extends CardView {

    final Style style;
    final String titleKey = "installation.fingertipoffset";
    private int toolIndex;
    IGuiCommon page;

    NumberInput input;

    public FingertipCard(IGuiCommon page, final int index) {
        this.page = page;
        this.style = page.getStyle();
        this.toolIndex = index;
        this.view = style.createSmallView();
        setLayout(new HorizontalFlowLayout(0f,0.5f,0,0));

        // The SI bounds are metres, so the lower bound -1.0 also allows negative offsets.
        input = new NumberInput(page, style, null, Conversion.Unit.Length)
                .setValidatorSI(-1.0, 0.1); // up to 10 cm
        input.getChange().add(new EventHandler<Double>() {
            public void handle(Object sender, ISubscribable<Double> event, Double arg) {
                // Uses the constructor's index parameter; it equals toolIndex, which this class
                // never reassigns.
                RgToolbarController.setOffsetSI(index,arg);
            }
        });
        JPanel inputPanel = (JPanel) style.createNumberInputWithUnit(input).getValue0();
        ImageIcon imageIcon = new ImageIcon(U.getScaledImage("/images/fingertip.png",-1,view.getPreferredSize().height*2/3));

        add(Spacing.hgap(10));
        add(inputPanel);
        add(Spacing.hgap(15));
        add(new JLabel(imageIcon));

    }

    @Override
    public String getTitle() {
        StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString(titleKey)).append(" ").append(getDeviceName());
        // Slot 0 gets no suffix; a device named RG2 at slot 1 gives the title text, a space, "RG2
        // (1)".
        if (toolIndex > 0) {
            sb.append(" (").append(toolIndex).append(")");
        }
        return sb.toString();
    }

    private String getDeviceName() {
        try {
            DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
            // A missing device or name yields an empty string, so the title then ends with a
            // space.
            if (device == null) {
                return "";
            }
            String deviceName = device.getDeviceName();
            return deviceName != null ? deviceName : "";
        }
        catch (NullPointerException e) {
            Common.log(e);
            return "";
        }
    }

    public void update() {
        boolean n = needed();
        if (n) {
            try {
                // When the offset lookup throws, the input keeps its previous value but is
                // disabled.
                input.set(RgToolbarController.getOffsetSi(toolIndex));
                input.setEnabled(true);
            } catch (NullPointerException e) {
                input.setEnabled(false);
            }
            // The border is rebuilt only while the card is needed, so a hidden card keeps its
            // older title.
            view.setBorder(style.createTitledBorder(getTitle()));
        }
        view.setVisible(n);
    }

    private boolean needed() {
        try {
            ToolChecker tc = page.getToolChecker();
            // In ioQc mode the card is hidden whatever device is present.
            if (tc.ioQc())
                return false;
            DeviceInfo device = tc.getData().getDeviceAtSlot(toolIndex);
            // A null device throws here and the catch hides the card.
            return ProductUtilities.containsMatchingDeviceType(device.getMatchingDeviceType(), RgProductResources.GRIPPER_TYPES);
        } catch (NullPointerException ex) {
            return false;
        }
    }


}
