/*
 * Orders device connections for sorting: null comes before everything, and non-null connections
 * are compared by their toString text, ignoring letter case.
 */
package com.valrovio.shared.impl.gui.cards.device;

import com.valrovio.shared.libraries.comm.hardware.IDeviceConnection;

import java.util.Comparator;

class ConnectionComparator implements Comparator<IDeviceConnection> {
    @Override
    public int compare(IDeviceConnection o1, IDeviceConnection o2) {
        if (null == o1) {
            if (null == o2) {
                return 0;
            }
            return -1; // null is always lower
        }
        if (null == o2) {
            return 1; // greater than every thing else
        }
        // Text that differs only in case counts as equal, so "Tool A" and "tool a" give 0.
        return o1.toString().compareToIgnoreCase(o2.toString());
    }
}
