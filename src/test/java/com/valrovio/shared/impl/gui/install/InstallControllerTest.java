package com.valrovio.shared.impl.gui.install;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static standin.polyscope.HostUi.components;
import static standin.polyscope.HostUi.insert;
import static standin.polyscope.HostUi.mouse;
import static standin.polyscope.HostUi.showing;

import com.valrovio.shared.impl.comm.Communicate;
import com.valrovio.shared.impl.data.DeviceData;
import com.valrovio.shared.impl.data.HideVariablesData;
import com.valrovio.shared.impl.data.MountingData;
import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.impl.data.TcpPresets;
import com.valrovio.shared.impl.data.TcpPresets.OnRobotTcpId;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.commands.common.tcp.TcpController;
import com.valrovio.shared.impl.gui.commands.common.tcp.TcpService;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripController;
import com.valrovio.shared.impl.packages.rg.gui.commands.grip.RgGripService;
import com.valrovio.shared.libraries.comm.CommStatic;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.tcp.TCP;
import com.ur.urcap.api.domain.value.simple.Angle;
import com.ur.urcap.api.domain.value.simple.Length;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.polyscope.HostUi;
import standin.polyscope.PolyScope;

/**
 * The OnRobot installation node with an RG2 and a VGC10 on the tool connector
 * (Compute Box and robot controller stand-ins on loopback; run inside a
 * loopback-only network namespace): its settings as its cards store them, and
 * the script preamble that it writes first in the program.
 */
public class InstallControllerTest {

	/**
	 * Shared by every test: all tests change one installation, so each one resets in finally what
	 * it sets.
	 */
	private static PolyScope polyScope;
	private static InstallationNodeContribution installation;
	private static DataModel model;

	@BeforeClass
	public static void start() throws Exception {
		polyScope = HostUi.start("RG2,VGC10", 32, 17); // their packages register on this start
		// the user opens the installation screen: it connects to the Compute Box
		installation = polyScope.getInstallationNodes().get(0).contribution;
		installation.openView();
		// Waits up to 20 s (200 × 100 ms) for the device check and the communication; the tests
		// rely on both but this loop does not fail on its own.
		for (int i = 0; i < 200 && !(ToolChecker.isLatestActive() && Communicate.inited()); i++) {
			Thread.sleep(100);
		}
		model = InstallController.getInstance().getApi().getModel();
	}

	@AfterClass
	public static void stop() throws Exception {
		HostUi.stop();
	}

	@Test
	public void preambleComesFirstInTheProgram() {
		String program = polyScope.generateProgram();

		// The preamble opens the program: the DI mode constants come first, single 0, primary 1,
		// secondary 2.
		assertTrue(program, program.startsWith("def " + PolyScope.PROGRAM_NAME + "():\n  ON_DI_SINGLE = 0\n  ON_DI_PRIMARY = 1\n"
				+ "  ON_DI_SECONDARY = 2\n  ON_DI_DUAL = 3\n  on_gripper = [False, False, False]\n  on_ip = \"localhost\"\n"));
		// the function body is indented as the script writer indents the blocks around it
		assertTrue(program, program.contains("\n  def on_tool_tcp_dynamic_get(tool_index):\n    if tool_index == 1:\n"
				+ "      return rg_tcp_dynamic_get(1)\n    end\n    if tool_index == 2:\n"));
		// The dynamic TCP function falls back to a zero pose when no tool index matches, and the
		// overwrite flag follows it.
		assertTrue(program, program.contains("\n    return p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]\n  end\n  on_tcp_overwrite = "));
	}

