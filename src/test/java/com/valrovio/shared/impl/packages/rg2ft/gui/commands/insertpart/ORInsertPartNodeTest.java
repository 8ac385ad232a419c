package com.valrovio.shared.impl.packages.rg2ft.gui.commands.insertpart;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.connect;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.mouse;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.PolyScope;

/**
 * The RG2-FT insert part node (an HTML node) as a user fills in its page, with the Compute Box
 * stand-in reporting an RG2-FT: its values, the rule that defines it and its script.
 */
public class ORInsertPartNodeTest {

	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		polyScope = HostUi.start("RG2FT", 34);
		assertTrue(connect());
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/** Types the text into the page's field and leaves it with Enter. */
	private static void type(Object field, String text) {
		((JTextField) field).setText(text);
		((JTextField) field).postActionEvent();
	}

	/**
	 * Sends a press and then a release, so a listener on either event sees the touch.
	 */
	private static void touch(Object label) {
		Component c = (Component) label;
		mouse(c, MouseEvent.MOUSE_PRESSED);
		mouse(c, MouseEvent.MOUSE_RELEASED);
	}

	@Test
	public void insertPartTakesItsForceAndDepthsAndGeneratesItsScript() throws Exception {
		ORInsertPartNodeContribution part = insert(ORInsertPartNodeService.class, ORInsertPartNodeContribution.class);
		part.openView();
		// The medium label sets the pushing force that is written as forceZ = 6.0.
		touch(part.mediumLabel); // the medium pushing force
		// Depths are in mm: a 30 minimum over a 20 maximum leaves the node undefined, and 5 then
		// defines it.
		type(part.mindistInput, "30");
		type(part.maxdistInput, "20");
		assertFalse(part.isDefined()); // the minimum depth beyond the maximum
		type(part.mindistInput, "5");
		assertTrue(part.isDefined());

		String program = polyScope.generateProgram();

		// Worked: 5 and 20 mm become minDistZ 0.005 and maxDistZ 0.02. With the TCP box as
		// inserted, the call is framed by saving the TCP offset, setting the part's TCP and
		// on_tcp_update().
		assertTrue(program, program.contains("\n  local last_tcp_offset = get_tcp_offset()\n"
				+ "  on_tcp_update_tool( rg2ft_part_tcp_get( length = 0.0 , angle = 0.0 ), tool_index = 0 )\n"
				+ "  global on_return = ft_insert_part( forceZ = 6.0 , minDistZ = 0.005 , maxDistZ = 0.02 , deltaForce = 0.0 , "
				+ "expSpeed = 0.0 , timeOut = 0.0 , compliance = [True, True, True, True, True, True] , "
				+ "FTLimits = [0.0, 0.0, 0.0, 0.0, 0.0, 0.0] , PGainFxy = 1.0 , PGainFz = 1.5 , PGainTxy = 0.2 , "
				+ "PGainTz = 0.3 , popupmsg = False )\n  on_tcp_update()\n"));

		((JCheckBox) part.setTcpBox).doClick(); // the part's tip is not the TCP

		// After unchecking, the part TCP call is gone while the insert call keeps its values.
		program = polyScope.generateProgram();

		assertFalse(program, program.contains("rg2ft_part_tcp_get"));
		assertTrue(program, program.contains("\n  global on_return = ft_insert_part( forceZ = 6.0 , minDistZ = 0.005 , "));
	}
}
