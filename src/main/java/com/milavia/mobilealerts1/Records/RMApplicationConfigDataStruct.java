/*
 * Holds one gateway's network settings and orders gateways in lists by IP, name or MAC. The order
 * uses the compType of the record compareTo is called on, so a list sorts consistently only when
 * all its records share one value.
 */
package com.milavia.mobilealerts1.Records;

import java.io.Serializable;

// Network configuration of one LAN gateway, as read from and sent to it over UDP. Addresses are
// IPv4 values in the low 32 bits. compType chooses the sort order: 0 IP, 1 name, 2 MAC.
public class RMApplicationConfigDataStruct implements Serializable, Comparable<RMApplicationConfigDataStruct> {

	private static final long serialVersionUID = 1L;

	public byte[] mac = new byte[6];
	public long actual_ip, ip, netmask, gateway, dns_ip;
	public char dhcp, proxy;
	public String name = "", data_server = "", proxy_server = "";
	public int proxy_port;
	public int compType;

	@Override
	public int compareTo(RMApplicationConfigDataStruct other) {
		switch (compType) {
		case 1:
			return name.compareToIgnoreCase(other.name);
		case 2:
			for (int i = 0; i < mac.length; i++) {
				// Bytes are masked to 0..255 so that 0x80 sorts after 0x7F.
				int diff = (mac[i] & 0xFF) - (other.mac[i] & 0xFF);
				if (diff != 0) return diff;
			}
			return 0;
		default:
			return Long.compare(actual_ip & 0xFFFFFFFFL, other.actual_ip & 0xFFFFFFFFL);
		}
	}
}
