/*
 * Supplies the screwdriver's script text and per-program settings. On construction it joins
 * several script sources and a message file from the "sd." folder into one string, which
 * getCommands returns unchanged. Before generation, assignScriptEngine tells the template engine
 * whether dual mode applies. assignScriptVariables then writes the device index and on_gripper
 * flags, choosing both devices when more than one is counted.
 */
package com.valrovio.shared.impl.packages.screwdriver.script;

import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.templating.TemplateEngine;
import com.valrovio.shared.libraries.script.ScriptHolder;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class SdScriptHolder extends ScriptHolder {
  private static final String folder = "sd.";
  /**
   * Field initialisers run after super(folder) returns, so the holder already knows its folder
   * when getScript is first called. The text is built once per instance.
   */
  private final String commandsScript = createCommandsScript();

  public SdScriptHolder() {
    super(folder);
  }

  private String createCommandsScript() {
    StringBuilder commandsSB = new StringBuilder();
    // The order of appends sets the order of the sections in the joined text, with the message
    // file last.
    commandsSB.append(getScript(folder + "screwin", ScriptType.SRC))
        .append(getScript(folder + "screwout", ScriptType.SRC))
        .append(getScript(folder + "pick", ScriptType.SRC))
        .append(getScript(folder + "movez", ScriptType.SRC))
        .append(getScript(folder + "stop", ScriptType.SRC))
        .append(getScript(folder + "busy", ScriptType.SRC))
        .append(getScript(folder + "commands", ScriptType.MSG));

    return commandsSB.toString();
  }

  @Override
  public String getCommands() {
    return commandsScript;
  }

  @Override
  public void assignScriptEngine(TemplateEngine engine, ToolChecker tc) {
    // A count of 2 or more gives true; a count of 0 or 1 gives false.
    boolean isDual = tc.getCountOf(ScrewdriverProductResources.DEVICE_TYPES) > 1;
    engine.assign("sd_dual", Common.b2s(isDual));
  }

  @Override
  public void assignScriptVariables(ScriptWriter writer, ToolChecker tc) {
    // Uses the same test as assignScriptEngine, so the template flag and the written variables
    // agree on dual mode.
    if(tc.getCountOf(ScrewdriverProductResources.DEVICE_TYPES) > 1) {
      // Index 3 addresses both primary and secondary devices
      assign(writer, "sd_index", 3);
      assign(writer, "on_gripper[ON_DI_PRIMARY]", true);
      assign(writer, "on_gripper[ON_DI_SECONDARY]", true);
    } else {
      // Argument 0 asks for the first matching device. The next line writes the literal text
      // sd_index as the subscript, so it must come after sd_index is assigned.
      int index = tc.getToolIndex(ScrewdriverProductResources.DEVICE_TYPES, 0);
      assign(writer, "sd_index", index);
      assign(writer, "on_gripper[sd_index]", true);
    }
  }
}
