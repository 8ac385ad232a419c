package com.valrovio.shared.impl.gui.commands.common.tcp;

import static org.junit.Assert.assertTrue;

import com.valrovio.shared.libraries.config.ToolChecker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.computebox.ComputeBoxStandIn;
import standin.controller.RobotControllerStandIn;
import standin.polyscope.PolyScope;

/**
 * A program holding the TCP node generates its script through the stand-in
 * PolyScope's Run path, once the installation is connected to the Compute Box
 * on the robot's tool connector (both stand-ins, on loopback; run inside a
 * loopback-only network namespace).
 */
public class TcpServiceTest {

	private ComputeBoxStandIn computeBox;
	private RobotControllerStandIn controller;
	private PolyScope polyScope;

	@Before
	public void start() throws Exception {
		computeBox = ComputeBoxStandIn.start();
		controller = RobotControllerStandIn.start();
		polyScope = PolyScope.start();
	}

	@After
	public void stop() throws Exception {
		polyScope.stop();
		computeBox.stop();
		controller.stop();
	}

	@Test
	public void programWithTcpNodeGeneratesItsScript() throws Exception {
		// the user opens the installation screen: it connects to the Compute Box
		polyScope.getInstallationNodes().get(0).contribution.openView();
		for (int i = 0; i < 200 && !ToolChecker.isLatestActive(); i++) {
			Thread.sleep(100);
		}
		Object tcpService = null;
		for (Object service : polyScope.getInsertableProgramNodeServices()) {
			if (service instanceof TcpService) {
				tcpService = service;
			}
		}
		polyScope.insert(tcpService, polyScope.getProgramRoot());

		String program = polyScope.generateProgram();

		assertTrue(ToolChecker.isLatestActive());
		assertTrue(program, program.startsWith("def " + PolyScope.PROGRAM_NAME + "():\n"));
		assertTrue(program, program.contains("  on_tcp_offset_forced_set_actual(isPrimary = 0)\nend\n"));
	}
}
