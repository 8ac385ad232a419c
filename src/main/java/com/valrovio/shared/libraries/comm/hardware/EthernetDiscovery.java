/*
 * Finds devices on the local networks by UDP broadcast and checks whether an address lies on the
 * same IPv4 subnet as this machine. Construction enumerates the interfaces once, collecting
 * broadcast targets and remembering one IPv4 address with its prefix length. discoverDevices sends
 * a request to each target from one socket and gathers parsed replies into a list keyed by MAC
 * address. checkIPAddress uses the remembered address and prefix and stores a suggested mask that
 * getSubnetHint returns.
 */
package com.valrovio.shared.libraries.comm.hardware;

import com.valrovio.shared.libraries.general.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class EthernetDiscovery {
	private final String INVALID = "N/A";
	private final String DISCOVERY_MESSAGE = "ORD01";
	/**
	 * Receive buffer length in bytes; DatagramPacket cuts a longer reply to this size, so only its
	 * first 55 bytes are parsed.
	 */
	final int MESSAGE_SIZE = 55;
	final int MAX_DEVICES = 100;
	final int MAX_TIMEOUTS = 5; // Max timeouts for breaking out of listening for responses
	final int SOCKET_RECEIVE_TIMEOUT = 100; // ms
	final int SOCKET_PORT = 55660;

	private LinkedList<InetAddress> localInterfaces = new LinkedList<InetAddress>();
	/**
	 * Holds the last IPv4 address seen while enumerating, so the last qualifying interface wins;
	 * robotSubnet is its prefix length, -1 until set.
	 */
	private InetAddress robotIP = null;
	private short robotSubnet = -1;
	private String statusString = INVALID;
	private String hintSubnet = INVALID;
	private LinkedList<EthernetDevice> devices;

	/**
	 * Every constructed instance is appended here and stays referenced.
	 */
	static List<EthernetDiscovery> ethernetDiscoveries = new ArrayList<EthernetDiscovery>();

	public EthernetDiscovery() {
		refreshNetworkInterfaces();
		ethernetDiscoveries.add(this);
		
	}

	private void refreshNetworkInterfaces() {
		try {
			ArrayList<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface netint : list) {
				addNetInterfaceToList(netint);
			}
		} catch (SocketException e) {
			Log.severe(e);
		}
	}

	/**
	 * True once any interface is enumerated, because each one adds the limited broadcast address
	 * even when it is down or loopback.
	 */
	public boolean isValid() {
		return !localInterfaces.isEmpty();
	}

	private void addNetInterfaceToList(NetworkInterface netint){
		try {
			// Add 255.255.255.255 to broadcast for all interfaces
			localInterfaces.add(InetAddress.getByName("255.255.255.255"));
		} catch (UnknownHostException e) {
			Log.severe(e);
		}

		try {
			if(netint.isUp() && !netint.isLoopback())
				for(InterfaceAddress interfaceAddress : netint.getInterfaceAddresses()){
					// We only select IPv4 addresses
					InetAddress address = interfaceAddress.getAddress();
					// IPv6 host addresses contain colons, so only IPv4 is kept; getBroadcast is
					// still tried for every address and is null for IPv6.
					if(!address.getHostAddress().contains(":")){
						this.robotIP = address;
						this.robotSubnet = interfaceAddress.getNetworkPrefixLength();
					}
					InetAddress broadcast = interfaceAddress.getBroadcast();
					if(broadcast == null)
						continue;
					// Add broadcast address to list
					localInterfaces.add(broadcast);
				}

		} catch (SocketException e) {
			Log.severe(e);
		}
	}

	public String[] getLocalInterfaces() {
		int size = localInterfaces.size();
		String[] result = new String[size];
		for(int i=0; i<size; i++){
			result[i] = localInterfaces.get(i).getHostAddress();
		}
		return result;
	}

	/**
	 * Returns null when there are no targets or the socket cannot be opened, leaving the cached
	 * list unchanged; otherwise the cache becomes the new list, possibly empty.
	 */
	public LinkedList<EthernetDevice> discoverDevices() {
		if(!isValid()){
			Log.severe("Device discovery: local interfaces empty");
			return null;
		}
		DatagramSocket sock = null;
		try{
			// Binds the port the requests are sent to, on all addresses, so replies and our own
			// broadcast both arrive on this socket.
			sock = new DatagramSocket(SOCKET_PORT, InetAddress.getByName("0.0.0.0"));
			sock.setBroadcast(true);
			sock.setSoTimeout(SOCKET_RECEIVE_TIMEOUT);
		}catch(SocketException e){
			Log.severe(e);
			return null;
		}catch(UnknownHostException e){
			Log.severe(e);
			return null;
		}

		LinkedList<EthernetDevice> discoveredDevices = new LinkedList<EthernetDevice>();
		// Send broadcast to all local interfaces
		for(InetAddress addr : localInterfaces){
			boolean success = sendBroadcastMessage(addr, sock);
			if(!success) continue;
			recieveDiscoveryEntries(discoveredDevices, sock);
		}
		sock.close();
		devices = discoveredDevices;
		return discoveredDevices;
	}

	private boolean sendBroadcastMessage(InetAddress inetAddress, DatagramSocket sock) {
		try {
			// Convert to byte array
			byte[] pl = DISCOVERY_MESSAGE.getBytes();
			// Create packet
			DatagramPacket mPacket = new DatagramPacket(pl, pl.length, inetAddress, SOCKET_PORT);
			// Send packet
			sock.send(mPacket);
			return true;
		} catch (Exception e) {
			Log.severe(e);
			return false;
		}
	}

	private void recieveDiscoveryEntries(LinkedList<EthernetDevice> result,DatagramSocket socket) {
		byte[] buf = new byte[MESSAGE_SIZE];
		String received = "";
		int timeouts = 0; // How many timeouts in the current run
		// At most MAX_DEVICES receive attempts per target, counting timeouts and skipped packets;
		// the fifth 100 ms timeout, consecutive or not, ends the wait.
		for(int c=0;c<MAX_DEVICES;c++){
			// Clean buffer
			for(int i=0;i<buf.length;i++)
				buf[i] = (byte)' ';

			// Create regulare DatagramPacket and wait for results
			DatagramPacket mPacket = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(mPacket);
			} catch (SocketTimeoutException e) {
				if(++timeouts == MAX_TIMEOUTS) return;
				continue;
			} catch (IOException e) {
				Log.severe(e);
				return;
			}
			received = new String(mPacket.getData());

			if (received.trim().length() < 1)
				continue;
			
			addDiscoveryEntry(received, mPacket.getAddress().getHostAddress(), result);
		}
	}

	private void addDiscoveryEntry(String received, String ip, LinkedList<EthernetDevice> result) {
		// Ignore our own discovery request
		if(received.startsWith("ORD01") ) return;
		// A reply needs five CRLF-separated fields: the marker ONROBOT, a value passed to
		// EthernetDevice, and an integer hardware version of at least 3 in the third.
		String[] s = received.split("\r\n");
		for(int i=0; i<s.length; i++)
			s[i] = s[i].trim();

		if(s.length != 5){
			Log.severe("Discovery: incorrect number of delimiters\nText: \""+received+"\"");
			return;
		}

		if(!s[0].equals("ONROBOT")){
			Log.severe("Discovery: does not start with onrobot\nText: \""+received+"\"");
			return;
		}

		try{
			int hwv = Integer.parseInt(s[2]);
			if(hwv < 3){
				Log.severe("Discovery: low hw version\nText: \""+received+"\"");
				return;
			}
		} catch(NumberFormatException e){
			Log.severe("Cannot convert "+ s[2] +" to dobule.");
			return;
		}

		// Create device
		EthernetDevice device = new EthernetDevice(ip, s[1]);

		// Check if the same MAC address exists, if it, replace it instead

		int itemCount = result.size();
		// A reply with a MAC already listed replaces that entry in place; entries with an empty
		// MAC never match.
		for(int i=0; i<itemCount; i++){
			String macAddress = result.get(i).macAddress;
			if(macAddress.isEmpty()) continue;
			if(device.macAddress.equals(macAddress)){
				result.set(i, device);
				return;
			}
		}

		// If the device with same MAC address does not exists, add to list
		result.add(device);
	}

	public String GetStatusString() {
		return statusString;
	}

	public boolean hasRobotNetwork() {
		return robotIP != null;
	}

	public String getRobotIP(){
		return hasRobotNetwork() ? robotIP.getHostAddress() : INVALID;
	}

	public String getRobotSubnetMask(){
		if(robotIP == null){
			return INVALID;
		}

		int shft = 0xffffffff << (32-robotSubnet);
		byte oct1 = (byte) ((shft & 0xff000000) >> 24);
		int  oct11 = ((int) oct1) & 0xff;
		byte oct2 = (byte) ((shft & 0xff0000) >> 16);
		int  oct22 = ((int) oct2) & 0xff;
		byte oct3 = (byte) ((shft & 0xff00) >> 8);
		int  oct33 = ((int) oct3) & 0xff;
		byte oct4 = (byte) (shft & 0xff);
		int  oct44 = ((int) oct4) & 0xff;

		String submask = "" + oct11 + "." + oct22 + "." + oct33 + "." + oct44;
		return submask;
	}

	public boolean checkIPAddress(String ipAddress) {
		if(robotIP == null){
			statusString="";
			return false;
		}

		InetAddress clientAddress;
		try {
			clientAddress = InetAddress.getByName(ipAddress);

			byte[] a1 = clientAddress.getAddress();
			byte[] a2 = InetAddress.getByName(getRobotIP()).getAddress();
			byte[] m  = InetAddress.getByName(getRobotSubnetMask()).getAddress();

			for( int i = 0; i<a1.length; i++) {
				if( (a1[i] & m[i]) != (a2[i] & m[i]) ) {
					createSubnetHint(i);
					return false;
				}
			}
			return true;

		} catch (UnknownHostException e) {
			Log.severe(e);
		}
		return false;

	}

	public String getSubnetHint(){
		return hintSubnet;
	}


	/**
	 * The hint masks off the differing octet and every octet after it; a mismatch in the first
	 * octet leaves it empty.
	 */
	private void createSubnetHint(int errorIndex) {
		hintSubnet = "";				
		if(errorIndex==3)
			hintSubnet = "255.255.255.0";
		if(errorIndex==2)
			hintSubnet = "255.255.0.0";
		if(errorIndex==1)
			hintSubnet = "255.0.0.0";
	}

	/**
	 * Discovers only while nothing is cached; after a failed discovery this returns null and the
	 * next call tries again.
	 */
	public LinkedList<EthernetDevice> getDeviceList() {
		if(devices == null){
			discoverDevices();
		}
		return devices;
	}
}
