/*
 * Holds an XML-RPC method name and a mutable parameter list, filled through the constructors or by
 * chained add calls.
 */
package com.valrovio.shared.libraries.comm.xmlrpc;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RpcFunction {
	
	public final String name;
	public final List<Object> params;
	
	public RpcFunction(String name) {
		this(name, new ArrayList<Object>());
	}
	
	public RpcFunction(String name, Object... params) {
		// The copy into an ArrayList is needed because Arrays.asList is fixed-size, so add would
		// throw UnsupportedOperationException.
		this(name, new ArrayList<Object>(Arrays.asList(params)));
	}
	
	public RpcFunction(String name, List<Object> params) {
		this.name = name;
		// The list is stored as given, so add also changes the caller's list.
		this.params = params;
	}

	public RpcFunction add(Object param) {
		params.add(param);
		return this;
	}
}
