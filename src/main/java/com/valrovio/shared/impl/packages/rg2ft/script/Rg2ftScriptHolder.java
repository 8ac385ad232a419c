/*
 * Gathers the rg2ft URScript fragments and the values written before a program runs. Fragments are
 * fetched through getScript under the "rg2ft." prefix and concatenated once. The command, runtime
 * and popup texts go into instance fields. The proxi install, width set and detect thread pieces
 * go into static fields, which static getters expose. The two assign methods write variables
 * through the ScriptWriter, reading install data from InstallController and the current width over
 * RPC.
 */
package com.valrovio.shared.impl.packages.rg2ft.script;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.rg2ft.functions.Rg2ftRpc;
import com.valrovio.shared.impl.units.length.Length;
import com.valrovio.shared.libraries.comm.SensorData;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.numbers.measurement.Measurement;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class Rg2ftScriptHolder extends ScriptHolder {
	/**
	 * This prefix starts every fragment name. As a constant string it is ready before the static
	 * builders below run.
	 */
	private static final String rg2ftFolderName = "rg2ft.";
	/**
	 * Instance fields are filled after the superclass constructor returns, so each builder runs
	 * once per holder.
	 */
	private final String commandsScript = createCommandsScript();
	private final String runtimeScript = createRuntimeScript();
	private final String prePopupScript = createPrePopupScript();
	/**
	 * Static fields are built once, when the class initializes, in the order written, and all
	 * holders share them.
	 */
	private static final String proxiinstallScript = createPrixiInstallScript();
	private static final String widthsetScript = createWidthSetScript();
	private static final String detectpartthreadrawScript = createDetectPartThreadRawScript();
	/**
	 * This RPC client is shared by all holders and is used here only to read the gripper width in
	 * assignScriptTcpValues.
	 */
	private static Rg2ftRpc rg2ftRpc = new Rg2ftRpc();

	public Rg2ftScriptHolder() {
		super(rg2ftFolderName);
	}

	private String createCommandsScript() {
		StringBuilder commandsSB = new StringBuilder();
		// Each feature adds its MSG part before its SRC part; mount has only a SRC part.
		commandsSB
				.append(getScript(rg2ftFolderName + "mount", ScriptType.SRC))

				.append(getScript(rg2ftFolderName + "width", ScriptType.MSG))
				.append(getScript(rg2ftFolderName + "width", ScriptType.SRC))

				.append(getScript(rg2ftFolderName + "stop", ScriptType.MSG))
				.append(getScript(rg2ftFolderName + "stop", ScriptType.SRC))

				.append(getScript(rg2ftFolderName + "center", ScriptType.MSG))
				.append(getScript(rg2ftFolderName + "center", ScriptType.SRC))

				.append(getScript(rg2ftFolderName + "proxioffsets", ScriptType.MSG))
				.append(getScript(rg2ftFolderName + "proxioffsets", ScriptType.SRC))

		;

		return commandsSB.toString();
	}


	@Override
	public String getCommands() {
		return commandsScript;
	}

	private String createRuntimeScript() {
		StringBuilder commandsSB = new StringBuilder();
		commandsSB
				.append(getScript(rg2ftFolderName + "proxiavg", ScriptType.MSG))
		 		.append(getScript(rg2ftFolderName + "proxiavg", ScriptType.SRC))

				.append(getScript(rg2ftFolderName + "widthfilter", ScriptType.MSG))
		 		.append(getScript(rg2ftFolderName + "widthfilter", ScriptType.SRC))

		;

		return commandsSB.toString();
	}

	@Override
	public String getRuntime() {
		return runtimeScript;
	}

	private String createPrePopupScript() {
		StringBuilder commandsSB = new StringBuilder();
		commandsSB
				.append(getScript(rg2ftFolderName + "proxiinstall", ScriptType.MSG))

		;

		return commandsSB.toString();
	}

	@Override
	public String getPopup() {
		// The proxiinstall message part is placed ahead of popupScript.
		return prePopupScript + popupScript;
	}

	private static String createPrixiInstallScript() {
		StringBuilder commandsSB = new StringBuilder();
		// Unlike the popup prefix, this text also includes the proxiinstall source and the
		// proxi_install source.
		commandsSB
		 		.append(getScript(rg2ftFolderName + "proxiinstall", ScriptType.MSG))
		 		.append(getScript(rg2ftFolderName + "proxiinstall", ScriptType.SRC))
				.append(getScript(rg2ftFolderName + "proxi_install", ScriptType.SRC))

		;

		return commandsSB.toString();
	}
	public static String getProxiInstall() {
		return proxiinstallScript;
	}

	private static String createWidthSetScript() {
		StringBuilder commandsSB = new StringBuilder();
		commandsSB
				.append(getScript(rg2ftFolderName + "width_set", ScriptType.SRC))
		;
		return commandsSB.toString();
	}
	public static String getWidthSet() {
		return widthsetScript;
	}

	private static String createDetectPartThreadRawScript() {
		StringBuilder commandsSB = new StringBuilder();
		commandsSB
				.append(getScript(rg2ftFolderName + "detect_thread", ScriptType.SRC, false))
		;
		return commandsSB.toString();
	}
	public static String getDetectPartThreadRaw() {
		return detectpartthreadrawScript;
	}

	@Override
	public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
		// Marks slot 0 of the on_gripper array as true.
		assign(writer, "on_gripper[0]", true);
	}

	@Override
	public void assignScriptTcpValues(ScriptWriter writer, ToolChecker tc) {
		InstallController install = InstallController.getInstance();
		// Proximity offsets are held in meters and written in millimeters; for example, 0.0125 m
		// is written as 12.5.
		double proximityLeft_mm = Measurement.from(Length.METER, install.proximityData.getLeft()).getAs(Length.MILLIMETER);
		double proximityRight_mm = Measurement.from(Length.METER, install.proximityData.getRight()).getAs(Length.MILLIMETER);

		// The mounting angle is read for device 0.
		assign(writer, "rg2ft_mounting_angle", install.mountingData.getMountingAngle(0));
		assign(writer, "rg2ft_proxi_offsets", new double[] {proximityLeft_mm, proximityRight_mm});

		assign(writer, "rg2ft_fingertip", 0);

		// Width as read from the gripper
		double rg2ftWidth = 0.00; // we default to 0.00, just in case!
		// If the RPC returns no data, rg2ft_Width keeps its default of 0.0.
		SensorData data = rg2ftRpc.rg2ft_getAllVariables();
		if(data != null) {
			rg2ftWidth = data.width;
		}
		assign(writer, "rg2ft_Width", rg2ftWidth);

	}
}
