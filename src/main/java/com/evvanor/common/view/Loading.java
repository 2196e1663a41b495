/*
 * Spinner dialog with a fixed loading message; the user cannot cancel it, so code must dismiss it.
 */
package com.evvanor.common.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框
 */
public class Loading extends ProgressDialog {

    public Loading(Context context) {
        super(context);
        setMessage("加载中...");
        setCancelable(false);
        setIndeterminate(true);
    }
}
