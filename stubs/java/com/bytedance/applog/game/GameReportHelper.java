// Stand-in for the ByteDance AppLog SDK (not served by any registry): keeps what it is given and answers from it.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IEventObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    public static final List<String> eventNames = new CopyOnWriteArrayList<String>();
    public static final List<JSONObject> eventParams = new CopyOnWriteArrayList<JSONObject>();

    public static void onEventRegister(String method, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put("method", method);
            params.put("is_success", isSuccess);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        report("register", params);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        JSONObject params = new JSONObject();
        try {
            params.put("content_type", type);
            params.put("content_name", name);
            params.put("content_id", id);
            params.put("content_num", num);
            params.put("payment_channel", channel);
            params.put("currency", currency);
            params.put("is_success", isSuccess);
            params.put("currency_amount", amount);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        report("purchase", params);
    }

    /**
     * Events stay in these lists and reach observers directly on the calling thread, with nothing
     * uploaded, unlike the AppLog SDK, which sends reported events to its server.
     */
    private static void report(String eventName, JSONObject params) {
        eventNames.add(eventName);
        eventParams.add(params);
        for (IEventObserver observer : AppLog.eventObservers) {
            observer.onEventV3(eventName, params);
        }
    }
}
