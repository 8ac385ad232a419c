/*
 * Controller for the grip program node. It holds wrappers over the node's data model for gripper
 * settings, tool index and payload, and turns them into script when the program is generated.
 * generateScript takes the tool checker from the installation. In screenshot mode it writes a
 * prepared shutter script; otherwise it writes a grip call and then a payload call, or
 * rg_missing() when no gripper is reported. The play button in RgTargetSmallView reuses
 * generateScript to send these same lines at once.
 */
package com.valrovio.shared.impl.packages.rg.gui.commands.grip;

import com.valrovio.shared.impl.data.SetPayloadData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.variables.OnReturnController;
import com.valrovio.shared.impl.packages.rg.RgProductResources;
import com.valrovio.shared.impl.packages.rg.data.RgData;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ISetToolIndexApi;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

public class RgGripController extends OnReturnController implements ISetToolIndexApi {
  protected final RgData rgData;
  protected final ToolIndexData indexData;
  protected final SetPayloadData payloadData;
  private final SwingProgramNodeService<?,?> service;
  public RgGripController(SwingProgramNodeService<?,?> service, ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
    super(apiProvider,view,model,true);
    rgData = new RgData(model);
    indexData = new ToolIndexData(model);
    payloadData = new SetPayloadData(model);
    this.service = service;
  }

  @Override
  public String getTitle() {
    return service.getTitle(null);
  }

  @Override
  public boolean isDefined() {
    // The node counts as defined only when the latest tool check is active and reports at least
    // one rg gripper.
    return ToolChecker.isLatestActive() && ToolChecker.getLatest().rg()>0;
  }

  @Override
  public void generateScript(ScriptWriter writer) {
    ToolChecker tc = InstallController.getInstance().getToolChecker();
    // If there is no tool checker, nothing is written.
    if(tc != null) {
      if (Common.screenshot()) {
        boolean rg2ft = tc.rg2ft()>0;
        String devID = rg2ft?"rg2ft":"rg";
        // The shutter script key joins the stored tool index and whether exactly two rg grippers
        // are reported, e.g. index 1 with two grippers gives "grip_1_true"; the device id is rg2ft
        // whenever any rg2ft is present.
        writer.appendRaw(ScriptLoader.getShutterScript(devID, "grip_" + indexData.get() + "_" + (tc.rg() == 2)));
        return;
      }
      if (tc.rg() > 0)
        writer.appendRaw(makeRGScript(tc));
      else
        writer.appendLine("rg_missing()");
    }
  }

  protected String makeRGScript(ToolChecker tc) {
    // Maps the node's stored index to the tool checker's index among the RG gripper types.
    int index = tc.getToolIndex(RgProductResources.GRIPPER_TYPES, indexData.get());
    String eol = "\n";
    StringBuilder code = new StringBuilder();
    String device = "rg";
    // Each call goes on its own line: the grip call first, then the payload call.
    code.append(buildSetWidthScript(device, rgData.getWidth_mm(), rgData.getForce(),index, rgData.getDepthCompensation())).append("\n");
    code.append(buildPayloadScript(device, payloadData.getMass(), index, payloadData.getStopOnLost())).append("\n");

    return code.toString();
  }

  protected String buildSetWidthScript(String device, double width_mm, double force, int tool_index, boolean depthCompensation) {
    // With device "rg", width 50.0, force 40.0 and index 0, this gives "on_return = rg_grip(50.0,
    // 40.0, tool_index = 0, blocking = True, depth_comp = …, popupmsg = True)", with depth_comp
    // holding the b2s text of the flag.
    final String scriptFormatSetWidth = "on_return = %s_grip(%s, %s, tool_index = %s, blocking = %s, depth_comp = %s, popupmsg = %s)";
    return String.format(scriptFormatSetWidth, device, width_mm, force, tool_index, "True", Common.b2s(depthCompensation), "True");
  }


  protected String buildPayloadScript(String device, double mass, int tool_index, boolean guard) {
    // Doubles print through %s, so a mass of 1.5 becomes "mass = 1.5"; use_guard holds the b2s
    // text of the stop-on-lost flag.
    final String scriptFormatPayload = "%s_payload_set(mass = %s, tool_index = %s, use_guard = %s)";
    return String.format(scriptFormatPayload, device, mass, tool_index, Common.b2s(guard));
  }

  @Override
  public void setToolIndex(int index) {
    // The index is stored in the node's data model through ToolIndexData.
    indexData.set(index);
  }
}
