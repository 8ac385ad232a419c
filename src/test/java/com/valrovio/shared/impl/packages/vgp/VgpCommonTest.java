package com.valrovio.shared.impl.packages.vgp;

import static org.junit.Assert.assertEquals;

import com.valrovio.shared.impl.packages.vgp.data.VgpNodeData;
import com.ur.urcap.api.domain.URCapAPIFacade;

import java.util.BitSet;

import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostDataModel;
import standin.polyscope.HostSystem;

/**
 * The VGP channel selection: the channels ticked in a node, as the script's vector of A, B, C, D
 * and as the bits that the toolbar's grip and release send to the Compute Box.
 */
public class VgpCommonTest {

	@BeforeClass
	public static void metricRobot() {
		// The system API is set once for the class, before any node data or VgpCommon is made.
		URCapAPIFacade.setSystemAPI(new HostSystem());
	}

	@Test
	public void channelsAsScriptVectorAndBits() {
		HostDataModel model = new HostDataModel();
		// Every channel is ticked by default. Only C's grip and B's required grip are turned off
		// here.
		model.set("grip_channel_C", false);
		model.set("wait_for_grip_detected_B", false);
		VgpNodeData data = new VgpNodeData(model);
		VgpCommon common = VgpCommon.getInstance();

		// The vector runs A, B, C, D.
		assertEquals("[True, True, False, True]", common.bitsetsToUrVector(4, data.getGripChannels()));
		assertEquals("[True, False, True, True]", common.bitsetsToUrVector(4, data.getRequireChannels()));
		// Each bit set adds four entries in turn, and an empty set gives four False.
		assertEquals("[True, True, False, True, False, False, False, False]",
				common.bitsetsToUrVector(4, data.getGripChannels(), new BitSet()));
		assertEquals(11, common.bitSetToInt(4, data.getGripChannels())); // A 1, B 2, C 4, D 8
		// Release has all four channels by default: 1 + 2 + 4 + 8.
		assertEquals(15, common.bitSetToInt(4, data.getReleaseChannels()));
	}
}
