/*
 * Gives every Dao operation a default result of -1, false, 0 or null, so a subclass overrides only
 * the operations it backs with SQL. It also has a helper that opens a database file at an explicit
 * directory and name, outside SQLiteOpenHelper. When that helper has to create the file, it builds
 * the cotton table itself through DbHelper.onCreate.
 */
package com.u2020.sdk.logging.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.u2020.sdk.logging.util.ComberLog;
import com.u2020.sdk.logging.facade.PrefsStore;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * Default no-op implementation; subclasses override the operations they support.
 */
public class BaseDao<T> implements Dao<T> {
   @Override public long insert(T t) {
      return -1;
   }

   @Override public boolean insertAll(List<T> entries) {
      return false;
   }

   @Override public int update(T entry, String whereClause, String[] whereArgs) {
      return 0;
   }

   @Override public int delete(String whereClause, String[] whereArgs) {
      return 0;
   }

   @Override public List<T> queryAll() {
      return null;
   }

   @Override public List<T> query(String[] args) {
      return null;
   }

   @Override public T parseMap(Map<String, Object> map) {
      return null;
   }

   /**
    * Opens the database file in the given directory, creating it with the schema if it does not exist yet.
    */
   SQLiteDatabase openDatabase(Context context, String path, String name) {
      SQLiteDatabase sqLiteDatabase = null;

      // When PrefsStore.isActivated is false, nothing on disk is touched and null is returned.
      if (PrefsStore.isActivated(context)) {
         File filePath = new File(path);
         if (!filePath.exists()) {
            filePath.mkdirs();
         }

         File dbFile = new File(path, name);
         // An existing file is opened as it is, and no schema is created for it.
         if (dbFile.exists()) {
            sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
         } else {
            try {
               final boolean result = dbFile.createNewFile();
               // If createNewFile returns false because the file appeared in the meantime, the
               // result stays null.
               if (result) {
                  sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
                  // Built with a null config only to reuse its table definition on the database
                  // opened here.
                  DbHelper dbHelper = new DbHelper(null);
                  dbHelper.onCreate(sqLiteDatabase);
               }
            } catch (Throwable ex) {
               ComberLog.debug("create db failed", ex);
            }
         }
      }
      return sqLiteDatabase;
   }
}
