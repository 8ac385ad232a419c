/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.contribution;

import java.net.URL;

public interface DaemonService {
	void init(DaemonContribution daemonContribution);

	URL getExecutable();
}
