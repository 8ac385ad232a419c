/*
 * Checked base exception for TFG errors. Its constructors forward straight to Exception, and
 * TfgRpcException and TfgToolCheckerException extend it, so one catch covers both.
 */
package com.valrovio.shared.impl.packages.tfg.data;

public class TfgException extends Exception {

    public TfgException() {
    }

    public TfgException(String message) {
        super(message);
    }

    public TfgException(Throwable cause) {
        super(cause);
    }

    public TfgException(String message, Throwable cause) {
        super(message, cause);
    }

    public TfgException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