	@Test
	public void installationTcpOffsetAndPayloadInThePreamble() {
		// the TCP card's expander shows the TCP offset and payload cards of the primary tool: Z 100 mm, 1 kg ("Use TCP")
		open("TCP");
		// The card lookups throw if a card is not shown; the finally returns to the installation
		// screen either way so later tests find its cards.
		try {
			card(polyScope.getInstallationNodes().get(0).panel, "TCP offset - RG2 (1)");
			card(polyScope.getInstallationNodes().get(0).panel, "Payload - RG2 (1)");
		} finally {
			InstallController.getInstance().getNavigationHistory().clear();
			installation.openView();
		}
		// Z in meters (100 mm) and mass in kg, both for tool 1.
		model.set(TcpData.getIndexedXyzKeys(1)[2], 0.1);
		model.set(TcpData.getIndexedPayloadMassKey(1), 1.0);

		String program = polyScope.generateProgram();

		// The arrays follow the DI modes: single and primary get tool 1's values, the secondary
		// slot stays zero.
		assertTrue(program, program.contains("\n  on_tcp_offset_enabled = [True, True, True]\n"
				+ "  on_tcp_offset = [p[0.0, 0.0, 0.1, 0.0, 0.0, 0.0], p[0.0, 0.0, 0.1, 0.0, 0.0, 0.0], p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]]\n"
				+ "  on_payload_enabled = [True, True, True]\n  on_payload_mass = [1.0, 1.0, 0.0]\n"
				+ "  on_payload_cog = [p[0.0, 0.0, 0.1, 0.0, 0.0, 0.0], p[0.0, 0.0, 0.1, 0.0, 0.0, 0.0], p[0.0, 0.0, 0.0, 0.0, 0.0, 0.0]]\n"));
	}

	@Test
	public void mountingAngleInThePreamble() {
		// the mounting card: the RG2 (tool 1) turned by 30 degrees
		double angle = Conversion.toSI(30, Conversion.Unit.Rotation);
		new MountingData(model).setMountingAngle(angle, 1);

		assertTrue(polyScope.generateProgram().contains("\n  rg_mounting_angle_arr[1] = " + angle + "\n"));
	}

	@Test
	public void rtdeOffsetShiftsTheRegisters() {
		// The boolean shift is 64 plus the offset: 10 gives 74.
		model.set(DeviceData.RTDE_OFFSET_BOOLEAN.getKey(), 10);
		try {
			assertTrue(polyScope.generateProgram().contains("\n  on_rtde_shift_bool = 74\n  on_rtde_shift_int = 24\n"));
		} finally {
			// Back to 0 so later tests see the registers unshifted.
			model.set(DeviceData.RTDE_OFFSET_BOOLEAN.getKey(), 0);
		}
	}

	@Test
	public void tcpFromTheRunningScriptUpdatesTheOnRobotTcp() throws Exception {
		// the running URScript reports the TCP to the URCap
		try (Socket script = new Socket("127.0.0.1", CommStatic.URSCRIPT_PORT)) {
			OutputStream out = script.getOutputStream();
			out.write("TCP[0.0, 0.0, 0.2, 0.0, 0.0, 0.0]\n".getBytes(StandardCharsets.US_ASCII));
			out.flush();
			TcpPresets presets = InstallController.getInstance().tcpPresets;
			String single = TcpPresets.getTCPPresetIdKey(OnRobotTcpId.SINGLE);
			// The line is handled on another thread; polls up to 5 s until the single preset shows
			// Z 0.2.
			for (int i = 0; i < 50 && (presets.getTCP(single) == null || z(presets.getTCP(single)) != 0.2); i++) {
				Thread.sleep(100);
			}
			assertEquals(0.2, z(presets.getTCP(single)), 1e-9);
		}
	}

	private static double z(TCP tcp) {
		return tcp.getOffset().getPosition().getZ(Length.Unit.M);
	}

