/*
 * Part of the stand-in PolyScope (not the real one): the host's SystemAPI, an
 * e-Series UR5 on PolyScope 5.11.0 (not a simulator), metric units.
 */
package standin.polyscope;

import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.system.SystemSettings;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;
import com.ur.urcap.api.domain.system.localization.Localization;
import com.ur.urcap.api.domain.system.localization.UnitType;

public class HostSystem implements SystemAPI, SoftwareVersion, RobotModel, SystemSettings, Localization, CapabilityManager {

	/** year, model, number: characters 6 to 9 are not "9999", so not a simulator */
	public static final String SERIAL_NUMBER = "20215500123";

	@Override
	public SoftwareVersion getSoftwareVersion() {
		return this;
	}

	@Override
	public RobotModel getRobotModel() {
		return this;
	}

	@Override
	public SystemSettings getSystemSettings() {
		return this;
	}

	@Override
	public CapabilityManager getCapabilityManager() {
		return this;
	}

	@Override
	public int getMajorVersion() {
		return 5;
	}

	@Override
	public int getMinorVersion() {
		return 11;
	}

	@Override
	public int getBugfixVersion() {
		return 0;
	}

	@Override
	public int getBuildNumber() {
		// Fixed at 0 in this stub, where a robot reports the build number of the PolyScope it
		// runs.
		return 0;
	}

	@Override
	public RobotType getRobotType() {
		return RobotType.UR5;
	}

	@Override
	public RobotSeries getRobotSeries() {
		return RobotSeries.E_SERIES;
	}

	@Override
	public String getSerialNumber() {
		return SERIAL_NUMBER;
	}

	@Override
	public Localization getLocalization() {
		return this;
	}

	@Override
	public UnitType getUnitType() {
		return UnitType.METRIC;
	}
}
