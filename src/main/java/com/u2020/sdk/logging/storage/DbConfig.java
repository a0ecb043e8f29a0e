/*
 * Holds the settings DbHelper passes to SQLiteOpenHelper: context, file name and schema version.
 * It also holds a path.
 */
package com.u2020.sdk.logging.storage;

import android.content.Context;

class DbConfig {

    private Context context;
    private String dbName;
    /**
     * Defaults to 1, the same version DbHelper uses when it gets a null config.
     */
    private int version = 1;
    private String path;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