	@Test
	public void tcpPresetsFollowTheModeOfTheValues() {
		InstallController ic = InstallController.getInstance();
		TcpPresets presets = ic.tcpPresets;
		String single = TcpPresets.getTCPPresetIdKey(OnRobotTcpId.SINGLE);
		String primary = TcpPresets.getTCPPresetIdKey(OnRobotTcpId.PRIMARY);
		String secondary = TcpPresets.getTCPPresetIdKey(OnRobotTcpId.SECONDARY);
		String overwrite = TcpPresets.getTCPPresetIdKey(OnRobotTcpId.DEFAULT);
		try {
			// two poses: a TCP for each tool of the dual adapter, none single
			ic.updateTcpPresets(new double[] { 0, 0, 0.1, 0, 0, Math.PI / 2, 0, 0, 0.3, 0, 0, 0 });
			assertNull(presets.getTCP(single));
			assertEquals(0.1, z(presets.getTCP(primary)), 1e-9);
			assertEquals(90, presets.getTCP(primary).getOffset().toArray(Length.Unit.M, Angle.Unit.DEG)[5], 1e-9);
			assertEquals(0.3, z(presets.getTCP(secondary)), 1e-9);

			// "Overwrite the TCP values" ticked: one overwriting TCP only
			model.set(TcpData.overwriteValuesKey, true);
			// With overwrite on, one six-value pose fills the default preset and clears primary
			// and secondary.
			ic.updateTcpPresets(new double[] { 0, 0, 0.05, 0, 0, 0 });
			assertNull(presets.getTCP(primary));
			assertNull(presets.getTCP(secondary));
			assertEquals(0.05, z(presets.getTCP(overwrite)), 1e-9);

			// values of another length are refused
			ic.updateTcpPresets(new double[] { 0, 0, 0.5 });
			assertEquals(0.05, z(presets.getTCP(overwrite)), 1e-9);
		} finally {
			model.set(TcpData.overwriteValuesKey, false);
			presets.switchToSingleUR(); // as at the start
		}
	}

	@Test
	public void defaultDeviceOfTheTcpCardReachesTheScript() throws Exception {
		// Captured before the click so none of the printed program is missed.
		ByteArrayOutputStream printed = HostUi.teeOut(); // the controller prints the AutoTCP program that the card sends
		// "Overwrite the TCP values" ticked (its confirmation dialog needs a display), then "Select default device": VGC10 (2)
		model.set(TcpData.overwriteValuesKey, true);
		try {
			installation.openView();
			for (final JRadioButton button : HostUi.all(card(polyScope.getInstallationNodes().get(0).panel, "TCP"), JRadioButton.class)) {
				if ("VGC10 (2)".equals(button.getText())) {
					// The click runs on the Swing event thread, where the button's listeners
					// expect to run.
					HostUi.onSwing(new Runnable() {
						@Override
						public void run() {
							button.doClick();
						}
					});
				}
			}
			// Polls up to 5 s for the index line in the controller output.
			for (int i = 0; i < 50 && !printed.toString("UTF-8").contains("on_tcp_overwrite_index=2\n"); i++) {
				Thread.sleep(100);
			}
			String autoTcp = printed.toString("UTF-8");
			assertTrue(autoTcp, autoTcp.contains("] def OnRobot_AutoTCP():"));
			// Each printed line carries a robot prefix ending in "] "; the two settings print on
			// consecutive lines.
			assertTrue(autoTcp, autoTcp.contains("]   on_tcp_overwrite=True\n[robot primary]   on_tcp_overwrite_index=2\n"));
			String program = polyScope.generateProgram();
			assertTrue(program, program.contains("\n  on_tcp_overwrite = True\n  on_tcp_overwrite_index = 2\n"));
		} finally {
			model.set(TcpData.overwriteValuesKey, false);
		}
	}

	@Test
	public void toolIndexOfTheTcpNodePicksTheTool() {
		// the TCP node's tool index card: the second tool (the VGC10)
		new ToolIndexData(insert(TcpService.class, TcpController.class).getApi().getModel()).set(2);

		assertTrue(polyScope.generateProgram().contains("\n  on_tcp_set_actual_to(isPrimary = False)\n"
				+ "  on_tcp_offset_forced_set_actual(isPrimary = False)\n"));
	}

