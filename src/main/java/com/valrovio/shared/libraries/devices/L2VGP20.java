/*
 * Describes a tool with no per-instance state: every call returns the same static TCP, a zero
 * dynamic TCP, a mass of 2.500, a centre of gravity and a translated name. Its static TCP and
 * centre of gravity are both offset along the first axis (-0.036 and -0.034).
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.RtdeRegisters;

public class L2VGP20 implements IPhysicalTool {

    @Override
    public String getTCPStatic() {
        return "p[-0.036, 0.0, 0.080, 0.0, 0.0, 0.0]";
    }

    @Override
    public String getTCPDynamic() {
        return "p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]";
    }

    @Override
    public double getMass() {
        return 2.500;
    }

    @Override
    public String getCOG() {
        return "p[-0.034, 0.0, 0.037, 0.0, 0.0, 0.0]";
    }

    @Override
    public String getName() {
        return I18n.getString("devices.vgp20");
    }

    @Override
    public RtdeRegisters getRtdeUsage() {
        // Fixed register counts for this tool.
        return new RtdeRegisters(3, 4, 0);	
    }

}
