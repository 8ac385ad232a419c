/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.contribution.program;

public interface ContributionConfiguration {
	void setChildrenAllowed(boolean childrenAllowed);

	void setDeprecated(boolean deprecated);

	void setUserInsertable(boolean userInsertable);

	void setDisplayOrderId(double displayOrderId);
}
