/*
 * Shows a short Toast from any thread, using the SDK's Application as context, through a lazily
 * created singleton.
 */
package com.evvanor.utils.ui;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evvanor.common.service.SDKManager;

/**
 * Toast 提示
 */
public class ToastUtil {
    private static ToastUtil toastUtil;

    private ToastUtil() {
    }

    public static synchronized ToastUtil getToastUtil() {
        if (toastUtil == null) {
            toastUtil = new ToastUtil();
        }
        return toastUtil;
    }

    public void showToast(final String msg) {
        // On the main thread the Toast is shown at once; any other thread posts it to a
        // main-Looper Handler, because a Toast needs a thread that has a Looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SDKManager.mApplication, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SDKManager.mApplication, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
