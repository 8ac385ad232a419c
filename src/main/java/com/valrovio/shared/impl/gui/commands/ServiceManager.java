package com.valrovio.shared.impl.gui.commands;

import com.valrovio.shared.impl.Activator;
import com.valrovio.shared.impl.gui.commands.common.CommonServiceManager;
import com.valrovio.shared.libraries.config.ToolChecker;

/**
 * Groups node services that the activator registers.
 */
public abstract class ServiceManager {
  public static ServiceManager[] getAllServiceManagers() {
    // Returns new instances on every call. Each entry needs an id that is unique within this
    // array.
    return new ServiceManager[] {
        new CommonServiceManager()
    };
  }
  
  /**
   * Register all <tt>SwingProgramNodeService</tt>, 
   * <tt>SwingInstallationNodeService</tt> or other nodes here.
   */
  public abstract void registerServices(Activator activator);
  
  /**
   * Must be unique among other service managers
   */
  public abstract String getId();
  
  /**
   * Is this service manager needed at all?
   */
  public abstract boolean isNeeded(ToolChecker t);
}
