package com.valrovio.shared.impl.data;

import static org.junit.Assert.assertArrayEquals;

import com.ur.urcap.api.domain.URCapAPIFacade;
import com.ur.urcap.api.domain.data.DataModel;

import org.junit.Test;

import standin.polyscope.HostDataModel;
import standin.polyscope.HostSystem;

/**
 * The TCP offset that the TCP cards store as roll, pitch and yaw becomes the
 * rotation vector of the pose that the script gets.
 */
public class TcpDataTest {

	@Test
	public void offsetRotationEnteredAsRpyIsARotationVector() {
		URCapAPIFacade.setSystemAPI(new HostSystem()); // the unit conversions ask for the unit system
		DataModel model = new HostDataModel();
		String[] rpy = TcpData.getIndexedRpyKeys(1);

		model.set(rpy[2], Math.PI / 2); // yaw 90 degrees
		// With only yaw set, the rotation vector lies on Z with the yaw angle as its length.
		assertArrayEquals(new double[] { 0, 0, 0, 0, 0, Math.PI / 2 }, new TcpData(model).getTcpOffset(1), 1e-9);

		model.set(rpy[0], Math.PI / 2); // roll 90 degrees, then yaw 90 degrees: 120 degrees about (1, 1, 1)
		// Roll 90 then yaw 90 degrees is one turn of 2π/3 about the unit axis (1, 1, 1)/√3, so
		// each rotation vector part is 2π/3/√3 ≈ 1.2092.
		double c = 2 * Math.PI / 3 / Math.sqrt(3);
		assertArrayEquals(new double[] { 0, 0, 0, c, c, c }, new TcpData(model).getTcpOffset(1), 1e-9);
	}
}
