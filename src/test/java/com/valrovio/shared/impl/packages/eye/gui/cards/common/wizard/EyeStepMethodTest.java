package com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.mouse;
import static standin.polyscope.HostUi.selectComputeBox;

import com.google.gson.JsonElement;
import com.valrovio.shared.impl.packages.eye.data.EyeProcess;
import com.valrovio.shared.impl.packages.eye.data.EyeProcessType;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeCommon;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.EyeEditOffset;
import com.valrovio.shared.impl.packages.eye.gui.cards.common.wizard.method.simpleblobdetector.EyeSBDStepB2;
import com.valrovio.shared.impl.packages.eye.gui.commands.locate.EyeLocateService;
import com.valrovio.shared.impl.packages.eye.gui.toolbar.EyeToolbarController;
import com.valrovio.shared.libraries.comm.hardware.Eyebox;
import com.valrovio.shared.libraries.gui.base.NodeView;

import java.awt.Component;
import java.awt.Container;
import java.awt.HeadlessException;
import java.awt.event.MouseEvent;

import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostAPIProvider;
import standin.polyscope.HostApplicationAPI;
import standin.polyscope.HostModels;
import standin.polyscope.HostSystem;
import standin.polyscope.HostUi;
import standin.polyscope.HostUserInterface;

/**
 * The first step of the program wizard that "Add program" of a locate node opens: the user picks
 * a method and names the program; going on creates the program on the Eyes, with that method.
 */
public class EyeStepMethodTest {

	@BeforeClass
	public static void start() throws Exception {
		HostUi.startWithoutController("EYES", 0x60);
		selectComputeBox();
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	private static <T> T find(Container root, Class<T> type, String name) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (name == null || name.equals(c.getName()))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, name);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void methodStepCreatesTheNamedProgramWithItsMethod() throws Exception {
		NodeView page = new EyeLocateService().createView(new HostAPIProvider(new HostSystem(), new HostUserInterface(),
				new HostApplicationAPI(new HostModels(), null)));
		EyeStepMethod step = new EyeStepMethod(page, EyeProcessType.DETECTION);
		step.update();
		assertFalse(step.forwardsEnabled());

		find(step.getView(), JToggleButton.class, "gradientLocalizationChain").setSelected(true); // inner features
		HostUserInterface.TYPED.add("Holes");
		JTextField name = find(step.getView(), JTextField.class, null);
		mouse(name, MouseEvent.MOUSE_PRESSED);
		assertEquals("Holes", name.getText());
		assertTrue(step.forwardsEnabled());
		step.forwardAction.actionPerformed(null);

		EyeProcess made = null;
		for (EyeProcess process : EyeToolbarController.getAllProcesses()) {
			made = "Holes".equals(process.process_name) ? process : made;
		}
		assertEquals(EyeProcessType.DETECTION, made.type);

		int programs = EyeToolbarController.getAllProcesses().length;
		try {
			step.forwardAction.actionPerformed(null); // "Holes" again: refused, and nothing is made on the Eyes
		} catch (HeadlessException e) {
			// the dialog that says the name is taken needs a display
		}
		assertEquals(programs, EyeToolbarController.getAllProcesses().length);
	}

	/** The offset step of a program's wizard sends the offset as typed, fractions of a millimetre included; the saturation step its whole range. */
	@Test
	public void offsetAndSaturationStepsSendTheTypedValues() throws Exception {
		NodeView page = new EyeLocateService().createView(new HostAPIProvider(new HostSystem(), new HostUserInterface(),
				new HostApplicationAPI(new HostModels(), null)));
		EyeEditOffset offsets = new EyeEditOffset(page, "7", false, EyeCommon.EyeCalibrationType.STANDARD);
		HostUserInterface.TYPED.add("12.5");
		mouse(find(offsets.getPanel(), JTextField.class, null), MouseEvent.MOUSE_PRESSED); // X

		Eyebox eyebox = new Eyebox(page);
		assertTrue(eyebox.checkConnection());
		double sent = 0;
		for (JsonElement parameter : eyebox.getParameters("7").getAsJsonArray()) {
			if (parameter.getAsJsonObject().get("name").getAsString().equals("X Offset 1")) {
				sent = parameter.getAsJsonObject().get("value").getAsDouble();
			}
		}
		assertEquals(12.5, sent, 1e-9);

		// the blob detector's saturation step takes the whole 0-255 range of its bounds
		EyeSBDStepB2 saturation = new EyeSBDStepB2(page, null, "7");
		HostUserInterface.TYPED.add("200");
		mouse(find(saturation.getView(), JTextField.class, null), MouseEvent.MOUSE_PRESSED); // Saturation Min
		for (JsonElement parameter : eyebox.getParameters("7").getAsJsonArray()) {
			if (parameter.getAsJsonObject().get("name").getAsString().equals("Saturation Min")) {
				sent = parameter.getAsJsonObject().get("value").getAsDouble();
			}
		}
		assertEquals(200, sent, 1e-9);
	}
}
