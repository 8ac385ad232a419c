/*
 * Checked error for gripper calls. TwoFgGripperSetup throws it for a null, negative or non-integer
 * reply and wraps in it any null pointer error raised by a call.
 */
package com.valrovio.shared.impl.packages.twofg.data;

public class TwoFgRpcException extends Exception {

public TwoFgRpcException() {
}

public TwoFgRpcException(String message) {
super(message);
}

public TwoFgRpcException(Throwable cause) {
super(cause);
}

public TwoFgRpcException(String message, Throwable cause) {
super(message, cause);
}

public TwoFgRpcException(String message, Throwable cause,
boolean enableSuppression,
boolean writableStackTrace) {
super(message, cause, enableSuppression, writableStackTrace);
}

}
