/*
 * Reads and writes the chosen VGC10 attachment for each gripper in a DataModel, storing the
 * attachment's integer index under a key built from a base name and the gripper index.
 */
package com.valrovio.shared.impl.packages.vg.data;

import com.ur.urcap.api.domain.data.DataModel;

public class VgC10AttachmentData {

    DataModel model;

    private static final String ATTACHMENT_ID_BASEKEY = "vgc10.attachment-idx";
    private static final VgC10Attachment DEFAULT_ATTACHMENT = VgC10Attachment.STANDARD;

    public VgC10AttachmentData(DataModel model) {
        this.model = model;
    }


    public void setVgC10Attachment(VgC10Attachment vgC10Attachment, int index) {
        model.set(getIndexedKey(index), vgC10Attachment.getAttachmentIndex());
    }


    public VgC10Attachment getVgC10Attachment(int gripperIndex) {
        // When nothing is stored under the key, STANDARD's index is used, so an unset gripper
        // reads back as STANDARD. A stored index with no matching attachment makes valueOf throw.
        int attachmentIndex = model.get(getIndexedKey(gripperIndex), DEFAULT_ATTACHMENT.getAttachmentIndex());
        return VgC10Attachment.valueOf(attachmentIndex);
    }


    public static String getIndexedKey(int gripperIndex) {
        // For gripper index 1 this gives "vgc10.attachment-idx_1".
        return ATTACHMENT_ID_BASEKEY + "_" + gripperIndex;
    }
}
