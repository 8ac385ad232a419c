/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.value;

import com.ur.urcap.api.domain.value.simple.Length;

public interface Position {

	double getX(Length.Unit unit);

	double getY(Length.Unit unit);

	double getZ(Length.Unit unit);
}
