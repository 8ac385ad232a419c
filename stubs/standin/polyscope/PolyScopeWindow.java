/*
 * Part of the stand-in PolyScope (not the real one): the window. Three tabs,
 * each a list on the left and the selected item's view on the right:
 * Installation (the installation nodes), Program (the program tree, the node
 * services to insert, Run) and Toolbar (the toolbars). A view is opened when it
 * is shown and closed when it is left, as PolyScope does.
 */
package standin.polyscope;

import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarContribution;
import com.ur.urcap.api.contribution.toolbar.swing.SwingToolbarService;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Keeps at most one contribution view open: each settled change of tab, list selection or tree
 * selection goes through showSelected, which closes the previous view before placing and opening
 * the new one, or only closes it when nothing is selected. Changes the host reports to the program
 * are applied later on the Swing event thread, where the tree is reloaded, fully expanded and
 * given back its selection without reopening the view. Toolbar contributions are configured,
 * created and built only when first shown, then reused. Closing the window closes the open view,
 * stops the host and exits the JVM.
 */
public class PolyScopeWindow {

	private final PolyScope host;
	private final JFrame frame = new JFrame("PolyScope (stand-in)");
	private final JTabbedPane tabs = new JTabbedPane();
	private final JList<PolyScope.InstallationNode> installationList;
	private final JTree programTree;
	private final JList<SwingToolbarService> toolbarList;
	private final JPanel installationArea = new JPanel(new BorderLayout());
	private final JPanel programArea = new JPanel(new BorderLayout());
	private final JPanel toolbarArea = new JPanel(new BorderLayout());
	private final Map<SwingToolbarService, SwingToolbarContribution> toolbars = new IdentityHashMap<SwingToolbarService, SwingToolbarContribution>();
	private final Map<SwingToolbarService, JPanel> toolbarPanels = new IdentityHashMap<SwingToolbarService, JPanel>();

	/** closes the view that is open */
	private Runnable closeOpenView;
	/** true while the program tree is reloaded: its selection stays */
	private boolean reloading;

