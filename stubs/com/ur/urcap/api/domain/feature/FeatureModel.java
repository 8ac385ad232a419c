/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.feature;

import com.ur.urcap.api.domain.util.Filter;

import java.util.Collection;

public interface FeatureModel {

	Collection<Feature> getGeomFeatures(Filter<Feature> filter);
}
