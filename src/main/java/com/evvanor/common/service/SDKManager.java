/*
 * Process-wide runtime state filled by QxSDK.init: static activity and application plus the
 * channel, listener, current order and platform callback on the singleton.
 */
package com.evvanor.common.service;

import android.app.Activity;
import android.app.Application;

import com.evvanor.common.QxSDK;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.service.distribute.IChannel;
import com.evvanor.common.service.distribute.IPlatformCallback;

/**
 * SDK运行状态：QxSDK.init时设置
 */
public class SDKManager {
    public static Activity mActivity;
    public static Application mApplication;
    private static SDKManager sdkManager;

    /**
     * Null until something assigns it; init does not set it.
     */
    public QxOrder mQxOrder;//游戏当前的订单
    public QxSDK.QxSDKListener mQxsdkListener;
    public IChannel mChannel;
    /**
     * 渠道通过它回调登录与支付结果
     */
    public IPlatformCallback mPlatformCallback;

    public static SDKManager getInstance() {
        if (sdkManager == null) {
            sdkManager = new SDKManager();
        }
        return sdkManager;
    }

    /**
     * Needs init first; with mChannel still null this throws NullPointerException.
     */
    public String getPlatformName() {
        return mChannel.getPlatformName();
    }
}
