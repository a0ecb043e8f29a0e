/*
 * Reads and writes single typed values in named private SharedPreferences files. Writes build a
 * one-entry editor and hand it to a lazily created EditorHolder singleton, which finishes it
 * either asynchronously with apply or synchronously with commit. Reads choose the typed getter
 * from the runtime type of the default value.
 */
package com.u2020.sdk.logging.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * Preferences store.
 */
public class PreferenceStore {

    /**
     * Returns before the write reaches disk, and its outcome is not reported; commit returns that
     * outcome.
     */
    public static void put(Context context, String tableName, String key, Object value) {
        SharedPreferences.Editor editor = buildEditor(context, tableName, key, value);
        EditorHolder.getInstance().apply(editor);
    }

    /**
     * Blocks until the write finishes and returns whether it succeeded.
     */
    public static boolean commit(Context context, String tableName, String key, Object value) {
        SharedPreferences.Editor editor = buildEditor(context, tableName, key, value);
        return EditorHolder.getInstance().commit(editor);
    }

    @NonNull
    private static SharedPreferences.Editor buildEditor(Context context, String tableName, String key,
        Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(tableName, Context.MODE_PRIVATE).edit();
        // The instanceof chain picks the typed putter. Any other type, such as a Double 2.5, is
        // stored as the string "2.5", and a null value goes through putString with null.
        if (value instanceof String) {
            editor.putString(key, (String)value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer)value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean)value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float)value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long)value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        return editor;
    }

    /**
     * Returns null when defaultValue is null or not one of the five types. To read back a value
     * stored as text, like the Double above, pass a String default. A getter whose type differs
     * from the stored one throws ClassCastException.
     */
    public static Object get(Context context, String tableName, String key, Object defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(tableName, Context.MODE_PRIVATE);
        Object value = null;
        if (defaultValue instanceof String) {
            value = sharedPreferences.getString(key, (String)defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sharedPreferences.getInt(key, (Integer)defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sharedPreferences.getBoolean(key, (Boolean)defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sharedPreferences.getFloat(key, (Float)defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sharedPreferences.getLong(key, (Long)defaultValue);
        }
        return value;
    }

    /**
     * Process-wide holder created on the first getInstance() through LazySingleton; its writer
     * keeps no state.
     */
    private static final class EditorHolder {
        private static LazySingleton<PreferenceStore.EditorHolder> holder =
            new LazySingleton<PreferenceStore.EditorHolder>() {
                @Override
                protected PreferenceStore.EditorHolder create() {
                    return newHolder();
                }

                protected PreferenceStore.EditorHolder newHolder() {
                    return new PreferenceStore.EditorHolder();
                }
            };

        private final PreferenceStore.EditorHolder.EditorWriter writer = new PreferenceStore.EditorHolder.EditorWriter();

        public static PreferenceStore.EditorHolder getInstance() {
            return holder.get();
        }

        public void apply(@NonNull SharedPreferences.Editor editor) {
            writer.apply(editor);
        }

        public boolean commit(@NonNull SharedPreferences.Editor editor) {
            return writer.commit(editor);
        }

        private static class EditorWriter {
            EditorWriter() {
            }

            public void apply(@NonNull SharedPreferences.Editor editor) {
                try {
                    editor.apply();
                } catch (AbstractMethodError unused) {
                    editor.commit();
                }
            }

            public boolean commit(@NonNull SharedPreferences.Editor editor) {
                return editor.commit();
            }
        }
    }
}
