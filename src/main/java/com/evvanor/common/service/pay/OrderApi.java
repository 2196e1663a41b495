/*
 * Keeps the most recent order and its payment details in static fields and asks the server whether
 * that order was paid. saveOrder must run before queryOrderResult: it builds the JSON body and
 * caches it as a pending pay event keyed by order id. queryOrderResult sends that body, reports
 * the outcome to the SDK listener and the caller's callback, and for paid orders passes the body
 * to the gravity engine. queryCancel reports an unpaid result without any request.
 */
package com.evvanor.common.service.pay;

import android.content.Context;

import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.advert.impl.BaseAdvert;
import com.evvanor.inner.gravityEngineReport.GravityEngineManager;
import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.LogReportUtil;
import com.evvanor.utils.callback.Callback1;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单类
 */
public class OrderApi {
    /**
     * Both fields are replaced on each saveOrder, so a query always concerns the latest saved
     * order.
     */
    static QxOrder qxOrder;
    static JSONObject jsonObject;
    /**
     * 保存订单
     */
    public static void saveOrder(Context context, QxOrder qxOrder) {
        OrderApi.qxOrder = qxOrder;
        jsonObject = new JSONObject();
        try {
            // Order id, user id and amount come from the order argument, while product name and id
            // come from SDKManager's mQxOrder, so both must describe the same order.
            jsonObject.put("order_id", qxOrder.getOrderId());
            jsonObject.put("user_id", qxOrder.getUid());
            jsonObject.put("amount", qxOrder.getAmount());
            jsonObject.put("channel", SDKManager.getInstance().getPlatformName());
            jsonObject.put("content_type", SDKManager.getInstance().mQxOrder.getProductName());
            jsonObject.put("body", SDKManager.getInstance().mQxOrder.getProductName());
            jsonObject.put("content_id", SDKManager.getInstance().mQxOrder.getProductId());
            jsonObject.put("content_num", 1);
            jsonObject.put("is_success", true);
            jsonObject.put("currency", "CNY");
            jsonObject.put("pay_type", "sdk");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Stores the body under the order id with the "ready_to_query_ids_pay" tag.
        BaseAdvert.setCacheEvent(context, qxOrder.getOrderId(), jsonObject.toString(), "ready_to_query_ids_pay");
        LogReportUtil.getInstance().addLog("make_order", "set_cache_event_ready_to_query_ids_pay",SDKManager.getInstance().mQxOrder.toString());
    }

    /**
     * 查询订单结果
     */
    public static void queryOrderResult(Context context, final Callback1 callback) {
        LoggerUtil.d("用户点击了查询---开始查询支付订单情况:" + jsonObject);
        LoggerUtil.d("当前渠道是:" + ConfigJsonCatchUtil.getAdvertDataConversionChannelName(SDKManager.mActivity));
        final JSONObject orderData = jsonObject;
        // Without a prior saveOrder the method returns without calling the callback or the
        // listener.
        if (orderData == null) {
            return;
        }
        ApiClient.getInstance(context).checkOrderState(jsonObject, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // A missing result or reply data counts as failure and the callback gets -1.
                if (resultInfo == null || resultInfo.data == null) {
                    SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "支付失败");
                    callback.onCallBack(-1);
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(resultInfo.data);
                    // A missing status reads as "", which takes the failure branch and passes ""
                    // to the callback.
                    String payStateCode = obj.optString("status");
                    LoggerUtil.d("payStateCode：" + payStateCode);
                    if (payStateCode.equals("1")) {
                        LoggerUtil.d("查询回调-支付成功");
                        SDKManager.getInstance().mQxsdkListener.onPaySuccess(qxOrder);
                        // Only status "1" counts as paid. For the baidu and toutiao channels the
                        // gravity pay event is sent only when the engine is enabled, but for any
                        // other channel it is sent without that check.
                        if (ConfigJsonCatchUtil.getAdvertDataConversionChannelName(SDKManager.mActivity).equals("baidu")) {
                            //当前渠道是baidu，付费事件上报引力，付费由baidu sdk上报，走演练模式
                            if (ConfigJsonCatchUtil.getGravityEngineEnable(SDKManager.mActivity)) {
                                LoggerUtil.d("当前渠道是baidu，付费事件上报引力，付费由baidu sdk上报，走演练模式");
                                GravityEngineManager.getInstance(SDKManager.mActivity).payTrace(GravityEngineManager.getInstance(SDKManager.mActivity).CommonProperties(), orderData);
                            }
                        } else if (ConfigJsonCatchUtil.getAdvertDataConversionChannelName(SDKManager.mActivity).equals("toutiao")) {
                            //当前渠道是头条，以引力的形式走演练模式
                            if (ConfigJsonCatchUtil.getGravityEngineEnable(SDKManager.mActivity)) {
                                LoggerUtil.d("当前渠道是toutiao，上报引力，走演练模式");
                                GravityEngineManager.getInstance(SDKManager.mActivity).payTrace(GravityEngineManager.getInstance(SDKManager.mActivity).CommonProperties(), orderData);
                            }
                        } else {
                            //其他渠道上报至引力
                            LoggerUtil.d("当前为其他渠道");
                            GravityEngineManager.getInstance(SDKManager.mActivity).payTrace(GravityEngineManager.getInstance(SDKManager.mActivity).CommonProperties(), orderData);
                        }


                    } else {
                        LoggerUtil.d("查询回调-支付失败");
                        SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "支付失败");
                    }
                    // Here the callback receives the status string, while the null-reply and
                    // parse-error paths pass the int -1.
                    callback.onCallBack(payStateCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                    SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "支付失败");
                    callback.onCallBack(-1);
                }
            }
        });
    }

    public static void queryCancel(Context context, final Callback1 callback) {
        LoggerUtil.d("用户点击了未支付---走失败回调");
        // The callback gets 0 before the listener hears of the failure; no request is made and the
        // saved order is kept.
        callback.onCallBack(0);
        SDKManager.getInstance().mQxsdkListener.onPayFailed(-1, "未支付");
    }
}
