/*
 * Maps each VgC10Attachment value to a picture file in two sizes and loads it from the shared
 * image directory. A small 145x140 image and a large 210x204 image exist for every value, and the
 * public getters pick a file name and then load it through U.getImage. An enum value with no file
 * name raises an IllegalStateException instead of returning a missing image.
 */
package com.valrovio.shared.impl.packages.vg.gui.cards.vgc10;

import com.valrovio.shared.impl.packages.vg.data.VgC10Attachment;
import com.valrovio.shared.libraries.general.U;

import java.awt.Image;

public class VgC10AttachmentImage
{

    /**
     * Resource folder prefix, joined directly to the file names below, so it keeps its trailing
     * slash.
     */
    private static String imageDir = "/images/commands/vg/vgc10/attachment/";

    private static String getSmallImageName(VgC10Attachment attachment)
    {
        switch(attachment)
        {
            case STANDARD:
                return "VG_With_Cups_145x140.png";
            case PIPE_PLUS_CUP:
                return "VG_Pipe_Cup_145x140.png";
            case ADAPTOR_PLUS_CUPS:
                return "VG_Adaptor_With_Cups_145x140.png";
            case ADAPTER_PLUS_PIPE_PLUS_CUP:
                return "VG_Adaptor_Pipe_Cup_145x140.png";
            case FOR_CUSTOMIZATION:
                return "VG_For_Customization_145x140.png";

            default:
                // Reached only for enum constants with no mapped file name, so a new attachment
                // type fails loudly here until a picture is added.
                throw new IllegalStateException("Unhandled mounting value: " + attachment);
        }
    }

    private static String getLargeImageName(VgC10Attachment attachment)
    {
        switch(attachment)
        {
            case STANDARD:
                return "VG_With_Cups_210x204.png";
            case PIPE_PLUS_CUP:
                return "VG_Pipe_Cup_210x204.png";
            case ADAPTOR_PLUS_CUPS:
                return "VG_Adaptor_With_Cups_210x204.png";
            case ADAPTER_PLUS_PIPE_PLUS_CUP:
                return "VG_Adaptor_Pipe_Cup_210x204.png";
            case FOR_CUSTOMIZATION:
                return "VG_For_Customization_210x204.png";

            default:
                throw new IllegalStateException("Unhandled attachment value: " + attachment);
        }
    }

    /**
     * Both getters are static synchronized, so image loads from any caller are serialised on the
     * class lock.
     */
    public synchronized static Image getLargeImage(VgC10Attachment attachment)
    {
        String name = getLargeImageName(attachment);
        return U.getImage(imageDir + name);
    }

    public synchronized static Image getSmallImage(VgC10Attachment attachment)
    {
        String name = getSmallImageName(attachment);
        return U.getImage(imageDir + name);
    }

}
