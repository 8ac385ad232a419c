/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.variable;

public interface Variable {

	enum Type {
		GLOBAL, FEATURE, VALUE_PERSISTED
	}

	Type getType();

	String getDisplayName();
}
