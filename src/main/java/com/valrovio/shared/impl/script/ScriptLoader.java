package com.valrovio.shared.impl.script;

import com.valrovio.shared.impl.packages.PackageList;
import com.valrovio.shared.impl.packages.ft.script.FtScriptHolder;
import com.valrovio.shared.impl.packages.rg2ft.script.Rg2ftScriptHolder;
import com.valrovio.shared.impl.script.holders.BasicsScriptHolder;
import com.valrovio.shared.impl.script.holders.CbScriptHolder;
import com.valrovio.shared.impl.script.holders.QcScriptHolder;
import com.valrovio.shared.libraries.config.ToolChecker;
import com.valrovio.shared.libraries.packages.ProductResources;
import com.valrovio.shared.libraries.packages.ScriptResources;
import com.valrovio.shared.libraries.packages.ServicePackage;

import java.util.Locale;

/**
 * Central loader for the different scripts used in the application.
 */
public class ScriptLoader {
    /**
     * These holders are static but assigned only by the constructor. Every static getter below
     * therefore needs instance() to have run at least once; before that the holders are null and
     * the getters throw NullPointerException.
     */
    static BasicsScriptHolder basicsScripts;
    static QcScriptHolder qcScripts;
    static CbScriptHolder cbScripts;
    private final static String eol = "\n";
    private static ScriptLoader _instance = null;
    private static Object lock = new Object();

    /**
     * Constructor for creating a ScriptLoader object
     */
    public ScriptLoader() {
        // Each construction replaces the shared holders for every caller. A direct call here, or
        // the first instance() after reset(), reloads all three.
        ScriptLoader.basicsScripts = new BasicsScriptHolder();
        ScriptLoader.qcScripts = new QcScriptHolder();
        ScriptLoader.cbScripts = new CbScriptHolder();
    }

    /**
     * Returns the shared loader, creating it on first use.
     */
    public static synchronized ScriptLoader instance() {
        ScriptLoader loader;
        // Creation and read both happen under lock, which reset() also takes. A reset cannot slip
        // in between the null check and the assignment.
        synchronized (lock) {
            if (_instance == null) {
                _instance = new ScriptLoader();
            }
            loader = _instance;
        }
        return loader;
    }

    /**
     * Drops the shared loader so the next {@link #instance()} call creates a new one.
     */
    public static void reset() {
        synchronized (lock) {
            // The static holders keep their current values until the next instance() call builds a
            // new loader and replaces them.
            _instance = null;
        }
    }

    /**
     * Load the script to check if external devices are
     * getting powered on/removed while the system is running.
     *
     * @return Script to check for external devices at runtime
     */
    public static String getHotplugCheckScript() {
        // Needs instance() to have been called first, or basicsScripts is still null.
        return basicsScripts.getHotplugCheck();
    }

    /**
     * Returns the script global section used on the tool.
     * Includes variables necessary for all tools
     *
     * @param tc {@link ToolChecker} object describing the tool
     * @return The globals section of a tool script
     */
    private static String getGlobalsScript(ToolChecker tc) {
        return getGlobalsScript(tc, true);

    }

    /**
     * Returns the script global section used on the tool.
     * Includes variables necessary for all tools
     *
     * @param tc                   {@link ToolChecker} object describing the tool
     * @param executeHideVariables Currently not used
     * @return The globals section of a tool script
     */
    public static String getGlobalsScript(ToolChecker tc, boolean executeHideVariables) {
        // Append order is the text order in the script: basics first, then qc and cb when tc
        // reports them, then each compatible package in PackageList order.
        StringBuilder globalsSB = new StringBuilder();

        // global section is combined out of all used packages
        globalsSB.append(basicsScripts.getGlobals())
                .append(getIfNeeded(tc.qcs(), qcScripts.getGlobals()))
                .append(getIfNeeded(tc.cb(), cbScripts.getGlobals()));

        // A package adds text only when its product resources match tc's data. An incompatible
        // package adds nothing to this part.
        for (ServicePackage pack : PackageList.get()) {
            ProductResources productResources = pack.getProductResources();
            ScriptResources scriptResources = pack.getScriptResources();
            if (productResources.isCompatibleWithProductConfiguration(tc.getData())) {
                globalsSB.append(scriptResources.getScriptHolder().getGlobals());
            }
        }

        return globalsSB.toString();
    }

