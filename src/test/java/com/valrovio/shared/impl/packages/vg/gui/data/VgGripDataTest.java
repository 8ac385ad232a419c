package com.valrovio.shared.impl.packages.vg.gui.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import standin.polyscope.HostDataModel;

/**
 * The rules that the VG grip script rests on: the channel selection (0 A, 1 B, 2 both), the
 * target vacuum kept in Pa and sent in % vacuum, and the upgrade of a node saved by an old version.
 */
public class VgGripDataTest {

	private final HostDataModel model = new HostDataModel();
	/**
	 * The data reads and writes through the model, so each model.set below changes what the
	 * getters answer.
	 */
	private final VgGripData data = new VgGripData(model);

	@Test
	public void channelSelection() {
		// By default both channels are ticked, which is 2 and "AB".
		assertEquals(2, data.getChannel());
		assertEquals("AB", data.getChannelsString());
		model.set(VgData.CHANNEL_B.getKey(), false);
		assertEquals(0, data.getChannel());
		assertEquals("A", data.getChannelsString());
		model.set(VgData.CHANNEL_A.getKey(), false);
		model.set(VgData.CHANNEL_B.getKey(), true);
		assertEquals(1, data.getChannel());
		model.set(VgData.CHANNEL_B.getKey(), false);
		assertEquals(2, data.getChannel()); // none: the node is not defined, the script takes both
		// With no channel ticked, the string is empty while the channel number still says both.
		assertEquals("", data.getChannelsString());
	}

	@Test
	public void targetVacuumInPercent() {
		assertEquals(59, data.getTargetVacuumPercent()); // 60 kPa
		model.set(VgGripData.TARGET_VACUUM.getKey(), 80000.0);
		// 80000 Pa over 101325 Pa is 78.95 %, sent as 78. The fraction is dropped, not rounded, as
		// 60 kPa (59.2 %) and 5 kPa (4.9 %) show.
		assertEquals(78, data.getTargetVacuumPercent());
		model.set(VgGripData.TARGET_VACUUM.getKey(), 5000.0);
		assertEquals(4, data.getTargetVacuumPercent());
	}

	@Test
	public void oldNodeBecomesChannelsAndRequiredGrip() {
		// Keys as an old version saved them.
		model.set("channel", 1);
		model.set("waitForGrip", false);
		assertTrue(data.hasAnyOldData());
		data.setDataFromOldCommand();

		// The upgrade removes the old keys, so it only happens once.
		assertFalse(data.hasAnyOldData());
		assertEquals(1, data.getChannel());
		assertFalse(data.getRequireGrip());
	}
}
