package com.valrovio.shared.impl.gui.commands.common.tcp;

import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.insert;

import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.ur.urcap.api.domain.data.DataModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.PolyScope;

/**
 * A program holding the TCP node generates its script through the stand-in
 * PolyScope's Run path, once the installation is connected to the Compute Box
 * on the robot's tool connector (both stand-ins, on loopback; run inside a
 * loopback-only network namespace).
 */
public class TcpServiceTest {

	private PolyScope polyScope;

	@Before
	public void start() throws Exception {
		polyScope = HostUi.start(null);
	}

	@After
	public void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void programWithTcpNodeGeneratesItsScript() throws Exception {
		// the user opens the installation screen: it connects to the Compute Box
		connect();
		// the user inserts the TCP node
		DataModel model = insert(TcpService.class, TcpController.class).getApi().getModel();
		// the user ticks "Set offset" and "Set payload" on the TCP node's cards and enters Z and the mass
		model.set(TcpData.getIndexedTcpOffsetEnabledKey(1), true);
		// Index 2 of the XYZ keys is Z, in meters: 0.1 is 100 mm.
		model.set(TcpData.getIndexedXyzKeys(1)[2], 0.1);
		model.set(TcpData.getIndexedPayloadEnabledKey(1), true);
		model.set(TcpData.getIndexedPayloadMassKey(1), 1.5);

		String program = polyScope.generateProgram();

		// Generating the program must leave the device check active.
		assertTrue(ToolChecker.isLatestActive());
		assertTrue(program, program.startsWith("def " + PolyScope.PROGRAM_NAME + "():\n"));
		// The node's script closes the program: the offset from XYZ and RPY, forced on the primary
		// tool, then the payload with its centre of gravity at the offset position; the script
		// uses tool_index 0 where the keys use index 1.
		assertTrue(program, program.endsWith("\n  on_tcp_update_tool(tool_offset = on_tcp_tool_rpy_get([0.0, 0.0, 0.1], [0.0, 0.0, 0.0]), tool_index = 0)\n"
				+ "  on_tcp_offset_forced_set_actual(isPrimary = True)\n"
				+ "  on_payload_update_tool(tool_mass = 1.5, tool_cog = [0.0, 0.0, 0.1], tool_index = 0)\nend\n"));
	}
}
