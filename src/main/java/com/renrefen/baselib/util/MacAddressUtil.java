/*
 * Finds the hardware address of the network interface named "wlan0" and formats it as uppercase
 * hex pairs joined by colons. The first call's outcome is cached in a static field, and every
 * later call returns it unchanged. When no such interface exists, the literal string "null" is
 * returned and cached. prefetchMacAddress just fills the cache early.
 */
package com.renrefen.baselib.util;

import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class MacAddressUtil {

    private static String macAddress;

    public static String getMacAddress() {
        if (macAddress != null) {
            return macAddress;
        }

        String strMacAddress = "null";
        try {
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                byte[] macBytes = ni.getHardwareAddress();
                if (macBytes != null && macBytes.length != 0) {
                    StringBuilder res = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two uppercase hex digits and a colon, and negative
                        // bytes print unsigned; for example, bytes 0x0A and 0xFF become "0A:FF:"
                        // before the trailing colon is removed.
                        res.append(String.format("%02X:", b));
                    }

                    if (res.length() > 0) {
                        res.deleteCharAt(res.length() - 1);
                    }
                    String tmpMacAddress = res.toString();
                    // Only the interface named wlan0 is kept; addresses of other interfaces are
                    // formatted and then dropped.
                    if ("wlan0".equals(ni.getName())) {
                        strMacAddress = tmpMacAddress;
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The value is cached even when it is "null", so a lookup that failed is not retried on
        // later calls.
        if (!TextUtils.isEmpty(strMacAddress)) {
            macAddress = strMacAddress;
        } else {
            macAddress = "null";
        }
        return strMacAddress;
    }

    public static void prefetchMacAddress() {
        getMacAddress();
    }

}
