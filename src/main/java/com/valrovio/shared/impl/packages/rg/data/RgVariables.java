/*
 * Holds one snapshot of RG readings as nullable boxed values with setters. The connected flag is
 * set only in the full constructor, from the angle. There is no setter for it, so a later setAngle
 * does not change the connection state.
 */
package com.valrovio.shared.impl.packages.rg.data;

public class RgVariables {

	/**
	 * The no-argument constructor leaves connected false and every reading null.
	 */
	private Boolean connected = false;
    private Double speed;
    private Double depth;
    private Double relativeDepth;
	private Double angle;
	private Double angleSpeed;
    private Double width;
    private Integer status;
    
    public RgVariables() {}

    public RgVariables(Double speed,
    				   Double depth,
    				   Double relativeDepth,
    				   Double angle,
					   Double angleSpeed,
    				   Double width,
    				   Integer status) {
    	// A null or negative angle means not connected, so 0.0 counts as connected and -1.0 does
    	// not.
    	if(angle == null || angle < 0) {
            this.connected = false;
        }else{
    		this.connected = true;
        }

		this.speed = speed;
    	this.depth = depth;
        this.relativeDepth = relativeDepth;
		this.angle = angle;
		this.angleSpeed = angleSpeed;
        this.width = width;
        this.status = status;
    }

	/**
	 * Never null, because both constructors leave a value in connected.
	 */
	public Boolean isConnected() {
		return connected;
	}

	public Double getSpeed() {
		return speed;
	}

	public void setSpeed(Double speed) {
		this.speed = speed;
	}

	public Double getDepth() {
		return depth;
	}

	public void setDepth(Double depth) {
		this.depth = depth;
	}

    public Double getRelativeDepth() {
		return relativeDepth;
	}

	public void setRelativeDepth(Double relativeDepth) {
		this.relativeDepth = relativeDepth;
	}

	public Double getAngle() {
		return angle;
	}

	public void setAngle(Double angle) {
		this.angle = angle;
	}

	public Double getAngleSpeed() {
		return angleSpeed;
	}

	public void setAngleSpeed(Double angleSpeed) {
		this.angleSpeed = angleSpeed;
	}

	public Double getWidth() {
		return width;
	}

	public void setWidth(Double width) {
		this.width = width;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
