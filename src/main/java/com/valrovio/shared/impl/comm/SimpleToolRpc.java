/*
 * Binds the product RPC base class to a single XML-RPC client for one address, used for both
 * device and tool calls; connect replaces that client with one for a new address.
 */
package com.valrovio.shared.impl.comm;

import com.valrovio.shared.libraries.comm.CommStatic;
import com.valrovio.shared.libraries.comm.xmlrpc.AbstractProductRpc;
import com.valrovio.shared.libraries.comm.xmlrpc.SimpleXmlRpc;

public class SimpleToolRpc extends AbstractProductRpc {
	
	private SimpleXmlRpc client;
	
	public SimpleToolRpc(String ip) {
		connect(ip);
	}
	
	public void connect(String ip) {
		this.client = new SimpleXmlRpc(ip, CommStatic.XML_RPC_SERVICE);
	}
	
	@Override
	protected SimpleXmlRpc getRpc() {
		return this.client;
	}

	@Override
	protected SimpleXmlRpc getToolRpc() {
		return this.client;
	}
}
