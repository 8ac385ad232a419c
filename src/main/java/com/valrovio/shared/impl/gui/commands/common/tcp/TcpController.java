/*
 * Controls the TCP program node by turning stored offset, payload and tool-index settings into
 * robot script lines. Settings are read through TcpData and ToolIndexData wrapped around the
 * node's model. The tool checker decides which branch runs: no checker writes nothing; screenshot
 * mode writes a raw shutter script; a present device writes the TCP and payload calls; otherwise a
 * single "on_missing()" line is written. setToolIndex lets other code change the selected tool on
 * this node.
 */
package com.valrovio.shared.impl.gui.commands.common.tcp;

import com.valrovio.shared.impl.data.TcpData;
import com.valrovio.shared.impl.data.ToolIndexData;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.script.ScriptLoader;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Common;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.ISetToolIndexApi;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.domain.data.DataModel;
import com.ur.urcap.api.domain.script.ScriptWriter;

import java.util.Arrays;

public class TcpController extends Controller implements ISetToolIndexApi {

  private final TcpData tcpData;
  private final ToolIndexData tiData;
  
  public TcpController(ProgramAPIProvider apiProvider, NodeView view, DataModel model) {
    super(new ApiProvider(apiProvider, model), view);
    tcpData = new TcpData(model);
    tiData = new ToolIndexData(model);
  }
  
  
  @Override
  public String getTitle() {
    return TcpService.getTitle();
  }

  @Override
  public boolean isDefined() {
    return true;
  }

  @Override
  public void generateScript(ScriptWriter writer) {
    
    ToolChecker tc = InstallController.getInstance().getToolChecker();
    
    if (tc != null) {
      if (Common.screenshot()) {
        writer.appendRaw(ScriptLoader.getShutterScript("on", "tcp_" + tc.dualQc()));
      } else if (tc.hasDevice()) {
        // Format strings for script generation
        final String scriptTcpForcedSetActual = "on_tcp_offset_forced_set_actual(isPrimary = %s)";
        final String scriptFormatChangeGripper = "on_tcp_set_actual_to(isPrimary = %s)";
        final String scriptFormatTCPOffset =
            "on_tcp_update_tool(tool_offset = on_tcp_tool_rpy_get(%s, %s), tool_index = %s)";
        final String scriptFormatPayload =
            "on_payload_update_tool(tool_mass = %s, tool_cog = %s, tool_index = %s)";
        final String scriptFormatPayloadCog2Tcp = "on_payload_get_cog2tcp_tool(tool_index = %s)";
  
        // toolIndex picks which stored settings to read, and toolIndex4Script is what the script
        // receives. With one tool, settings come from slot 1 but the script gets 0. With dual
        // tools and stored index 2, both values are 2.
        int toolIndex = tc.dualQc() ? tiData.get() : 1;
        int toolIndex4Script = tc.dualQc() ? tiData.get() : 0;
        
        if (tcpData.getTcpOffsetEnabled(toolIndex)) {
          // The offset arrays are written through Arrays.toString, for example a list such as
          // "[0.0, 0.0, 0.1]", so the script receives list literals.
          writer.appendLine(String.format(scriptFormatTCPOffset, Arrays.toString(tcpData.getTcpOffsetXyz(toolIndex)),
              Arrays.toString(tcpData.getTcpOffsetRpy(toolIndex)),
              toolIndex4Script));
        } else {
          // Tool 2 is secondary, any other index is primary
          writer.appendLine(String.format(scriptFormatChangeGripper,
              Common.b2s(toolIndex != 2)));
        }
        // The forced set-actual line is written in both offset branches. It is primary for any
        // index except 2.
        writer.appendLine(String.format(scriptTcpForcedSetActual, Common.b2s(toolIndex != 2)));
  
        if (tcpData.getPayloadEnabled(toolIndex)) {
          // The centre of gravity is either a nested script call that derives it from the TCP, or
          // the stored offset array, depending on the tool's mode.
          writer.appendLine(String.format(scriptFormatPayload,
              tcpData.getMass(toolIndex), 
              tcpData.getCogIsActualTcpMode(toolIndex) ? 
                  String.format(scriptFormatPayloadCog2Tcp, toolIndex4Script)
                  : Arrays.toString(tcpData.getCogOffsetWithMode(toolIndex)), 
              toolIndex4Script));
        }
      } else {
        writer.appendLine("on_missing()");
      }
    }
  }

  @Override
  public void setToolIndex(int index) {
    tiData.set(index);
  }

  
}
