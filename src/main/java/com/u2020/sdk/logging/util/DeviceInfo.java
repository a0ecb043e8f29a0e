package com.u2020.sdk.logging.util;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

/**
 * Device information utility class, get device information.
 */
public class DeviceInfo {

    /**
     * Based on different system version, different unit size.
     */
    private static final int unitSize = Build.VERSION.SDK_INT <= 24 ? 1024 : 1000;

    /**
     * Accepts only names of "cpu" plus its number, so cpufreq or cpuidle entries are skipped.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File file) {
            return Pattern.matches("cpu[0-9]+", file.getName());
        }
    };

    /**
     * Get CPU max frequency, the value of cpuinfo_max_freq divided by 1000.
     *
     * @return double
     */
    public static double getCpuMaxFreq() {
        // Zero is returned whenever the command fails, prints nothing, or its output cannot be
        // parsed.
        double maxFreq = 0;
        String result = "";
        try {
            Process process = new ProcessBuilder(
                new String[] {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"}).start();
            InputStream is = process.getInputStream();
            byte[] bytes = new byte[24];
            // Each read converts the whole 24-byte buffer, so a short final read can carry
            // leftover bytes from the previous chunk into the result.
            while (is.read(bytes) != -1) {
                String str = new String(bytes);
                result += str;
            }
            is.close();
            process.destroy();
            if (!TextUtils.isEmpty(result)) {
                // The sysfs value is in kHz, so dividing by 1000 gives MHz; for example 2016000
                // becomes 2016.0.
                maxFreq = Double.parseDouble(result) / 1000.0;
            }
        } catch (Exception ignored) {
        }
        return maxFreq;
    }

    /**
     * Get CPU information
     *
     * @return CPU info
     */
    public static String getCpuInfo() {
        String cpuinfo = "";
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            // Only the first line is read, and the text after its first colon and spaces is kept;
            // a line without a colon throws ArrayIndexOutOfBoundsException, which this catch does
            // not handle.
            cpuinfo = bufferedReader.readLine().split(":\\s+", 2)[1];
            bufferedReader.close();
        } catch (IOException e) {
        }
        return cpuinfo;
    }

    /**
     * Get CPU hardware information
     *
     * @return Hardware info
     */
    public static String getHardware() {
        return Build.HARDWARE;
    }

    /**
     * Get CPU count
     *
     * @return CPU count
     */
    public static int getCpuCount() {
        int count = 0;
        try {
            // listFiles returns null when the directory cannot be read, and the resulting
            // exception leaves the count at 0.
            count = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
        } catch (Exception e) {
        }
        return count;
    }

    /**
     * Get hardware total memory
     *
     * @return Hardware total memory
     */
    public static long getTotalMemory() {
        long totalMem = 0;
        String memInfo = "";
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            // The first line of /proc/meminfo has the form "MemTotal: <n> kB", so index 1 holds
            // the number in kB.
            String[] infos = bufferedReader.readLine().split("\\s+");
            for (String m : infos) {
            }
            memInfo = infos[1];
            // The value is converted from kB to bytes before it is scaled by unitSize; for example
            // 4000000 kB gives 4096000000 bytes, which is 4000000 at unit 1024.
            totalMem = Long.valueOf(memInfo) * 1024;
            bufferedReader.close();
        } catch (Exception e) {
        }
        return totalMem / unitSize;
    }

    /**
     * Get RAM available
     *
     * @param context Context
     * @return RAM available
     */
    public static long getAvailableMemory(Context context) {
        long availableMem = 0;
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am != null) {
            // When the service is missing, availMem keeps the default of a new MemoryInfo.
            am.getMemoryInfo(mi);
        }
        availableMem = mi.availMem;
        return availableMem / unitSize;
    }

    /**
     * Get total storage
     *
     * @return Get total storage
     */
    public static long getTotalStorage() {
        File data = Environment.getDataDirectory();
        StatFs sf = new StatFs(data.getPath());
        long blockSize = sf.getBlockSize();
        long blockCount = sf.getBlockCount();
        // The int block size and count are widened to long before multiplying, so large volumes do
        // not overflow.
        return blockSize * blockCount / unitSize;
    }

    /**
     * Get storage available
     *
     * @return Storage available
     */
    public static long getAvailableStorage() {
        File data = Environment.getDataDirectory();
        StatFs sf = new StatFs(data.getPath());
        long blockSize = sf.getBlockSize();
        // The long variant is used from API 18 onward; before that the int count is used.
        long availableBlocks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ?
            sf.getAvailableBlocksLong() : sf.getAvailableBlocks();
        return blockSize * availableBlocks / unitSize;
    }

    /**
     * Get screen resolution
     *
     * @param context  App Context
     * @return W * H
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics disPlayMetrics = context.getResources().getDisplayMetrics();
        return disPlayMetrics.widthPixels + "x" + disPlayMetrics.heightPixels;
    }

    /**
     * Get application context related operator information.
     *
     * @param context Context
     * @return Operator type:
     * 0:unknown or others,
     * 1:SIM operator 46003,
     * 2:SIM operator 46001,
     * 3:SIM operator 46000, 46002 or 46007,
     * 4:WiFi network
     */
    public static int getOperatorType(Context context) {
        int phoneOperatorType = 0;
        // Wi-Fi takes precedence, so the SIM operator code is never read while Wi-Fi is the active
        // network.
        if (isWifiConnected(context)) {
            phoneOperatorType = 4;
        } else {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(
                Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String operator = telephonyManager.getSimOperator();
                if (operator != null) {
                    if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                        phoneOperatorType = 3;
                    } else if (operator.equals("46001")) {
                        phoneOperatorType = 2;
                    } else if (operator.equals("46003")) {
                        phoneOperatorType = 1;
                    }
                }
            }
        }
        return phoneOperatorType;
    }

    /**
     * Check whether the active network is WiFi.
     *
     * @param context Context
     * @return is WiFi connected
     */
    public static boolean isWifiConnected(Context context) {
        boolean isWifiConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(
            Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Only the active network is checked; a Wi-Fi link that is connected but not active
            // counts as false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                isWifiConnected = true;
            }
        }
        return isWifiConnected;
    }
}
