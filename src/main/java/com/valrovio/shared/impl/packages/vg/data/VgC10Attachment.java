/*
 * Lists the attachment kinds for the VGC10 gripper, each with a stored integer index, an i18n key
 * for its short label, and a levelling flag. The stored index is what VgC10AttachmentData writes
 * to the data model, and valueOf(int) maps it back by a linear search.
 */
package com.valrovio.shared.impl.packages.vg.data;

import com.valrovio.shared.libraries.i18n.I18n;

public enum VgC10Attachment {
    STANDARD(0,
            "vgc10.attachment.standard",
            AttachmentAllowsLevelling.MAY_BE_POSSIBLE),
    PIPE_PLUS_CUP(1,
            "vgc10.attachment.pipe+cup",
            AttachmentAllowsLevelling.IMPOSSIBLE),
    ADAPTOR_PLUS_CUPS(2,
            "vgc10.attachment.adaptor+cups",
            AttachmentAllowsLevelling.MAY_BE_POSSIBLE),
    ADAPTER_PLUS_PIPE_PLUS_CUP(3,
            "vgc10.attachment.adaptor+pipe+cup",
            AttachmentAllowsLevelling.IMPOSSIBLE),
    FOR_CUSTOMIZATION(4,
            "vgc10.attachment.for_customization",
            AttachmentAllowsLevelling.MAY_BE_POSSIBLE);


    /**
     * The indices match declaration order 0 to 4, but lookups compare this field and not the
     * ordinal, so reordering the constants keeps saved values valid as long as each index stays
     * the same.
     */
    private final int attachmentIndex;
    private final String shortDescriptionLanguageKey;
    private final AttachmentAllowsLevelling allowsLevelling;


    VgC10Attachment(int attachmentIndex,
                    String shortDescriptionLanguageKey,
                    AttachmentAllowsLevelling allowsLevelling) {
        this.attachmentIndex = attachmentIndex;
        this.shortDescriptionLanguageKey = shortDescriptionLanguageKey;
        this.allowsLevelling = allowsLevelling;
    }

    public int getAttachmentIndex() {
        return attachmentIndex;
    }

    //--- Accessors
    public AttachmentAllowsLevelling getAllowLevelling() {
        return allowsLevelling;
    }

    /**
     * Scans every constant for an equal index. For example, 2 returns ADAPTOR_PLUS_CUPS, while a
     * value with no match, such as 5 or -1, throws IllegalArgumentException.
     */
    public static VgC10Attachment valueOf(int attachmentIndex) {
        for (VgC10Attachment attachment : VgC10Attachment.values()) {
            if (attachment.getAttachmentIndex() == attachmentIndex) {
                return attachment;
            }
        }
        throw new IllegalArgumentException("No such attachment with index=" + attachmentIndex);
    }

    //--- Localization methods
    public String getI18nShortDescription() {
        return I18n.getString(shortDescriptionLanguageKey);
    }

}
