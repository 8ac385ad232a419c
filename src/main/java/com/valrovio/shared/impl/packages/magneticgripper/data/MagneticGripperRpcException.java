/*
 * Checked exception for magnetic gripper RPC failures. Its five constructors pass their arguments
 * unchanged to the matching Exception constructors: message, cause, and the suppression and
 * writable-stack-trace flags.
 */
package com.valrovio.shared.impl.packages.magneticgripper.data;

public class MagneticGripperRpcException extends Exception {
    public MagneticGripperRpcException() {
    }

    public MagneticGripperRpcException(String arg0) {
        super(arg0);
    }

    public MagneticGripperRpcException(Throwable arg0) {
        super(arg0);
    }

    public MagneticGripperRpcException(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }

    public MagneticGripperRpcException(String arg0, Throwable arg1, boolean arg2, boolean arg3) {
        super(arg0, arg1, arg2, arg3);
    }
}
