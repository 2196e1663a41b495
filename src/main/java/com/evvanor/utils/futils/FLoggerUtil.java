/*
 * Logs any object at debug, info, verbose or warn level under one fixed tag.
 */
package com.evvanor.utils.futils;

import android.util.Log;

/**
 * 框架日志
 */
public class FLoggerUtil {
    private static final String TAG = "qxsdk_frame";

    public static void d(Object msg) {
        // String.valueOf makes a null message print as null.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(Object msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
    }
}
