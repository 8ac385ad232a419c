package com.valrovio.shared.impl.data;

import com.ur.urcap.api.contribution.installation.InstallationAPIProvider;
import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.tcp.TCPContributionModel;
import com.ur.urcap.api.domain.value.Pose;
import com.ur.urcap.api.domain.value.PoseFactory;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

/**
 * TCP presets manager, specific to the OnRobot URCaps.
 * <p>
 * Maintains either one overwriting TCP, one single-tool TCP or two dual-tool TCPs in the
 * installation's TCP contribution model.
 */
public class TcpPresets {

	// tolerances below which an offset is not updated
	private static final double TCP_OFFSET_MM_EPSILON = 1E-003;
	/**
	 * Offsets within 0.001 mm and 0.001 deg of the stored one count as equal, so updateTCP writes
	 * nothing for them.
	 */
	private static final double TCP_OFFSET_DEG_EPSILON = 1E-003;

	// id keys and suggested display names of the TCPs
	private static final String ONROBOT_TCP_DEFAULT = "OnRobot";
	private static final String ONROBOT_TCP_0 = "OnRobot_0";
	private static final String ONROBOT_TCP_1 = "OnRobot_1";
	private static final String ONROBOT_TCP_2 = "OnRobot_2";
	private static final String ONROBOT_TCP_NAME_DEFAULT = "OnRobot_Default";
	private static final String ONROBOT_TCP_NAME_0 = "OnRobot_Single";
	private static final String ONROBOT_TCP_NAME_1 = "OnRobot_Dual_1";
	private static final String ONROBOT_TCP_NAME_2 = "OnRobot_Dual_2";

	// NOTE posefactory is used to create the TCP offset poses
	private final TCPContributionModel tcpContributionModel;
	private final PoseFactory poseFactory;

	/**
	 * Stays null until create() or a switch method runs, so getActualMode() can return null before
	 * then.
	 */
	OnRobotTcpMode actualMode;

	public enum OnRobotTcpMode {
		OVERWRITE,
		SINGLE,
		DUAL
	}

	public enum OnRobotTcpId {
		SINGLE,
		PRIMARY,
		SECONDARY,
		DEFAULT
	}

	/**
	 * Constructor: initiate tcpcontributionmodel and posefactory
	 * 
	 * @param apiProvider
	 */
	public TcpPresets(InstallationAPIProvider apiProvider) {
		this.tcpContributionModel = apiProvider.getInstallationAPI().getTCPContributionModel();
		this.poseFactory = apiProvider.getInstallationAPI().getValueFactoryProvider().getPoseFactory();
	}

	// /////
	// ADD/REMOVE, GET-UPDATE, DEFINITION METHODS
	// ///// /////

	/**
	 * adds a tcp, or updates it if it already exists
	 * 
	 * @param idKey
	 *            identifier key name for TCP management
	 * @param suggestedName
	 *            display name for TCP settings
	 * @param offset
	 *            the TCP offset to create
	 * @return the already existing TCP if present, else null
	 */
	private TCP addTCP(String idKey, String suggestedName, Pose offset) {
		// The lookup happens before the add or update, so the return value is null exactly when
		// the TCP was newly added.
		TCP tcp = getTCP(idKey);

		if (tcp == null) {
			tcpContributionModel.addTCP(idKey, suggestedName, offset);
		} else {
			// An existing TCP gets the new offset, and the suggested name is not applied again.
			updateTCP(idKey, offset);
		}

		return tcp;
	}

	/**
	 * creates a Pose and passes it to the overloaded method
	 * 
	 * @param idKey
	 *            identifier key name for TCP management
	 * @param suggestedName
	 *            display name for TCP settings
	 * @param m_x
	 *            the x-offset in meters
	 * @param m_y
	 *            the y-offset in meters
	 * @param m_z
	 *            the z-offset in meters
	 * @param rad_rx
	 *            the angular x-offset in radians, rotation-vector representation
	 * @param rad_ry
	 *            the angular y-offset in radians, rotation-vector representation
	 * @param rad_rz
	 *            the angular z-offset in radians, rotation-vector representation
	 * @return the already existing TCP if present, else null
	 */
	private TCP addTCP(String idKey, String suggestedName, double m_x, double m_y, double m_z, double rad_rx, double rad_ry, double rad_rz) {
		Pose pose = poseFactory.createPose(m_x, m_y, m_z, rad_rx, rad_ry, rad_rz, Length.Unit.M, Angle.Unit.RAD);
		return addTCP(idKey, suggestedName, pose);
	}

