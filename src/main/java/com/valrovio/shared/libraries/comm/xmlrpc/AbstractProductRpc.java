/*
 * Subclasses supply a main and a tool SimpleXmlRpc client. execute and executeTool route a call to
 * one of them and pass back its result, which is null when the call fails.
 */
package com.valrovio.shared.libraries.comm.xmlrpc;

public abstract class AbstractProductRpc {

	abstract protected SimpleXmlRpc getRpc();
	abstract protected SimpleXmlRpc getToolRpc();

	protected Object execute(RpcFunction f) {
		return getRpc().execute(f);
	}
	
	protected Object executeTool(RpcFunction f) {
		return getToolRpc().execute(f);
	}

}
