/*
 * Stores and reads CottonEntry rows in the cotton table, using the writable database taken once
 * from DbHelper. Each write runs in its own transaction: success is marked only after the
 * statement returns, so a throwing statement leaves endTransaction to roll it back. Errors are
 * logged and swallowed rather than thrown. Writes then return the BaseDao default (-1 or 0), and
 * reads return an empty list, never null. All methods except update are synchronized on the DAO
 * instance, and they share the one database handle.
 */
package com.u2020.sdk.logging.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u2020.sdk.logging.entity.CottonEntry;
import com.u2020.sdk.logging.facade.ParamChecks;
import com.u2020.sdk.logging.util.ComberLog;

import java.util.ArrayList;
import java.util.List;

class CottonDao extends BaseDao<CottonEntry> {

    /**
     * These names are also used by DbHelper.onCreate's CREATE TABLE. Renaming one changes the
     * schema, and existing files are rebuilt only when DaoFactory's DB_VERSION rises, which makes
     * onUpgrade drop and recreate every table.
     */
    interface CottonColumns {
        String TABLE_NAME = "cotton";
        String ID = "id";
        String USER_ID = "user_id";
        String USER_ACCOUNT = "user_account";
        String COTTON = "cotton";
        String ACTION_TIME = "action_time";
        String INTERVAL = "interval";
        String EXT = "ext";
    }

    /**
     * getWritableDatabase may create or upgrade the file through DbHelper on this first call.
     */
    public SQLiteDatabase database;

    public CottonDao(DbHelper sqLiteOpenHelper) {
        ParamChecks.requireNonNull(sqLiteOpenHelper);
        this.database = sqLiteOpenHelper.getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 if the insert throws. The entry getters go into columns in a
     * fixed pairing, and queryAll and query read those columns back in CottonEntry's constructor
     * order.
     */
    @Override public synchronized long insert(CottonEntry cottonEntry) {
        long result = super.insert(cottonEntry);
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(CottonColumns.USER_ID, cottonEntry.getTimestamp());
            values.put(CottonColumns.USER_ACCOUNT, cottonEntry.getName());
            values.put(CottonColumns.COTTON, cottonEntry.getDetail());
            values.put(CottonColumns.ACTION_TIME, cottonEntry.getDuration());
            values.put(CottonColumns.INTERVAL, cottonEntry.getCount());
            values.put(CottonColumns.EXT, cottonEntry.getSource());
            // The cotton column is NOT NULL, so a null detail makes insertOrThrow throw; the error
            // is logged and -1 is returned.
            result = database.insertOrThrow(CottonColumns.TABLE_NAME, null, values);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ComberLog.debug(ex.getMessage());
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ex) {
                ComberLog.debug(ex.getMessage());
            }
        }
        return result;
    }

    /**
     * Returns the number of deleted rows, or 0 if the delete fails. A null whereClause deletes
     * every row.
     */
    @Override public synchronized int delete(String whereClause, String[] whereArgs) {
        int result = super.delete(whereClause, whereArgs);
        try {
            database.beginTransaction();
            result = database.delete(CottonColumns.TABLE_NAME, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ComberLog.debug(ex.getMessage());
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ex) {
                ComberLog.debug(ex.getMessage());
            }
        }
        return result;
    }

    /**
     * The list is empty when the table has no rows or the query fails. Each row's id column is
     * carried into the entry.
     */
    @Override public synchronized List<CottonEntry> queryAll() {
        List<CottonEntry> list = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM " + CottonColumns.TABLE_NAME, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(CottonColumns.ID));
                    long user_id = cursor.getLong(cursor.getColumnIndex(CottonColumns.USER_ID));
                    String user_account = cursor.getString(cursor.getColumnIndex(CottonColumns.USER_ACCOUNT));
                    String cotton = cursor.getString(cursor.getColumnIndex(CottonColumns.COTTON));
                    long action_time = cursor.getLong(cursor.getColumnIndex(CottonColumns.ACTION_TIME));
                    int interval = cursor.getInt(cursor.getColumnIndex(CottonColumns.INTERVAL));
                    String ext = cursor.getString(cursor.getColumnIndex(CottonColumns.EXT));
                    CottonEntry cottonEntry = new CottonEntry(id, user_id, user_account, cotton, action_time, interval, ext);
                    list.add(cottonEntry);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ComberLog.debug(ex.getMessage());
        }
        return list;
    }

    /**
     * args must hold two values: the first is compared with interval, and the second caps the row
     * count. For example, {"0", "50"} returns at most 50 rows with interval 0, with the oldest
     * action_time first.
     */
    @Override public synchronized List<CottonEntry> query(String[] args) {
        List<CottonEntry> list = new ArrayList<>();
        try {
            Cursor cursor = database.rawQuery("SELECT * FROM " + CottonColumns.TABLE_NAME + " WHERE " + CottonColumns.INTERVAL + "=?  ORDER BY action_time ASC LIMIT ?", args);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex(CottonColumns.ID));
                    long user_id = cursor.getLong(cursor.getColumnIndex(CottonColumns.USER_ID));
                    String user_account = cursor.getString(cursor.getColumnIndex(CottonColumns.USER_ACCOUNT));
                    String cotton = cursor.getString(cursor.getColumnIndex(CottonColumns.COTTON));
                    long action_time = cursor.getLong(cursor.getColumnIndex(CottonColumns.ACTION_TIME));
                    int interval = cursor.getInt(cursor.getColumnIndex(CottonColumns.INTERVAL));
                    String ext = cursor.getString(cursor.getColumnIndex(CottonColumns.EXT));
                    CottonEntry cottonEntry = new CottonEntry(id, user_id, user_account, cotton, action_time, interval, ext);
                    list.add(cottonEntry);
                }
                cursor.close();
            }
        } catch (Exception ex) {
            ComberLog.debug(ex.getMessage());
        }
        return list;
    }

    /**
     * Overwrites all six data columns of every row matching whereClause with the entry's values.
     * Returns the number of rows changed, or 0 if the update fails.
     */
    @Override public int update(CottonEntry cottonEntry, String whereClause, String[] whereArgs) {
        int result = super.update(cottonEntry, whereClause, whereArgs);
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put(CottonColumns.USER_ID, cottonEntry.getTimestamp());
            values.put(CottonColumns.USER_ACCOUNT, cottonEntry.getName());
            values.put(CottonColumns.COTTON, cottonEntry.getDetail());
            values.put(CottonColumns.ACTION_TIME, cottonEntry.getDuration());
            values.put(CottonColumns.INTERVAL, cottonEntry.getCount());
            values.put(CottonColumns.EXT, cottonEntry.getSource());
            result = database.update(CottonColumns.TABLE_NAME, values, whereClause, whereArgs);
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            ComberLog.debug(ex.getMessage());
        } finally {
            try {
                database.endTransaction();
            } catch (Exception ex) {
                ComberLog.debug(ex.getMessage());
            }
        }
        return result;
    }

}
