/*
 * Maps TCP offset and payload settings for each device index onto DataModel keys by appending "_"
 * and the index to fixed base names, alongside a few unindexed settings such as fingertip mode and
 * the overwrite flags. Getters read each axis separately with 0.0 defaults and assemble arrays;
 * getTcpOffset joins the stored XYZ with a rotation vector converted from stored roll-pitch-yaw.
 * The per-index cog mode chooses whether the payload centre comes from the TCP offset or from its
 * own keys. Public static key builders and DataElements expose the same key strings to other
 * classes.
 */
package com.valrovio.shared.impl.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.numbers.Conversion;
import com.ur.urcap.api.domain.data.DataModel;

import java.util.Arrays;

public class TcpData {
    DataModel model;
    public TcpData(DataModel model) {
        this.model = model;
    }

    /**
     * Base names only; every read and write adds "_<index>", so "payload-cx" is stored as
     * "payload-cx_1" for index 1.
     */
    private final static String payloadCxKey = "payload-cx";
    private final static String payloadCyKey = "payload-cy";
    private final static String payloadCzKey = "payload-cz";

    private final static String tcpOffsetXKey = "tcp-offset-x";
    private final static String tcpOffsetYKey = "tcp-offset-y";
    private final static String tcpOffsetZKey = "tcp-offset-z";
    private final static String tcpOffsetRxKey = "tcp-offset-rx";
    private final static String tcpOffsetRyKey = "tcp-offset-ry";
    private final static String tcpOffsetRzKey = "tcp-offset-rz";
    
    /**
     * The order is x, y, z, then rx, ry, rz; the getters index this array by position, so
     * reordering it swaps axes.
     */
    private final static String[] tcpKeys = {
        tcpOffsetXKey, tcpOffsetYKey, tcpOffsetZKey,
        tcpOffsetRxKey, tcpOffsetRyKey, tcpOffsetRzKey
    };
    /**
     * Copies of the first three and last three keys, used by the public key builders.
     */
    private final static String[] xyzKeys = Arrays.copyOfRange(tcpKeys, 0, 3);
    private final static String[] rpyKeys = Arrays.copyOfRange(tcpKeys, 3, 6);
    private final static String[] cogKeys = {payloadCxKey, payloadCyKey, payloadCzKey};

    private final static String payloadMassKey = "payload-mass";
    private final static String tcpOffsetEnabledKey = "tcp-offset-enabled";
    private final static String payloadEnabledKey = "payload-enabled";
    private final static String payloadCogModeKey = "payload-cog-mode";


   
    // ===== Prefab =====
    public static final String titleKey = "installation.tcp";
    /**
     * These keys get no index suffix, so they hold one value shared by all device indices.
     */
    public static final String modeKey = "fingertip-mode";
    public static final String overwriteValuesKey = "tcp-overwrite-values";
    public static final String overwriteIndexKey = "tcp-overwrite-index";
    public static final String toolbarOverwriteKey = "tcp-toolbar-overwrite";
    public static final String commandOverwriteKey = "tcp-command-overwrite";
    
    public static final boolean overwriteDefault = false;
    public static final boolean toolbarOverwriteDefault = false;
    public static final boolean commandOverwriteDefault = false;

    public static final boolean tcpOffsetEnabledDefault = false;
    public static final boolean payloadEnabledDefault = false;
    public static final double payloadMassDefault = 0.0;
    public static final int payloadCogModeDefault = 0;

    /**
     * Used as the per-axis default when a cog or TCP axis key is unset.
     */
    public static final double payloadDefaults = 0.0;
    public static final double tcpDefaults = 0.0;
    
    // fingertip-mode variables
    public static final int modeDefault = 1;

    
    // ---------------
    // --- Devices ---
    // ---------------
    
    public boolean overwriteTcp() {
        return model.get(overwriteValuesKey, overwriteDefault);
    }
    public int getOverwriteIndex() {
        // Clamped to 1 to 2 on read; for example, a stored 0 reads as 1 and a stored 5 reads as 2.
        int val = model.get(overwriteIndexKey, 1);
        int min = 1;
        int max = 2;
        val = val < min ? min : (val > max ? max : val);
        return val;
    }
    /**
     * Stores the value as given; only the getter clamps it.
     */
    public void setOverwriteIndex(int value) {
        model.set(overwriteIndexKey, value);
    }
    public boolean toolbarOverwriteTcp() {
        return model.get(toolbarOverwriteKey, toolbarOverwriteDefault);
    }
    public boolean commandOverwriteTcp() {
        return model.get(commandOverwriteKey, commandOverwriteDefault);
    }
    public boolean getTcpOffsetEnabled(int index) {
        return model.get(getIndexedKey(tcpOffsetEnabledKey, index), tcpOffsetEnabledDefault);
    }
    public boolean getPayloadEnabled(int index) {
        return model.get(getIndexedKey(payloadEnabledKey, index), payloadEnabledDefault);
    }
    public double getMass(int index) {
        return model.get(getIndexedKey(payloadMassKey, index), payloadMassDefault);
    }
    public int getPayloadCogMode(int index) {
        return model.get(getIndexedKey(payloadCogModeKey, index), payloadCogModeDefault);
    }
    public void setPayloadCogMode(int index, int value) {
        model.set(getIndexedKey(payloadCogModeKey, index), value);
    }
    /**
     * Result layout is [x, y, z, rx, ry, rz], with the last three a rotation vector converted from
     * the stored roll-pitch-yaw rather than the raw stored angles.
     */
    public double[] getTcpOffset(int index) {
        double[] arr = new double[6];
        
        double[] xyz = getTcpOffsetXyz(index);
        for (int i = 0; i < 3; ++i)
            arr[i] = xyz[i];
        double[] rotvec = Conversion.rpy2rotvec(getTcpOffsetRpy(index));
        for (int i = 0; i < 3; ++i)
            arr[i+3] = rotvec[i];

        return arr;
    }

