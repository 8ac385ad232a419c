/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.tcp;

import java.util.Collection;

public interface TCPModel {

	Collection<TCP> getTCPs();
}
