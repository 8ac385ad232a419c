/*
 * Typed accessors over a URCap DataModel for device settings: the connection address, the tool
 * address, a toolbar flag and three RTDE register offsets. Getters return the element's default
 * when a key is unset. The two address setters write the model and then fire a static event with
 * the new value. Because the events are static, every DeviceData instance fires into the same
 * listeners. Static register ranges and a few keys are also declared here for other classes.
 */
package com.valrovio.shared.impl.data;

import com.valrovio.shared.libraries.data.DataElement;
import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.packages.RtdeRegisters;
import com.ur.urcap.api.domain.data.DataModel;

public class DeviceData {
    /**
     * Static, so listeners get address changes from every DeviceData instance, not just one.
     */
    public static final GeneralEvent<String> newConnectionAddress = new GeneralEvent<>();
    public static final GeneralEvent<String> newToolAddress = new GeneralEvent<>();

    /**
     * The model every getter and setter reads and writes; it is supplied once through the
     * constructor.
     */
    DataModel model;
    public DeviceData(DataModel model) {
        this.model = model;
    }


    public static final DataElement<String> CONN_ADDRESS = new DataElement<>("addr", "localhost");
    public String getAddress() {
        // Returns "localhost" while the key has never been set.
        return model.get(CONN_ADDRESS.getKey(), CONN_ADDRESS.getDefault());
    }
    public boolean isAddressDefined() {
        return model.isSet(CONN_ADDRESS.getKey());
    }
    public void setAddress(String value) {
        // Skips the write and the event only when a value is already stored and equal. An unset
        // key still gets written and fired even if value is "localhost", because isAddressDefined
        // is false until the first set.
        if (isAddressDefined() && getAddress().equals(value))
            return;
        model.set(CONN_ADDRESS.getKey(), value);
        // Fired after model.set, so a listener calling getAddress sees the new value.
        newConnectionAddress.fire(value);
    }

    public static final DataElement<String> TOOL_ADDRESS = new DataElement<>("tool-addr", "localhost");
    public String getToolAddress() {
        return model.get(TOOL_ADDRESS.getKey(), TOOL_ADDRESS.getDefault());
    }
    public boolean isToolAddressDefined() {
        return model.isSet(TOOL_ADDRESS.getKey());
    }
    public void setToolAddress(String value) {
        // Same change check as setAddress, applied to the tool address key.
        if (isToolAddressDefined() && getToolAddress().equals(value))
            return;
        model.set(TOOL_ADDRESS.getKey(), value);
        newToolAddress.fire(value);
    }

    /**
     * A plain key and default with no setter here, so this flag is only read through this class.
     */
    public static final String toolbarKey = "enable-toolbar-cb3";
    public static final boolean toolbarDefault = true;
    public boolean getToolbarEnabledCB3() {
        return model.get(toolbarKey, toolbarDefault);
    }

    // RTDE register offsets with their allowed ranges
    public static final DataElement<Integer> RTDE_OFFSET_BOOLEAN = new DataElement<>("installation.rtdeoffset.boolean", 0, 0, 63);
    public static final DataElement<Integer> RTDE_OFFSET_INTEGER = new DataElement<>("installation.rtdeoffset.integer", 0, 0, 23);
    public static final DataElement<Integer> RTDE_OFFSET_FLOAT   = new DataElement<>("installation.rtdeoffset.float",   0, 0, 23);
    public int getRtdeOffsetBoolean() {
        return model.get(RTDE_OFFSET_BOOLEAN.getKey(), RTDE_OFFSET_BOOLEAN.getDefault());
    }
    public int getRtdeOffsetInteger() {
        return model.get(RTDE_OFFSET_INTEGER.getKey(), RTDE_OFFSET_INTEGER.getDefault());
    }
    public int getRtdeOffsetFloat() {
        return model.get(RTDE_OFFSET_FLOAT.getKey(), RTDE_OFFSET_FLOAT.getDefault());
    }

    /**
     * Built from the elements' declared limits: booleans 0 to 63, integers and floats 0 to 23.
     */
    public static final RtdeRegisters UR_REGISTERS_MIN = new RtdeRegisters(RTDE_OFFSET_BOOLEAN.getMin(), RTDE_OFFSET_INTEGER.getMin(), RTDE_OFFSET_FLOAT.getMin());
    public static final RtdeRegisters UR_REGISTERS_MAX = new RtdeRegisters(RTDE_OFFSET_BOOLEAN.getMax(), RTDE_OFFSET_INTEGER.getMax(), RTDE_OFFSET_FLOAT.getMax());
    /**
     * Builds a new RtdeRegisters on each call from the stored values, which are returned as stored
     * without checking them against the min/max registers.
     */
    public RtdeRegisters getRtdeOffsets() {
        return new RtdeRegisters(getRtdeOffsetBoolean(), getRtdeOffsetInteger(), getRtdeOffsetFloat());
    }

    /**
     * Only the key and the false default are declared; no accessor in this class reads it.
     */
    public static final DataElement<Boolean> USE_TOOLCONNECTOR_DEVICES = new DataElement<>("install.use.toolconnector.devices", false);

    /**
     * A plain constant kept with the device settings; nothing in this class reads it.
     */
    public static final int DEVICE_SELECTOR_MAX_ROWS = 15;
}
