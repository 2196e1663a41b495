/*
 * Entry point that wires a game into the SDK. init stores the activity, application, channel and
 * listener in SDKManager's shared state, then builds the platform callback that channels use to
 * report login and pay results. It then registers the ad SDKs that config enables, sends the two
 * init ad events and triggers activation. init must run before anything that reads SDKManager, and
 * the game forwards its onActivityResult here so the channel receives it.
 */
package com.evvanor.common;

import android.app.Activity;
import android.content.Intent;

import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.advert.AdvertSdkObserverImpl;
import com.evvanor.common.service.advert.config.AdvertConfig;
import com.evvanor.common.service.advert.impl.AdvertStatusEnum;
import com.evvanor.common.service.advert.impl.BaiduAdvertApi;
import com.evvanor.common.service.advert.impl.ReYunAdvertApi;
import com.evvanor.common.service.advert.impl.TalkingDataAdvertApi;
import com.evvanor.common.service.advert.impl.TouTiaoAdvertApi;
import com.evvanor.common.service.distribute.IChannel;
import com.evvanor.common.service.distribute.impl.PlatformCallbackImpl;
import com.evvanor.common.service.initactive.impl.InitActiveSdkManager;

/**
 * SDK入口
 */
public class QxSDK {
    private static QxSDK qxSDK;

    /**
     * Game-side callbacks; init hands the listener to both SDKManager and the platform callback,
     * so results reach the game through it.
     */
    public interface QxSDKListener {
        void onLoginSuccess(QxUser user);

        void onLoginFailed(int code, String msg);

        void onPaySuccess(QxOrder order);

        void onPayFailed(int code, String msg);
    }

    /**
     * Lazy singleton; every caller shares the one instance created on first use.
     */
    public static QxSDK getInstance() {
        if (qxSDK == null) {
            qxSDK = new QxSDK();
        }
        return qxSDK;
    }

    /**
     * 初始化：保存运行状态，按配置注册广告sdk，上报初始化事件与激活
     */
    public void init(Activity activity, IChannel channel, QxSDKListener listener) {
        // Shared state is stored first because later calls read it from SDKManager; activity must
        // be non-null or getApplication throws.
        SDKManager.mActivity = activity;
        SDKManager.mApplication = activity.getApplication();
        SDKManager.getInstance().mChannel = channel;
        SDKManager.getInstance().mQxsdkListener = listener;

        AdvertSdkObserverImpl advertImpl = AdvertSdkObserverImpl.getInstance(activity);
        SDKManager.getInstance().mPlatformCallback = new PlatformCallbackImpl(activity, listener, channel, advertImpl);
        // Each ad SDK is registered only when AdvertConfig reports its key as set for this
        // activity.
        if (AdvertConfig.getAdvertChannel(activity, "toutiao")) {
            advertImpl.registerAdvert(TouTiaoAdvertApi.getInstance());
        }
        if (AdvertConfig.getAdvertChannel(activity, "baidu")) {
            advertImpl.registerAdvert(BaiduAdvertApi.getInstance());
        }
        if (AdvertConfig.getAdvertChannel(activity, "td")) {
            advertImpl.registerAdvert(TalkingDataAdvertApi.getInstance());
        }
        if (AdvertConfig.getAdvertChannel(activity, "ry")) {
            advertImpl.registerAdvert(ReYunAdvertApi.getInstance());
        }
        // Reports go out after registration, application init before SDK init, with no payload.
        advertImpl.notifyAdvertReport(activity, AdvertStatusEnum.APPLICATION_INIT, null);
        advertImpl.notifyAdvertReport(activity, AdvertStatusEnum.SDK_INIT, null);

        InitActiveSdkManager.getInstance(activity).sdkActive();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        IChannel channel = SDKManager.getInstance().mChannel;
        // Before init, or with a null channel, the result is dropped.
        if (channel != null) {
            channel.onActivityResult(requestCode, resultCode, data);
        }
    }
}
