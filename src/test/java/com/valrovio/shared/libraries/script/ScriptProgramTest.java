/*
 * Checks the text that a ScriptProgram generates around its block and the stop program that
 * ScriptFactory builds.
 */
package com.valrovio.shared.libraries.script;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.valrovio.shared.impl.script.ScriptFactory;

public class ScriptProgramTest {

	@Test
	public void programWrapsItsBlockInADefinitionOrASecondaryProgram() {
		ScriptProgram program = new ScriptProgram("OnRobot_Test");
		program.assign("on_width", 0.05);
		program.addWait(0.5);

		assertEquals("def OnRobot_Test():\n  on_width=0.05\n  sleep(0.5)\nend\n", program.generateScript());
		// The body is the same either way; only the opening keyword changes, def for a normal
		// program and sec for a secondary one.
		assertEquals("sec OnRobot_Test():\n  on_width=0.05\n  sleep(0.5)\nend\n", program.generateSecondaryScript());
	}

	@Test
	public void stopProgramStopsTheRobotLinearly() {
		assertEquals("def OnRobot_Stop():\n  stopl(10.0)\nend\n", ScriptFactory.stopProgram());
	}
}
