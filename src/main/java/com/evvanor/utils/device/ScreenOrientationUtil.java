/*
 * Tells whether the current configuration is portrait; landscape and undefined both give false.
 */
package com.evvanor.utils.device;

import android.content.Context;
import android.content.res.Configuration;

/**
 * 屏幕方向
 */
public class ScreenOrientationUtil {

    public static boolean isVertialScreen(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