    public double[] getTcpOffsetXyz(int index) {
        double[] arr = new double[3];
        // Reads positions 0 to 2 of tcpKeys with the index suffix; the suffixed array is rebuilt
        // on each pass of the loop.
        for (int i = 0; i < 3; ++i)
            arr[i] = model.get(getIndexedKeys(tcpKeys, index)[i], tcpDefaults);
        return arr;
    }

    public double[] getTcpOffsetRpy(int index) {
        double[] arr = new double[3];
        // Reads positions 3 to 5 of tcpKeys, the rx, ry, rz keys, as roll-pitch-yaw angles.
        for (int i = 0; i < 3; ++i)
            arr[i] = model.get(getIndexedKeys(tcpKeys, index)[i+3], tcpDefaults);
        return arr;
    }

    /**
     * Returns the stored cog as the first three entries and zeros for the three orientation
     * entries.
     */
    public double[] getCog6D(int index) {
        double[] arr = new double[6];
        
        for (int i = 0; i < 3; ++i)
            arr[i] = model.get(getIndexedKeys(cogKeys, index)[i], payloadDefaults);
        // Orientation is always 0.
        for (int i = 3; i < 6; ++i)
            arr[i] = 0.0;

        return arr;
    }

    public double[] getCogOffset(int index) {
        double[] arr = new double[3];
        for (int i = 0; i < 3; ++i)
            arr[i] = model.get(getIndexedKeys(cogKeys, index)[i], payloadDefaults);
        return arr;
    }

    /**
     * True only when the cog mode for that index is 0 and its TCP offset is disabled.
     */
    public boolean getCogIsActualTcpMode(int index) {
        return getPayloadCogMode(index) == 0 && !getTcpOffsetEnabled(index);
    }

    /**
     * Mode 0 takes the TCP offset XYZ as the centre of gravity; any other mode reads the cog keys.
     * For index 2, mode 0 reads tcp-offset-x_2 and mode 1 reads payload-cx_2.
     */
    public double[] getCogOffsetWithMode(int index) {
        return getPayloadCogMode(index) == 0 ? getTcpOffsetXyz(index) : getCogOffset(index);
    }

    public void setMode(int value) {
        model.set(modeKey, value);
    }
    public int getMode() {
        return model.get(modeKey, modeDefault);
    }
    
    // --------------
    // --- Layout ---
    // --------------
    
    public static final DataElement<Double> TCP_OFFSET_XYZ = new DataElement<>("tcp-offset-", 0.0, -0.5, 0.5);
    /**
     * Keys are the shared prefixes of the private per-axis keys above; rotation is limited to -π
     * to π, and position and cog to -0.5 to 0.5.
     */
    public static final DataElement<Double> TCP_OFFSET_RPY = new DataElement<>("tcp-offset-r", 0.0, -Math.PI, Math.PI);
    public static final DataElement<Double> TCP_OFFSET_COG = new DataElement<>("payload-c", 0.0, -0.5, 0.5);

    /**
     * Axis labels in the same order as the corresponding key arrays.
     */
    public static final String[] XYZ_NAMES = {"X", "Y", "Z"};
    public static final String[] RPY_NAMES = {"R", "P", "Y"};
    public static final String[] COG_NAMES = {"CX", "CY", "CZ"};
    
    /**
     * Public static counterparts of the indexed keys the instance getters use, so other classes
     * can address the same stored values.
     */
    public static String getIndexedTcpOffsetEnabledKey(int index) {
        return getIndexedKey(tcpOffsetEnabledKey, index);
    }
    public static String[] getIndexedXyzKeys(int index) {
        return getIndexedKeys(xyzKeys, index);
    }
    public static String[] getIndexedRpyKeys(int index) {
        return getIndexedKeys(rpyKeys, index);
    }
    public static String[] getIndexedCogKeys(int index) {
        return getIndexedKeys(cogKeys, index);
    }
    public static String getIndexedPayloadEnabledKey(int index) {
        return getIndexedKey(payloadEnabledKey, index);
    }
    public static String getIndexedPayloadMassKey(int index) {
        return getIndexedKey(payloadMassKey, index);
    }
    public static String getIndexedPayloadModeKey(int index) {
        return getIndexedKey(payloadCogModeKey, index);
    }

    // --------------------
    // --- Key Creation ---
    // --------------------

    private static String getIndexedKey(String key, int index) {
        // For example, ("payload-mass", 2) gives "payload-mass_2".
        return key + "_" + index;
    }
    private static String[] getIndexedKeys(String[] array, int index) {
        // Copies first so the static key arrays keep their unsuffixed names across calls.
        String[] temp = Arrays.copyOfRange(array, 0, array.length);
        // Suffixes each copied key in place; cogKeys with index 3 gives payload-cx_3, payload-cy_3
        // and payload-cz_3.
        for(int i = 0; i < temp.length; ++i)
            temp[i] += "_" + index;
        return temp;
    }
}
