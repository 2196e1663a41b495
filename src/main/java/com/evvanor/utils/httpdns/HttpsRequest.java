package com.evvanor.utils.httpdns;

import android.os.Handler;
import android.os.Looper;

import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.threadpool.NetWorkThreadManager;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST 请求，结果回到调用者的 Looper（没有则回到主线程）
 */
public class HttpsRequest {
    private static final int TIMEOUT = 10 * 1000;

    public interface ResultInfoCallBack {
        void onFinish(ResultInfo resultInfo);
    }

    public static void post(final String url, final HashMap<String, String> params, final ResultInfoCallBack callBack) {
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
        ResultInfo resultInfo = new ResultInfo();
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                    body.append('=');
                    body.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                }
            }
            LoggerUtil.d("请求url:" + url + " 参数:" + body);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.flush();
            os.close();

            int status = conn.getResponseCode();
            InputStream is = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String reply = HttpUtil.readText(is);
            LoggerUtil.d("请求url:" + url + " 返回:" + status + " " + reply);

            JSONObject json = new JSONObject(reply);
            resultInfo.code = json.getInt("code");
            resultInfo.msg = json.optString("msg");
            Object data = json.opt("data");
            resultInfo.data = (data == null || data == JSONObject.NULL) ? null : data.toString();
        } catch (Exception e) {
            LoggerUtil.d("请求url:" + url + " 失败:" + e);
            resultInfo.code = -1;
            resultInfo.msg = e.getMessage() == null ? e.toString() : e.getMessage();
            resultInfo.data = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return resultInfo;
    }
}
