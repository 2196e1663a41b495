/*
 * Sends a periodic anti-addiction heartbeat for the logged-in user. AddictionHeartBeat builds the
 * request and sends the first upload. Each reply may carry an interval in minutes, which arms a
 * one-shot Timer. Its tick goes through a Handler that uploads the same stored data again, so
 * every reply schedules the next tick. The data map, the activity and the timer are shared static
 * state, and onDestroy clears the data and the timer to end the cycle.
 */
package com.evvanor.common.service.heartbeat;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.QxUser;
import com.evvanor.utils.futils.FLoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防沉迷心跳
 */
public class HeartbeatApi {
    private static HashMap<String, String> mDataMap;
    public static String serverId = "";
    public static String realPi = "";

    public static boolean openHeartbeat = false;

    private static Timer timer;

    private static Activity mActivity;

    /**
     * 心跳触发，并开启计时
     */
    public static void AddictionHeartBeat(Activity activity) {
        // Nothing is sent, and so no timer starts, unless openHeartbeat is true and both the user
        // id and serverId are non-empty.
        if(openHeartbeat==false||TextUtils.isEmpty(QxUser.getInstance().userId)||TextUtils.isEmpty(serverId)){
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", QxUser.getInstance().userId);
        params.put("guid", QxUser.getInstance().guid);
        params.put("server_id", serverId);
        //只有实名时上传
        if (!TextUtils.isEmpty(realPi)) {
            params.put("real_pi", realPi);
        }
        params.put("login_time", QxUser.getInstance().timestamp);

        // Every later tick re-sends this same map, so a realPi set after this call reaches the
        // server only after the next AddictionHeartBeat.
        mDataMap = params;

        mActivity = activity;

        uploadApi(activity, params);
    }

    /**
     * The no-argument constructor ties it to the Looper of the thread that first loads this class,
     * so uploads start there and not on the Timer thread; the message code is not read.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDataMap != null) {
                uploadApi(mActivity, mDataMap);
            }
        }
    };

    private static void startHeartBeat(int minute) {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                FLoggerUtil.d("正在上传心跳");
                mHandler.sendEmptyMessage(1000);
            }
        }, minute * 60 * 1000);
    }

    private static void uploadApi(Activity activity, HashMap<String, String> params) {
        ApiClient.getInstance(activity).httpAddictionLoginOut(params, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                // After onDestroy a late reply starts no new timer.
                if (TextUtils.isEmpty(resultInfo.data) || mDataMap == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(resultInfo.data);
                    // A missing or non-numeric interval reads as 0, which schedules nothing and so
                    // ends the heartbeat cycle.
                    int interval = jsonObject.optInt("interval");
                    if (interval != 0) {
                        startHeartBeat(interval);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A cancelled Timer cannot be reused, so it is set to null and startHeartBeat creates a new
     * one. The data is dropped so that a pending tick or reply sends nothing more until the next
     * AddictionHeartBeat.
     */
    public static void onDestroy() {
        mDataMap = null;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
