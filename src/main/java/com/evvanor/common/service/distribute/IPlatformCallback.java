/*
 * Contract channels use to hand results to the SDK: init data, login success or failure, order id
 * requests answered through a ResultInfoCallBack, pay finish and order notices.
 */
package com.evvanor.common.service.distribute;

import android.os.Handler;

import com.evvanor.common.model.QxOrder;
import com.evvanor.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 渠道回调：渠道把登录、下单与支付结果交给SDK
 */
public interface IPlatformCallback {
    void onInit(String chanleName, HashMap<String, String> map);

    void onLoginSuccess(String chanleId, String chanleUid, JSONObject obj, String fristLogin, Handler handler);

    void onLoginFail(int retCode);

    void getOrderId(JSONObject extraInfo, QxOrder sdkData, HttpsRequest.ResultInfoCallBack callback);

    void onPayFinish(int retcode, QxOrder order);

    void noticeOrder(JSONObject info);

    /**
     * Variant that reports the notice outcome through IPayNotifyBack.
     */
    void noticeOrder(JSONObject info, IPayNotifyBack callback);
}
