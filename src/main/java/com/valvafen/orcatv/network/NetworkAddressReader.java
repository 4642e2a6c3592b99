/*
 * Formats a network interface's MAC address, read through java.net.NetworkInterface, as text.
 */
package com.valvafen.orcatv.network;

import java.net.NetworkInterface;

/**
 * Reads the hardware address of a network interface.
 */
public final class NetworkAddressReader {

    /**
     * Octets in hex joined by ':', or "" when the interface is missing or has no address.
     */
    public static String getAddress(String name) throws Exception {
        NetworkInterface networkInterface = NetworkInterface.getByName(name);
        // getByName returns null for an unknown name, and getHardwareAddress returns null when the
        // interface has no address.
        byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
        if (mac == null) {
            return "";
        }
        StringBuilder address = new StringBuilder();
        for (byte octet : mac) {
            if (address.length() > 0) {
                address.append(':');
            }
            // The & 0xFF keeps a negative byte such as -1 from turning into "ffffffff". Octets are
            // not zero-padded, so bytes 0x0A, 0x00, 0xFF give "a:0:ff".
            address.append(Integer.toHexString(octet & 0xFF));
        }
        return address.toString();
    }
}
