/*
 * Posts a channel's order notice as JSON to the notify URL and turns the server reply into true or
 * false.
 */
package com.evvanor.common.service.pay.order;

import android.app.Activity;

import com.evvanor.common.api.ApiClient;
import com.evvanor.inner.Constants;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道订单通知
 */
public class OrderManagerChannel {

    /**
     * 在调用线程上同步把渠道的订单通知发给服务端，返回服务端是否确认
     */
    public static boolean sendOrder(Activity activity, String platformName, JSONObject info) {
        // A one-element array lets the callback set the result; this works because HttpUtil calls
        // back before sendPostRequest returns.
        final boolean[] result = {false};
        String url = Constants.getUrlNotify(ApiClient.getBaseUrl()) + "platform=" + platformName;
        HttpUtil.sendPostRequest(url, info.toString(), new HttpUtil.StringCallback() {
            @Override
            public void invoke(int responseCode, String response) {
                LoggerUtil.d("订单通知结果：" + responseCode + " " + response);
                // Non-200 replies, including -1 for network errors, leave the result false.
                if (responseCode != 200) {
                    return;
                }
                try {
                    // True only when the JSON code field is 0; a missing code reads as -1.
                    result[0] = new JSONObject(response).optInt("code", -1) == 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return result[0];
    }
}
