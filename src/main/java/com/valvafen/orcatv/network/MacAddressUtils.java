/*
 * Normalises MAC strings by zero-padding one-character groups. getDeviceMac formats
 * OrcaTvApplication.getWifiAddress() and getWifiMac formats getEthernetMac().
 */
package com.valvafen.orcatv.network;

import com.valvafen.orcatv.presentation.OrcaTvApplication;

public final class MacAddressUtils {

    public static String formatMac(String mac) {
        if (mac == null) {
            return "";
        }
        // Example: "a:1b:c" becomes "0a:1b:0c"; an empty string yields ":" here, which the trim
        // below reduces back to "".
        String[] parts = mac.split(":");
        String result = "";
        for (String part : parts) {
            if (part.length() == 1) {
                part = "0" + part;
            }
            result += part + ":";
        }
        if (result.endsWith(":")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    public static String getDeviceMac() {
        return formatMac(OrcaTvApplication.getWifiAddress());
    }

    public static String getWifiMac() {
        return formatMac(OrcaTvApplication.getEthernetMac());
    }
}