	@Test
	public void setPayloadOfTheGripNode() {
		// the RG grip node's set payload card: 1.2 kg
		insert(RgGripService.class, RgGripController.class).getApi().getModel().set(SetPayloadData.weightKey, 1.2);

		// An RG grip node sets the payload of tool 1, the RG2.
		assertTrue(polyScope.generateProgram().contains("rg_payload_set(mass = 1.2, tool_index = 1, use_guard = True)\n"));
	}

	@Test
	public void hiddenVariablesGetNoGetterFunction() {
		// "Hide variables" ticked, rg_Width ticked in its list; the user leaves the installation screen
		model.set(HideVariablesData.INSTALL_HIDE_VARS.getKey(), true);
		InstallController.getInstance().hideVariablesData.addHiddenVariable("rg_Width");
		// Closing and reopening the view applies the hidden list: rg_Width loses its getter, other
		// RG variables keep theirs.
		installation.closeView();
		installation.openView();

		assertNull(InstallController.getInstance().getApi().getFunctionModel().getFunction("get_rg_Width"));
		assertNotNull(InstallController.getInstance().getApi().getFunctionModel().getFunction("get_rg_Busy"));
	}

	@Test
	public void rtdeCardFlagsAnOffsetBeyondTheRegisters() {
		// the device card's expander opens the device view with the RTDE registers card
		open("Device");
		JComponent rtde = card(polyScope.getInstallationNodes().get(0).panel, "RTDE registers");
		try {
			// RG2 and VGC10 use 7 boolean registers: the boolean offset ends at 57 (the last register, 127)
			model.set(DeviceData.RTDE_OFFSET_BOOLEAN.getKey(), 58);
			// Reopening the view reads the model back into the fields.
			installation.openView();
			assertEquals(Color.YELLOW, offsetFields(rtde).get(0).getBackground());
			model.set(DeviceData.RTDE_OFFSET_BOOLEAN.getKey(), 57);
			installation.openView();
			assertEquals(Color.WHITE, offsetFields(rtde).get(0).getBackground());
		} finally {
			// Offset and view go back to the start for later tests.
			model.set(DeviceData.RTDE_OFFSET_BOOLEAN.getKey(), 0);
			InstallController.getInstance().getNavigationHistory().clear();
			installation.openView();
		}
	}

	/** Clicks the expander of the card on the installation screen: its last icon. */
	private static void open(String cardTitle) {
		InstallController.getInstance().getNavigationHistory().clear();
		installation.openView(); // the installation screen, on its cards
		List<JLabel> icons = new ArrayList<JLabel>();
		for (Component c : components(card(polyScope.getInstallationNodes().get(0).panel, cardTitle))) {
			// Only icons on screen count; the last one of them is the expander.
			if (c instanceof JLabel && ((JLabel) c).getIcon() != null && showing(c)) {
				icons.add((JLabel) c);
			}
		}
		mouse(icons.get(icons.size() - 1), MouseEvent.MOUSE_RELEASED); // the view it opens fills in on the event thread
	}

	private static List<JTextField> offsetFields(JComponent card) {
		List<JTextField> fields = new ArrayList<JTextField>();
		for (Component c : components(card)) {
			if (c instanceof JTextField) {
				fields.add((JTextField) c);
			}
		}
		return fields;
	}

	/**
	 * Returns the first shown component whose titled border has this title; fails the test if none
	 * has.
	 */
	private static JComponent card(Container root, String title) {
		for (Component c : components(root)) {
			if (c instanceof JComponent && ((JComponent) c).getBorder() instanceof TitledBorder
					&& title.equals(((TitledBorder) ((JComponent) c).getBorder()).getTitle()) && showing(c)) {
				return (JComponent) c;
			}
		}
		throw new AssertionError("no card " + title);
	}

}
