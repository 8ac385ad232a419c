/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.variable;

import com.ur.urcap.api.domain.util.Filter;

import java.util.Collection;

public interface VariableModel {

	Collection<Variable> get(Filter<Variable> filter);

	VariableFactory getVariableFactory();
}