    private static String getInterfaceScript(ToolChecker tc) {
        // Same order as the globals part: basics, qc, cb, then compatible packages.
        StringBuilder interfaceSrcSB = new StringBuilder();


        interfaceSrcSB.append(basicsScripts.getInterface())
                .append(getIfNeeded(tc.qcs(), qcScripts.getInterface()))
                .append(getIfNeeded(tc.cb(), cbScripts.getInterface()));

        for (ServicePackage pack : PackageList.get()) {
            ProductResources productResources = pack.getProductResources();
            ScriptResources scriptResources = pack.getScriptResources();
            if (productResources.isCompatibleWithProductConfiguration(tc.getData())) {
                interfaceSrcSB.append(scriptResources.getScriptHolder().getInterface());
            }
        }

        return interfaceSrcSB.toString();
    }

    private static String getEngineScript(ToolChecker tc) {
        // Same order as the globals part: basics, qc, cb, then compatible packages.
        StringBuilder engineSB = new StringBuilder();

        engineSB.append(basicsScripts.getEngine())
                .append(getIfNeeded(tc.qcs(), qcScripts.getEngine()))
                .append(getIfNeeded(tc.cb(), cbScripts.getEngine()));

        for (ServicePackage pack : PackageList.get()) {
            ProductResources productResources = pack.getProductResources();
            ScriptResources scriptResources = pack.getScriptResources();
            if (productResources.isCompatibleWithProductConfiguration(tc.getData())) {
                engineSB.append(scriptResources.getScriptHolder().getEngine());
            }
        }

        return engineSB.toString();
    }

    /**
     * Will give the TCP part including payloads.
     *
     * @return TCP part
     */
    private static String getTCPScript(ToolChecker tc) {
        StringBuilder tcpSB = new StringBuilder();

        // The basics payload follows the basics TCP text directly, before any qc or cb TCP text.
        tcpSB.append(basicsScripts.getTcp())
                .append(basicsScripts.getPayload())
                .append(getIfNeeded(tc.qcs(), qcScripts.getTcp()))
                .append(getIfNeeded(tc.cb(), cbScripts.getTcp()));

        for (ServicePackage pack : PackageList.get()) {
            ProductResources productResources = pack.getProductResources();
            ScriptResources scriptResources = pack.getScriptResources();
            if (productResources.isCompatibleWithProductConfiguration(tc.getData())) {
                tcpSB.append(scriptResources.getScriptHolder().getTcp());
            }
        }

        return tcpSB.toString();
    }

    private static String getCommandsScript(ToolChecker tc) {
        // Same order as the globals part: basics, qc, cb, then compatible packages.
        StringBuilder commandsSB = new StringBuilder();

        commandsSB.append(basicsScripts.getCommands())
                .append(getIfNeeded(tc.qcs(), qcScripts.getCommands()))
                .append(getIfNeeded(tc.cb(), cbScripts.getCommands()));

        for (ServicePackage pack : PackageList.get()) {
            ProductResources productResources = pack.getProductResources();
            ScriptResources scriptResources = pack.getScriptResources();
            if (productResources.isCompatibleWithProductConfiguration(tc.getData())) {
                commandsSB.append(scriptResources.getScriptHolder().getCommands());
            }
        }

        return commandsSB.toString();
    }

    /**
     * Builds the run part of the script
     *
     * @return Run script part
     */
    private static String getRunScript(ToolChecker tc) {
        StringBuilder runSrcSB = new StringBuilder();

        runSrcSB.append(basicsScripts.getRun())
                .append(getIfNeeded(tc.qcs(), qcScripts.getRun()))
                .append(getIfNeeded(tc.cb(), cbScripts.getRun()));

        for (ServicePackage pack : PackageList.get()) {
            ProductResources productResources = pack.getProductResources();
            ScriptResources scriptResources = pack.getScriptResources();
            if (productResources.isCompatibleWithProductConfiguration(tc.getData())) {
                runSrcSB.append(scriptResources.getScriptHolder().getRun());
            }
        }

        return runSrcSB.toString();
    }

    /**
     * @return The start script part, made of the commands and run parts
     */
    private static String getStartScript(ToolChecker tc) {
        StringBuilder startSB = new StringBuilder();
        // The commands text always comes before the run text.
        startSB.append(getCommandsScript(tc))
                .append(getRunScript(tc));
        return startSB.toString();
    }

    /**
     * @return This is the common basics script part. This includes globals, interface, tcp, and engine part
     */
    public static String getBasicsScript(ToolChecker tc) {
        StringBuilder basicsSB = new StringBuilder();

        // The sections always appear in this order: globals, interface, TCP, engine.
        basicsSB.append(getGlobalsScript(tc))
                .append(getInterfaceScript(tc))
                .append(getTCPScript(tc))
                .append(getEngineScript(tc));

        return basicsSB.toString();
    }

