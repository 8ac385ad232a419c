/*
 * Assembles the FT package's URScript text and writes the variables that text expects. The
 * commands and runtime strings are concatenated from named script pieces in the constructor, so
 * each new holder rebuilds them. The guard-thread, hand-guide and path-replay strings are built
 * once in static blocks when the class loads and are returned by static getters. The assign
 * methods read the tool checker, the install controller's FT settings and the robot's DH model,
 * then write flags, a pose history array and two wrist offsets.
 */
package com.valrovio.shared.impl.packages.ft.script;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.ft.FtProductResources;
import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.robot.AbstractDenavitHartenbergRobot;
import com.valrovio.shared.libraries.robot.DenavitHartenbergParameters;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class FtScriptHolder extends ScriptHolder {

    private final static String ftFolderName = "ft.";
    private final String commandsScript;
    private final String runtimeScript;
    private final static String guardthreadScript;
    private final static String handguideScript;
    private final static String pathreplayScript;

    public FtScriptHolder() {
        super(ftFolderName);
        // Both instance strings are built eagerly here, so getCommands and getRuntime only return
        // the cached text.
        this.commandsScript = createCommandsScript();
        this.runtimeScript = createRuntimeScript();
    }

    private String createCommandsScript() {
        StringBuilder commandsSB = new StringBuilder();
        // Pieces are appended in this fixed order, and the result is their plain concatenation
        // with no separators added here.
        commandsSB  .append(getScript("ft.zero",            ScriptType.SRC))
                    .append(getScript("ft.sensorconfig",    ScriptType.SRC))
                    .append(getScript("ft.payload",         ScriptType.SRC))
                    .append(getScript("ft.mount",           ScriptType.SRC));
        return commandsSB.toString();
    }

    @Override
    public String getCommands() {
        return this.commandsScript;
    }

    private String createRuntimeScript() {
        StringBuilder commandsSB = new StringBuilder();
        // Where a piece has both a MSG and a SRC part, MSG comes immediately before SRC; moving
        // pieces changes the order of text in the runtime script.
        commandsSB  .append(getScript("ft.limit",       ScriptType.SRC))
                    .append(getScript("ft.ftcontrol",   ScriptType.MSG))
                    .append(getScript("ft.ftcontrol",   ScriptType.SRC))
                    .append(getScript("ft.trajectory",  ScriptType.MSG))
                    .append(getScript("ft.trajectory",  ScriptType.SRC))
                    .append(getScript("ft.handguide",   ScriptType.MSG))
                    .append(getScript("ft.handguide",   ScriptType.SRC))
                    .append(getScript("ft.guard",       ScriptType.MSG))
                    .append(getScript("ft.guard",       ScriptType.SRC))
                    .append(getScript("ft.move",        ScriptType.SRC))
                    .append(getScript("ft.search",      ScriptType.SRC))
                    .append(getScript("ft.spiral",      ScriptType.SRC))
                    .append(getScript("ft.insertpart",  ScriptType.MSG))
                    .append(getScript("ft.insertpart",  ScriptType.SRC))
                    .append(getScript("ft.search_part", ScriptType.SRC))
                    .append(getScript("ft.center_tool", ScriptType.SRC));
        return commandsSB.toString();
    }

    @Override
    public String getRuntime() {
        return this.runtimeScript;
    }

    static {
        // Static initializers run in source order when the class loads, so this string exists
        // before any instance is created and is shared by all of them.
        guardthreadScript = createGuardThreadScript();
    }

    private static String createGuardThreadScript() {
        StringBuilder commandsSB = new StringBuilder();
        commandsSB  .append(getScript("ft.guard_thread", ScriptType.SRC));
        return commandsSB.toString();
    }

    public static String getGuardThread() {
        return guardthreadScript;
    }

    static {
        handguideScript = createHandGuideScript();
    }

    private static String createHandGuideScript() {
        StringBuilder commandsSB = new StringBuilder();
        // Repeats the ftcontrol and handguide pieces that the runtime script also contains, then
        // appends hand_guiding last.
        commandsSB  .append(getScript("ft.ftcontrol",   ScriptType.MSG))
                    .append(getScript("ft.ftcontrol",   ScriptType.SRC))
                    .append(getScript("ft.handguide",   ScriptType.MSG))
                    .append(getScript("ft.handguide",   ScriptType.SRC))
                    .append(getScript("ft.hand_guiding", ScriptType.SRC));
        return commandsSB.toString();
    }

    public static String getHandGuide() {
        return handguideScript;
    }

    static {
        pathreplayScript = createPathReplayScript();
    }

    private static String createPathReplayScript() {
        StringBuilder commandsSB = new StringBuilder();

        // Includes the limit piece and the move SRC that the runtime script also has, plus the
        // move MSG, which the runtime script does not append; path_replay comes last.
        commandsSB  .append(getScript("ft.limit",   ScriptType.SRC))
                    .append(getScript("ft.move",    ScriptType.MSG))
                    .append(getScript("ft.move",    ScriptType.SRC))
                    .append(getScript("ft.waypoint",ScriptType.MSG))
                    .append(getScript("ft.waypoint",ScriptType.SRC))
                    .append(getScript("ft.path",    ScriptType.MSG))
                    .append(getScript("ft.path",    ScriptType.SRC))
                    .append(getScript("ft.path_replay", ScriptType.SRC));
        return commandsSB.toString();
    }

    public static String getPathReplay() {
        return pathreplayScript;
    }

    @Override
    public void assignCommonScriptEngine(TemplateEngine engine, ToolChecker tc) {
        boolean isFt = FtProductResources.needed(tc);
        // The template variable ft comes from FtProductResources.needed, turned into a string by
        // Common.b2s; assignCommonScriptVariables applies the same test to on_ft.
        engine.assign("ft", Common.b2s(isFt));
    }

    @Override
    public void assignCommonScriptVariables(ScriptWriter writer, ToolChecker tc) {
        boolean isFt = FtProductResources.needed(tc);
        assign(writer, "on_ft", isFt);
    }

    @Override
    public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {

        InstallController ic = InstallController.getInstance();

        boolean isHex               = HexProductResources.needed(tc);
        // True when the tool checker counts at least one tool of any RG2-FT gripper type.
        boolean isRg2ft             = tc.getCountOf(Rg2ftProductResources.GRIPPER_TYPES) > 0;
        boolean requireGravityCompensation = ic.ftInstallData.getGravityCompensation();
        // Compensation is on only when a HEX device is present and the install data requests it; a
        // request without HEX yields false.
        boolean useGravityCompensation = isHex && requireGravityCompensation;
        // The install data stores a disable setting, so it is negated to give the enable flag.
        boolean enableCalibrationPopup = !ic.ftInstallData.getDisableCalibrationPopup();
        boolean disableOverloadError = ic.ftInstallData.getDisableOverloadError();

        assign(writer, "on_hex",                        isHex);
        assign(writer, "on_rg2ft",                      isRg2ft);
        assign(writer, "ft_gravity_compensation",       useGravityCompensation);
        assign(writer, "ft_calibration_popup_enable",   enableCalibrationPopup);

        // History length is 80 on e-Series controllers (20 times 4), otherwise 20.
        int guardSteps = Common.isESeries() ? 20*4 : 20;

        // The length and the array below both come from guardSteps, so the array always has
        // exactly FT_SEARCH_HISTORY_LENGTH entries.
        assign(writer, "FT_SEARCH_HISTORY_LENGTH", guardSteps);
        // Assigned before ft_search_history because every element of that array names this
        // variable.
        assign(writer, "ft_search_history0", "get_actual_tcp_pose()");
        StringBuilder poseArray = new StringBuilder();
        poseArray.append("[ft_search_history0");
        // One entry is written before the loop and the loop adds guardSteps minus one more; for 20
        // that is 1 plus 19, giving 20 copies of ft_search_history0.
        for(int i = 1; i < guardSteps; i++) {
            poseArray.append(", ft_search_history0");
        }
        poseArray.append("]");
        assign(writer, "ft_search_history", poseArray.toString());

        // Both values are d offsets from the current robot's Denavit-Hartenberg model, taken from
        // wrist 1 and wrist 3.
        AbstractDenavitHartenbergRobot dhRobot = DenavitHartenbergParameters.getDHRobot();
        assign(writer, "ft_hg_axisZ_min_dist", dhRobot.getWrist1().getDOffset());
        assign(writer, "ft_hg_TMB_dist", dhRobot.getWrist3().getDOffset());

    }
}
