/*
 * Contract for the ad module: init once with application and context, then show ads by id or load
 * a banner into a given FrameLayout.
 */
package com.evvanor.common.qxad.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * 广告模块接口，由单独发布的广告模块 com.evvanor.ad.QxAdApi 实现
 */
public interface QxAdService {
    void initAd(Application application, Context context);

    void showAd(AdShowCallBack adShowCallBack);

    void showAd(Activity activity, int adId, AdShowCallBack adShowCallBack);

    void loadBannerAd(Activity activity, int adId, FrameLayout frameLayout, AdShowCallBack adShowCallBack);
}
