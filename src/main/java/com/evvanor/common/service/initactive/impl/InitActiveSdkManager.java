/*
 * Reports app activation to the server and uses the reply to pass the device uuid to the log
 * reporter and, when enabled, to start the gravity engine. A lazily created singleton keeps the
 * activity from its first call and derives activeRule from it. sdkActive checks the stored
 * "activate" flag and, unless it is "false", hands the request to a network thread. The callback
 * of that request then stores the flag as "true".
 */
package com.evvanor.common.service.initactive.impl;

import android.app.Activity;

import com.evvanor.common.api.ApiClient;
import com.evvanor.common.api.module.fromid.ReadFromIdApi;
import com.evvanor.common.service.SDKManager;
import com.evvanor.inner.gravityEngineReport.GravityEngineManager;
import com.evvanor.inner.tracklog.ApiLogReport;
import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;
import com.evvanor.utils.storage.SpUtils;
import com.evvanor.utils.threadpool.NetWorkThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 激活上报
 */
public class InitActiveSdkManager {
    private static Activity activity;
    private static InitActiveSdkManager initSdkManager = null;
    //包名加配置的包id
    static String activeRule;
    /**
     * Only the first call stores the activity and computes activeRule as package name plus
     * configured id; later calls return the same instance and ignore their argument.
     */
    public static InitActiveSdkManager getInstance(Activity activity) {
        if (initSdkManager == null) {
            initSdkManager = new InitActiveSdkManager();
            InitActiveSdkManager.activity = activity;
            activeRule = InitActiveSdkManager.activity.getPackageName() + ReadFromIdApi.getConfigFromId(activity);
        }
        return initSdkManager;
    }



    /**
     * 激活SDK
     * 发送激活上报
     */
    public void sdkActive() {
            // 未标记为"false"时上报激活
            String activateStr = SpUtils.getStringValue(activity, "activate");
            // Any stored value other than the exact string "false" triggers the report. The
            // callback only ever writes "true", so the report is sent on every call unless the
            // stored value is "false".
            if (!activateStr.equals("false")) {
                sdkActiveReport(activity);
            }
    }

    /**
     * 发送激活上报
     */
    private void sdkActiveReport(Activity activity) {

        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApiClient.getInstance(activity).sdkActive(new HttpsRequest.ResultInfoCallBack() {
                    @Override
                    public void onFinish(ResultInfo resultInfo) {
                        LoggerUtil.d("api--激活完成，当前请求的包id："+ReadFromIdApi.getRealFromId(activity)+" 返回码:" + resultInfo.code, "qxyx_event");
                        LoggerUtil.d("api--激活完成，返回的数据是：" + resultInfo);
                        try {
                            // The uuid and gravity engine steps run only when the reply has data;
                            // a JSON parse error skips the rest of them but still reaches the flag
                            // write below.
                            if (resultInfo.data != null) {
                                JSONObject jsonObject=new JSONObject(resultInfo.data);
                                ApiLogReport.getInstance().setDeviceUuid(jsonObject.optString("device_uuid"));
                                ApiLogReport.getInstance().setPackageName(activity.getPackageName());
                                //开启引力引擎
                                if(ConfigJsonCatchUtil.getGravityEngineEnable(SDKManager.mActivity)){
                                    GravityEngineManager.getInstance(activity).setDeviceUuid(jsonObject.optString("device_uuid"));
                                    LoggerUtil.d("引力引擎初始化---device_uuid:" + GravityEngineManager.getInstance(activity).getDeviceUuid());
                                    GravityEngineManager.getInstance(activity).GravityEngine();
                                    GravityEngineManager.getInstance(activity).trackInit();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Written whatever the reply code or data, including after a parse error.
                        SpUtils.setStringValue(activity, "activate", "true");
                    }
                });
            }
        });
    }


}
