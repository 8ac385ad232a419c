/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.contribution;

import com.ur.urcap.api.domain.URCapAPI;
import com.ur.urcap.api.domain.data.DataModel;

import java.io.InputStream;

/**
 * A program node whose view is an HTML page ({@link #getHTML()}), its
 * components bound to the contribution's fields and methods through the
 * com.ur.urcap.api.ui.annotation annotations.
 */
public interface ProgramNodeService {
	String getId();

	boolean isDeprecated();

	boolean isChildrenAllowed();

	String getTitle();

	InputStream getHTML();

	ProgramNodeContribution createNode(URCapAPI api, DataModel model);
}
