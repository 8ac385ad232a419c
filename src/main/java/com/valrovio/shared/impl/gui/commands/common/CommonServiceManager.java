/*
 * Service manager with id "common", which registers the TCP program node service with the
 * activator.
 */
package com.valrovio.shared.impl.gui.commands.common;

import com.valrovio.shared.impl.Activator;
import com.valrovio.shared.impl.gui.commands.ServiceManager;
import com.valrovio.shared.impl.gui.commands.common.tcp.TcpService;
import com.valrovio.shared.libraries.config.ToolChecker;

public class CommonServiceManager extends ServiceManager {
  
  public static final double NODE_ORDER_PACKAGE_ID = 0.0;
  public static final double NODE_ORDER_MINOR = 0.1;
  public static final double NODE_ORDER_MAJOR_ID = NODE_ORDER_PACKAGE_ID;
  
  @Override
  public void registerServices(Activator activator) {
    activator.reg(new TcpService());
  }
  
  @Override
  public String getId() {
    return "common";
  }
  
  /**
   * Always reports itself as needed, whatever the tool checker holds.
   */
  @Override
  public boolean isNeeded(ToolChecker tc) {
    return true;
  }
  
}
