/*
 * Describes the tool at one index, whose static TCP, mass and centre of gravity all depend on the
 * mounting stored for that index in the shared install data. Each getter reads the mounting again
 * on every call, so a changed selection shows up without building a new object. Poses are returned
 * as literal text of the form "p[x, y, z, rx, ry, rz]". The dynamic TCP, name and register usage
 * are the same for every mounting.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.vg.data.VgC10Attachment;
import com.valrovio.shared.impl.packages.vg.data.VgC10AttachmentData;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2VGC10 implements IPhysicalTool {

    /**
     * Shared attachment data owned by the install controller singleton. Only the reference is kept
     * here; the mounting itself is looked up per call.
     */
    private final VgC10AttachmentData data;
    /**
     * Key into the attachment data; the constructor does not check its range.
     */
    private final int index;
 
    public L2VGC10(int index) {
    	this.index = index;
        this.data = InstallController.getInstance().vgC10AttachmentData;    
    }

    @Override
    public String getTCPStatic() {
        // Switching on an enum value that is null throws NullPointerException before any case is
        // tried. PIPE_PLUS_CUP is the only mounting with a sideways offset (-0.017, 0.017); the
        // others differ only in the third coordinate, from 0.075 for FOR_CUSTOMIZATION up to
        // 0.160.
        VgC10Attachment mounting = data.getVgC10Attachment(index);
        switch (mounting) {
		    case STANDARD: {
		        return "p[0.0, 0.0, 0.100, 0.0, 0.0, 0.0]";
		    }
		    case PIPE_PLUS_CUP: {		        
		        return "p[-0.017, 0.017, 0.150, 0.0, 0.0, 0.0]";
		    }
		    case ADAPTOR_PLUS_CUPS: {
		        return "p[0.0, 0.0, 0.110, 0.0, 0.0, 0.0]";
		    }
		    case ADAPTER_PLUS_PIPE_PLUS_CUP: {
		        return "p[0.0, 0.0, 0.160, 0.0, 0.0, 0.0]";
		    }
		    case FOR_CUSTOMIZATION: {
		        return "p[0.0, 0.0, 0.075, 0.0, 0.0, 0.0]";
		    }
		    default:
		        // Reached only by enum constants that have no case above, so a new mounting must
		        // be added to all three switches.
		        throw new IllegalStateException("Unrecognized mounting: " + mounting);
        }        
    }

    @Override
    public String getTCPDynamic() {
        // Zero pose for every mounting.
        return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
    }

    @Override
    public double getMass() {
        // Same lookup as the TCP switch. For example, ADAPTOR_PLUS_CUPS returns 0.992, the largest
        // mass here.
        VgC10Attachment mounting = data.getVgC10Attachment(index);
        switch (mounting) {
		    case STANDARD: {
		        return 0.855;
		    }
		    case PIPE_PLUS_CUP: {		        
		        return 0.839;
		    }
		    case ADAPTOR_PLUS_CUPS: {
		        return 0.992;
		    }
		    case ADAPTER_PLUS_PIPE_PLUS_CUP: {
		        return 0.974;
		    }
		    case FOR_CUSTOMIZATION: {
		        return 0.810;
		    }
		    default:
		        throw new IllegalStateException("Unrecognized mounting: " + mounting);
        }        
    }

    @Override
    public String getCOG() {
        VgC10Attachment mounting = data.getVgC10Attachment(index);
        // The first two coordinates stay at -0.001 for every mounting. The third is 0.040 without
        // the adaptor, 0.046 with it, and 0.037 for FOR_CUSTOMIZATION.
        switch (mounting) {
		    case STANDARD: {
		        return "p[-0.001, -0.001, 0.040, 0.0, 0.0, 0.0]";
		    }
		    case PIPE_PLUS_CUP: {		        
		        return "p[-0.001, -0.001, 0.040, 0.0, 0.0, 0.0]";
		    }
		    case ADAPTOR_PLUS_CUPS: {
		        return "p[-0.001, -0.001, 0.046, 0.0, 0.0, 0.0]";
		    }
		    case ADAPTER_PLUS_PIPE_PLUS_CUP: {
		        return "p[-0.001, -0.001, 0.046, 0.0, 0.0, 0.0]";
		    }
		    case FOR_CUSTOMIZATION: {
		        return "p[-0.001, -0.001, 0.037, 0.0, 0.0, 0.0]";
		    }
		    default:
		        throw new IllegalStateException("Unrecognized mounting: " + mounting);
        }        
    }

    @Override
    public String getName() {
        return I18n.getString("devices.vgc10");
    }

    @Override
    public RtdeRegisters getRtdeUsage() {
        // Fixed register counts, independent of the mounting.
        return new RtdeRegisters(0, 3, 2);
    }
}
