/*
 * Part of the stand-in PolyScope (not the real one): the start. It does the
 * host's part and no more: it starts an embedded OSGi framework, hands the
 * URCap's Activator the framework's BundleContext, starts the registered
 * daemons, creates the installation nodes and the program nodes that the user
 * inserts, generates the program (Run) and shows it all in one window.
 */
package standin.polyscope;

import com.ur.urcap.api.contribution.ContributionProvider;
import com.ur.urcap.api.contribution.DaemonService;
import com.ur.urcap.api.contribution.InstallationNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeContribution;
import com.ur.urcap.api.contribution.ProgramNodeService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeService;
import com.ur.urcap.api.contribution.installation.swing.SwingInstallationNodeView;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeService;
import com.ur.urcap.api.contribution.program.swing.SwingProgramNodeView;
import com.ur.urcap.api.domain.URCapAPIFacade;
import com.valrovio.shared.impl.Activator;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.Felix;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;

import standin.computebox.ComputeBoxStandIn;
import standin.controller.RobotControllerStandIn;
import standin.polyscope.HostValues.HostVariable;

public class PolyScope {

	public static final String PROGRAM_NAME = "Program";
	public static final String CONTROLLER_HOST = "127.0.0.1";
	public static final int PRIMARY_PORT = 30001;

	/** An installation node: its title, contribution and the panel of its view. */
	public static class InstallationNode {
		public final String title;
		public final InstallationNodeContribution contribution;
		public final JPanel panel;

		InstallationNode(String title, InstallationNodeContribution contribution, JPanel panel) {
			this.title = title;
			this.contribution = contribution;
			this.panel = panel;
		}
	}

	final HostSystem system = new HostSystem();
	final HostUserInterface userInterface = new HostUserInterface();
	final HostModels models = new HostModels();
	final BuiltinNodes.Root program = new BuiltinNodes.Root();
	private final List<InstallationNode> installationNodes = new ArrayList<InstallationNode>();
	private final List<HostDaemonContribution> daemonContributions = new ArrayList<HostDaemonContribution>();
	private final List<HostURCapNode> urcapNodes = Collections.synchronizedList(new ArrayList<HostURCapNode>());
	private final Map<Object, HostConfiguration> configurations = new IdentityHashMap<Object, HostConfiguration>();

	private Felix framework;
	private BundleContext context;
	private Activator activator;

