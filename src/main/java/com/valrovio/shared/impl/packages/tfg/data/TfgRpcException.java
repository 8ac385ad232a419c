/*
 * Subtype of TfgException with no added state. Each constructor passes its arguments to the
 * matching TfgException constructor, so catch blocks for TfgException also receive it.
 */
package com.valrovio.shared.impl.packages.tfg.data;

public class TfgRpcException extends TfgException {

    public TfgRpcException() {
    }

    public TfgRpcException(String message) {
        super(message);
    }

    public TfgRpcException(Throwable cause) {
        super(cause);
    }

    public TfgRpcException(String message, Throwable cause) {
        super(message, cause);
    }

    public TfgRpcException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
