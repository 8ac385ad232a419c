/*
 * Feeds the product RPC base class the shared Communicate clients, so its calls follow the
 * currently selected device and tool addresses.
 */
package com.valrovio.shared.impl.comm;

import com.valrovio.shared.libraries.comm.xmlrpc.AbstractProductRpc;
import com.valrovio.shared.libraries.comm.xmlrpc.SimpleXmlRpc;

public class ConnectedProductRpc extends AbstractProductRpc {

	@Override
	protected SimpleXmlRpc getToolRpc() {
		return Communicate.getToolRpc();
	}

	@Override
	protected SimpleXmlRpc getRpc() {
		return Communicate.getConnectionRpc();
	}

}