	/**
	 * gets the TCP specified by idKey if existent
	 * 
	 * @param idKey
	 *            the id key name to get tcp with
	 * @return the tcp matching the key or null if not found
	 */
	public TCP getTCP(String idKey) {
		return tcpContributionModel.getTCP(idKey);
	}

	/**
	 * maps an OnRobot TCP enum entry to its id key
	 * 
	 * @param key
	 *            an enum entry defining the tcp settings wanted
	 * @return the id key of the tcp
	 */
	public static String getTCPPresetIdKey(OnRobotTcpId key) {

		// select cases
		switch (key) {
		// Any entry not listed here, DEFAULT included, maps to the overwriting TCP key. A null key
		// throws a NullPointerException from the switch.
		case SINGLE:
			return ONROBOT_TCP_0;
		case PRIMARY:
			return ONROBOT_TCP_1;
		case SECONDARY:
			return ONROBOT_TCP_2;
		default:
			return ONROBOT_TCP_DEFAULT;
		}
	}

	/**
	 * if already defined removes the asked tcp settings
	 * 
	 * @param idKey
	 *            identifier key name for TCP management
	 */
	private void removeTCP(String idKey) {
		// Removing a key that is not present does nothing.
		TCP tcp = getTCP(idKey);
		if (tcp != null) {
			tcpContributionModel.removeTCP(idKey);
		}
	}

	/**
	 * updates an OnRobot TCP if needed
	 * 
	 * @param key
	 *            a key defining the TCP to update
	 * @param newOffset
	 *            the value to check and maybe to set
	 */
	public void updateTCPOnRobot(OnRobotTcpId key, Pose newOffset) {
		updateTCP(getTCPPresetIdKey(key), newOffset);
	}

	/**
	 * updates a tcp defined by its own identification string.
	 * 
	 * @param idKey
	 *            identifier key name for TCP management to update
	 * @param newOffset
	 *            the tcp pose to be set to this tcp, replacing the old one if they differ
	 */
	public void updateTCP(String idKey, Pose newOffset) {

		TCP tcp = getTCP(idKey);
		// Unknown keys are ignored, so an update never creates a TCP.
		if (tcp == null) {
			return;
		}

		/*
		 * only update if the offset actually differs
		 */
		boolean equalOffsets = tcp.getOffset().epsilonEquals(newOffset, TCP_OFFSET_MM_EPSILON, Length.Unit.MM, TCP_OFFSET_DEG_EPSILON, Angle.Unit.DEG);
		if (!equalOffsets) {
			tcpContributionModel.updateTCP(idKey, newOffset);
		}
	}

	/**
	 * updates an OnRobot TCP. Note - there is no check of the parameters
	 * 
	 * @param key
	 *            a key defining the TCP to update
	 * @param x
	 *            the x-offset in meters
	 * @param y
	 *            the y-offset in meters
	 * @param z
	 *            the z-offset in meters
	 * @param rx
	 *            the angular x-offset in radians, rotation-vector representation
	 * @param ry
	 *            the angular y-offset in radians, rotation-vector representation
	 * @param rz
	 *            the angular z-offset in radians, rotation-vector representation
	 */
	public void updateTCP(OnRobotTcpId key, double x, double y, double z, double rx, double ry, double rz) {
		updateTCP(getTCPPresetIdKey(key), x, y, z, rx, ry, rz);
	}

