/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain;

import com.ur.urcap.api.domain.feature.FeatureModel;
import com.ur.urcap.api.domain.io.IOModel;
import com.ur.urcap.api.domain.tcp.TCPModel;
import com.ur.urcap.api.domain.value.ValueFactoryProvider;
import com.ur.urcap.api.domain.variable.VariableModel;

public interface ApplicationAPI {
	FeatureModel getFeatureModel();

	IOModel getIOModel();

	TCPModel getTCPModel();

	ValueFactoryProvider getValueFactoryProvider();

	VariableModel getVariableModel();
}