	/**
	 * Starts the framework and the URCap's Activator, starts the registered
	 * daemons and creates the installation nodes (no window).
	 */
	public static PolyScope start() throws Exception {
		PolyScope host = new PolyScope();
		URCapAPIFacade.setSystemAPI(host.system);

		Map<String, Object> config = new HashMap<String, Object>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("polyscope-felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		host.framework = new Felix(config);
		host.framework.init();
		host.framework.start();
		host.context = host.framework.getBundleContext();

		host.activator = new Activator();
		// The framework's own BundleContext belongs to the system bundle, so the URCap's services
		// are registered under it rather than under a URCap bundle of their own, as they are on a
		// robot.
		host.activator.start(host.context);

		for (DaemonService daemon : host.getServices(DaemonService.class)) {
			HostDaemonContribution contribution = new HostDaemonContribution(daemon);
			host.daemonContributions.add(contribution);
			daemon.init(contribution);
		}
		for (SwingInstallationNodeService<?, ?> service : host.getServices(SwingInstallationNodeService.class)) {
			host.installationNodes.add(host.createInstallationNode(service));
		}
		return host;
	}

	/** Stops the URCap's Activator and the framework. */
	public void stop() throws Exception {
		activator.stop(context);
		framework.stop();
		framework.waitForStop(10000);
	}

	public BundleContext getContext() {
		return context;
	}

	/** @return the services registered under the type, in the order of their registration */
	public <S> List<S> getServices(Class<S> type) {
		List<ServiceReference<S>> references;
		try {
			references = new ArrayList<ServiceReference<S>>(context.getServiceReferences(type, null));
		} catch (InvalidSyntaxException e) {
			throw new IllegalStateException(e); // no filter given
		}
		Collections.sort(references, new Comparator<ServiceReference<S>>() {
			@Override
			public int compare(ServiceReference<S> a, ServiceReference<S> b) {
				return ((Long) a.getProperty(Constants.SERVICE_ID)).compareTo((Long) b.getProperty(Constants.SERVICE_ID));
			}
		});
		List<S> services = new ArrayList<S>();
		for (ServiceReference<S> reference : references) {
			services.add(context.getService(reference));
		}
		return services;
	}

	public List<InstallationNode> getInstallationNodes() {
		return installationNodes;
	}

	/** @return the host's side of each registered daemon, in the order of their registration */
	public List<HostDaemonContribution> getDaemonContributions() {
		return daemonContributions;
	}

	private HostAPIProvider createAPIProvider(HostProgramModel programModel) {
		return new HostAPIProvider(system, userInterface, new HostApplicationAPI(models, programModel));
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private InstallationNode createInstallationNode(SwingInstallationNodeService service) {
		service.configureContribution(new HostConfiguration());
		HostAPIProvider api = createAPIProvider(null);
		SwingInstallationNodeView view = service.createView(api);
		InstallationNodeContribution contribution = service.createInstallationNode(api, view, new HostDataModel(),
				new com.ur.urcap.api.contribution.installation.CreationContext() {
				});
		JPanel panel = new JPanel();
		view.buildUI(panel, contribution);
		return new InstallationNode(service.getTitle(Locale.getDefault()), contribution, panel);
	}

	// program

	/** The service's configuration, configured once. */
	synchronized HostConfiguration getConfiguration(Object service) {
		HostConfiguration configuration = configurations.get(service);
		if (configuration == null) {
			configuration = new HostConfiguration();
			if (service instanceof SwingProgramNodeService) {
				((SwingProgramNodeService<?, ?>) service).configureContribution(configuration);
			} else if (service instanceof ProgramNodeService) {
				configuration.setChildrenAllowed(((ProgramNodeService) service).isChildrenAllowed());
				configuration.setDeprecated(((ProgramNodeService) service).isDeprecated());
			}
			configurations.put(service, configuration);
		}
		return configuration;
	}

	/**
	 * @return the program node services that the user may insert (Swing ones by
	 *         their display order, then HTML ones)
	 */
	public List<Object> getInsertableProgramNodeServices() {
		List<Object> services = new ArrayList<Object>(getServices(SwingProgramNodeService.class));
		Collections.sort(services, new Comparator<Object>() {
			@Override
			public int compare(Object a, Object b) {
				return Double.compare(getConfiguration(a).displayOrderId, getConfiguration(b).displayOrderId);
			}
		});
		services.addAll(getServices(ProgramNodeService.class));
		List<Object> insertable = new ArrayList<Object>();
		for (Object service : services) {
			HostConfiguration configuration = getConfiguration(service);
			if (configuration.userInsertable && !configuration.deprecated) {
				insertable.add(service);
			}
		}
		return insertable;
	}

	public static String getTitle(Object programNodeService) {
		return programNodeService instanceof SwingProgramNodeService
				? ((SwingProgramNodeService<?, ?>) programNodeService).getTitle(Locale.getDefault())
				: ((ProgramNodeService) programNodeService).getTitle();
	}

	/** @return the registered program node service of the class */
	Object findService(Class<?> type) {
		List<Object> services = new ArrayList<Object>(getServices(SwingProgramNodeService.class));
		services.addAll(getServices(ProgramNodeService.class));
		for (Object service : services) {
			if (service.getClass() == type) {
				return service;
			}
		}
		throw new IllegalArgumentException("No program node service registered of " + type);
	}

	/** @return the node of the contribution, null if none */
	HostURCapNode findNode(ProgramNodeContribution contribution) {
		synchronized (urcapNodes) {
			for (HostURCapNode node : urcapNodes) {
				if (node.contribution == contribution) {
					return node;
				}
			}
		}
		return null;
	}

	/**
	 * Creates a program node of the service: its contribution with its own data
	 * model, and its view built in the node's panel (an HTML node's panel shows
	 * its title and its HTML page's elements, bound to the contribution).
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	HostURCapNode createNode(Object service) {
		final HostURCapNode node = new HostURCapNode(service, getConfiguration(service).childrenAllowed);
		urcapNodes.add(node);
		HostAPIProvider api = createAPIProvider(new HostProgramModel(this, node));
		if (service instanceof SwingProgramNodeService) {
			SwingProgramNodeService swingService = (SwingProgramNodeService) service;
			SwingProgramNodeView view = swingService.createView(api);
			node.contribution = swingService.createNode(api, view, new HostDataModel(),
					new com.ur.urcap.api.contribution.program.CreationContext() {
					});
			view.buildUI(node.panel, new ContributionProvider<ProgramNodeContribution>() {
				@Override
				public ProgramNodeContribution get() {
					return node.contribution;
				}
			});
		} else {
			node.contribution = ((ProgramNodeService) service).createNode(api, new HostDataModel());
			node.panel.add(new JLabel(getTitle(service)));
			HostHtmlView.bind(node.contribution, ((ProgramNodeService) service).getHTML(), node.panel);
		}
		return node;
	}

	/** Inserts a node of the service under the parent. */
	public HostURCapNode insert(Object service, HostTreeNode parent) {
		HostURCapNode node = createNode(service);
		parent.addChild(node);
		return node;
	}

	public HostTreeNode getProgramRoot() {
		return program.treeNode;
	}

	/**
	 * Asks each node whether it is defined, then writes the program.
	 * @return the program, as {@link #writeProgram()} writes it
	 */
	public String generateProgram() {
		askDefined(program.treeNode);
		return writeProgram();
	}

	/**
	 * @return the program: the installation nodes' script, the global variables,
	 *         then each node's script in tree order, as one URScript program
	 */
	private String writeProgram() {
		HostScriptWriter writer = new HostScriptWriter(1);
		for (InstallationNode node : installationNodes) {
			node.contribution.generateScript(writer);
		}
		for (HostVariable variable : models.getVariables()) {
			writer.appendLine("global " + variable.getDisplayName() + " = " + variable.getInitialValue());
		}
		writer.writeNode(program.treeNode);
		return "def " + PROGRAM_NAME + "():\n" + writer.generateScript() + "end\n";
	}

	/**
	 * Asks each URCap node below the tree node, in tree order, whether it is defined, as PolyScope does before it runs the program.
	 * @return the titles of the nodes that are not
	 */
	private List<String> askDefined(HostTreeNode node) {
		List<String> undefined = new ArrayList<String>();
		for (int i = 0; i < node.getChildCount(); i++) {
			HostTreeNode child = (HostTreeNode) node.getChildAt(i);
			if (child.getNode() instanceof HostURCapNode && !((HostURCapNode) child.getNode()).contribution.isDefined()) {
				undefined.add(child.getNode().toString());
			}
			undefined.addAll(askDefined(child));
		}
		return undefined;
	}

	/**
	 * Run: unless a URCap node of the program is not defined (then it prints which ones and sends nothing, as PolyScope
	 * does not start such a program), generates the program, prints it and sends it to the robot controller's primary port.
	 */
	public void run() {
		List<String> undefined = askDefined(program.treeNode);
		if (!undefined.isEmpty()) {
			System.out.println("Program not run: these nodes are not defined: " + String.join(", ", undefined));
			return;
		}
		String script = writeProgram(); // the nodes were asked above
		System.out.println(script);
		try (Socket socket = new Socket(CONTROLLER_HOST, PRIMARY_PORT)) {
			OutputStream out = socket.getOutputStream();
			out.write(script.getBytes(StandardCharsets.UTF_8));
			out.flush();
			System.out.println("Program sent to " + CONTROLLER_HOST + ":" + PRIMARY_PORT);
		} catch (IOException e) {
			System.out.println("No robot controller on " + CONTROLLER_HOST + ":" + PRIMARY_PORT + " (" + e.getMessage() + "): program not sent");
		}
	}

	/** Starts the device stand-ins (Compute Box, robot controller) on loopback, then the host and its window. */
	public static void main(String[] args) throws Exception {
		final ComputeBoxStandIn computeBox = ComputeBoxStandIn.start();
		final RobotControllerStandIn controller = RobotControllerStandIn.start();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			@Override
			public void run() {
				computeBox.stop();
				controller.stop();
			}
		}));
		final PolyScope host = start();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				new PolyScopeWindow(host).show();
			}
		});
	}
}
