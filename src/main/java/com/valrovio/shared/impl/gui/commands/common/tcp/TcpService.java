/*
 * Registers the TCP program node with the URCap program node API under id "OR_TCP". It configures
 * the node as user-insertable, without children and with display order 0.1. The service creates a
 * TcpView for the node's UI and a TcpController for each node instance, passing the view and data
 * model in. The title comes from I18n, so the locale argument passed to getTitle is not used.
 */
package com.valrovio.shared.impl.gui.commands.common.tcp;

import com.valrovio.shared.libraries.gui.base.Controller;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.i18n.I18n;
import com.ur.urcap.api.contribution.ViewAPIProvider;
import com.ur.urcap.api.contribution.program.ContributionConfiguration;
import com.ur.urcap.api.contribution.program.CreationContext;
import com.ur.urcap.api.contribution.program.ProgramAPIProvider;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Locale;

public class TcpService implements SwingProgramNodeService <Controller,NodeView> {
    
  public static final double NODE_ORDER_MINOR_ID = 1;
  public static final double NODE_ORDER_ID = 0.1;

  @Override
  public String getId() {
    return "OR_TCP";
  }

  @Override
  public void configureContribution(ContributionConfiguration configuration) {
    configuration.setChildrenAllowed(false);
    configuration.setDeprecated(false);
    configuration.setUserInsertable(true);
    configuration.setDisplayOrderId(NODE_ORDER_ID);
  }
  
  @Override
  public String getTitle(Locale locale) {
    // The requested locale is ignored, and the text depends only on I18n's own lookup.
    return getTitle();
  }
  
  @Override
  public TcpView createView(ViewAPIProvider apiProvider) {
    return new TcpView(apiProvider);
  }

  @Override
  public TcpController createNode(ProgramAPIProvider apiProvider, NodeView view, 
                                  DataModel model, CreationContext context) {
    return new TcpController(apiProvider, view, model);
  }

  public static String getTitle() {
    return I18n.getString("tcp.title");
  }

}
