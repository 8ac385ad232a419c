/*
 * Feeds an ExtendedScriptWriter assignments and two moves and compares its generated text line by
 * line.
 */
package com.valrovio.shared.libraries.script;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ExtendedScriptWriterTest {

	@Test
	public void assignmentsAndMovesAreWrittenAsUrScriptLines() {
		ExtendedScriptWriter writer = new ExtendedScriptWriter();
		writer.assign("on_ready", true);
		writer.assign("on_widths", new double[] { 0.1, 0.2 });
		writer.assignPose("on_pose", new double[] { 1, 2, 3, 0, 0, 0 });
		writer.addMoveJ("on_pose", 1.2, 0.5);
		writer.addMoveLToolRelative(new double[] { 0, 0, 0.01, 0, 0, 0 });

		// Each line is indented two spaces, true becomes True, an integer pose part such as 1
		// prints as 1.0, and the tool-relative move wraps pose_trans on the actual TCP pose with
		// 0.5, 0.5 added.
		assertEquals("  on_ready=True\n"
				+ "  on_widths=[0.1, 0.2]\n"
				+ "  on_pose=p[1.0, 2.0, 3.0, 0.0, 0.0, 0.0]\n"
				+ "  movej(on_pose, 1.2, 0.5)\n"
				+ "  movel(pose_trans(get_actual_tcp_pose(), p[0.0, 0.0, 0.01, 0.0, 0.0, 0.0]), 0.5, 0.5)\n",
				writer.generateScript());
	}
}
