/*
 * Persists SDK state through PreferenceStore in three named stores: throttle time and media site
 * id in one, activation and tattoo flags in another, and the user's uid and account in a third.
 * Getters pass a default of the matching type and cast the result, so each key must only be
 * written with that type. The String getters turn an empty stored value into null.
 */
package com.u2020.sdk.logging.facade;

import android.content.Context;
import android.text.TextUtils;

import com.u2020.sdk.logging.util.PreferenceStore;

public class PrefsStore {

    private static final String ODS_PREFS_NAME = "comber_ods";
    private static final String STAT_PREFS_NAME = "comber_stat";
    private static final String USR_PREFS_NAME = "comber_usr";
    private static final String ACTIVATION_KEY = "activation";
    private static final String TATTOO_KEY = "tattoo";
    private static final String ACTION_START_TIME_KEY = "action_start_time";
    private static final String UID_KEY = "uid";
    private static final String ACCOUNT_KEY = "account";
    private static final String MEDIA_SITE_ID_KEY = "media_site_id";


    public static void saveActionStartTime(Context context) {
        // Stored in seconds from ParamCache.Endpoints, the same unit that isActionStartTimeExpired
        // compares against its 30.
        PreferenceStore.put(context, ODS_PREFS_NAME, ACTION_START_TIME_KEY, ParamCache.Endpoints.currentTimeSeconds());
    }

    public static boolean isActionStartTimeExpired(Context context) {
        // The default of 0 makes the very first start count as expired.
        long startTime = (Long) PreferenceStore.get(context, ODS_PREFS_NAME, ACTION_START_TIME_KEY, 0L);
        return ParamCache.Endpoints.currentTimeSeconds() - startTime > 30;
    }

    public static boolean isActivated(Context context) {
        return (Boolean) PreferenceStore.get(context, STAT_PREFS_NAME, ACTIVATION_KEY, false);
    }

    public static boolean markActivated(Context context) {
        // Written with commit rather than put, and returns its boolean result; shouldReport
        // ignores that result.
        return PreferenceStore.commit(context, STAT_PREFS_NAME, ACTIVATION_KEY, true);
    }

    public static void saveUid(Context context, long uid) {
        PreferenceStore.put(context, USR_PREFS_NAME, UID_KEY, uid);
    }

    public static long getUid(Context context) {
        return (Long) PreferenceStore.get(context, USR_PREFS_NAME, UID_KEY, 0L);
    }

    public static void saveAccount(Context context, String account) {
        PreferenceStore.put(context, USR_PREFS_NAME, ACCOUNT_KEY, account);
    }

    public static String getAccount(Context context) {
        String account = (String) PreferenceStore.get(context, USR_PREFS_NAME, ACCOUNT_KEY, "");
        return TextUtils.isEmpty(account) ? null : account;
    }

    public static boolean isTattooed(Context context) {
        return (Boolean) PreferenceStore.get(context, STAT_PREFS_NAME, TATTOO_KEY, false);
    }

    public static void setTattooed(Context context, boolean tattooed) {
        PreferenceStore.put(context, STAT_PREFS_NAME, TATTOO_KEY, tattooed);
    }

    public static String getMediaSiteId(Context context) {
        String mediaSiteId = (String) PreferenceStore.get(context, ODS_PREFS_NAME, MEDIA_SITE_ID_KEY, "");
        return TextUtils.isEmpty(mediaSiteId) ? null : mediaSiteId;
    }

    public static void saveMediaSiteId(Context context, String mediaSiteId) {
        PreferenceStore.put(context, ODS_PREFS_NAME, MEDIA_SITE_ID_KEY, mediaSiteId);
    }
}
