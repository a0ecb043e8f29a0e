package com.u2020.sdk.env;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.u2020.sdk.env.internal.ACheckService;
import com.u2020.sdk.env.internal.IACheck;
import com.u2020.sdk.logging.util.ComberLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's environment: root, MAC, serial, ROM, and whether it is an emulator.
 */
public final class Tattoo {

    /**
     * Any one of these paths existing counts as root.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su"};

    /** Told the result of env: "a" 1 on an emulator else 0, "c" the primary CPU ABI. */
    public interface CallBack {
        void onComplete(JSONObject json);
    }

    private Tattoo() {
    }

    public static boolean isRooted() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        // A build signed with test keys also counts as rooted.
        return Build.TAGS != null && Build.TAGS.contains("test-keys");
    }

    public static boolean isEmulator() {
        // Any single marker is enough.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
                || "goldfish".equals(Build.HARDWARE) || "ranchu".equals(Build.HARDWARE);
    }

    /**
     * The Wi-Fi interface's hardware address as aa:bb:..., "" when it can't be read.
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Only wlan0 is read; interfaces without a hardware address are skipped.
                if (!"wlan0".equals(networkInterface.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lower-case hex digits; byte -1 gives "ff".
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            ComberLog.debug("getMacAddress", e);
        }
        return "";
    }

    /**
     * Adds the ROM: "f" its maker, "g" its build name.
     */
    public static JSONObject putBuildInfo(JSONObject json) {
        try {
            json.put("f", Build.MANUFACTURER);
            json.put("g", Build.DISPLAY);
        } catch (JSONException e) {
            ComberLog.debug("putBuildInfo", e);
        }
        return json;
    }

    /**
     * The device serial, "unknown" when the app may not read it.
     */
    public static String getSerialNumber(Context context) {
        try {
            // Build.getSerial throws SecurityException when the app lacks permission to read the
            // serial.
            return Build.getSerial();
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }

    /**
     * Checks the environment through the IACheck service and tells the result on the main thread.
     * When the service's binder can't be had, the check runs here.
     */
    public static void env(final Context context, final CallBack callBack) {
        // Binding and unbinding use the application context, so they outlive the caller.
        final Context app = context.getApplicationContext();
        app.bindService(new Intent(app, ACheckService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                IACheck check = IACheck.Stub.asInterface(service);
                // asInterface returns null for a null binder. Either way the answer comes from
                // isEmulator, since the service's isSafe is its negation.
                boolean simulator = check != null ? !check.isSafe() : isEmulator();
                JSONObject json = new JSONObject();
                try {
                    json.put("a", simulator ? 1 : 0);
                    // An empty ABI list gives "".
                    json.put("c", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
                } catch (JSONException e) {
                    ComberLog.debug("env", e);
                }
                // The service is killed only after it has answered, then unbound, then the
                // callback runs. ServiceConnection callbacks run on the main thread.
                if (check != null) {
                    check.kill();
                }
                app.unbindService(this);
                callBack.onComplete(json);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
    }
}
