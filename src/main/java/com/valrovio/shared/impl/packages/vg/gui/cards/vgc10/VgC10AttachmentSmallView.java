/*
 * Builds the collapsed card for one tool slot, showing the current VGC10 attachment name with an
 * expand area that opens a VgC10AttachmentLargeView for the same slot. The card starts hidden, and
 * each update first checks whether the device at the slot is a VGC10. If it is not, the card stays
 * hidden and nothing else is refreshed. If it is, the title is refreshed and the description text
 * changes only when the model's attachment differs from the last one shown.
 */
package com.valrovio.shared.impl.packages.vg.gui.cards.vgc10;

import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.impl.packages.vg.data.VgC10Attachment;
import com.valrovio.shared.impl.packages.vg.data.VgC10AttachmentData;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.ComponentFactory;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.javatuples.Pair;

public class VgC10AttachmentSmallView extends CardView
{
    /**
     * Same key that getTitle reads directly.
     */
    static final String titleKey = "vgc10.attachment.title";

    private NodeView page;
    private final Style style;
    private int toolIndex;
    
    /**
     * Shows the short description of the attachment last seen in the model.
     */
    private JLabel attachmentDescription;
    /**
     * Null until the first visible update, so that update always fills in the description.
     */
    private VgC10Attachment activeAttachment = null;

    public VgC10AttachmentSmallView(NodeView page, int toolIndex)
    {
        this.page = page;
        this.toolIndex = toolIndex;
        this.style = page.getStyle();

        // Card dimensions
        this.view = this.style.createSmallView(getTitle(), 1);  // NB makes this.view available, as the small container for overall view
        Dimension cardSpace = new Dimension(this.style.spacing_in_cards.width, 0);
        Dimension cardSpan = new Dimension(1, 1);
        Dimension cardGrid = new Dimension(1, 6);

        setLayout(new VerticalFlowLayout(0, 0, cardSpace));

        this.attachmentDescription = new JLabel();
        add(this.attachmentDescription);

        // Some spacing between the attachment description and the button
        add(Spacing.vgap(35));

        // The large view is created once here and shares this card's page and tool index; only the
        // panel of the returned pair is added.
        Pair<JPanel, JLabel> expandArea = ComponentFactory.getExpandArea(
                this.page,
                new VgC10AttachmentLargeView(page, toolIndex),
                this.style.getSizeInCardGrid(1, 2, cardGrid, cardSpan));
        this.view.add(expandArea.getValue0());

        // Cards start out invisible, are made visible if necessary by
        // the update() method below
        this.view.setVisible(false);
    }

    @Override
    public void update()
    {
        // Card visibility
        final boolean needed = needed();
        // Visibility is set before the early return, so a slot that loses its VGC10 hides the card
        // on the next update.
        this.view.setVisible(needed);
        if (!needed)
        {
            return;
        }

        ViewTitleUpdater.updateBorderTitle(this.view, getTitle());

        final VgC10AttachmentData data = data();

        VgC10Attachment vgC10Attachment = data.getVgC10Attachment(toolIndex);
        // Skips the queued text change when the attachment is unchanged.
        if (vgC10Attachment != activeAttachment)
        {
            activeAttachment = vgC10Attachment;
            updateUI();
        }
    }

    private void updateUI()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Reads the field when the task runs, so the newest attachment is shown even if
                // several updates queued tasks.
                String attachmentDesc = activeAttachment.getI18nShortDescription();

                attachmentDescription.setText(attachmentDesc);
            }
        });

    }

    @Override
    public String getTitle()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("vgc10.attachment.title"));
        sb.append(" - ").append(getDeviceName());

        final int toolIndex = this.toolIndex;
        // Tool index 0 gets no suffix; index 1 with device name X gives "<title text> - X (1)".
        if (toolIndex > 0)
        {
            sb.append(" (").append(toolIndex).append(")");
        }

        return sb.toString();
    }

    /**
     * Same lookup as in the large view: a null device, a null name or a null in the chain all
     * yield an empty name.
     */
    private String getDeviceName()
    {
        try
        {
            DeviceInfo device = this.page.getToolChecker().getData().getDeviceAtSlot(this.toolIndex);
            if (device == null)
            {
                return "";
            }

            String deviceName = device.getDeviceName();
            if (deviceName == null)
            {
                return "";
            }

            return deviceName;
        }
        catch (NullPointerException e)
        {
            Common.log(e);
            return "";
        }
    }

    boolean needed()
    {
        try
        {
            // A missing device makes the next line throw, which is caught below and treated as not
            // needed.
            DeviceInfo device = page.getToolChecker().getData().getDeviceAtSlot(toolIndex);
            return ProductUtilities.containsMatchingDeviceType(device.getMatchingDeviceType(),
                    VgProductResources.VGC10);
        }
        catch (NullPointerException e)
        {
            // Unlike getDeviceName, this failure is not logged.
            return false;
        }
    }

    private VgC10AttachmentData data()
    {
        // A new wrapper over the page's current model on each call.
        return new VgC10AttachmentData(this.page.getApi().getModel());
    }

}
