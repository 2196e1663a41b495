/*
 * Contract for a monetization ad backend: two init hooks, then factories that build reward video,
 * banner, interstitial and splash ads for an activity, each reporting through its listener.
 */
package com.evvanor.common.feature;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * 变现广告实现接口
 */
public interface IAdMonetizeOberver {
    void initSDK(Context context);

    void initAcSDK(Context context);

    QxRewardVideoAd CreateRewardVideoAd(Activity activity, QxAdInfo qxAdInfo, QxAdRewardVideoListener qxAdRewardVideoListener);

    QxBannerView CreateBannerAd(Activity activity, QxAdInfo qxAdInfo, QxBannerStyle qxBannerStyle, FrameLayout frame, QxAdListener qxAdListener);

    QxInterstitialAd CreateInterstitialAd(Activity activity, QxAdInfo qxAdInfo, QxAdListener qxAdListener);

    QxSplashAd CreateSplashAd(Activity activity, FrameLayout frame, QxSplashExListener qxSplashExListener);
}
