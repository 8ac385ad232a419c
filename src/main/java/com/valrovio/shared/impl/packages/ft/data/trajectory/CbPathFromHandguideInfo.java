package com.valrovio.shared.impl.packages.ft.data.trajectory;

import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

/**
 * Summary of a recorded path. Points are six-element [X,Y,Z,RX,RY,RZ] arrays; they start empty.
 */
public class CbPathFromHandguideInfo {
    /**
	 * ID of path
	 */
	public int pathId = 0;
	/**
	 * Name for path
	 */
	public String name = "";
	/**
	 * Frequency of path
	 */
    public int freq = 0;
	/**
	 * number of waypoints in path
	 */
    public int waypointCount = 0;
	/**
	 * double[] [X,Y,Z,RX,RY,RZ]
	 */
	public double[] firstPoint = new double[0];
    /**
     * double[] [X,Y,Z,RX,RY,RZ]
     */
    public double[] lastPoint = new double[0];

    /**
	 * Constructor 
	 * 
	 * @param id
	 * @param name
	 * @param freq
	 * @param waypointCount
	 * @param firstPoint
	 * @param lastPoint
	 */
	public CbPathFromHandguideInfo(int id, String name, int freq, int waypointCount, double[] firstPoint, double[] lastPoint) {
		this.pathId = id;
		this.name = name;
		this.freq = freq;
		this.waypointCount = waypointCount;
		// The arrays are kept as passed, not copied, so later changes by the caller show through
		// here.
		this.firstPoint = firstPoint;
		this.lastPoint = lastPoint;
	}

    /**
	 * Constructor for path object
	 * 
	 * @param id
	 * @param name
	 * @param freq
	 * @param waypointCount
	 * @param firstPose
	 * @param lastPose
	 */
	public CbPathFromHandguideInfo(int id, String name, int freq, int waypointCount, Pose firstPose, Pose lastPose) {
		this.pathId = id;
		this.name = name;
		this.freq = freq;
		this.waypointCount = waypointCount;

		// Poses are flattened in metres and radians, the same layout the array constructor
		// expects.
		this.firstPoint = firstPose.toArray(Length.Unit.M, Angle.Unit.RAD);
		this.lastPoint = lastPose.toArray(Length.Unit.M, Angle.Unit.RAD);
	}	

	/**
	 * Constructor for CbPathFromHandguideInfo object
	 * 
	 * @param tInfo
	 */
	public CbPathFromHandguideInfo(CbPathFromHandguideInfo tInfo) {
		this.pathId = tInfo.pathId;
		this.name = tInfo.name;
		this.freq = tInfo.freq;
		this.waypointCount = tInfo.waypointCount;
		// Shares tInfo's point arrays, so changing elements through either object affects both.
		this.firstPoint = tInfo.firstPoint;
		this.lastPoint = tInfo.lastPoint;
	}

  }
