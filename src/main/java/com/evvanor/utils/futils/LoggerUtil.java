/*
 * Debug logging under a default tag, which also replaces a null tag.
 */
package com.evvanor.utils.futils;

import android.util.Log;

/**
 * 调试日志
 */
public class LoggerUtil {
    private static final String TAG = "qxsdk";

    public static void d(String msg) {
        d(msg, TAG);
    }

    public static void d(String msg, String tag) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
