/*
 * Adapts caller-supplied TCP and centre-of-gravity arrays plus a mass into a device. Each array is
 * turned into pose text by putting "p" before Arrays.toString, so {0.1, 0.0} becomes "p[0.1,
 * 0.0]".
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.packages.RtdeRegisters;

import java.util.Arrays;

public class L3WORKPIECE implements IPhysicalDevice {

	/**
	 * Held by reference, so later changes the caller makes to the arrays show up in the next
	 * string built from them.
	 */
	double[] tcp;
	double[] cog;
	double mass;
	
	public L3WORKPIECE(double[] tcp, double[] cog, double mass) {
		this.tcp = tcp;
		this.cog = cog;
		this.mass = mass;		
	}
	
    @Override
    public String getTCPStatic() {
    	return "p" + Arrays.toString(tcp);        
    }

    @Override
    public double getMass() {
        return mass;
    }

    @Override
    public String getCOG() {
        return "p" + Arrays.toString(cog);
    }

    @Override
    public String getName() {
    	// The name is the TCP text without the "p" prefix.
    	return Arrays.toString(tcp);
    }

    @Override
    public RtdeRegisters getRtdeUsage() {
    	// Uses the no-argument register usage.
    	return new RtdeRegisters();
    }
}
