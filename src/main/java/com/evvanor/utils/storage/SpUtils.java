/*
 * Reads and writes strings in one private SharedPreferences file that every caller of these two
 * methods shares.
 */
package com.evvanor.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class SpUtils {
    private static final String SP_NAME = "qx_sdk_sp";

    public static String getStringValue(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key returns an empty string, which looks the same as a stored empty value.
        return sp.getString(key, "");
    }

    public static void setStringValue(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // commit blocks until the write is saved.
        sp.edit().putString(key, value).commit();
    }
}
