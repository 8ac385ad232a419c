/*
 * Wraps one device connection and turns its lists of connected devices and software licenses into
 * counts and layout queries. Each instance builds a ToolData snapshot from its connection when
 * constructed and again on update(), which first asks the connection to refresh itself. A shared
 * "latest" instance and an isActive flag, read through synchronized static methods, record the
 * most recently registered checker and whether its connection reported valid. When nothing is
 * registered, getLatestOrConfig falls back to a checker read from configuration. Counting methods
 * turn ProductType and DeviceType values into product codes and match them against both devices
 * and licenses.
 */
package com.valrovio.shared.libraries.config;

import com.valrovio.shared.impl.gui.install.InstallController;
import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.impl.packages.eye.EyeProductResources;
import com.valrovio.shared.impl.packages.gecko.GeckoProductResources;
import com.valrovio.shared.impl.packages.hex.HexProductResources;
import com.valrovio.shared.impl.packages.magneticgripper.MgProductResources;
import com.valrovio.shared.impl.packages.rg.RgProductResources;
import com.valrovio.shared.impl.packages.rg2ft.Rg2ftProductResources;
import com.valrovio.shared.impl.packages.sander.SanderProductResources;
import com.valrovio.shared.impl.packages.screwdriver.ScrewdriverProductResources;
import com.valrovio.shared.impl.packages.sg.SgProductResources;
import com.valrovio.shared.impl.packages.tfg.TfgProductResources;
import com.valrovio.shared.impl.packages.twofg.TwoFgProductResources;
import com.valrovio.shared.impl.packages.vg.VgProductResources;
import com.valrovio.shared.impl.packages.vgp.VgpProductResources;
import com.valrovio.shared.libraries.comm.hardware.ComputeBox;
import com.valrovio.shared.libraries.comm.hardware.DeviceInfo;
import com.valrovio.shared.libraries.comm.hardware.FromConfig;
import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;
import com.valrovio.shared.libraries.comm.hardware.LicenseInfo;
import com.valrovio.shared.libraries.comm.hardware.NoConnection;
import com.valrovio.shared.libraries.comm.hardware.ProductUtilities;
import com.valrovio.shared.libraries.comm.hardware.ToolConnector;
import com.valrovio.shared.libraries.devices.L0EYE;
import com.valrovio.shared.libraries.devices.L1DQC;
import com.valrovio.shared.libraries.devices.L1IOQC;
import com.valrovio.shared.libraries.devices.L1QC;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.valrovio.shared.libraries.packages.GripperType;
import com.valrovio.shared.libraries.packages.ProductType;
import com.valrovio.shared.libraries.packages.ServicePackage;
import com.ur.urcap.api.domain.io.AnalogIO;
import com.ur.urcap.api.domain.io.DigitalIO;
import com.ur.urcap.api.domain.io.IOFilterFactory;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class ToolChecker {
	private ToolData data;
	private IDeviceConnection connection;
	
	/**
	 * Built once at class load with set=false, so it never becomes latest. Static fields
	 * initialize in textual order, so a registering constructor here would be undone by the later
	 * initializers of isActive and latest.
	 */
	private static final ToolChecker startConfig = fromConfig();
	
	private static volatile boolean isActive = false;
	private static volatile ToolChecker latest = null;
	
	public ToolChecker(IDeviceConnection connection) {
		this(connection, true);
	}
	
	/**
	 * The data snapshot is built before registration, so latest never refers to an instance
	 * without data. isActive records connection.valid() only at this moment and is refreshed later
	 * by update().
	 */
	public ToolChecker(IDeviceConnection connection, boolean set){
		this.connection = connection;
		updateToolData();
		
		if(set) {
			latest = this;
			isActive = connection.valid();
		}
	}
	
	public static ToolChecker getStartConfig() {
		return startConfig;
	}

	public IDeviceConnection getConnection() {
		return connection;
	}
	
	/**
	 * Never returns null: a null list from the connection is logged and replaced by an empty list,
	 * so callers can iterate without checks.
	 */
	public ArrayList<DeviceInfo> getDevices(){
		ArrayList<DeviceInfo> devices = connection.getDevices();
		if(devices == null){
			Log.severe("ToolChecker.getDevices() is NULL.");
			return new ArrayList<DeviceInfo>();
		}
		return devices;
	}
	
	public ArrayList<LicenseInfo> getLicenses(){
		ArrayList<LicenseInfo> swLicenses = connection.getLicenses();
		if(swLicenses == null){
			Log.severe("ToolChecker.getLicenses() is NULL.");
			return new ArrayList<LicenseInfo>();
		}
		return swLicenses;
	}
	
	public ToolData getData(){
		return data;
	}
	
	/**
	 * Produces a configuration-backed checker that is not registered as latest, so calling it
	 * leaves isLatestActive unchanged.
	 */
	public static ToolChecker fromConfig() {
			IDeviceConnection conn = new FromConfig();
			ToolChecker tc = new ToolChecker(conn, false);
			return tc;
	}
	
	/**
	 * Specifies if there was communication to hardware to read the
	 * device information and licenses. See also {@link #getLatestOrConfig()}.
	 * @return true if the latest ToolChecker information is based on communication to hardware
	 */
	public static synchronized boolean isLatestActive() {
		// Both conditions are needed because isActive can stay true after latest is read as null
		// only if it is not reset; getLatest and getLatestOrConfig reset it in that case.
		return latest!=null && isActive;
	}
	
	/**
	 * Sets {@link #isLatestActive} to false. See also {@link #getLatestOrConfig()}.
	 */
	public static synchronized void clearActive() {
		isActive = false;
	}
	
	/**
	 * Get the latest ToolChecker information. May return null if it has not been set yet.
	 * See also {@link #getLatestOrConfig()}.
	 */
	public static synchronized ToolChecker getLatest() {
		// Reading a missing latest also clears isActive, so isLatestActive then reports false.
		if(latest==null) {
			isActive = false;
		}
		return latest;
	}
	
	/**
	 * If the latest ToolChecker information is available this will be returned.
	 * If there is no latest, a new ToolChecker will be made from the UR robot configuration files.
	 * This function is preferable to use compared to {@link #getLatest()}, because it assures with
	 * certainty that valid ToolChecker information is returned.
	 */
	public static synchronized ToolChecker getLatestOrConfig() {
		// When nothing is registered, each call builds a fresh configuration checker and does not
		// store it. Repeated calls therefore return different instances.
		if(latest==null) {
			ToolChecker tc = fromConfig();
			isActive = false;
			return tc;
		} else {
			return latest;
		}
	}
	
	/** Updates {@link #isActive} from the connection of {@link #latest}. */
	private static synchronized void updateLatestIsActive() {
		// Precondition: latest is non-null. The only caller is update(), which calls this only
		// when latest is the current instance.
		isActive = latest.getConnection().valid();
	}
	
	/**
	 * The order matters: the connection is refreshed first, so the rebuilt ToolData reflects the
	 * new device list. The shared active flag is recomputed only when this instance is the
	 * registered one, so updating a side checker leaves it alone.
	 */
	public void update(){
		updateConnection();
		updateToolData();
		if (latest == this) {
			updateLatestIsActive();
		}
	}
	
	private void updateConnection() {
		connection.update();
	}
	
	private void updateToolData(){
		data = new ToolData(connection);
	}
	
	public boolean isFromConfig(){
		return (connection instanceof FromConfig);
	}
	
	public boolean isFromDiscovery(){
		return !isFromConfig();
	}
	
	/**
	 * Gets the number of connected tools including connected devices and software licenses (SDR) having the defined product codes.
	 */
	public int getCountOf(int... deviceProductCodes){
		int count = 0;
		for (DeviceInfo di : getDevices()) {
			if (ArrayUtils.contains(deviceProductCodes, di.getProductCode())) { count++; }
		}
		for (LicenseInfo lic : getLicenses()) {
			if (ArrayUtils.contains(deviceProductCodes, lic.getProductCode())) { count++; }
		}
		return count;
	}
	
	/**
	 * Gets the number of connected tools including connected devices and software licenses (SDR) having the defined product type.
	 * @param productTypes to count. Product type identifies product codes that identify the product.
	 */
	public int getCountOf(ProductType... productTypes) {
		// Maps each product type to its product code and delegates to the int overload, so the
		// rules there apply unchanged.
		int[] productCodes = new int[productTypes.length];
		for (int i = 0; i < productTypes.length; i++) {
			productCodes[i] = productTypes[i].getProductCode();
		}
		return getCountOf(productCodes);
	}
	
	/**
	 * Gets the number of connected tools including connected devices and software licenses (SDR) having the defined device type.
	 * @param deviceTypes to count. Device type identifies product codes and defines communication protocol to the device.
	 */
	public int getCountOf(DeviceType... deviceTypes) {
		int[] typeIds = new int[deviceTypes.length];
		for (int i = 0; i < deviceTypes.length; i++) {
			typeIds[i] = deviceTypes[i].getProductCode();
		}
		return getCountOf(typeIds);
	}
	
	/**
	 * With several matching tools, the caller's selectedIndex is returned unchanged. With exactly
	 * one, the device id of the first device whose type matches is returned, and a negative id is
	 * clamped to 0. Example: a single match with id 2 returns 2, and with id -1 returns 0. The
	 * count also includes licenses, so if no listed device matches, the result falls through to 0.
	 */
	public int getToolIndex(DeviceType[] deviceTypes, int selectedIndex){
		int count = getCountOf(deviceTypes);
		if (count>1) return selectedIndex;
		if (count==1) {
			for (DeviceInfo device : this.getDevices()) {
				if (ProductUtilities.findTypeByProductInfo(device, deviceTypes) != null) {
					if (device.getDeviceId() < 0) return 0;
					return device.getDeviceId();
				}
			}
		}
		return 0; // devices not connected
	}
	
	@Deprecated
	public int rg2(){
		return getCountOf(RgProductResources.RG2);
	}
	
	@Deprecated
	public int rg6(){
		return getCountOf(RgProductResources.RG6);
	}
	
	@Deprecated
	public int rg2ft(){
		return getCountOf(Rg2ftProductResources.RG2FT);
	}
	
	@Deprecated
	public int rg(){
		return rg2() + rg6() + rg2ft();
	}
	
	@Deprecated
	public int hex() {
		return HexProductResources.getCountOf(this);
	}
	
	@Deprecated
	public int ft() {
		// Adds the rg2ft count to the count reported by HexProductResources for this checker.
		return rg2ft() + hex();
	}
	
	@Deprecated
	public int screwdriver(){
		return getCountOf(ScrewdriverProductResources.SCREWDRIVER);
	}
	
	@Deprecated
	public int vg10(){
		return getCountOf(VgProductResources.VG10);
	}
	
	@Deprecated
	public int vgc10() {
		return getCountOf(VgProductResources.VGC10);
	}
	
	@Deprecated
	public int vg() {
		return vg10() + vgc10();
	}
	
	@Deprecated
	public int gecko(){
		return getCountOf(GeckoProductResources.GECKO);
	}
	
	@Deprecated
	public int tfg15(){
		return getCountOf(TfgProductResources.TFG15);
	}
	
	@Deprecated
	public int tfg() {
		return tfg15();
	}
	
	public int twofg() {
		return getCountOf(TwoFgProductResources.TWOFG7);
	}
	
	public int vgp() {
		return getCountOf(VgpProductResources.VGP20);
	}
	
	@Deprecated
	public int eye() {
		return getCountOf(EyeProductResources.DEVICE_TYPES);
	}
	
	@Deprecated
	public int sg() {
		return getCountOf(SgProductResources.SG);
	}
	
	@Deprecated
	public int sdr() {
	  return getCountOf(SanderProductResources.SDR10);
	}
	
	@Deprecated
	public int mg10() {
		return getCountOf(MgProductResources.MG10);
	}
	
	public int mg() {
		return getCountOf(MgProductResources.GRIPPER_TYPES);
	}
	
	public boolean hasProduct() {
		return hasDevice() || hasLicense(); 
	}
	
	public boolean hasDevice(){
		try {
			// Unlike getDevices, this reads the connection directly. A null list throws
			// NullPointerException, which is logged and turned into false.
			return connection.getDevices().size() > 0;	
		} catch (NullPointerException npe) {
			Log.severe(npe);
			return false;
		}
	}
	
	public boolean noDevice(){
		return !hasDevice();
	}
	
	public boolean hasLicense(){
		try {
			return connection.getLicenses().size() > 0;	
		} catch (NullPointerException npe) {
			Log.severe(npe);
			return false;
		}
	}
	
	// Count product statistics
	static ArrayList<ProductType> RegisteredProductTypeList = new ArrayList<ProductType>();
	static {
		for (ServicePackage pack : PackageList.get()) { // all service packages
			for (ProductType device : pack.getProductResources().getProductTypes()) {
				if (!RegisteredProductTypeList.contains(device)) RegisteredProductTypeList.add(device);
			}
		}
	}
	
	/**
	 * Sums getCountOf over every registered product type. Each device or license is counted once
	 * for every registered type whose code it carries.
	 */
	public int productCount() {
		int productsCount = 0;
		for (ProductType product : RegisteredProductTypeList) {
			productsCount += getCountOf(product);
		}
		return productsCount;
	}
	
	/**
	 * Same sum, restricted to registered types that are DeviceType instances.
	 */
	public int deviceCount() {
		int devicesCount = 0;
		for (ProductType product : RegisteredProductTypeList) {
			if (product instanceof DeviceType) {
				devicesCount += getCountOf(product);
			}
		}
		return devicesCount;
	}
	
	/**
	 * Same sum, restricted to registered types that are GripperType instances.
	 */
	public int gripperCount() {
		int grippersCount = 0;
		for (ProductType product : RegisteredProductTypeList) {
			if (product instanceof GripperType) {
				grippersCount += getCountOf(product);
			}
		}
		return grippersCount;
	}
	
	public boolean tc() {
		return connection instanceof ToolConnector;
	}
	
	/**
	 * Starts from whether the connection is a ToolConnector. A ComputeBox connection then replaces
	 * that result with its own setting. The ToolData constructor applies the same rule when it
	 * chooses the quick-changer layer.
	 */
	public boolean useToolConnector(){
		boolean useToolConnector = (connection instanceof ToolConnector);
		if (connection instanceof ComputeBox) {
			useToolConnector = ((ComputeBox)connection).isToolConnectorUsed(); // applies to CB3 only
		}
		return useToolConnector;
	}
	
	public boolean cb() {
		return connection instanceof ComputeBox;
	}
	
	public boolean noConnection() {
		return connection instanceof NoConnection;
	}
	
	/**
	 * Returns false when no snapshot exists; otherwise it tests the quick-changer layer that
	 * ToolData chose.
	 */
	public boolean eQc() {
		if(data == null)
			return false;
		return data.qcLayer instanceof L1QC;
	}
	
	public boolean ioQc() {
		if(data == null)
			return false;
		return data.qcLayer instanceof L1IOQC;
	}

	public boolean dualQc() {
		if(data == null)
			return false;
		return data.qcLayer instanceof L1DQC;
	}
	
	public boolean qcs() {
		return eQc() || ioQc() || dualQc();
	}
	
	public boolean vision(){
		if(data == null)
			return false;
		return data.visionLayer instanceof L0EYE;
	}
	
	public static boolean pollIoQc(){
		// Assumes the tool-filtered IO list holds analog inputs at positions 0 and 1. The result
		// is true only when both readings exceed 8.
		AnalogIO toolAnalogIn0 = (AnalogIO) InstallController.getInstanceApi().getAppApi().getIOModel().getIOs(IOFilterFactory.toolFilter()).toArray()[0];
		AnalogIO toolAnalogIn1 = (AnalogIO) InstallController.getInstanceApi().getAppApi().getIOModel().getIOs(IOFilterFactory.toolFilter()).toArray()[1];
		return  (toolAnalogIn0.getValue()>8) && (toolAnalogIn1.getValue()>8);
	}
	
	public static boolean pollQc(){
		// Assumes position 2 of the same tool-filtered IO list is a digital input and returns its
		// current state.
		DigitalIO toolIn0 = (DigitalIO) InstallController.getInstanceApi().getAppApi().getIOModel().getIOs(IOFilterFactory.toolFilter()).toArray()[2];
		return  toolIn0.getValue();
	}
}
