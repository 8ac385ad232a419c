package com.valrovio.shared.libraries.comm.rtde.commands;

/**
 * these are commands that configure which data variables will be recorded
 * and/or streamed from the server.
 */
public class RtdeSetupOutputsCommand {
	
	StringBuilder outputList = new StringBuilder();
	double frequency;
	
	/**
	 * Constructs an output setup command
	 * 
	 * @param frequency output frequency
	 */
	public RtdeSetupOutputsCommand(double frequency) {
		this.frequency=frequency;
	}
	
	/**
	 * Add the variable(s) to the outputList, check if it already exists
	 * @param varNameOrList name of variable or, for multiple, comma-separated
	 */
	public void addVar(String varNameOrList) {
		String[] list = varNameOrList.split(",");
		for (String s : list) {
			s = s.trim();
			// Wrapping both sides in commas matches whole names only, so a longer name containing
			// "robot_mode" does not count as "robot_mode". Empty entries from ",," are skipped.
			if (!s.isEmpty() && !("," + outputList + ",").contains("," + s + ",")) {
				if (outputList.length() > 0) {
					outputList.append(',');
				}
				outputList.append(s);
			}
		}
	}
	
	/**
	 * gets command of desired data to be sent
	 * @return cmd 
	 */
	public RtdeCommand getCommand() {
		RtdeCommand cmd = new RtdeCommand('O');
		cmd.putDouble(frequency);
		// The list has no length prefix or terminator; it runs to the end of the message.
		cmd.putString(outputList.toString());
		return cmd;
	}

}
