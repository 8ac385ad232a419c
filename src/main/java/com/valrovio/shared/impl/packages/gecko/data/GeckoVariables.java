/*
 * Snapshot of one tool's reported state, filled from a single all-variables RPC reply; every field
 * is a nullable wrapper because the reply may omit any key.
 */
package com.valrovio.shared.impl.packages.gecko.data;

public class GeckoVariables {
	private Boolean connected = false;
	private Double preloadForce;  // Preload force value
	private Double ultrasonic;	// Ultrasonic value
	private Boolean partDetected; // true if parts seems to be detected between the gripper jaws
	private Boolean padsWorn;		// true if the pads need to be replaced
	private Integer error;
	private Boolean padPosition;  // true if pads are out
	private Boolean busy;
	
	/**
	 * connected is derived from the preload force, not passed in: a non-null value of 0 or more
	 * gives true, while null or a negative value such as -1.0 gives false. Every other argument is
	 * stored as given, nulls included.
	 */
	public GeckoVariables(Double preloadForce, Double ultrasonic, Boolean partDetected, Boolean padsWorn, Integer error, Boolean padPosition, Boolean busy) {
		
		this.connected = preloadForce != null && preloadForce >= 0;
		this.preloadForce = preloadForce;
		this.ultrasonic = ultrasonic;
		this.partDetected = partDetected;
		this.padsWorn = padsWorn;
		this.error = error;
		this.padPosition= padPosition;
		this.busy = busy;
	}

	/**
	 * connected is set only by the constructor, so a later setPreloadForce call leaves it
	 * unchanged.
	 */
	public Boolean isConnected() {
		return connected;
	}
	
	public Double getPreloadForce() {
		return preloadForce;
	}

	public void setPreloadForce(Double preloadForce) {
		this.preloadForce = preloadForce;
	}

	public Double getUltrasonic() {
		return ultrasonic;
	}

	public void setUltrasonic(Double ultrasonic) {
		this.ultrasonic = ultrasonic;
	}

	public Boolean getPartDetected() {
		return partDetected;
	}

	public void setPartDetected(Boolean partDetected) {
		this.partDetected = partDetected;
	}

	public Boolean getWorn() {
		return padsWorn;
	}

	public void setWorn(Boolean worn) {
		this.padsWorn = worn;
	}

	public Integer getError() {
		return error;
	}

	public void setError(Integer error) {
		this.error = error;
	}

	public Boolean getPadPosition() {
		return padPosition;
	}

	public void setPadPosition(Boolean padPosition) {
		this.padPosition = padPosition;
	}

	public Boolean getbusy() {
		return busy;
	}

	public void setbusy(Boolean busy) {
		this.busy = busy;
	}
}
