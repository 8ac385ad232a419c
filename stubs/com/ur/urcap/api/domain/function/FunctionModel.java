/*
 * Stand-in for PolyScope's URCap API: only the members that this URCap calls,
 * written from its callers.
 */
package com.ur.urcap.api.domain.function;

public interface FunctionModel {

	Function addFunction(String name, String... argumentNames) throws FunctionException;

	Function getFunction(String name);

	boolean removeFunction(Function function);
}
