/*
 * Reads, writes and removes single values in the SharedPreferences file named after the app's
 * package, using MODE_PRIVATE unless a mode is passed. Writes and removals commit synchronously
 * before returning.
 */
package com.dalnolin.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;

public class PreferenceUtils {

    public static boolean removeValue(Context context, String key, int modePrivate) {
        String preferenceName = context.getPackageName();
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, modePrivate);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        // commit returns whether the write reached storage. Removing a key that is absent still
        // commits.
        return editor.commit();
    }

    public static void putValue(Context context, String key, Object value){
        putValueMode(context, key, value, Context.MODE_PRIVATE);
    }

    public static void putValueMode(Context context, String key, Object value, int mode){
        String preferenceName = context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceName, mode);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Values of any other type, including null, match no branch, so nothing is stored, but
        // commit still runs. A HashSet is stored as a string set, so its elements must be Strings.
        if (value instanceof String){
            editor.putString(key, (String)value);
        } else if (value instanceof Integer){
            editor.putInt(key, (Integer)value);
        }else if (value instanceof Long){
            editor.putLong(key, (Long)value);
        }else if (value instanceof Boolean){
            editor.putBoolean(key, (Boolean)value);
        }else if (value instanceof Float){
            editor.putFloat(key, (Float)value);
        }else if (value instanceof HashSet){
            editor.putStringSet(key, (HashSet)value);
        }
        // The commit result is dropped here, so callers of putValue cannot tell whether the write
        // succeeded.
        editor.commit();
    }

    public static String getString(Context context, String key){
        return getStringMode(context, key, Context.MODE_PRIVATE);
    }

    public static String getStringMode(Context context, String key, int mode){
        String preferenceName = context.getPackageName();
        // A missing key yields an empty string, which cannot be told apart from a stored empty
        // string.
        return context.getSharedPreferences(preferenceName, mode).getString(key, "");
    }

    public static boolean removeKey(Context context, String key){
        return removeValue(context, key, Context.MODE_PRIVATE);
    }

    public static Integer getInteger(Context context, String key){
        return getIntegerMode(context, key, Context.MODE_PRIVATE);
    }

    public static Integer getIntegerMode(Context context, String key, int mode){
        String preferenceName = context.getPackageName();
        // A missing key yields 0. Reading a key that was stored with another type throws
        // ClassCastException.
        return context.getSharedPreferences(preferenceName, mode).getInt(key, 0);
    }
}