	/**
	 * update a tcp defined by its id key name. no checks of the parameters
	 * 
	 * @param idKey
	 *            the id key name for defining the tcp
	 * @param m_x
	 *            the x-offset in meters
	 * @param m_y
	 *            the y-offset in meters
	 * @param m_z
	 *            the z-offset in meters
	 * @param rad_rx
	 *            the angular x-offset in radians, rotation-vector representation
	 * @param rad_ry
	 *            the angular y-offset in radians, rotation-vector representation
	 * @param rad_rz
	 *            the angular z-offset in radians, rotation-vector representation
	 */
	public void updateTCP(String idKey, double m_x, double m_y, double m_z, double rad_rx, double rad_ry, double rad_rz) {

		/*
		 * create pose with defined parameters
		 */
		Pose pose = poseFactory.createPose(m_x, m_y, m_z, rad_rx, rad_ry, rad_rz, Length.Unit.M, Angle.Unit.RAD);
		updateTCP(idKey, pose);
	}

	/**
	 * looks up the existing tcps and switches to the matching mode; the overwriting tcp takes
	 * precedence, then the dual tcps, otherwise single mode
	 * 
	 */
	public void create() {
		// Dual mode is detected only by ONROBOT_TCP_1. An installation holding only ONROBOT_TCP_2
		// falls to single mode, and that removes it.
		if (getTCP(ONROBOT_TCP_DEFAULT) != null) { // dominant mode always
			switchToOverwrite();
		} else if (getTCP(ONROBOT_TCP_1) != null) { // second coupled mode
			switchToDualUR();
		} else {
			switchToSingleUR();
		}
	}

	/**
	 * switches to a mode that needs only one active tcp - deletes the overwriting tcp and the two
	 * tcps for the two end effectors
	 * 
	 */
	public void switchToSingleUR() {
		// Every switch ends in addTCP with a zero pose. A TCP that already exists in the target
		// mode has its offset reset to zero, so calling create() again clears stored offsets.
		actualMode = OnRobotTcpMode.SINGLE;
		/*
		 * delete existing actual tcps
		 */
		removeTCP(ONROBOT_TCP_DEFAULT);
		removeTCP(ONROBOT_TCP_1);
		removeTCP(ONROBOT_TCP_2);

		/*
		 * add default tcp
		 */
		addTCP(ONROBOT_TCP_0, ONROBOT_TCP_NAME_0, 0, 0, 0, 0, 0, 0); // //m,m,m,rad,rad,rad
	}

	/**
	 * deletes the single tcp, and creates two tcps for the two different tools
	 * 
	 */
	public void switchToDualUR() {
		actualMode = OnRobotTcpMode.DUAL;
		/*
		 * delete existing actual tcps
		 */
		removeTCP(ONROBOT_TCP_DEFAULT);
		removeTCP(ONROBOT_TCP_0);

		/*
		 * add default tcp
		 */
		addTCP(ONROBOT_TCP_1, ONROBOT_TCP_NAME_1, 0, 0, 0, 0, 0, 0); // //m,m,m,rad,rad,rad
		addTCP(ONROBOT_TCP_2, ONROBOT_TCP_NAME_2, 0, 0, 0, 0, 0, 0); // //m,m,m,rad,rad,rad
	}

	/**
	 * deletes the single and dual tcps and sets the tcp for overwriting
	 * 
	 */
	public void switchToOverwrite() {
		actualMode = OnRobotTcpMode.OVERWRITE;
		/*
		 * delete existing actual tcp
		 */
		removeTCP(ONROBOT_TCP_0);
		removeTCP(ONROBOT_TCP_1);
		removeTCP(ONROBOT_TCP_2);

		/*
		 * add default tcp
		 */
		addTCP(ONROBOT_TCP_DEFAULT, ONROBOT_TCP_NAME_DEFAULT, 0, 0, 0, 0, 0, 0); // //m,m,m,rad,rad,rad
	}

	/**
	 * @return the internally defined mode
	 */
	public OnRobotTcpMode getActualMode() {
		return actualMode;
	}

	/**
	 * return true when param given equals the internal defined mode
	 * 
	 * @param value
	 *            the value to compare
	 * @return true if enum type equal to internal mode, else false
	 */
	public boolean isActualMode(OnRobotTcpMode value) {
		// With a null argument this is true only while no mode has been set.
		return (actualMode == value);
	}
}
