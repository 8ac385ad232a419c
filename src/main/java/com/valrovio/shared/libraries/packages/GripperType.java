/*
 * A DeviceType that also returns a URCapProgramNodeService class, as a Class object rather than an
 * instance.
 */
package com.valrovio.shared.libraries.packages;

import com.ur.urcap.api.contribution.URCapProgramNodeService;

public interface GripperType extends DeviceType
{
    Class<? extends URCapProgramNodeService> getGripServiceClass();
}
