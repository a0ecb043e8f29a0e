/*
 * Resolves the agent, site and game ids, reads app meta-data, and saves and reads one small cache
 * file on external storage. Each id getter tries three sources in turn: the Channel from MCReader,
 * then channel JSON from the CHANNEL_INI name built with the SdkFacade platform, then a per-id
 * asset or manifest fallback. Every failure is swallowed and leaves the id at 0. Both cache
 * methods share one fixed path and return early when DeviceUtils.isExternalStorageReady is false.
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.u2020.sdk.logging.facade.SdkFacade;
import com.u2020.sdk.mc.Channel;
import com.u2020.sdk.mc.MCReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads channel, game and meta-data configuration and the external cache file.
 *
 */
public class HashUtils {

    /**
     * In these patterns %s is replaced by SdkFacade.getPlatform(), so each platform gets its own
     * file name.
     */
    public final static String CHANNEL_INI = "META-INF/%sComberChannel.ini";
    public final static String GAME_CONFIG_INI = "%sComberGameConfig.ini";
    public static final String PLACE_INI = "%sComberGamePlace.ini";

    public static long getAgentId(Context context) {
        long agentID = 0;
        try {
            Channel channel = MCReader.getChannel(context);
            String channelJson = null;
            // The JSON lookup runs only when no Channel object was found, so a Channel always
            // takes precedence over the JSON.
            if (channel == null) {
                channelJson = MCReader.getChannel(context, String.format(CHANNEL_INI, SdkFacade.getPlatform()));
            }
            if (channel != null) {
                agentID = channel.getAgentID();
            } else if (!TextUtils.isEmpty(channelJson)) {
                JSONObject jsonObject = new JSONObject(channelJson);
                agentID = jsonObject.optLong("agentID");
            } else {
                // Last fallback: the whole asset text is parsed as a long, so surrounding
                // whitespace or any other text throws, and agentID stays 0.
                InputStream inputStream = context.getAssets().open(String.format(GAME_CONFIG_INI, SdkFacade.getPlatform()));
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                agentID = Long.parseLong(new String(buffer, "UTF-8"));
            }
        } catch (Exception e) {
            ComberLog.debug("getAgentId", e);
        }

        return agentID;
    }

    /**
     * Same three-step lookup as getAgentId, but it reads siteID and falls back to the PLACE_INI
     * asset.
     */
    public static long getSiteId(Context context) {
        long siteID = 0;
        try {
            Channel channel = MCReader.getChannel(context);
            String channelJson = null;
            if (channel == null) {
                channelJson = MCReader.getChannel(context, String.format(CHANNEL_INI, SdkFacade.getPlatform()));
            }
            if (channel != null) {
                siteID = channel.getSiteID();
            } else if (!TextUtils.isEmpty(channelJson)) {
                JSONObject jsonObject = new JSONObject(channelJson);
                siteID = jsonObject.optLong("siteID");
            } else {
                InputStream inputStream = context.getAssets().open(String.format(PLACE_INI, SdkFacade.getPlatform()));
                int size = inputStream.available();
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                inputStream.close();
                siteID = Long.parseLong(new String(buffer, "UTF-8"));
            }
        } catch (Exception e) {
            ComberLog.debug("getPlaceId", e);
        }
        return siteID;
    }

    public static int getGameId(Context context) {
        int gameID = 0;
        try {
            Channel channel = MCReader.getChannel(context);
            String channelJson = null;
            if (channel == null) {
                channelJson = MCReader.getChannel(context, String.format(CHANNEL_INI, SdkFacade.getPlatform()));
            }
            if (channel != null) {
                // A Channel with no extra info keeps 0. A missing gameID key unboxes null, and a
                // non-Integer value fails the cast; both exceptions are caught, so gameID stays 0.
                gameID = channel.getExtraInfo() == null ? gameID : (Integer) channel.getExtraInfo().get("gameID");
            } else if (!TextUtils.isEmpty(channelJson)) {
                JSONObject jsonObject = new JSONObject(channelJson);
                gameID = jsonObject.optInt("gameID");
            } else {
                // Final fallback reads the COMBER_APP_ID manifest meta-data as an int.
                gameID = HashUtils.readMetaInt(context, "COMBER_APP_ID");
            }
        } catch (Exception e) {
            ComberLog.debug("getGameId", e);
        }
        return gameID;
    }

    /**
     * Returns the named meta-data value as text through String.valueOf, whatever its stored type,
     * or null if it is absent or the lookup fails.
     */
    public static String readMetaString(final Context context, final String name) {
        String value = null;
        final PackageManager packageManager = context.getPackageManager();
        try {
            final ApplicationInfo applicationInfo =
                packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                Object datum = metaData.get(name);
                value = datum != null ? String.valueOf(datum) : null;
            }
        } catch (Exception e) {
            // Ignore error
        }
        return value;
    }

    /**
     * Bundle.getInt returns 0 for a missing key or a value of another type, such as a string. So 0
     * covers absent, mistyped and failed lookups alike.
     */
    public static int readMetaInt(final Context context, final String name) {
        int value = 0;
        final PackageManager packageManager = context.getPackageManager();
        try {
            final ApplicationInfo applicationInfo =
                packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            if (metaData != null) {
                value = metaData.getInt(name);
            }
        } catch (Exception e) {
            // Ignore error
        }
        return value;
    }

    public static void writeCacheFile(Context context, String value) {
        if (!DeviceUtils.isExternalStorageReady(context)) {
            return;
        }
        // The target is a file named media in a fixed subdirectory of external storage;
        // readCacheFile reads the same path.
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/mms";
        FileOutputStream fileOutputStream;
        try {
            File item = new File(dir);
            File locFile = new File(item, "media");
            if (!item.exists()) {
                if (item.mkdirs()) {
                    locFile.createNewFile();
                }
            } else {
                if (!locFile.exists()) {
                    locFile.createNewFile();
                }
            }
            // Opened without append, so each write replaces the earlier content, using
            // default-charset bytes.
            fileOutputStream = new FileOutputStream(locFile);
            fileOutputStream.write(value.getBytes());
            fileOutputStream.close();
        } catch (Exception e) {
            // Ignore error
        }
    }

    @Nullable
    public static String readCacheFile(Context context) {
        if (!DeviceUtils.isExternalStorageReady(context)) {
            return null;
        }
        // Same path that writeCacheFile writes.
        String fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tencent/mms/media";
        File locFile;
        BufferedReader bufReader;
        StringBuilder storeInfo = new StringBuilder();
        try {
            locFile = new File(fileName);
            // Joins all lines with the line breaks dropped. Returns "" when the file is missing or
            // unreadable, but null when storage is not ready.
            if (locFile.exists()) {
                bufReader = new BufferedReader(new FileReader(locFile));
                String info;
                while ((info = bufReader.readLine()) != null) {
                    storeInfo.append(info);
                }
                bufReader.close();
            }
        } catch (Exception e) {
            // Ignore error
        }
        return storeInfo.toString();
    }

}