	public PolyScopeWindow(final PolyScope host) {
		this.host = host;
		installationList = new JList<PolyScope.InstallationNode>(host.getInstallationNodes().toArray(new PolyScope.InstallationNode[0]));
		toolbarList = new JList<SwingToolbarService>(host.getServices(SwingToolbarService.class).toArray(new SwingToolbarService[0]));
		installationList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, ((PolyScope.InstallationNode) value).title, index, isSelected, cellHasFocus);
			}
		});
		toolbarList.setCellRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				SwingToolbarService service = (SwingToolbarService) value;
				JLabel label = (JLabel) super.getListCellRendererComponent(list, service.getClass().getSimpleName(), index, isSelected, cellHasFocus);
				label.setIcon(service.getIcon());
				return label;
			}
		});

		final DefaultTreeModel treeModel = new DefaultTreeModel(host.getProgramRoot());
		programTree = new JTree(treeModel);
		host.program.listener = new Runnable() {
			@Override
			public void run() {
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						TreePath selected = programTree.getSelectionPath();
						reloading = true;
						treeModel.reload();
						for (int i = 0; i < programTree.getRowCount(); i++) {
							programTree.expandRow(i);
						}
						programTree.setSelectionPath(selected);
						reloading = false;
					}
				});
			}
		};

		if (installationList.getModel().getSize() > 0) {
			installationList.setSelectedIndex(0);
		}
		if (toolbarList.getModel().getSize() > 0) {
			toolbarList.setSelectedIndex(0);
		}
		tabs.addTab("Installation", split(installationList, installationArea));
		tabs.addTab("Program", split(programPanel(), programArea));
		tabs.addTab("Toolbar", split(toolbarList, toolbarArea));

		ListSelectionListener listListener = new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					showSelected();
				}
			}
		};
		installationList.addListSelectionListener(listListener);
		toolbarList.addListSelectionListener(listListener);
		programTree.addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e) {
				if (!reloading) {
					showSelected();
				}
			}
		});
		tabs.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				showSelected();
			}
		});

		frame.getContentPane().add(tabs);
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				close();
				try {
					host.stop();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				System.exit(0);
			}
		});
		frame.setSize(1280, 860);
	}

	public void show() {
		frame.setVisible(true);
		showSelected();
	}

	private static JPanel split(JComponent selector, JPanel area) {
		JPanel panel = new JPanel(new BorderLayout());
		JScrollPane left = new JScrollPane(selector);
		left.setPreferredSize(new Dimension(260, 0));
		panel.add(left, BorderLayout.WEST);
		panel.add(area, BorderLayout.CENTER);
		return panel;
	}

	/** The program tree, with the services to insert and the Run button below it. */
	private JPanel programPanel() {
		final JComboBox<Object> services = new JComboBox<Object>(host.getInsertableProgramNodeServices().toArray());
		services.setRenderer(new DefaultListCellRenderer() {
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				return super.getListCellRendererComponent(list, value == null ? "" : PolyScope.getTitle(value), index, isSelected, cellHasFocus);
			}
		});
		JButton insert = new JButton("Insert");
		insert.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (services.getSelectedItem() != null) {
					HostURCapNode node = host.insert(services.getSelectedItem(), insertionParent());
					programTree.setSelectionPath(new TreePath(node.treeNode.getPath()));
				}
			}
		});
		JButton run = new JButton("Run");
		run.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						host.run();
					}
				}, "Run").start();
			}
		});
		JPanel buttons = new JPanel(new GridLayout(0, 1));
		buttons.add(services);
		buttons.add(insert);
		buttons.add(run);
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(programTree, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		return panel;
	}

	/** The selected node if it takes children the user inserts, else the program's root. */
	private HostTreeNode insertionParent() {
		TreePath path = programTree.getSelectionPath();
		if (path != null) {
			HostTreeNode selected = (HostTreeNode) path.getLastPathComponent();
			if (selected.getNode().allowsChildren() && !selected.childSequenceLocked) {
				return selected;
			}
		}
		return host.getProgramRoot();
	}

	/** Shows (and opens) the item selected in the tab that is shown, after closing the open one. */
	private void showSelected() {
		int tab = tabs.getSelectedIndex();
		if (tab == 0 && installationList.getSelectedValue() != null) {
			final PolyScope.InstallationNode node = installationList.getSelectedValue();
			show(installationArea, node.panel, new Runnable() {
				@Override
				public void run() {
					node.contribution.openView();
				}
			}, new Runnable() {
				@Override
				public void run() {
					node.contribution.closeView();
				}
			});
		} else if (tab == 1 && programTree.getSelectionPath() != null) {
			HostNode selected = ((HostTreeNode) programTree.getSelectionPath().getLastPathComponent()).getNode();
			if (selected instanceof HostURCapNode) {
				final HostURCapNode node = (HostURCapNode) selected;
				show(programArea, node.panel, new Runnable() {
					@Override
					public void run() {
						node.contribution.openView();
					}
				}, new Runnable() {
					@Override
					public void run() {
						node.contribution.closeView();
					}
				});
			} else {
				show(programArea, new JLabel(selected.toString()), null, null);
			}
		} else if (tab == 2 && toolbarList.getSelectedValue() != null) {
			final SwingToolbarContribution toolbar = toolbar(toolbarList.getSelectedValue());
			show(toolbarArea, toolbarPanels.get(toolbarList.getSelectedValue()), new Runnable() {
				@Override
				public void run() {
					toolbar.openView();
				}
			}, new Runnable() {
				@Override
				public void run() {
					toolbar.closeView();
				}
			});
		} else {
			close();
		}
	}

	/** The service's toolbar, created when first shown. */
	private SwingToolbarContribution toolbar(SwingToolbarService service) {
		SwingToolbarContribution toolbar = toolbars.get(service);
		if (toolbar == null) {
			HostConfiguration configuration = new HostConfiguration();
			service.configureContribution(configuration);
			toolbar = service.createToolbar(new HostAPIProvider(host.system, host.userInterface, new HostApplicationAPI(host.models, null)));
			JPanel panel = new JPanel();
			toolbar.buildUI(panel);
			panel.setPreferredSize(new Dimension(panel.getPreferredSize().width, configuration.toolbarHeight));
			JPanel top = new JPanel(new BorderLayout());
			top.add(panel, BorderLayout.NORTH);
			toolbars.put(service, toolbar);
			toolbarPanels.put(service, top);
		}
		return toolbar;
	}

	private void close() {
		if (closeOpenView != null) {
			Runnable close = closeOpenView;
			closeOpenView = null;
			close.run();
		}
	}

	private void show(JPanel area, JComponent view, Runnable open, Runnable close) {
		close();
		area.removeAll();
		area.add(new JScrollPane(view), BorderLayout.CENTER);
		area.revalidate();
		area.repaint();
		if (open != null) {
			open.run();
		}
		closeOpenView = close;
	}
}
