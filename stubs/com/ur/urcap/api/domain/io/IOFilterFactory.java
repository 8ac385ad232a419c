/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.io;

import com.ur.urcap.api.domain.util.Filter;

public final class IOFilterFactory {

	private IOFilterFactory() {
	}

	/**
	 * The tool I/Os: the stand-in host's {@link IOModel} holds only those, so every I/O it offers passes.
	 */
	public static Filter<IO> toolFilter() {
		return new Filter<IO>() {
			@Override
			public boolean accept(IO element) {
				// Accepts every I/O, unlike PolyScope's tool filter, which rejects I/Os that are
				// not on the tool.
				return true;
			}
		};
	}
}
