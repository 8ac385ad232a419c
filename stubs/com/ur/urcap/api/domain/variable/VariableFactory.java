/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.variable;

import com.ur.urcap.api.domain.value.expression.Expression;

public interface VariableFactory {

	GlobalVariable createGlobalVariable(String suggestedName) throws VariableException;

	GlobalVariable createGlobalVariable(String suggestedName, Expression initialValue) throws VariableException;
}
