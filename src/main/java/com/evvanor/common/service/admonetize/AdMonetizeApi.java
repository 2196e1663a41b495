/*
 * One entry point for monetization ads: reward video, banner, interstitial and splash, plus SDK
 * start-up. Each public method passes its arguments unchanged to the IAdMonetizeOberver held by
 * the singleton and returns that delegate's result. The delegate is picked once, in the private
 * constructor, from config read through SDKManager.mApplication, so that application must be set
 * before the first getInstance call. With the do-nothing delegate, the create methods return null
 * and the init methods have no effect.
 */
package com.evvanor.common.service.admonetize;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.admonetize.impl.AdMonetizeEmptyManager;
import com.evvanor.utils.ConfigJsonCatchUtil;

/**
 * 变现广告api
 */
public class AdMonetizeApi {

    /**
     * Lazily created and never replaced, so the delegate chosen on the first call is used for the
     * life of the process.
     */
    private static AdMonetizeApi adMonetizeApi;

    /**
     * Every public method dereferences this delegate without a null check.
     */
    private IAdMonetizeOberver adMonetizeOberver;

    public static AdMonetizeApi getInstance() {
        if (adMonetizeApi == null) {
            adMonetizeApi = new AdMonetizeApi();
        }
        return adMonetizeApi;
    }

    /**
     * Runs once, inside the first getInstance call.
     */
    private AdMonetizeApi() {
        // When the app id from the cached config is empty, for example with no monetization
        // network configured, the do-nothing manager is chosen.
        if (TextUtils.isEmpty(ConfigJsonCatchUtil.getTopOnAppId(SDKManager.mApplication))) {
            adMonetizeOberver = new AdMonetizeEmptyManager();
        }
    }

    /**
     * 初始化广告
     *
     * @param context
     */
    @Deprecated
    public void initSDK(Context context) {
        // Kept only for older callers; initAcSDK is the init that is not deprecated.
        adMonetizeOberver.initSDK(context);
    }

    /**
     * 初始化广告
     *
     * @param context
     */
    public void initAcSDK(Context context) {
        adMonetizeOberver.initAcSDK(context);
    }

    /**
     * 激励视频
     *
     * @param activity
     * @param qxAdInfo
     * @param qxAdRewardVideoListener
     * @return
     */
    public QxRewardVideoAd CreateRewardVideoAd(final Activity activity, QxAdInfo qxAdInfo, final QxAdRewardVideoListener qxAdRewardVideoListener) {
        // The result can be null, as it is with the empty manager, so callers must check it before
        // use.
        return adMonetizeOberver.CreateRewardVideoAd(activity, qxAdInfo, qxAdRewardVideoListener);
    }

    /**
     * banner
     *
     * @param activity
     * @param qxAdInfo
     * @param bannerStyle
     * @param frame
     * @param qxAdListener
     * @return
     */
    public QxBannerView CreateBannerAd(final Activity activity, QxAdInfo qxAdInfo, QxBannerStyle bannerStyle, FrameLayout frame, final QxAdListener qxAdListener) {
        return adMonetizeOberver.CreateBannerAd(activity, qxAdInfo, bannerStyle, frame, qxAdListener);
    }

    /**
     * Interstitial ads take no style or container and only forward the activity, ad info and
     * listener.
     */
    public QxInterstitialAd CreateInterstitialAd(final Activity activity, QxAdInfo qxAdInfo, final QxAdListener qxAdListener) {
        return adMonetizeOberver.CreateInterstitialAd(activity, qxAdInfo, qxAdListener);
    }

    /**
     * 开屏广告
     *
     * @param activity
     * @param frame
     * @param qxSplashExListener
     * @return
     */
    public QxSplashAd CreateSplashAd(Activity activity, FrameLayout frame, QxSplashExListener qxSplashExListener) {
        // Splash ads take no QxAdInfo, only the host activity, the frame to draw into and the
        // listener.
        return adMonetizeOberver.CreateSplashAd(activity, frame, qxSplashExListener);
    }
}
