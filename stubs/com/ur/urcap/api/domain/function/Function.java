/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.function;

import com.ur.urcap.api.domain.URCapInfo;

public interface Function {

	URCapInfo getProvidingURCapInfo();
}
