package com.valrovio.shared.libraries.comm.rtde.commands;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * Creates a command object.
 */
public class RtdeCommand {
	
	/**
	 * A Linked List used to store data
	 */
	LinkedList<Byte> bytes = new LinkedList<Byte>();
	
	/**
	 * Constructs and starts byte data linked list
	 * @param cmd command
	 */
	public RtdeCommand(byte cmd) {
		// The command code is the first byte. The length prefix is not stored here; the writer
		// adds it.
		add(cmd);
	}
	
	/**
	 * 
	 * Constructs command data Objects
	 * 
	 * @param cmd command
	 */
	public RtdeCommand(char cmd) {
		this((byte)cmd);
	}
	
	/**
	 * 
	 * Size of command Getter method
	 * 
	 * Reads the first two bytes of the command array
	 * in Big-endian order.
	 * 
	 * @return the first two bytes as a short
	 * 
	 */
	public short getLen() {
		return ByteBuffer.wrap(Arrays.copyOfRange(getArray(), 0, 2)).order(ByteOrder.BIG_ENDIAN).getShort();
	}
	
	/**
	 * 
	 * Command code Getter Method
	 * 
	 * Returns the byte at index 2 of the linked list as a character
	 * 
	 * @return command character
	 */
	public char getCmd() {
		return (char)((byte)bytes.get(2));
	}
	/**
	 * Make an byte array out of the linked list
	 * @return
	 */
	public byte[] getArray() {
		byte[] arr = new byte[bytes.size()];
		for (int i = 0; i < bytes.size(); i++) {
			arr[i] = bytes.get(i);
		}
		return arr;
	}
	
	/**
	 * 
	 * Appends a single byte to the command data
	 * 
	 * @param b a byte of command data
	 */
	private void add(byte b) {
		bytes.add(b);
	}
	
	/**
	 * 
	 * Appends each byte of the array to the command data
	 * 
	 * @param array bytes to append
	 */
	private void add(byte[] array) {
		for (byte b : array) {
			bytes.add(b);
		}
	}
	
	/**
	 * Place a single byte in the command
	 * @param b
	 * @return
	 */
	public RtdeCommand putByte(byte b) {
		add(b);
		return this;
	}
	
	/**
	 * Places byte in command
	 * @param i takes in integer and turns to byte
	 * @return
	 */
	public RtdeCommand putByte(int i) {
		// Keeps only the low 8 bits, so 300 becomes 44.
		return putByte((byte)i);
	}
	
	/**
	 * 
	 * Puts two byte short in command
	 * 
	 * @param s  takes in 16 bit short
	 * @return cmd command
	 */
	public RtdeCommand putShort(short s) {
		// Written big-endian, so 2 becomes 0x00 0x02.
		ByteBuffer bb = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN);
		bb.putShort(s);
		add(bb.array());
		return this;
	}
	
	/**
	 * 
	 * Puts eight byte double in command
	 * 
	 * @param d
	 * @return
	 */
	public RtdeCommand putDouble(double d) {
		ByteBuffer bb = ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN);
		bb.putDouble(d);
		add(bb.array());
		return this;
	}
	
	/**
	 * 
	 * Puts string in command
	 * 
	 * The string is encoded as ASCII. If the encoding is not
	 * supported, nothing is added.
	 * 
	 * @param s object string of characters
	 * @return this command
	 */
	public RtdeCommand putString(String s) {
		try {
			// Characters outside ASCII become '?'. No length or terminator is added, so a caller
			// must write a length first or put the string last.
			add(s.getBytes("ASCII"));
		} catch (UnsupportedEncodingException w) {
		}
		return this;
	}
	
	/**
	 * 
	 * Returns the first byte of the command as a string
	 * 
	 */
	@Override
	public String toString() {
		// Index 0 holds the command code, for example "V" for a protocol command.
		return String.valueOf((char)((byte)bytes.get(0)));
	}
	

}
