/*
 * Manages the SQLite schema through SQLiteOpenHelper. On first open it creates the cotton table
 * with the column names in CottonDao. When the stored version differs from the configured one and
 * onUpgrade runs, it drops every user table and recreates it. BaseDao also calls onCreate directly
 * on databases it opens itself.
 */
package com.u2020.sdk.logging.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.u2020.sdk.logging.util.ComberLog;

class DbHelper extends SQLiteOpenHelper {

    private DbConfig config;

    public DbHelper(@Nullable DbConfig c) {
        // A null config gives a null context and name with version 1. BaseDao builds it this way
        // only to call onCreate on a database it already opened.
        super(c == null ? null : c.getContext(), c == null ? null : c.getDbName(), null, c == null ? 1 : c.getVersion());
        this.config = c;
        ComberLog.debug("SQLiteDatabase version " + (c != null ? c.getVersion() : 1));
    }

    public DbConfig getConfig() {
        return config;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            db.beginTransaction();
            // AUTOINCREMENT on id makes SQLite keep the internal sqlite_sequence table, which
            // onUpgrade must skip.
            db.execSQL("CREATE TABLE " + CottonDao.CottonColumns.TABLE_NAME + " (" +
                    CottonDao.CottonColumns.ID + " INTEGER PRIMARY KEY ASC AUTOINCREMENT NOT NULL, " +
                    CottonDao.CottonColumns.USER_ID + " INTEGER, " +
                    CottonDao.CottonColumns.USER_ACCOUNT + " CHAR(20), " +
                    CottonDao.CottonColumns.COTTON + " CHAR(30) NOT NULL," +
                    CottonDao.CottonColumns.ACTION_TIME + " INTEGER," +
                    CottonDao.CottonColumns.INTERVAL + " INTEGER," +
                    CottonDao.CottonColumns.EXT + " NVARCHAR)");
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ComberLog.debug(ex.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ex) {
                ComberLog.debug(ex.getMessage());
            }
        }
        ComberLog.debug("SQLiteDatabase onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();

            // sqlite_sequence is excluded because SQLite refuses to drop its internal tables.
            String sql = "SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    db.execSQL("DROP TABLE " + cursor.getString(0));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ComberLog.debug(ex.getMessage());
        } finally {
            try {
                db.endTransaction();
            } catch (Exception ex) {
                ComberLog.debug(ex.getMessage());
            }
        }
        ComberLog.debug("onUpgrade oldVersion:" + oldVersion + ", newVersion:" + newVersion);
        // Rebuilds the schema after the drop transaction has ended, in a transaction of its own.
        onCreate(db);
    }
}
