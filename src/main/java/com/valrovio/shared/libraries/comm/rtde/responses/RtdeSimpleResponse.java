/*
 * Reads the byte after the command as a result, where any nonzero value means true.
 */
package com.valrovio.shared.libraries.comm.rtde.responses;

public class RtdeSimpleResponse {
	public final boolean result;
	
	public RtdeSimpleResponse(RtdeResponse resp) {
		resp.reset();
		
		result = resp.getBool();
	}
}
