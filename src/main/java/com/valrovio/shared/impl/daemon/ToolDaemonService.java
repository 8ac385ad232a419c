/*
 * Points UsefulDaemonSerivce at a native executable by overriding its two hooks: the directory
 * /daemon/cpp/ and the extensionless file name ToolDaemon.
 */
package com.valrovio.shared.impl.daemon;

import com.valrovio.shared.libraries.services.UsefulDaemonSerivce;

public class ToolDaemonService extends UsefulDaemonSerivce {
    @Override
    protected String getPathWithoutFileName() {
        return "/daemon/cpp/";
    }

    @Override
    protected String getFileName() {
        return "ToolDaemon";
    }
}
