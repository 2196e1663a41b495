/*
 * Sends a form-encoded POST on the shared network pool and delivers one ResultInfo on the calling
 * thread's Looper, or on the main Looper if that thread has none. post captures the Handler first
 * and then queues the work. request builds the body, calls HttpUtil.post and fills the ResultInfo
 * from its callback. The Handler then passes that ResultInfo to the ResultInfoCallBack.
 */
package com.evvanor.utils.httpdns;

import android.os.Handler;
import android.os.Looper;

import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.threadpool.NetWorkThreadManager;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST 请求，结果回到调用者的 Looper（没有则回到主线程）
 */
public class HttpsRequest {
    public interface ResultInfoCallBack {
        void onFinish(ResultInfo resultInfo);
    }

    public static void post(final String url, final HashMap<String, String> params, final ResultInfoCallBack callBack) {
        // Read on the calling thread before the task is queued; read inside the worker, it would
        // reflect the pool thread instead of the caller.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        final Handler handler = new Handler(looper);
        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final ResultInfo resultInfo = request(url, params);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onFinish(resultInfo);
                        }
                    }
                });
            }
        });
    }

    private static ResultInfo request(String url, HashMap<String, String> params) {
        final ResultInfo resultInfo = new ResultInfo();
        // The code stays -1 unless the reply parses as JSON with an integer code, so -1 covers
        // send, encoding and parse failures alike.
        resultInfo.code = -1;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Pairs are joined by '&' in HashMap iteration order, so {a: "x y", b: null}
                    // gives a=x+y&b= with the pairs in either order.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    body.append('=');
                    body.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            LoggerUtil.d("请求url:" + url + " 参数:" + body);
            HttpUtil.post(url, body.toString(), "application/x-www-form-urlencoded; charset=UTF-8", new HttpUtil.StringCallback() {
                @Override
                public void invoke(int responseCode, String response) {
                    resultInfo.msg = response;
                    // A -1 response code keeps the raw response in msg and skips parsing.
                    if (responseCode == -1) {
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        resultInfo.code = json.getInt("code");
                        resultInfo.msg = json.optString("msg");
                        Object data = json.opt("data");
                        resultInfo.data = (data == null || data == JSONObject.NULL) ? null : data.toString();
                    } catch (Exception e) {
                        // Only the JSONObject constructor and getInt can throw here, so code is
                        // still -1 and msg holds the parse error.
                        resultInfo.msg = e.getMessage() == null ? e.toString() : e.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            resultInfo.msg = e.toString();
        }
        // Logged and returned as soon as HttpUtil.post returns, so the caller gets whatever the
        // callback had set by then.
        LoggerUtil.d("请求url:" + url + " 返回:" + resultInfo);
        return resultInfo;
    }
}
