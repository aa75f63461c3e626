/*
 * Static helper that turns an address or host name into a host name, falling back to the input.
 */
package com.jallavex.dashboard.value.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolution of host names.
 */
public final class HostnameUtil {
	private HostnameUtil() {
	}

	/**
	 * @param address an IP address or host name
	 * @return the host name of this address, or the address itself if it cannot be resolved
	 */
	public static String resolveAddressToHostname(String address) {
		if (address == null) {
			return null;
		}
		try {
			// getByName does no lookup for a literal IP; getHostName then tries a reverse lookup
			// and returns the address text if that fails.
			return InetAddress.getByName(address).getHostName();
		} catch (UnknownHostException e) {
			return address;
		}
	}
}
