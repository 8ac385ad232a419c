/*
 * Holds the connection state shared by the device card: a DeviceData around the data model that
 * stores the chosen address and tool address, a DiscoveryHandler that lists found connections, and
 * the components to refresh. A refresh runs the refresher, either through Async or on the caller's
 * thread. It updates those components, queries connections and looks for the active one by
 * matching the saved address. It then either calls ToolChecker.clearActive and shows the
 * unavailable dialog, or records the detected licenses and devices; finally it reopens refreshes
 * and queues a view update on the Swing thread. updateSelector fills a combo box from the same
 * connection list, and shouldRestartForPackageConfig compares registered package ids with the ones
 * the current tool needs.
 */
package com.valrovio.shared.impl.gui.cards.device;

import com.valrovio.shared.impl.Activator;
import com.valrovio.shared.impl.data.DeviceData;
import com.valrovio.shared.impl.gui.commands.ServiceManager;
import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.gui.popup.ConnectionUnavailableDialog;
import com.valrovio.shared.impl.gui.popup.GeckoSlotWarningDialog;
import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.impl.packages.common.data.DetectedDevicesData;
import com.valrovio.shared.impl.packages.common.data.DetectedLicensesData;
import com.valrovio.shared.impl.packages.common.data.PackageManagementData;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.general.Async;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.valrovio.shared.libraries.gui.base.NodeView;
import com.valrovio.shared.libraries.gui.styling.Style;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.ServicePackage;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.apache.commons.lang3.ArrayUtils;

public class DeviceCommon {
	public final static String fixIp = "192.168.1.1";
	final static String titleKey = "installation.device";
	final Style style;
	final NodeView view;
	/**
	 * Set before a refresh starts and cleared near the end of the refresher, so a request made
	 * while one is running returns at once and is dropped, not queued.
	 */
	volatile boolean refreshingDevices = false;

	public DeviceData data;

	/**
	 * Components whose update runs at the start of every refresher run; added through addUpdate.
	 */
	LinkedList<IUpdatable> toUpdate = new LinkedList<IUpdatable>();

	public DeviceCommon(NodeView view, DataModel model) {
		this.style = view.getStyle();
		this.view = view;

		data = new DeviceData(model);
	}
	
	private void update() {
		for (IUpdatable u : toUpdate) {
			u.update();
		}
	}

	DiscoveryHandler handler = new DiscoveryHandler();
	
	/**
	 * Refreshes the connection list without the automatic TCP step; with async true the work goes
	 * through Async.run, otherwise it runs on the calling thread.
	 */
	public void refreshDeviceListWithoutTcp(boolean async) {
		if (refreshingDevices)
			return;

		refreshingDevices = true;

		if (async) {
			Async.run(refresher);
		} else {
			refresher.run();
		}
	}

	/**
	 * Same as the method above, but after the refresh also starts the install controller's
	 * autoTcpRunnable.
	 */
	public void refreshDeviceListAndTcp(boolean async) {
		if (refreshingDevices)
			return;

		refreshingDevices = true;

		if (async) {
			Async.run(refresherWithTcp);
		} else {
			refresherWithTcp.run();
		}
	}

