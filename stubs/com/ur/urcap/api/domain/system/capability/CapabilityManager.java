/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.system.capability;

/**
 * Reached only through SystemAPI.getCapabilityManager(), which the URCap hands
 * to its ToolIoController; no member of it is called yet.
 */
public interface CapabilityManager {
}
