/*
 * Static device and app helpers built on DeviceInfo: time-unit checking, network and process
 * checks, app name and version, signing-certificate hash, permission checks, device identifier
 * assembly and hex or MD5 formatting. Most lookups catch their exceptions and fall back to null,
 * an empty string, 0 or false instead of throwing. The static block creates one shared MD5 digest
 * for md5; getSignatureMd5 uses its own. getUniqueId reads the phone identifier only after
 * hasPermissions passes.
 */
package com.u2020.sdk.logging.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * Device Utility 设备工具类
 *
 */
public class DeviceUtils extends DeviceInfo {

    /**
     * Uppercase table used by toHex; md5 keeps its own lowercase table, so the two methods produce
     * differently cased hex.
     */
    private static final char[] HEX_DIGITS =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
    public static final String[] STORAGE_PERMISSIONS = new String[] {
        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Used by getUniqueId, and added to the checkPermissions list below API level Q.
     */
    public static final String[] PHONE_PERMISSIONS = new String[] {"android.permission.READ_PHONE_STATE"};
    /**
     * Always required by checkPermissions, at every API level.
     */
    private static final String[] CORE_PERMISSIONS = new String[] {"android.permission.INTERNET",
        "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE"};
    /**
     * Stays null if the MD5 algorithm is missing, in which case md5 returns its input unchanged.
     */
    private static MessageDigest md5Digest;

    /**
     * Given a time and a time unit, get the result time in milliseconds with a validity check.
     */
    public static int toChecked(String name, long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException(name + " < 0");
        }
        if (unit == null) {
            throw new NullPointerException("unit == null");
        }
        // Example: 5 SECONDS gives 5000. 3,000,000 SECONDS gives 3,000,000,000 ms, which is above
        // Integer.MAX_VALUE, so it throws. toMillis saturates at Long.MAX_VALUE instead of
        // wrapping, so the range check still catches huge inputs.
        long millis = unit.toMillis(duration);
        if (millis > Integer.MAX_VALUE) {
            throw new IllegalArgumentException(name + " too large.");
        }
        // A positive duration that truncates to 0 ms, such as 500 MICROSECONDS, is rejected
        // instead of silently becoming 0; a duration of 0 itself is allowed.
        if (millis == 0 && duration > 0) {
            throw new IllegalArgumentException(name + " too small.");
        }
        return (int) millis;
    }

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException nsae) {
            ComberLog.debug(nsae.getMessage());
        }
    }

    /**
     * Check if network is connected
     *
     * @param mContext
     * @return True if network is connected
     */
    public static boolean isNetworkAvailable(Context mContext) {
        // Gives false when the connectivity service is missing or there is no active network. It
        // checks NetworkInfo.isAvailable, not isConnected.
        ConnectivityManager connectivityManager =
            (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo netinfo = connectivityManager.getActiveNetworkInfo();
            return netinfo != null && netinfo.isAvailable();
        }
        return false;
    }

    /**
     * Returns the MD5 of the string's default-charset bytes as 32 lowercase hex characters. It is
     * synchronized because every call reuses the shared digest; digest() also resets that digest
     * for the next call. A null s throws NullPointerException.
     */
    public static synchronized String md5(String s) {
        String ret;
        if (md5Digest != null) {
            md5Digest.update(s.getBytes());
            byte[] md = md5Digest.digest();
            StringBuilder buf = new StringBuilder(md.length * 2);
            char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
            for (int i = 0; i < md.length; i++) {
                // Splits each byte into its high and low nibbles. Masking with 240 before the
                // shift avoids sign extension: byte 0xAB (-85) gives j=10 ('a') and a low nibble
                // of 11 ('b').
                int j = (md[i] & 240) >> 4;
                char a = HEX_DIGITS[j];
                char b = HEX_DIGITS[md[i] & 15];
                buf.append(a);
                buf.append(b);
            }
            ret = buf.toString();
        } else {
            ret = s;
        }
        return ret;
    }

    @SneakyThrows
    public static JSONObject mergeJson(Map<String, Object> map, JSONObject json) {
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            json.putOpt(entry.getKey(), entry.getValue());
        }
        return json;
    }

    /**
     * Finds this process's name by matching the pid in getRunningAppProcesses. Returns null if the
     * service is missing, the call throws or the list has no match.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfos = null;
        try {
            processInfos = activityManager.getRunningAppProcesses();
        } catch (Exception e) {
            // Ignore error
        }

        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }

    public static boolean isMainProcess(Context context) {
        String packageName = context.getPackageName();
        String processName = getCurrentProcessName(context);
        // The main process is the one whose name equals the package name; an unknown name counts
        // as a sub-process.
        if (processName != null && processName.equals(packageName)) {
            ComberLog.debug("Application isMainProcess:" + processName);
            return true;
        } else {
            ComberLog.debug("Application isSubProcess:" + processName);
            return false;
        }
    }

    /**
     * Looks up a resource id by type and name in the app's own package; gives 0 when the resource
     * is absent.
     */
    public static int getResourceId(Context context, String resourceType, String resourceName) {
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }

    /**
     * Get application name. 获取应用程序名称
     */
    @Nullable
    public static String getAppName(Context context) {
        String appName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Tries the manifest label resource first; a literal label has labelRes 0 and is
            // skipped. Next it tries a string named app_name, and returns null if neither gives
            // text.
            int stringId = packageInfo.applicationInfo.labelRes;
            if (stringId != 0) {
                appName = context.getResources().getString(stringId);
            }
        } catch (Exception e) {
            // Ignore error
        }

        if (TextUtils.isEmpty(appName)) {
            int resourceId = getResourceId(context, "string", "app_name");
            if (resourceId != 0) {
                appName = context.getResources().getString(resourceId);
            }
        }

        return appName;
    }

    /**
     * 获取签名信息后再进行MD5加密
     */
    public static String getSignatureMd5(Context context) {
        // Feeds every signing certificate into one digest, so several signers give a single
        // combined hash, returned as uppercase hex through toHex. Any exception gives "".
        String signatureStr = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            if (signatures != null) {
                for (Signature signature : signatures) {
                    messageDigest.update(signature.toByteArray()); // 传入二进制
                }
            }
            signatureStr = toHex(messageDigest.digest());
        } catch (Exception e) {
            return "";
        }
        return signatureStr;
    }

    /**
     * Writes two uppercase hex characters per byte; the 0xFF mask before >>> 4 keeps negative
     * bytes in the range 0-15, so -1 gives "FF".
     */
    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            sb.append(HEX_DIGITS[(bytes[i] & 0xFF) >>> 4]);
            sb.append(HEX_DIGITS[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * True only when the manifest requests every checked permission. It reads declared
     * permissions, not granted ones, logs all checked permissions in one message when any is
     * missing, and gives false on any failure.
     */
    public static boolean checkPermissions(Context context) {
        boolean hasPermissions = false;

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

            String[] requestedPermissions = null;
            if (info != null) {
                requestedPermissions = info.requestedPermissions;
            }

            String[] checkPermissions = CORE_PERMISSIONS;
            // Phone permission is added only when both the device and the target SDK are below Q.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
                // Builds the phone permission followed by the three core ones, four entries in
                // all.
                checkPermissions = new String[PHONE_PERMISSIONS.length + CORE_PERMISSIONS.length];
                System.arraycopy(PHONE_PERMISSIONS, 0, checkPermissions, 0, PHONE_PERMISSIONS.length);
                System.arraycopy(CORE_PERMISSIONS, 0, checkPermissions, PHONE_PERMISSIONS.length, CORE_PERMISSIONS.length);
            }

            hasPermissions =
                (requestedPermissions != null && requestedPermissions.length > 0) && (Arrays.asList(
                    requestedPermissions).containsAll(Arrays.asList(checkPermissions)));
            if (!hasPermissions) {
                StringBuilder builder = new StringBuilder();
                for (String permission : checkPermissions) {
                    builder.append(" ").append(permission).append(" ");
                }
                ComberLog.log(builder.toString() + "are required!");
            }
        } catch (Throwable th) {
            ComberLog.debug("PermissionGroup", th);
        }

        return hasPermissions;
    }

    public static boolean hasPermissions(Context context, String[] permissions){
        for (String permission : permissions) {
            // Stops at the first denied permission. An empty array gives true.
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                ComberLog.log(String.format("%s is recommended", permission));
                return false;
            }
        }
        return true;
    }

    public static boolean isExternalStorageReady(Context context) {
        boolean externalStorageReady = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            return false;
        }

        for (String permission : STORAGE_PERMISSIONS) {
            // -1 is PackageManager.PERMISSION_DENIED; both storage permissions must be granted
            // before the mount state is read.
            if (context.checkCallingOrSelfPermission(permission) == -1) {
                return false;
            }
        }
        externalStorageReady = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);

        return externalStorageReady;
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getUniqueId(Context context) {
        // Android ID plus "-", with the IMEI appended only when both device and target are below Q
        // and READ_PHONE_STATE is granted; otherwise the value ends with the dash. A null Android
        // ID or IMEI becomes the text "null".
        String deviceId = getAndroidId(context) + "-";

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q)) {
            // skip
        } else if (hasPermissions(context, PHONE_PERMISSIONS)) {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                try {
                    String imei = tm.getDeviceId();
                    ComberLog.log("imei_" + imei);
                    deviceId += imei;
                } catch (Exception e) {
                    // Ignore error
                }
            }
        }

        return deviceId;
    }

    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAppVersionName(Context context) {
        // Returned only when the package lookup throws NameNotFoundException.
        String versionName = "$Revision: df3d962eabe7 $";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore the error
        }

        return versionName;
    }

    public static int getAppVersionCode(Context context) {
        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
