package com.evvanor.inner;

import java.util.HashMap;

public class InnerApi {
    public static String getOrderNotifyUrl(String baseNotifyUrl, String uid, String productId, String priceCents, String orderId, String roleId, String time_second) {
        HashMap<String, String> params = new HashMap<>();
        String areaId = "0";
        String type = "27";
        String status = "1";
        String appKey = "YOUR_APP_KEY";

        params.put("uid", uid);
        params.put("fee", priceCents);
        params.put("game_id", productId);
        params.put("order_id", orderId);
        params.put("role_id", roleId);
        params.put("area_id", areaId);
        params.put("callback_info", orderId);
        params.put("status", status);
        params.put("type", type);
        params.put("timestamp", time_second);

        params.put("channel", "gowan");
        params.put("sign", orderNotifySign(uid, priceCents, areaId,
                orderId, roleId, orderId, time_second, appKey));

        return Utils.getUrl(Constants.getUrlNotify(baseNotifyUrl), params);
    }

    public static String orderNotifySign(String uid, String priceCents, String areaId, String orderId, String roleId, String callbackInfo, String timestamp, String appKey) {
        return Utils.encodeByMD5(uid + priceCents + areaId + orderId + roleId + callbackInfo + timestamp + appKey);
    }
}
