package com.valrovio.shared.impl.packages.hex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.all;
import static standin.polyscope.HostUi.connectComputeBox;
import static standin.polyscope.HostUi.field;
import static standin.polyscope.HostUi.find;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.open;
import static standin.polyscope.HostUi.robotAt;
import static standin.polyscope.HostUi.type;

import com.valrovio.shared.impl.packages.hex.data.InsertPartData;
import com.valrovio.shared.impl.packages.hex.gui.commands.insertpart.HexInsertPartController;
import com.valrovio.shared.impl.packages.hex.gui.commands.insertpart.HexInsertPartService;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.BuiltinNodes;
import standin.polyscope.HostUi;
import standin.polyscope.HostUserInterface;
import standin.polyscope.PolyScope;

/**
 * The HEX insert part node as a user sets it up, with the installation connected to the Compute
 * Box stand-in that reports a HEX: the node's values, its script and the rules that define it.
 */
public class HexJobsTest {

	private static PolyScope polyScope;

	@BeforeClass
	public static void start() throws Exception {
		polyScope = HostUi.start("HEX", 64);
		// the user selects the Compute Box that discovery finds on the network (insert part runs on it)
		assertTrue(connectComputeBox());
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	/**
	 * Every test starts from an empty program, so generateProgram holds only the node that test
	 * inserts.
	 */
	@After
	public void clearProgram() {
		HostUi.clearProgram();
	}

	@Test
	public void insertPartTakesItsForceAndDistancesAndGeneratesItsScript() throws Exception {
		HexInsertPartController part = insert(HexInsertPartService.class, HexInsertPartController.class);
		// Inserting the node also adds a built-in If as its first child; it shows in the script as
		// "if FT_InsertPart_NOK():".
		assertTrue(part.getApi().getProgramModel().getRootTreeNode(part).getChildren().get(0).getProgramNode() instanceof BuiltinNodes.If);
		open(part);
		JTextField force = field(find(part.getView(), "Insert part setup"), "<html>Push force</html>");
		type(force, "150");
		// Push force is capped at 100 N; the accepted 40 then clears refused again.
		assertNotNull(HostUserInterface.refused); // beyond 100 N
		type(force, "40");
		assertNull(HostUserInterface.refused);
		JComponent distances = find(part.getView(), "Set start and end");
		// The first button picks relative distances; its fields are then minimum (0) and maximum
		// (1).
		all(distances, JButton.class).get(0).doClick(); // relative: set distances
		List<JTextField> minMax = all(distances, JTextField.class);
		// 250 is refused against the 200 mm cap; the maximum is set first so that a minimum of 60
		// can exceed it.
		type(minMax.get(1), "250");
		assertNotNull(HostUserInterface.refused); // beyond 200 mm
		type(minMax.get(1), "50");
		type(minMax.get(0), "60");
		assertFalse(part.isDefined()); // the minimum beyond the maximum
		type(minMax.get(0), "10");
		assertTrue(part.isDefined());
		part.closeView();

		String program = polyScope.generateProgram();

		// Worked: the 50 mm maximum becomes the 0.05 z offset of targetPoseOffset, and the 40 N
		// becomes forceZ.
		assertTrue(program, program.contains("\n  global on_return = hex_insert_part(targetPoseOffset = p[0.0, 0.0, 0.05, 0.0, 0.0, 0.0], "
				+ "succeedRadiusRatio = 0.8000, forceZ = 40.0, gainP = [1.0, 1.0, 1.0, 0.2, 0.2, 0.2], timeout = 0.000, "
				+ "searchSpeed = 0.0150, spiralSearch = True, spiralDiameter = 0.0100, spiralIncrement = 0.0010, "
				+ "rotateSearch = False, torqueZ = 0.500, rotateSign = \"+-\", angleZ = 0.1745)\n    if FT_InsertPart_NOK():\n"));
	}

	@Test
	public void startAndEndMustBeApartAndTheSpiralWiderThanItsIncrement() throws Exception {
		HexInsertPartController part = insert(HexInsertPartService.class, HexInsertPartController.class);
		open(part);
		List<JButton> buttons = all(find(part.getView(), "Set start and end"), JButton.class); // relative, absolute, start: set, move, end: set, move
		// A start at z 400 and an end at 398.5 are 1.5 mm apart, under the 2 mm minimum; an end at
		// 350 is 50 mm away.
		robotAt(0, -400, 400, 0, Math.PI, 0);
		buttons.get(2).doClick(); // the start at the robot's position
		robotAt(0, -400, 398.5, 0, Math.PI, 0);
		buttons.get(4).doClick(); // the end
		assertFalse(part.isDefined()); // start and end less than 2 mm apart
		robotAt(0, -400, 350, 0, Math.PI, 0);
		buttons.get(4).doClick();
		part.closeView();
		assertTrue(part.isDefined());
		// This is set straight in the model in metres: 0.0005 is 0.5 mm, under the 0.0010 spiral
		// increment.
		part.getApi().getModel().set(InsertPartData.SPIRAL_DIAMETER.getKey(), 0.0005); // below its 1 mm increment
		assertFalse(part.isDefined());
	}
}
