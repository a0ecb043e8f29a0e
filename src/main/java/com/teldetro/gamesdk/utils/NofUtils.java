package com.teldetro.gamesdk.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.teldetro.game.sdk.NofSDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NofUtils {

    /**
     * Resource id of name in the app's package, 0 when there is none.
     */
    public static int addRInfo(Context context, String type, String name) {
        // The lookup is by name at run time in the host app's package, so no compiled R class is
        // needed; type is e.g. "drawable" or "layout".
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int dp2px(float dp) {
        // This uses the system density, not the activity's; the + 0.5 rounds to nearest: 10 dp at
        // density 2.75 is 27.5 + 0.5, giving 28 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float sp) {
        // Same rounding, with scaledDensity, which includes the user's font scale.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /**
     * [0] is the width and [1] the height of the activity's display, in pixels.
     */
    public static Integer[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Integer[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 and "" stand for a package that can't be found.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Battery charge in percent, -1 when the device does not tell.
     */
    public static int getBatteryLevel(Context context) {
        BatteryManager manager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        // -1 comes only from a missing battery service; whatever the property reports is passed on
        // unchanged.
        return manager == null ? -1 : manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // From Android 11, packages not declared in the app's manifest queries look not
            // installed here.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A mainland mobile number: 11 digits starting with 13 to 19.
     */
    public static boolean isPhone(String text) {
        // matches must cover the whole string: "13812345678" passes, while "+8613812345678" or a
        // trailing space fails.
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * Turns off the warning dialog that Android P shows once for apps that reach hidden APIs.
     */
    public static void closeAndroidPDialog() {
        // Every failure, including on versions without these members, is only logged at info
        // level.
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method current = activityThread.getDeclaredMethod("currentActivityThread");
            current.setAccessible(true);
            Field shown = activityThread.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; the flag is set on this
            // process's thread object.
            shown.setBoolean(current.invoke(null), true);
        } catch (Throwable e) {
            NofLogUtils.i("closeAndroidPDialog: " + e);
        }
    }

    /**
     * Whole text of an asset of the SDK's application, null when it can't be read.
     */
    public static String readFromAssets(String fileName) {
        // Reads through the application held by NofSDK, which must be set before this is called.
        try (InputStream in = NofSDK.getInstance().getApplication().getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // Decoding the bytes as a whole keeps multi-byte UTF-8 characters that straddle two
            // reads intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            NofLogUtils.e("readFromAssets " + fileName + ": " + e);
            return null;
        }
    }

    /**
     * Int value of a manifest meta-data entry of the application, 0 when missing.
     */
    public static int getIntFromMateData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // getInt gives 0 for a missing key and for a value stored as another type.
            return metaData == null ? 0 : metaData.getInt(key);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The SDK's own folder for files it writes: the app's external files folder, or its internal
     * one when there is no external storage.
     */
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static void copy2clipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "nof" is only the clip's label; text is what gets pasted.
        clipboard.setPrimaryClip(ClipData.newPlainText("nof", text));
    }

    public static void showImage(Context context, String url, ImageView imageView) {
        // Glide ties the load to the context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Saves a screenshot of the activity to the gallery.
     *
     * @throws IOException when the picture can't be written
     */
    public static void copytocustompicturelib(Activity activity) throws IOException {
        // The screenshot exception is unchecked and passes straight through; only a failed save
        // becomes IOException.
        Bitmap bitmap = Falcon.takeScreenshotBitmap(activity);
        if (!saveImageToGallery(activity, bitmap)) {
            throw new IOException("save picture failed");
        }
    }

    /**
     * Writes the bitmap as a PNG under the public Pictures folder, in a folder named after the
     * app, and asks the media scanner to list it.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                String.valueOf(getAppName(context)));
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // The current time in milliseconds names the file, so names sort by save time.
        File file = new File(dir, System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect on the output.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (IOException e) {
            NofLogUtils.e("saveImageToGallery: " + e);
            return false;
        }
        // The broadcast lets the gallery list the file without waiting for a rescan.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        return true;
    }
}
