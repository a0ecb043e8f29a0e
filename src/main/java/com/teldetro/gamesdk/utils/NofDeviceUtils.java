/*
 * Gathers device facts for the SDK. Build strings come straight from android.os.Build, and CPU,
 * storage and screen figures are passed through from DeviceInfo. Memory figures are parsed from
 * /proc/meminfo, and the network type and local IPv4 address come from ConnectivityManager and
 * NetworkInterface. The methods share no state and can be called in any order. The meminfo and
 * interface readers catch any exception, log it through NofLogUtils.e and return 0 or "".
 */
package com.teldetro.gamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.u2020.sdk.logging.util.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts sent with the SDK's requests; most come from the logging SDK's DeviceInfo.
 */
public class NofDeviceUtils {

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getCPUName() {
        return DeviceInfo.getCpuInfo();
    }

    public static String getCPUMaxFreqMHZ() {
        return String.valueOf(DeviceInfo.getCpuMaxFreq());
    }

    public static int getCPUCount() {
        return DeviceInfo.getCpuCount();
    }

    public static long getAllDiskSize() {
        return DeviceInfo.getTotalStorage();
    }

    public static long getFreeDiskSize() {
        return DeviceInfo.getAvailableStorage();
    }

    public static String getResolution(Context context) {
        return DeviceInfo.getScreenResolution(context);
    }

    /**
     * The kB figure of one /proc/meminfo line, such as "MemTotal" or "MemAvailable"; 0 when the
     * line is missing.
     */
    public static long getPhoneDiskSize(String key) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The colon is part of the match, so a key that is only a prefix, such as "Mem",
                // cannot hit the "MemTotal:" line.
                if (line.startsWith(key + ":")) {
                    // For "MemTotal:     3882124 kB" the text after "MemTotal:" is trimmed to
                    // "3882124 kB" and split on whitespace, leaving "3882124". A non-numeric
                    // figure throws NumberFormatException, which the catch below turns into 0.
                    return Long.parseLong(line.substring(key.length() + 1).trim().split("\\s+")[0]);
                }
            }
        } catch (Exception e) {
            NofLogUtils.e("getPhoneDiskSize: " + e);
        }
        return 0;
    }

    /**
     * 0 no network, 1 Wi-Fi, 2 mobile data, 3 any other link.
     */
    public static int getNetWorkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // Any connected link that is neither Wi-Fi nor mobile, such as Ethernet, reports 3.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? 2 : 3;
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, "" when there is none.
     */
    public static String getStringIPAddress(Context context) {
        try {
            // Interfaces are searched in the order the system lists them, so when Wi-Fi and mobile
            // are both up, that order decides which address is returned.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // IPv6 addresses are skipped, so an interface with only IPv6 is passed over.
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            NofLogUtils.e("getStringIPAddress: " + e);
        }
        return "";
    }
}
