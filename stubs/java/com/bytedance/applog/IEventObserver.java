// Stand-in for the ByteDance AppLog SDK (not served by any registry): keeps what it is given and answers from it.
package com.bytedance.applog;

import org.json.JSONObject;

public interface IEventObserver {
    void onEvent(String eventName, String category, String tag, long value, long extValue, String jsonStr);

    void onEventV3(String eventName, JSONObject params);
}
