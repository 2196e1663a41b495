/*
 * Builds form-style requests to the platform server. Every public call fills its own parameters
 * and goes through post. post adds the game id and the current from id, and appends the ct and ac
 * selectors to a base URL chosen by the test-environment flag. Results arrive only through the
 * caller's ResultInfoCallBack.
 */
package com.evvanor.common.api;

import android.content.Context;

import com.evvanor.common.api.module.fromid.ReadFromIdApi;
import com.evvanor.common.model.CommonSdkClientConfigInfo;
import com.evvanor.common.model.QxOrder;
import com.evvanor.utils.httpdns.HttpsRequest;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 平台服务端接口
 */
public class ApiClient {

    public static String BASE_URL = "https://sdk-api.example/";
    public static String BASE_URL_TEST = "https://sdk-api-test.example/";
    private static ApiClient apiClient;
    private Context mContext;

    /**
     * Shared instance; each call replaces the stored context with its application context, so the
     * last caller's context serves all later requests; context must be non-null.
     */
    public static ApiClient getInstance(Context context) {
        if (apiClient == null) {
            apiClient = new ApiClient();
        }
        apiClient.mContext = context.getApplicationContext();
        return apiClient;
    }

    /**
     * 当前环境的接口地址
     */
    public static String getBaseUrl() {
        // Reads the flag on each call, so switching environment takes effect on the next request.
        return CommonSdkClientConfigInfo.getInstance().isTestEnvironment() ? BASE_URL_TEST : BASE_URL;
    }

    private void post(String ct, String ac, HashMap<String, String> params, HttpsRequest.ResultInfoCallBack callBack) {
        // Copies the caller's map so it stays unchanged; game_id and from_id then overwrite any
        // same-named entries the caller passed.
        HashMap<String, String> map = new HashMap<>(params);
        map.put("game_id", CommonSdkClientConfigInfo.getInstance().getGameId());
        map.put("from_id", ReadFromIdApi.getRealFromId(mContext));
        // For ct order and ac create the URL is the base followed by ?ct=order&ac=create.
        HttpsRequest.post(getBaseUrl() + "?ct=" + ct + "&ac=" + ac, map, callBack);
    }

    //激活
    public void sdkActive(HttpsRequest.ResultInfoCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("package_name", mContext.getPackageName());
        post("active", "index", map, callBack);
    }

    //登录验证
    public void userLoginVerify(HashMap<String, String> params, HttpsRequest.ResultInfoCallBack callBack) {
        post("user", "login_verify", params, callBack);
    }

    //下单
    public void orderCreate(QxOrder order, JSONObject extraInfo, HttpsRequest.ResultInfoCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", order.getUid());
        // Amount is sent as the int's text, e.g. 600 becomes "600".
        map.put("amount", String.valueOf(order.getAmount()));
        map.put("product_id", order.getProductId());
        map.put("product_name", order.getProductName());
        // A null extraInfo is sent as an empty string rather than omitted.
        map.put("ext", extraInfo == null ? "" : extraInfo.toString());
        post("order", "create", map, callBack);
    }

    //查询订单支付状态
    public void checkOrderState(JSONObject orderData, HttpsRequest.ResultInfoCallBack callBack) {
        HashMap<String, String> map = new HashMap<>();
        // optString yields an empty string for a missing key, so absent ids are sent empty.
        map.put("order_id", orderData.optString("order_id"));
        map.put("user_id", orderData.optString("user_id"));
        post("order", "check", map, callBack);
    }

    //防沉迷心跳
    public void httpAddictionLoginOut(HashMap<String, String> params, HttpsRequest.ResultInfoCallBack callBack) {
        post("addiction", "heartbeat", params, callBack);
    }

    //广告数据：上报询问与确认
    public void advertData(HashMap<String, String> params, HttpsRequest.ResultInfoCallBack callBack) {
        post("advert", "report", params, callBack);
    }

    //好评礼包码
    public void goodCommentGift(HashMap<String, String> params, HttpsRequest.ResultInfoCallBack callBack) {
        post("good_comment", "gift", params, callBack);
    }

    //好评打点
    public void reportGoodCommentData(HashMap<String, String> params, HttpsRequest.ResultInfoCallBack callBack) {
        post("good_comment", "report", params, callBack);
    }
}
