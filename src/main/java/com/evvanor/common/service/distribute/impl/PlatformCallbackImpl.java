/*
 * Relays a channel SDK's events to the game's listener. Login success and failure go through
 * PlatformCallbackImplUtil, which fills the QxUser singleton and verifies the login with the
 * server. Order creation goes to ApiClient, and pay results map to the listener's success or
 * failure calls. Order notices are sent from fresh background threads through OrderManagerChannel.
 * The activity, listener and channel passed to the constructor are shared by every call.
 */
package com.evvanor.common.service.distribute.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.evvanor.common.QxSDK;
import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.advert.AdvertSdkObserverImpl;
import com.evvanor.common.service.distribute.IChannel;
import com.evvanor.common.service.distribute.IPayNotifyBack;
import com.evvanor.common.service.distribute.IPlatformCallback;
import com.evvanor.common.service.pay.order.OrderManagerChannel;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class PlatformCallbackImpl implements IPlatformCallback {

    Activity mActivity;
    IChannel mImpl;
    QxSDK.QxSDKListener mBack;
    AdvertSdkObserverImpl mAdvertImpl;
    public PlatformCallbackImpl(Activity cxt, QxSDK.QxSDKListener back, IChannel impl, AdvertSdkObserverImpl advertImpl) {
        super();
        mActivity = cxt;
        mImpl = impl;
        mBack = back;
        mAdvertImpl = advertImpl;
    }

    @Override
    public void onInit(String chanleName, HashMap<String, String> map) {
    }

    /**
     * The user data is always stored first. fristLogin then chooses the path: null means a normal
     * login that clears the switch-account flag, and "1" means a switched account. Any other value
     * leaves the data in QxUser but skips server verification and sends no callback.
     */
    @Override
    public void onLoginSuccess(String chanleId, String chanleUid, JSONObject obj, String fristLogin,
            Handler handler) {
        LoggerUtil.d("实现类回调发送登录--");
        HashMap<String, String> map = new HashMap<>();
        // Fills map with either "data" (the channel's session JSON) or "uid", which
        // userLoginVerify then sends to the server.
        PlatformCallbackImplUtil.putUserLoginInfo(mActivity, chanleId, chanleUid, obj, map);

        if (fristLogin == null) {
            //重置切换账号标记
            QxUser.getInstance().isChangeUser = false;
            PlatformCallbackImplUtil.userLoginVerify(mActivity, map, handler, mBack, mImpl);
        } else {
            if (fristLogin.equals("1")) {
                QxUser.getInstance().isChangeUser = true;
                PlatformCallbackImplUtil.userLoginVerify(mActivity, map, handler, mBack, mImpl);
            }
        }
    }

    @Override
    public void onLoginFail(int retCode) {

        PlatformCallbackImplUtil.ShowLoginFail(mActivity, mBack, retCode);
    }

    @Override
    public void getOrderId(JSONObject extraInfo, QxOrder sdkData,
            HttpsRequest.ResultInfoCallBack callback) {
        ApiClient apiClient = ApiClient.getInstance(mActivity);
        // The order is created asynchronously, and callback receives the server's result.
        apiClient.orderCreate(sdkData, extraInfo, callback);
    }

    @Override
    public void onPayFinish(int retcode, QxOrder order) {

        // A retcode of 0 reports success with the order. Any other value reports failure with code
        // -2.
        PlatformCallbackImplUtil.showPayResult(retcode, order, mBack);
    }

    @Override
    public void noticeOrder(final JSONObject info) {

        // A null info returns before any thread is started, so nothing is sent.
        if (info == null) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                LoggerUtil.d("notice order to service...");
                // sendOrder runs on a new worker thread, and prepare gives that thread a message
                // queue so a Handler or Toast created there does not throw. Looper.loop then
                // runs what is already queued and ends the thread, as its looper has quit.
                Looper.prepare();
                OrderManagerChannel.sendOrder(mActivity, mImpl.getPlatformName(), info);
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void noticeOrder(final JSONObject info, final IPayNotifyBack callback) {

        // A null info returns without ever invoking callback, so the caller gets no result.
        if (info == null) {
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                LoggerUtil.d("notice order to service...");
                Looper.prepare();
                // callback runs on the worker thread, not the UI thread, and receives whatever
                // sendOrder returns.
                callback.getNotifyResult(
                        OrderManagerChannel.sendOrder(mActivity, mImpl.getPlatformName(), info));
                // As in the first overload, quitting before loop lets the loop run messages
                // already queued and then return, so the thread ends.
                Looper.myLooper().quitSafely();
                Looper.loop();
            }
        }).start();
    }

}
