/*
 * Reports app start, consent, registration and purchase events to the BaiduAction conversion SDK,
 * and registers and purchases also to the app's own server through ApiClient.advertData. As an
 * AdvertSdkObserver it reacts to each status passed to reportAdvertEvent. Each call stores the
 * context it is given for later server calls. Server reports run on a pool thread that prepares a
 * Looper, sends the request, and waits in Looper.loop until the response callback quits that
 * looper. Purchases first go through a main-looper Handler and then the same pool.
 */
package com.evvanor.common.service.advert.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;
import com.evvanor.common.api.ApiClient;
import com.evvanor.common.service.advert.AdvertSdkObserver;
import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;
import com.evvanor.utils.threadpool.NetWorkThreadManager;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 百度游戏推广api
 */
public class BaiduAdvertApi implements AdvertSdkObserver {
    private static BaiduAdvertApi advertApi;
    private Context mContext;
    /**
     * Not read by any code here.
     */
    String app_secret_key;//密钥
    String set_id;//公司id

    String[] mrequestPermissions;
    ExecutorService executorService;

    private BaiduAdvertApi() {
        // Every server report, both register and purchase, runs on this pool.
        executorService = NetWorkThreadManager.newLooperTaskPool();
    }

    public static BaiduAdvertApi getInstance() {
        if (advertApi == null) {
            advertApi = new BaiduAdvertApi();
        }
        return advertApi;
    }

    //1.初始化  2.注册  3.支付
    @Override
    public void reportAdvertEvent(Context mContext, AdvertStatusEnum status, Object data) {
        // Each event replaces the stored context, and the server calls later use whichever context
        // was stored last.
        this.mContext = mContext;
        switch (status) {
            // The SDK starts with clipboard reading off and privacy status 0. The SDK_INIT case
            // turns both on once the user has agreed.
            case APPLICATION_INIT:
                LoggerUtil.d("baidu---getBaiduAppId:" + ConfigJsonCatchUtil.getBaiduAppId(mContext));

                // This native library is loaded before BaiduAction.init, which follows a few lines
                // below. Init parses the config app id with Long.parseLong, so a non-numeric id
                // throws NumberFormatException.
                System.loadLibrary("msaoaidsec");
                //设置是否开启logcat, 便于调试
                BaiduAction.setPrintLog(false);
                //设置是否开启剪贴板
                BaiduAction.enableClip(false);
                //声明初始化-注意：onResume方法添加之后才用进行初始化，否则数据无法上报
                BaiduAction.init(mContext, Long.parseLong(ConfigJsonCatchUtil.getBaiduAppId(mContext)), ConfigJsonCatchUtil.getBaiduAccessToken(mContext));
                BaiduAction.setPrivacyStatus(0);//0表示不获取 1为获取
                break;

            case SDK_INIT://用户同意隐私协议广告sdk初始化
                //设置是否开启剪贴板
                BaiduAction.enableClip(true);
                //设置激活间隔
                BaiduAction.setActivateInterval(mContext, 7);
                BaiduAction.setPrivacyStatus(1);
                break;
            // Only refreshes the stored context. No SDK or server call is made.
            case ON_RESUME:

                this.mContext = mContext;
                break;
            case SDK_REGISTER:
                //声明该设备注册成功
                BaiduAction.logAction("REGISTER");
                LoggerUtil.d("demo-baidu-SDK_REGISTER");
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Gives the worker a Looper for the callback. loop() then blocks this
                        // thread until the callback quits the looper.
                        Looper.prepare();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("type", "register");
                        map.put("platform_type", "baidu");
                        // Each register report carries these same fixed fields: type register,
                        // platform baidu, and empower "1".
                        map.put("empower", "1");

                        ApiClient.getInstance(BaiduAdvertApi.this.mContext).advertData(map, new HttpsRequest.ResultInfoCallBack() {

                            @Override
                            public void onFinish(ResultInfo info) {
                                if (info.code == 0) {
                                    Log.d("demo", "广告注册上报");
                                }
                                Looper.myLooper().quit();
                            }
                        });
                        Looper.loop();
                    }
                });

                break;
            case SDK_PAY_FINISH:
                Log.d("demo-baidu", "SDK_PAY_FINISH");
                //订单支付发放元宝，声明该笔订单完成
                JSONObject jsonObject = (JSONObject) data;
                JSONObject params = new JSONObject();
                try {
                    // optInt gives 0 when amount is missing, so such a purchase is logged with
                    // purchase_money 0.
                    params.put("purchase_money", jsonObject.optInt("amount"));
                    BaiduAction.logAction("PURCHASE", params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Cancels the shared order timer before the server report is queued.
                AdvertOrderManager.getInstance(mContext).cancelOrder();
                //交给mPurchaseFinish上报到服务端
                Message message = new Message();
                message.obj = jsonObject;
                // The server report is handed to mPurchaseFinish, which moves it onto a pool
                // thread.
                mPurchaseFinish.sendMessage(message);
                break;
        }
    }

    //支付完成后，将充值信息上报到服务端
    Handler mPurchaseFinish = new Handler() {
        // Runs on that Looper's thread and only hands the work to the pool, so the network call
        // never runs on that thread.
        public void handleMessage(Message msg) {
            final JSONObject jsonObject = (JSONObject) msg.obj;
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("type", "purchase");
                    map.put("platform_type", "baidu");
                    // Amount is sent as text: 600 becomes "600", and a missing amount becomes "0".
                    // A missing order_id is sent as an empty string.
                    map.put("order_amount", jsonObject.optInt("amount") + "");
                    map.put("order_id", jsonObject.optString("order_id"));
                    map.put("empower", "1");

                    ApiClient.getInstance(mContext).advertData(map, new HttpsRequest.ResultInfoCallBack() {

                        @Override
                        public void onFinish(ResultInfo info) {
                            // A non-zero code is not retried or logged. The looper still quits
                            // below, so the pool thread is freed either way.
                            if (info.code == 0) {
                                Log.d("demo", "充值广告上报");
                            }
                            Looper.myLooper().quit();
                        }
                    });
                    Looper.loop();
                }
            });
        }
    };

}
