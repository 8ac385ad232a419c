/*
 * Builds the expanded card for one tool slot, where the user picks the VGC10 attachment with radio
 * buttons and sees a picture of it. Clicking a button writes the choice to the model and then
 * calls update, which reads the model back, refreshes the panel title and swaps the picture only
 * when the stored attachment differs from the last one shown. The constructor must build the
 * panels before it selects the initial button, because the value-to-button map is filled while the
 * selection panel is built.
 */
package com.valrovio.shared.impl.packages.vg.gui.cards.vgc10;

import com.valrovio.shared.impl.packages.vg.data.VgC10Attachment;
import com.valrovio.shared.impl.packages.vg.data.VgC10AttachmentData;
import com.valrovio.shared.impl.packages.vg.gui.ViewTitleUpdater;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.CardView;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.components.swing.Spacing;
import com.valrovio.shared.libraries.gui.layout.VerticalFlowLayout;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class VgC10AttachmentLargeView extends CardView
{
    /**
     * SINGLE when the tool checker reports at most one VG device, DUAL for more than one.
     */
    enum Mode { SINGLE, DUAL }

    private final Style style;
    private NodeView page;
    private int toolIndex;

    // Maps each VgC10Attachment value to its corresponding radio button
    private Map<VgC10Attachment, JRadioButton> attachmentValueToRadioButton = new HashMap<>();

    private ButtonGroup radioButtonGroup;

    /**
     * Last attachment shown in the picture, null until the first update so the first call always
     * loads an image.
     */
    private VgC10Attachment activeAttachment = null;

    private JLabel imageLabel;

    private JPanel selectionPanel;

    public VgC10AttachmentLargeView(NodeView page, int actualToolIndex)
    {
        this.page = page;
        this.style = page.getStyle();
        this.toolIndex = actualToolIndex;

        this.view = this.style.createLargeView();
        this.view.setLayout(new VerticalFlowLayout(0, 0, style.spacing_between_cards));

        buildSelectionPanel(this.view);
        buildImagePanel(this.view);

        // Initialize radio button selection
        VgC10Attachment m = data().getVgC10Attachment(toolIndex);
        // Fails with a NullPointerException if the model returns a value with no button, such as
        // null.
        attachmentValueToRadioButton.get(m).setSelected(true);
    }

    private void buildSelectionPanel(JPanel view)
    {
        Dimension selectionCardDimension = new Dimension(this.style.getCardSize(1, 2));
        // e-Series cards are made taller; for a card height of 200 the selection panel gets 220 on
        // e-Series and 180 otherwise.
        if(Common.isESeries())
        {
            selectionCardDimension.height += 20;
        }
        else
        {
            selectionCardDimension.height -= 20;
        }

        this.selectionPanel = this.style.createSmallView(getSelectionPanelTitle(), selectionCardDimension);
        this.selectionPanel.setLayout(new VerticalFlowLayout(0, 0, this.style.spacing_in_cards));
        view.add(this.selectionPanel);

        this.radioButtonGroup = new ButtonGroup();

        // One button per enum value, in declaration order, all in one group so exactly one stays
        // selected.
        for (VgC10Attachment m : VgC10Attachment.values()) {
            ActionListener attachmentButtonListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The listener captures this loop's value m, so each button stores its own
                    // attachment before update redraws.
                    data().setVgC10Attachment(m, toolIndex);
                    update();
                }
            };

            JRadioButton button = new JRadioButton(m.getI18nShortDescription());
            button.addActionListener(attachmentButtonListener);

            this.radioButtonGroup.add(button);
            this.selectionPanel.add(button);

            attachmentValueToRadioButton.put(m, button);
        }
    }

    private void buildImagePanel(JPanel view)
    {
        Dimension imageViewSize = new Dimension(this.style.getCardSize(1, 2));
        // Same idea as the selection panel but by 30, so a 200-high card gives 230 or 170.
        if(Common.isESeries())
        {
            imageViewSize.height += 30;
        }
        else
        {
            imageViewSize.height -= 30;
        }

        JPanel imagePanel = this.style.createSmallView("", imageViewSize);

        // Border removed so the picture panel shows no title frame, unlike the selection panel.
        imagePanel.setBorder(null);

        imagePanel.setLayout(new VerticalFlowLayout(0.5f, 0, this.style.spacing_in_cards));
        view.add(imagePanel);

        imagePanel.add(Spacing.vgap(10));

        // Starts without an icon; update sets it once it sees the model's attachment.
        this.imageLabel = new JLabel((ImageIcon)null);
        imagePanel.add(this.imageLabel);
    }

    @Override
    public synchronized void update()
    {
        final VgC10AttachmentData data = data();

        VgC10Attachment modelAttachment = data.getVgC10Attachment(toolIndex);

        // The title is refreshed on every update, because the device name at the slot can change
        // independently of the attachment.
        ViewTitleUpdater.updateBorderTitle(this.selectionPanel, getSelectionPanelTitle());

        // Refresh the image when the selected attachment changes
        if(modelAttachment != activeAttachment)
        {
            // The field is stored before the task is queued, and the task reads it when it runs,
            // so if the value changes again first the newest attachment is the one drawn.
            activeAttachment = modelAttachment;

            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    view.setVisible(true);

                    Image img;

                    // e-Series gets the large 210x204 picture, others the small 145x140 one,
                    // matching the taller or shorter panels built above.
                    if (Common.isESeries())
                    {
                        img = VgC10AttachmentImage.getLargeImage(activeAttachment);
                    }
                    else
                    {
                        img = VgC10AttachmentImage.getSmallImage(activeAttachment);
                    }

                    ImageIcon imageIcon = new ImageIcon(img);
                    imageLabel.setIcon(imageIcon);
                }
            });
        }
    }

    @Override
    public String getTitle()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("vgc10.attachment.title"));
        // Separated by a single space, while the selection panel title uses " - ".
        sb.append(" ").append(getDeviceName());
        return sb.toString();
    }

    private String getSelectionPanelTitle()
    {
        final StringBuilder sb = new StringBuilder();
        sb.append(I18n.getString("vgc10.select_attachment"));
        sb.append(" - ").append(getDeviceName());

        final int toolIndex = this.toolIndex;
        // Tool index 0 gets no suffix; index 2 with device name X gives "<select text> - X (2)".
        if (toolIndex > 0)
        {
            sb.append(" (").append(toolIndex).append(")");
        }

        return sb.toString();
    }

    private String getDeviceName()
    {
        // Any null in the tool checker chain is logged and turned into an empty name, so titles
        // still build.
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

    private VgC10AttachmentData data()
    {
        // A new wrapper over the current model on every call, so reads and writes always go to the
        // page's live model.
        return new VgC10AttachmentData(this.page.getApi().getModel());
    }

    void setPanelVisible(JPanel panel, boolean visible)
    {
        if (panel != null)
        {
            panel.setVisible(visible);
        }
    }

    Mode getCurrentVgC10Mode()
    {
        ToolChecker tc = this.page.getViewUpdateToolChecker();
        // A vg() count of 2 yields DUAL; 1 or 0 yields SINGLE.
        return (tc.vg() > 1 ? Mode.DUAL : Mode.SINGLE);
    }
}
