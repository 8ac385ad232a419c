/*
 * Wraps a received byte array in a big-endian ByteBuffer whose first byte is the command. Typed
 * getters read sequentially from one shared position. reset rewinds that position so decoder
 * classes can parse from the byte after the command. A getter throws BufferUnderflowException when
 * too few bytes remain.
 */
package com.valrovio.shared.libraries.comm.rtde.responses;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RtdeResponse {
	private byte cmd;
	private ByteBuffer bb;
	
	public RtdeResponse(byte[] data) {
		bb = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
		cmd = bb.get();
	}
	
	public void reset() {
		// Position 1 skips the command byte read in the constructor.
		bb.position(1);
	}

	public byte getCmd() {
		return cmd;
	}
	
	public int getLen() {
		// Capacity is the whole array length, including the command byte.
		return bb.capacity();
	}
	
	public String getString(int length) throws BufferUnderflowException { 
		byte[] buf = new byte[length];
		bb.get(buf);
		try {
			return new String(buf, "ASCII");
		} catch (Exception e) {
			// Any exception while decoding yields null instead of a string.
			return null;
		}
	}
	
	public String getString() {
		// Reads everything left in the buffer. For a 10-byte array, after reset and one getByte,
		// this reads 8 characters.
		return getString(bb.capacity()-bb.position());
	}
	
	public boolean getBool() {
		return bb.get() != 0;
	}
	
	public byte getByte() {
		return bb.get();
	}
	
	public short getShort() {
		return bb.getShort();
	}
	
	public int getInt() {
		return bb.getInt();
	}
	
	public long getLong() {
		return bb.getLong();
	}
	
	public double getDouble() {
		return bb.getDouble();
	}
	
	private double[] getVectorD(int size) {
		final double[] arr = new double[size];
		for(int i=0; i<size; ++i) {
			arr[i] = getDouble();
		}
		return arr;
	}
	
	public double[] getVector3D() {
		return getVectorD(3);
	}
	
	public double[] getVector6D() {
		return getVectorD(6);
	}
	
	private int[] getVectorI(int size) {
		final int[] arr = new int[size];
		for(int i=0; i<size; ++i) {
			arr[i] = getInt();
		}
		return arr;
	}
	
	public int[] getVector6I() {
		return getVectorI(6);
	}
	
	@Override
	public String toString() {
		// The command byte is shown as a single character.
		return String.valueOf((char)cmd);
	}
	

}
