/*
 * Collects shared constants for socket communication: host strings, a message terminator, fixed
 * port numbers, the RTDE text encoding and its single-character package types, and markup
 * fragments for hint text.
 */
package com.valrovio.shared.libraries.comm;

/**
 * CommStatic
 */
public class CommStatic {

	public static final String localhost = "localhost";

	public static final String noconnection = "0.0.0.0";

	/**
	 * Two consecutive CRLF pairs, a blank line after the last line, mark where a message ends; a
	 * read-until loop such as readUntil can stop on this string.
	 */
	public static final String END_OF_MESSAGE = "\r\n\r\n";

	public static final int DASHBOARD_PORT = 29999;
	public static final int PRIMARY_CLIENT_PORT = 30001;
	public static final int RTDE_PORT = 30004;
	public static final int APPSCRIPT_PORT = 32002;
	public static final int XML_RPC_SERVICE = 41414;
	public static final int URSCRIPT_PORT = 44005;

	public static final String RTDE_TEXT_ENCODING = "ASCII";
	public static final char RTDE_REQUEST_PROTOCOL_VERSION = 'V';
	public static final char RTDE_GET_URCONTROL_VERSION = 'v';
	public static final char RTDE_TEXT_MESSAGE = 'M';
	public static final char RTDE_DATA_PACKAGE = 'U';
	public static final char RTDE_CONTROL_PACKAGE_SETUP_OUTPUTS = 'O';
	public static final char RTDE_CONTROL_PACKAGE_SETUP_INPUTS = 'I';
	public static final char RTDE_CONTROL_PACKAGE_START = 'S';
	public static final char RTDE_CONTROL_PACKAGE_PAUSE = 'P';

	/**
	 * The bullet and the HTML-style line break are fragments for building hint text.
	 */
	public static final String HINT_BULLET = "•";
	public static final String HINT_EOL = "<br>";
}
