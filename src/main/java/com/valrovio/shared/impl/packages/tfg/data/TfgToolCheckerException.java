/*
 * TfgException subtype with no fields of its own. Every constructor forwards to its TfgException
 * counterpart, so handlers for either type receive it.
 */
package com.valrovio.shared.impl.packages.tfg.data;

public class TfgToolCheckerException extends TfgException {

    public TfgToolCheckerException() {
    }

    public TfgToolCheckerException(String message) {
        super(message);
    }

    public TfgToolCheckerException(Throwable cause) {
        super(cause);
    }

    public TfgToolCheckerException(String message, Throwable cause) {
        super(message, cause);
    }

    public TfgToolCheckerException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
