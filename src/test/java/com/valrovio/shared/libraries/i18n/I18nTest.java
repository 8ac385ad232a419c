/*
 * Reads one key from each of two message bundles through the static I18n lookup and compares the
 * English texts.
 */
package com.valrovio.shared.libraries.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.ur.urcap.api.domain.SoftwareVersion;
import com.ur.urcap.api.domain.SystemAPI;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.robot.RobotModel;
import com.ur.urcap.api.domain.system.SystemSettings;
import com.ur.urcap.api.domain.system.capability.CapabilityManager;

public class I18nTest {

	@Test
	public void answersAKeyOfEachBundle() {
		// I18n asks the host's software version whether script messages are translated
		if (URCapAPIFacade.getSystemAPI() == null) {
			URCapAPIFacade.setSystemAPI(eSeries());
		}

		assertEquals("Cancel", I18n.getString("general.cancel"));
		assertEquals("The Eyes program does not exist", I18n.getString("eye.program.not.exist"));
	}

	/** A SystemAPI that only answers PolyScope 5.11 */
	private static SystemAPI eSeries() {
		// Answers version 5.11.0 build 0; the robot model, settings and capability manager are
		// null, so a lookup that reaches them would throw.
		return new SystemAPI() {
			public SoftwareVersion getSoftwareVersion() {
				return new SoftwareVersion() {
					public int getMajorVersion() { return 5; }
					public int getMinorVersion() { return 11; }
					public int getBugfixVersion() { return 0; }
					public int getBuildNumber() { return 0; }
				};
			}
			public RobotModel getRobotModel() { return null; }
			public SystemSettings getSystemSettings() { return null; }
			public CapabilityManager getCapabilityManager() { return null; }
		};
	}
}
