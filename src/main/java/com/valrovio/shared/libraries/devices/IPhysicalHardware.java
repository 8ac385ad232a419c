/*
 * Contract for attached hardware: a display name plus its RtdeRegisters usage.
 */
package com.valrovio.shared.libraries.devices;

import com.valrovio.shared.libraries.packages.RtdeRegisters;

public interface IPhysicalHardware {

	String getName();

	RtdeRegisters getRtdeUsage();

}
