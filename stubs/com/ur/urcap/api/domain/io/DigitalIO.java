/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.io;

public interface DigitalIO extends IO {

	boolean getValue();
}