	private Runnable refresher = new Runnable() {
		@Override
		public void run() {
			DeviceCommon.this.update();											// Update UI components
			// Must run before getActiveConnection, which reads the handler's list.
			handler.queryConnections();

			// Null when the handler has no list or no connection has the saved address.
			IDeviceConnection active = getActiveConnection();
			if(active == null) {
				ToolChecker.clearActive();
				ConnectionUnavailableDialog.show();
			} else {									
				final ToolChecker tc = new ToolChecker(active);		
				updateConnection(tc);
			}
			
			// Reached only when the steps above finish without throwing; from here on new refresh
			// requests are accepted.
			refreshingDevices = false;
			// The refresher may be on a background thread, so the view is updated on the Swing
			// event thread.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					DeviceCommon.this.view.update();
				}
			});
		}
	};

	private Runnable refresherWithTcp = new Runnable() {
		@Override
		public void run() {
			// The refresh finishes on this thread before the TCP step is handed to Async.
			refresher.run();
			Async.run(InstallController.getInstance().autoTcpRunnable);
		}
	};

	public IDeviceConnection[] getConnections() {
		return handler.get();
	}
	
	/**
	 * Returns the position of the first connection whose address equals the saved one, or -1 when
	 * there is no list or no match; saved "A" with connections [B, A] gives 1.
	 */
	public int getActiveIndex() {
		IDeviceConnection[] tcs = getConnections();
		if (tcs == null) {
			return -1;
		} else {
			String savedAddr = data.getAddress();
			for (int i = 0; i < tcs.length; i++) {
				if (savedAddr.equals(tcs[i].getAddress())) {
					return i;
				}
			}	
		}
		return -1;
	}
	
	/**
	 * Null whenever getActiveIndex finds no match.
	 */
	public IDeviceConnection getActiveConnection() {
		int index = getActiveIndex();
		if(index < 0) return null;
		
		return getConnections()[index];
	}

	/**
	 * Refreshes the connection and records its detected data, then stores its address and tool
	 * address, so getActiveIndex will find it from now on.
	 */
	private void setConnection(IDeviceConnection conn) {
		conn.update();
		setConnectionProperties(new ToolChecker(conn));
		data.setAddress(conn.getAddress());
		data.setToolAddress(conn.getToolAddress());
	}

	/**
	 * Indices below zero or past the end are ignored; index 3 with three connections does nothing.
	 */
	public void setIndex(int index) {
		if (index < 0)
			return;
		if (index < getConnections().length) {
			setConnection(getConnections()[index]);
		}
	}

	public String getTitle() {
		return I18n.getString(titleKey);
	}	

	/**
	 * Refreshes the checker before its tool address and detected data are copied.
	 */
	public void updateConnection(ToolChecker tc) {
		tc.update();

		updateToolAddress(tc);
		setConnectionProperties(tc);
	}

	protected void updateToolAddress(ToolChecker tc) {
		data.setToolAddress(tc.getConnection().getToolAddress());
	}

	/**
	 * License ids are stored on every call, even when null or empty, while device ids are stored
	 * only when at least one is found, so an empty scan keeps the last non-empty device list.
	 */
	protected synchronized void setConnectionProperties(ToolChecker tc) {	
		int[] detectedLicenses = tc.getData().detectedLicenseProductCodes;
		DetectedLicensesData.setLastDetectedLicenseIds(detectedLicenses);
	
		int[] detectedDevices = tc.getData().detectedDeviceProductCodes;
		boolean devicesAreDetected = false;
		if(detectedDevices != null) devicesAreDetected = detectedDevices.length > 0;
		
		if(devicesAreDetected) {
			DetectedDevicesData.setLastDetectedDeviceIds(detectedDevices);
		}
		
		// The warning dialog needs all four: gecko() above zero, dualQc(), cb(), and no device in
		// the primary slot.
		if(tc.gecko() > 0) {
			DeviceInfo primaryTool = tc.getData().getDeviceAtSlot(ProductUtilities.DeviceSlot.PRIMARY);
			
			if(tc.dualQc() && 		// device has at least two Gecko slots
				primaryTool == null &&  // but no Gecko in the primary tool slot
				tc.cb()) {
			    GeckoSlotWarningDialog.show();
			} 
		}
	}
	
	
	public void addUpdate(IUpdatable u) {
		toUpdate.add(u);
	}

	/**
	 * Set for the whole of updateSelector and reset through invokeLater, so it stays true while
	 * events queued by those item changes are handled.
	 */
	public volatile boolean messingWithSelector = false;
	/**
	 * Rebuilds the combo box from getConnections, selects the entry whose address equals the saved
	 * one and returns its index, or -1 if none.
	 */
	public int updateSelector(JComboBox<String> selector) {
		messingWithSelector = true;
		selector.removeAllItems(); // flush the list
		// add entries and select the active one
		int current = -1;
		
		IDeviceConnection[] conns = getConnections();
		if (conns != null) {
			// An empty list returns early, resetting the flag directly and leaving the cleared
			// selector's border as it was.
			if (conns.length < 1) {	
				messingWithSelector = false;
				return -1;
			}
			String savedAddr = data.getAddress();
			for (int i = 0; i < conns.length; i++) {
				IDeviceConnection con = conns[i];
				if (savedAddr.equals(con.getAddress())) {
					current = i;
				}
				selector.addItem(con.toString());
			}
		}

		if (selector.getItemCount() > 0) {
			// With no match current is -1, which clears the selection and keeps the error border.
			selector.setSelectedIndex(current);
			// error border unless the active connection is valid
			Border b = style.ERROR_BORDER;
			if (current > -1) {
				b = conns[current].valid() ? style.SUCCESS_BORDER : style.ERROR_BORDER;
			}
			selector.setBorder(b);
		}
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				messingWithSelector = false;
			}
		});
		return current;
	}

	/**
	 * True as soon as one needed id is missing from the registered list; extra registered packages
	 * do not count.
	 */
	public boolean shouldRestartForPackageConfig() {
		String[] registeredPackages = PackageManagementData.getRegisteredPackages();
		String[] packagesThatShouldBeRegistered = getPackagesThatShouldBeRegistered();
		for (String id : packagesThatShouldBeRegistered) {
			if (!ArrayUtils.contains(registeredPackages, id)) {
				return true;
			}
		}
		return false;
	}

	
	private String[] getPackagesThatShouldBeRegistered() {
		// Recording the checker's data here can also show the slot warning dialog.
		ToolChecker tc = view.getViewUpdateToolChecker();
        setConnectionProperties(tc);
		Set<String> set = new HashSet<String>();
		// ServiceManagers need to be added separately
		for (ServiceManager sm : ServiceManager.getAllServiceManagers()) {
			if (sm.isNeeded(tc)) {
				set.add(sm.getId());
			}
		}
		// And packages
		for (ServicePackage pkg : PackageList.get()) {
			if (Activator.isPackageNeeded(pkg, tc))
				addPackageWithDependencies(pkg, set);
		}
		// The set keeps each id once, even when several packages share a dependency; the order of
		// the returned ids is not defined.
		return set.toArray(new String[set.size()]);
	}

	/**
	 * Walks the dependency tree depth-first, adding each dependency's id before the package's own
	 * id.
	 */
	private void addPackageWithDependencies(ServicePackage pkg, Set<String> set) {
		// Package dependencies needs to be added first
		for (ServicePackage dependency : pkg.getConfiguration().getPackageDependencies())
			addPackageWithDependencies(dependency, set);
		set.add(pkg.getConfiguration().getPackageId());
	}
}
