/*
 * Gives a do-nothing IAdMonetizeOberver, so monetization calls still succeed when no ad network is
 * configured. Both init methods ignore their context. Every create method returns null and never
 * calls its listener, so a caller that waits for a listener callback waits forever and must check
 * the return value instead.
 */
package com.evvanor.common.service.admonetize.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.evvanor.common.feature.IAdMonetizeOberver;
import com.evvanor.common.feature.QxAdInfo;
import com.evvanor.common.feature.QxAdListener;
import com.evvanor.common.feature.QxAdRewardVideoListener;
import com.evvanor.common.feature.QxBannerStyle;
import com.evvanor.common.feature.QxBannerView;
import com.evvanor.common.feature.QxInterstitialAd;
import com.evvanor.common.feature.QxRewardVideoAd;
import com.evvanor.common.feature.QxSplashAd;
import com.evvanor.common.feature.QxSplashExListener;

/**
 * Holds no state, so any number of instances act the same.
 */
public class AdMonetizeEmptyManager implements IAdMonetizeOberver {


    @Override
    public void initSDK(Context context) {

    }

    @Override
    public void initAcSDK(Context context) {

    }

    @Override
    public QxRewardVideoAd CreateRewardVideoAd(Activity activity, QxAdInfo qxAdInfo, QxAdRewardVideoListener qxAdRewardVideoListener) {
        // Returning null rather than a stub ad object makes "no ads" visible to callers as a null
        // result.
        return null;
    }

    @Override
    public QxBannerView CreateBannerAd(Activity activity, QxAdInfo qxAdInfo, QxBannerStyle qxBannerStyle, FrameLayout frame, QxAdListener qxAdListener) {
        return null;
    }


    @Override
    public QxInterstitialAd CreateInterstitialAd(Activity activity, QxAdInfo qxAdInfo, QxAdListener qxAdListener) {
        return null;
    }

    @Override
    public QxSplashAd CreateSplashAd(Activity activity, FrameLayout frame, QxSplashExListener qxSplashExListener) {
        return null;
    }
}
