package com.valrovio.shared.libraries.devices;

public interface IPhysicalTool extends IPhysicalDevice {

	/*
	 * Defines the physical properties for the center of gravity (COG) and tool center point (TCP) of a physical tool attached to the robot
	 */
	@Override
	public String getTCPStatic(); // returns the tool center point for the physical tool, TCPStatic is assumed to be unchanging

	/**
	 * Tools with a fixed TCP return the all-zero pose here; others return a script call that is
	 * evaluated later.
	 */
	public String getTCPDynamic(); // returns tool center point for the physical tool, TCPDynamic is assumed to change in operation

	@Override
	public String getCOG(); // returns the center of gravity for the physical tool

	@Override
	public double getMass();
}
