/*
 * Hands out one shared CottonDao per process, keyed by TAG. All DAOs sit on a single DbHelper that
 * is built lazily. get does a lock-free lookup, then checks again under the daoCache lock before
 * it creates anything. getHelper takes that same lock again; Java monitors are reentrant, so this
 * does not block inside get.
 */
package com.u2020.sdk.logging.storage;

import android.content.Context;

import com.u2020.sdk.logging.facade.SdkFacade;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DaoFactory {

    /**
     * The only name for which get creates a DAO.
     */
    public final static String TAG = CottonDao.class.getSimpleName();
    private static final Map<String, Dao> daoCache = new ConcurrentHashMap<>();
    /**
     * The platform is part of the file name, so each platform value gets its own database file.
     */
    private static final String DB_NAME = "data_hub_" + SdkFacade.getPlatform() + ".db";
    /**
     * Raising this makes DbHelper.onUpgrade drop all tables and recreate them, which loses the
     * stored rows.
     */
    private static final int DB_VERSION = 1;
    /**
     * Set once under the daoCache lock and shared by every DAO.
     */
    private static DbHelper helper = null;

    /**
     * Returns the cached DAO for the given name; only {@link #TAG} is supported, other names yield null.
     */
    @SuppressWarnings("unchecked")
    public static Dao get(Context context, String name) {
        // A lock-free read of the concurrent map before the locked double check.
        Dao dao = daoCache.get(name);
        if (dao == null) {
            synchronized (daoCache) {
                if (TAG.equals(name)) {
                    dao = daoCache.get(name);
                    if (dao == null) {
                        dao = new CottonDao(getHelper(context));
                        daoCache.put(name, dao);
                    }
                }
            }
        }
        return dao;
    }

    private static DbHelper getHelper(Context context) {
        synchronized (daoCache) {
            if (helper == null) {
                DbConfig config = new DbConfig();
                config.setContext(context);
                config.setDbName(DB_NAME);
                config.setVersion(DB_VERSION);
                helper = new DbHelper(config);
            }
        }
        return helper;
    }
}
