/*
 * Parses the reply to an output setup: a recipe id byte, then all remaining bytes as an ASCII type
 * list.
 */
package com.valrovio.shared.libraries.comm.rtde.responses;

public class RtdeSetupOutputsResponse {
	
	private int recipeId;
	private String variableTypes;
	
	public RtdeSetupOutputsResponse(RtdeResponse resp) {
		resp.reset();
		
		recipeId = resp.getByte();
		variableTypes = resp.getString();
	}
	
	public int getRecipeId() {
		return recipeId;
	}
	
	public String getVariableTypes() {
		return variableTypes;
	}

}
