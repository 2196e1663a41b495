/*
 * Forwards the SDK's lifecycle, account, payment and role events to TalkingData's ad-tracking SDK,
 * with one switch case per AdvertStatusEnum value. SDK_INIT reads an app id and a channel id from
 * gowanConfig.properties and starts the SDK with them. SDK_LOGIN stores the user id in mUserId,
 * and SDK_PAY_FINISH later passes that id to onPay, so login should come before payment.
 * Registration and payment also post a record to the server through ApiClient. Each post runs on a
 * pooled thread that keeps a Looper running until the request's callback quits it.
 */
package com.evvanor.common.service.advert.impl;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.QxRoleData;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.advert.AdvertSdkObserver;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;
import com.evvanor.utils.threadpool.NetWorkThreadManager;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class TalkingDataAdvertApi implements AdvertSdkObserver {
    private static TalkingDataAdvertApi advertImpl;
    /**
     * Pool for the server reports. A task occupies its thread until its callback quits that
     * thread's looper.
     */
    ExecutorService executorService = NetWorkThreadManager.newLooperTaskPool();

    /**
     * Creates the single instance on the first call and returns it on every later call; the
     * constructor is private.
     */
    public static TalkingDataAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new TalkingDataAdvertApi();
        }
        return advertImpl;
    }

    private TalkingDataAdvertApi() {
    }
    /**
     * User id captured at SDK_LOGIN. It stays null until the first login, and onPay sends whatever
     * it holds at that moment.
     */
    String mUserId;
    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum advertStatusEnum, Object obj) {
        switch (advertStatusEnum) {
            case SDK_INIT://初始化
                LoggerUtil.d("TD广告初始化");
                try (InputStream in = context.getClass().getResourceAsStream("/META-INF/gowanConfig.properties")) {
                    //获取appid
                    Properties properties = new Properties();
                    properties.load(in);
                    String gowan_advert_params = properties.getProperty("gowan_advert_params");
                    // Init is skipped when the value is empty or the literal text null. Otherwise
                    // the value needs at least two comma-separated parts: for "a1,c1" the app id
                    // is a1 and the channel id is c1.
                    if (!TextUtils.isEmpty(gowan_advert_params)&&!gowan_advert_params.equals("null")){
                        String[] split = gowan_advert_params.split(",");
                        String advertAppid = split[0];
                        String advertChannelId = split[1];
                        Log.d("gowan", "Gowan TD参数： advertAppid:" + advertAppid + " advertChannelId:" + advertChannelId);
                        TalkingDataAppCpa.init(context, advertAppid, advertChannelId);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                break;
            case SDK_LOGIN://登录
                mUserId = QxUser.getInstance().userId;
                TalkingDataAppCpa.onLogin(QxUser.getInstance().userId);
                break;
            case SDK_REGISTER://注册
                TalkingDataAppCpa.onRegister(QxUser.getInstance().userId);

                // Runs the server report on a pooled thread. Looper.prepare lets the callback be
                // delivered on this thread, and loop() holds the thread until the callback quits
                // the looper.
                executorService.execute(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        final HashMap<String, String> params = new HashMap<String, String>();
                        params.put("type", "register");
                        params.put("platform_type", "td");
                        params.put("empower", "1");

                        ApiClient.getInstance(context).advertData(params, new HttpsRequest.ResultInfoCallBack() {
                            @Override
                            public void onFinish(ResultInfo resultInfo) {
                                if (resultInfo.code==0){
                                    Log.d("gowan", "注册广告上报");
                                }
                                Looper.myLooper().quit();
                            }
                        });
                        Looper.loop();// 进入loop中的循环，查看消息队列
                    };

                });
                break;
            // Order creation is not reported to TalkingData.
            case SDK_CREATE_ORDER://订单创建
                break;
            case SDK_PAY_FINISH://支付完成
                // obj must be a JSONObject here. A missing amount falls back to 100. A missing
                // order_id becomes the text "null", because opt returns null and string
                // concatenation renders it that way.
                final JSONObject  jsonObject = (JSONObject) obj;
                // The payment type is the fixed string mi and the currency is CNY. The user id
                // comes from mUserId, set at login, and not from the user_id in obj.
                TalkingDataAppCpa.onPay(mUserId, jsonObject.opt("order_id")+"" , jsonObject.optInt("amount",100) , "CNY", "mi");
               LoggerUtil.d("TD广告上报充值成功");

                executorService.execute(new Runnable() {
                    public void run() {
                        Looper.prepare();
                        // The purchase report takes user_id, order_amount and order_id from the
                        // same JSONObject that fed onPay, with the same fallbacks, so both reports
                        // describe one payment.
                        final HashMap<String, String> params = new HashMap<String, String>();
                        params.put("user_id", jsonObject.opt("user_id")+"");
                        params.put("type", "purchase");
                        params.put("platform_type", "td");
                        params.put("order_amount", jsonObject.optInt("amount",100)+"");
                        params.put("order_id", jsonObject.opt("order_id")+"");
                        params.put("empower", "1");
                        ApiClient.getInstance(context).advertData(params, new HttpsRequest.ResultInfoCallBack() {
                            @Override
                            public void onFinish(ResultInfo resultInfo) {
                                // A nonzero code is not logged, but the looper is still quit,
                                // which lets loop() return and ends the task.
                                if (resultInfo.code==0){
                                    Log.d("gowan", "充值广告上报");
                                }
                                Looper.myLooper().quit();
                            }
                        });
                        Looper.loop();// 进入loop中的循环，查看消息队列
                    };

                });

                break;
            case GAME_CREATE_ROLE://创建角色
                // obj must be a QxRoleData in this case; only its role id is sent.
                QxRoleData qxRoleData = (QxRoleData) obj;
                TalkingDataAppCpa.onCreateRole(qxRoleData.getRoleId());
                LoggerUtil.d("TD广告上报创角");
                break;
        }

    }
}
