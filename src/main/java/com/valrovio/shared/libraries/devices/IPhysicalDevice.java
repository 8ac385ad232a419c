package com.valrovio.shared.libraries.devices;

/**
 * Poses come back as script text, either a literal pose or an expression that is evaluated later.
 */
public interface IPhysicalDevice extends IPhysicalHardware {
	/*
	 * Defines the physical properties for the center of gravity (COG) and tool center point (TCP) of a physical device
	 */
	public String getTCPStatic();

	public String getCOG(); // returns the center of gravity for the physical device

	public double getMass();
}
