package com.valrovio.shared.libraries.comm.rtde.commands;

/**
 * 
 * Enables RTDE Protocol
 * 	
 *
 *         1st message to be sent to negotiate the version of the rtde
 *         protocol between the client and controller.
 *         
 *
 */
public class RtdeProtocolCommand {

RtdeCommand command = new RtdeCommand('V');
	
	/**
	 * Constructor
	 * 
	 * Enables and puts RTDE command protocol version
	 * 
	 * @param version protocol version
	 */
	public RtdeProtocolCommand(short version) {
		// The body is 'V' followed by the version as a big-endian short, so version 2 gives 'V',
		// 0x00, 0x02.
		command.putShort(version);
	}
	
	/**
	 * 
	 * Constructor taking the protocol version as an int
	 * 
	 * @param version protocol version, narrowed to a short
	 */
	public RtdeProtocolCommand(int version) {
		// The cast keeps only the low 16 bits of the int.
		this((short)version);
	}
	
	/**
	 * gets RTDE command object
	 * @return command
	 */
	public RtdeCommand getCommand() {
		return command;
	}
	
}
