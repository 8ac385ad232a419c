/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.contribution;

/**
 * Names a program node service by its class, e.g. in
 * ProgramNodeFactory.createURCapProgramNode(Class).
 */
public interface URCapProgramNodeService {
}
