/*
 * Points UsefulDaemonSerivce at a Python script by overriding its two hooks: the directory
 * /daemon/py/ and the file name xml-rpc.py.
 */
package com.valrovio.shared.impl.daemon;

import com.valrovio.shared.libraries.services.UsefulDaemonSerivce;

public class ScriptRpcService extends UsefulDaemonSerivce {
    @Override
    protected String getPathWithoutFileName() {
        return "/daemon/py/";
    }

    @Override
    protected String getFileName() {
        return "xml-rpc.py";
    }
}