    /**
     * Get the start script followed by the runtime parts of the used packages
     */
    public static String getRuntimeScript(ToolChecker tc) {
        StringBuilder runtimeSB = new StringBuilder();

        // Unlike the other parts, qc adds no runtime text here. Only cb and compatible packages
        // do.
        runtimeSB.append(getStartScript(tc))
                .append(getIfNeeded(tc.cb(), cbScripts.getRuntime()));

        for (ServicePackage pack : PackageList.get()) {
            ProductResources productResources = pack.getProductResources();
            ScriptResources scriptResources = pack.getScriptResources();
            if (productResources.isCompatibleWithProductConfiguration(tc.getData())) {
                runtimeSB.append(scriptResources.getScriptHolder().getRuntime());
            }
        }

        return runtimeSB.toString();
    }

    /**
     * @return The popup part of the script
     */
    public static String getPopupScript(ToolChecker tc) {
        StringBuilder popupSB = new StringBuilder();

        popupSB.append(basicsScripts.getPopup())
                .append(getIfNeeded(tc.qcs(), qcScripts.getPopup()))
                .append(getIfNeeded(tc.cb(), cbScripts.getPopup()));

        for (ServicePackage pack : PackageList.get()) {
            ProductResources productResources = pack.getProductResources();
            ScriptResources scriptResources = pack.getScriptResources();
            if (productResources.isCompatibleWithProductConfiguration(tc.getData())) {
                popupSB.append(scriptResources.getScriptHolder().getPopup());
            }
        }

        return popupSB.toString();
    }

    public static String getHandguideScript(ToolChecker tc) {
        StringBuilder handguideSB = new StringBuilder();

        // The hand guide text is appended after the full start script, with no compatibility
        // check.
        handguideSB.append(getStartScript(tc))
                .append(FtScriptHolder.getHandGuide());

        return handguideSB.toString();
    }

    public static String getPathReplayScript(ToolChecker tc) {
        StringBuilder pathreplaySB = new StringBuilder();

        // The path replay text is appended after the start script, with no compatibility check.
        pathreplaySB.append(getStartScript(tc))
                .append(FtScriptHolder.getPathReplay());

        return pathreplaySB.toString();
    }

    public static String getRG2FTProxiInstallScript(ToolChecker tc) {
        StringBuilder proxiinstallSB = new StringBuilder();

        // The proxi install text is appended after the start script, with no compatibility check.
        proxiinstallSB.append(getStartScript(tc))
                .append(Rg2ftScriptHolder.getProxiInstall());

        return proxiinstallSB.toString();
    }

    public static String getRG2FTWidthSetScript(ToolChecker tc) {
        StringBuilder widthsetSB = new StringBuilder();

        // The width set text is appended after the start script, with no compatibility check.
        widthsetSB.append(getStartScript(tc))
                .append(Rg2ftScriptHolder.getWidthSet());

        return widthsetSB.toString();
    }

    public static String getRG2FTDetectPartThreadString() {
        // Returned as is, with no start script in front.
        return Rg2ftScriptHolder.getDetectPartThreadRaw();
    }

    /**
     * Get the function for connecting to the controller
     */
    public static String getJavaConnectScript() {
        return basicsScripts.getJavaConnect();
    }

    /**
     * Get the function for starting the TCP connection
     */
    public static String getBasicsTCPSetScript() {
        return basicsScripts.getTcpRun();
    }

    /**
     * Get shutter script, which sends a shutter event for the given device.
     *
     * @param deviceName   name of the component which sends this shutter event
     * @param functionName name of the function to run after the shutter event
     * @return Script for the "shutter" event
     */
    public static String getShutterScript(String deviceName, String functionName) {
        StringBuilder shuttercode = new StringBuilder();

        // With device "cam", function "f" and default locale en_US, the middle line reads:
        // on_shutter = on_RPC.snapShot("cam", "en_US", "f", on_shutter). It sits between two
        // on_wait_ms(500) lines, and each line ends with a newline.
        shuttercode.append("on_wait_ms(500)").append(eol)
                .append("on_shutter = on_RPC.snapShot(\"")
                .append(deviceName).append("\", \"")
                .append(Locale.getDefault()).append("\", \"")
                .append(functionName).append("\", on_shutter)")
                .append(eol)
                .append("on_wait_ms(500)")
                .append(eol);

        return shuttercode.toString();
    }

    /**
     * The script argument is computed even when the device is unused. Only the returned text
     * differs, so callers can chain appends without branching.
     */
    static String getIfNeeded(boolean deviceInUse, String script) {
        return (deviceInUse ? script : "");
    }
}
