package com.valrovio.shared.impl;

import static org.junit.Assert.assertTrue;

import com.valrovio.shared.impl.daemon.ScriptRpcService;
import com.valrovio.shared.impl.daemon.ToolDaemonService;
import com.valrovio.shared.impl.gui.commands.common.tcp.TcpService;
import com.valrovio.shared.impl.gui.install.InstallService;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

import standin.polyscope.PolyScope;

/**
 * Starting the Activator in the stand-in PolyScope's framework registers the
 * installation node, the TCP program node and both daemons.
 */
public class ActivatorTest {

	private PolyScope polyScope;

	@Before
	public void start() throws Exception {
		polyScope = PolyScope.start();
	}

	@After
	public void stop() throws Exception {
		polyScope.stop();
	}

	private List<Class<?>> registered(Class<?> type) throws Exception {
		BundleContext context = polyScope.getContext();
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (ServiceReference<?> reference : context.getServiceReferences(type, null)) {
			classes.add(context.getService(reference).getClass());
		}
		return classes;
	}

	@Test
	public void registersInstallationTcpNodeAndDaemons() throws Exception {
		assertTrue(registered(SwingInstallationNodeService.class).contains(InstallService.class));
		assertTrue(registered(SwingProgramNodeService.class).contains(TcpService.class));
		assertTrue(registered(DaemonService.class).contains(ScriptRpcService.class));
		assertTrue(registered(DaemonService.class).contains(ToolDaemonService.class));
	}
}
