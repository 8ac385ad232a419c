package com.valrovio.shared.libraries.comm.xmlrpc;

import com.valrovio.shared.libraries.general.Log;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class SimpleXmlRpc {

	public final String host;
	public final int port;
	private XmlRpcClient client;

	public SimpleXmlRpc(String host, int port) {
		this.host = host;
		this.port = port;

		final XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setEnabledForExtensions(true);
		try {
			// A malformed URL is only logged, and construction continues without a server URL.
			config.setServerURL(new URL("http://" + host + ":" + port));
		} catch (MalformedURLException e) {
			Log.severe(e);
		}
		config.setConnectionTimeout(100);

		client = new XmlRpcClient();
		client.setConfig(config);
		Log.info(String.format("SimpleXmlRpc client created. IP:%s Port:%s", host, port));
	}

	public Object execute(RpcFunction f) {
		// Constant false, so the tracing blocks below never run unless this is changed.
		final boolean log = false;

		if(log) {
			final StringBuilder sb = new StringBuilder();
			
			sb.append("RPC command name: ").append(f.name);
			
			for (int i = 0; i < f.params.size(); i++) {
				sb.append("\np").append(i).append(": ").append(f.params.get(i));
			}
			
			sb.append("\n-----------");
			Log.info(sb.toString());
		}

		try {
			// The result's type depends on the server's reply. Callers cast it themselves.
			final Object result = client.execute(f.name, f.params);
			if(log) {
				final StringBuilder sb = new StringBuilder();
				sb.append("RPC call returned, result: ").append(result.getClass());
				Log.info(sb.toString());
			}
			return result;
		} catch (Exception e) {
			Log.severe(e);
		}
		return null;
	}
}
