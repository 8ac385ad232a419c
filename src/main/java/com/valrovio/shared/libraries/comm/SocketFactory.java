/*
 * Builds three preconfigured ConstantSocket subclasses: a line-based client to the local dashboard
 * port, a client to the local primary port reading 10,000-byte blocks, and a line-based server on
 * the URScript port. Each constructor starts its read thread.
 */
package com.valrovio.shared.libraries.comm;

import java.io.IOException;

/**
 * SocketFactory
 */
public class SocketFactory {

	public static ConstantSocket<String, String> dashboardSocket() throws IOException {
		return new ConstantSocket<String, String>(CommStatic.localhost, CommStatic.DASHBOARD_PORT) {
			@Override
			protected String read() {
				return super.readLine();
			}
			@Override
			public boolean write(String data) {
				// The instanceof check fails only for null, so a null command returns false
				// instead of writing.
				if (data instanceof String) {
					return writeLine(data);
				}
				return false;
			}
			@Override
			public String toString() {
				return "OR-Dashboard-comm-socket";
			}
		};
	}

	public static ConstantSocket<String, byte[]> primarySocket() throws IOException {
		return new ConstantSocket<String, byte[]>(CommStatic.localhost, CommStatic.PRIMARY_CLIENT_PORT) {
			@Override
			protected byte[] read() {
				// Each received item is exactly 10,000 bytes; fewer before end of stream gives
				// null, which triggers a reconnect.
				return super.readBytes(10_000);
			}
			@Override
			public boolean write(String data) {
				// Writes the text as given with no line terminator, so callers add their own.
				return writeString(data);
			}
			@Override
			public String toString() {
				return "OR-Primary-comm-socket";
			}
		};
	}

	public static ConstantSocket<String, String> urscriptSocket() throws IOException {
		return new ConstantSocket<String, String>(CommStatic.URSCRIPT_PORT) {
			@Override
			protected String read() {
				return super.readLine();
			}
			@Override
			public boolean write(String data) {
				return writeLine(data);
			}
			@Override
			public String toString() {
				return "OR-URScript-comm-socket";
			}
		};
	}
}
