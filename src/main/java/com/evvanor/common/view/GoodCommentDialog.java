/*
 * Hosts the rating layout in a dialog with no title and sizes it each time it is shown. In
 * portrait it takes 70% of the screen width and height. Otherwise it takes 50% of the width and
 * 80% of the height, centered on a transparent background.
 */
package com.evvanor.common.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.evvanor.common.R;
import com.evvanor.utils.device.ScreenOrientationUtil;

public class GoodCommentDialog extends Dialog {
    Context mContext;
    int screenWidth;
    int screenHeight;
    int popupWindowWidth;
    int popupWindowHeight;

    public GoodCommentDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.qxyx_good_comment);
    }

    @Override
    public void show() {
        // Sizing runs after super.show() on every show, and the computed width and height replace
        // the window's current layout size.
        super.show();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        if (ScreenOrientationUtil.isVertialScreen(mContext)) {
            // For example, a 1080 by 1920 portrait screen gives 756 by 1344, and a 1920 by 1080
            // landscape screen gives 960 by 864.
            popupWindowWidth = (int) (screenWidth * 0.7);
            popupWindowHeight = (int) (screenHeight * 0.7);
        } else {
            popupWindowWidth = (int) (screenWidth * 0.5);
            popupWindowHeight = (int) (screenHeight * 0.8);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        params.height = popupWindowHeight;
        params.width = popupWindowWidth;
        getWindow().setAttributes(params);
    }

    /**
     * Each call reads the display size again and caches it in the field, so the value tracks
     * rotation.
     */
    public int getScreenWidth() {
        screenWidth = this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        return screenWidth;
    }

    public int getScreenHeight() {
        screenHeight = this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
        return screenHeight;
    }
}
