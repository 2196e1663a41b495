/*
 * Base for ad reporters, built as a two-step exchange with the server through
 * ApiClient.advertData. An inquery call asks whether a register or pay event should be reported
 * and answers through Callback1 with a map or null. After the ad platform accepts the event,
 * apiReportRequest sends the confirmation. setCacheEvent keeps event JSON per tag through
 * AdvertEventUtil.
 */
package com.evvanor.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;

import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.QxUser;
import com.evvanor.utils.callback.Callback1;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告上报基类：先询问服务端是否上报，广告平台确认后再回传服务端
 */
public class BaseAdvert {

    /**
     * 按tag缓存事件数据，id为key
     */
    public static void setCacheEvent(Context context, String id, String json, String tag) {
        // Load, change, save; an existing id under the same tag is overwritten by the new json.
        Map<String, String> map = AdvertEventUtil.loadMap(context, tag);
        map.put(id, json);
        AdvertEventUtil.saveMap(context, tag, map);
    }

    /**
     * 询问注册是否上报，回调null表示失败，否则为含"report"的map
     */
    public void apiRegisterInqueryRequest(Context context, Object obj, final Callback1 callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "register_inquiry");
        params.put("platform_type", "toutiao");
        params.put("user_id", QxUser.getInstance().userId);
        inquery(context, params, callback);
    }

    /**
     * 询问充值是否上报，回调null表示失败，否则为含"report"与"order_amount"(分)的map
     */
    public void apiPayInqueryRequest(Context context, Object obj, final Callback1 callback) {
        // obj must be a JSONObject holding the order; a missing amount sends "0" and missing ids
        // send empty text.
        JSONObject order = (JSONObject) obj;
        HashMap<String, String> params = new HashMap<>();
        params.put("type", "pay_inquiry");
        params.put("platform_type", "toutiao");
        params.put("user_id", order.optString("user_id"));
        params.put("order_id", order.optString("order_id"));
        params.put("order_amount", String.valueOf(order.optInt("amount")));
        inquery(context, params, callback);
    }

    private void inquery(Context context, HashMap<String, String> params, final Callback1 callback) {
        ApiClient.getInstance(context).advertData(params, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // Any non-zero code or empty body is reported as null, the same as a JSON parse
                // error.
                if (resultInfo.code != 0 || TextUtils.isEmpty(resultInfo.data)) {
                    callback.onCallBack(null);
                    return;
                }
                try {
                    JSONObject data = new JSONObject(resultInfo.data);
                    HashMap<String, Object> map = new HashMap<>();
                    // optBoolean and optInt default to false and 0, so a body of {} yields report
                    // false and order_amount 0.
                    map.put("report", data.optBoolean("report"));
                    map.put("order_amount", data.optInt("order_amount"));
                    callback.onCallBack(map);
                } catch (JSONException e) {
                    callback.onCallBack(null);
                }
            }
        });
    }

    /**
     * 广告平台确认后回传服务端
     */
    public void apiReportRequest(Context context, String type, boolean isRepeat, HashMap<String, Object> map) {
        HashMap<String, String> params = new HashMap<>();
        // Each value becomes String.valueOf text, so 12 becomes "12" and a null value "null".
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            params.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // Fixed keys are set after the copy, so a type, platform_type, is_repeat or user_id in map
        // is replaced.
        params.put("type", type);
        params.put("platform_type", "toutiao");
        params.put("is_repeat", isRepeat ? "1" : "0");
        params.put("user_id", QxUser.getInstance().userId);
        ApiClient.getInstance(context).advertData(params, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // The outcome is only logged; nothing is retried and nothing reaches the caller.
                LoggerUtil.d("广告确认回传结果：" + resultInfo);
            }
        });
    }
}
