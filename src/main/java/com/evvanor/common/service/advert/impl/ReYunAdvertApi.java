/*
 * Forwards the SDK's lifecycle, account and payment events to the ReYun Tracking SDK, with one
 * switch case for each AdvertStatusEnum value passed to reportAdvertEvent. SDK_INIT reads the app
 * key from gowanConfig.properties on the classpath and starts Tracking with it. The order and
 * payment cases share state: SDK_CREATE_ORDER keeps the QxOrder in mChargeInfo, and SDK_PAY_FINISH
 * reports that same order. Registration also posts a register record to the server through
 * ApiClient, on a pooled thread that runs its own looper.
 */
package com.evvanor.common.service.advert.impl;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.advert.AdvertSdkObserver;
import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;
import com.evvanor.utils.threadpool.NetWorkThreadManager;
import com.reyun.tracking.common.ReYunConst;
import com.reyun.tracking.sdk.Tracking;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class ReYunAdvertApi implements AdvertSdkObserver {
    private static ReYunAdvertApi advertImpl;
    /**
     * Holds the order from the latest SDK_CREATE_ORDER. SDK_PAY_FINISH reads this field instead of
     * its own obj argument, so a pay-finish must follow the create-order for the same purchase.
     */
    QxOrder mChargeInfo;
    private String TAG="gowan";
    /**
     * Pool that runs the register report. Each task keeps its thread in Looper.loop until the
     * server callback quits that looper.
     */
    ExecutorService executorService = NetWorkThreadManager.newLooperTaskPool();

    /**
     * Builds the single instance on the first call and returns that same object on every later
     * call. The constructor is private, so this is how callers get an instance.
     */
    public static ReYunAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new ReYunAdvertApi();
        }
        return advertImpl;
    }

    private ReYunAdvertApi() {
    }

    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum advertStatusEnum, Object obj) {
        switch (advertStatusEnum) {
            case SDK_INIT:
                //获取配置文件的参数
                Properties properties = new Properties();
                try (InputStream in = context.getClass().getResourceAsStream("/META-INF/gowanConfig.properties")) {
                    properties.load(in);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Prints every loaded key and its value to standard output, one key=value line
                // each.
                Enumeration<?> en = properties.propertyNames();
                while (en.hasMoreElements()) {
                    String key = (String) en.nextElement();
                    String value = properties.getProperty(key);
                    System.out.println(key + "=" + value);
                }
                String reyunGame = properties.getProperty("gowan_advert_params");
                // Only the part before the first comma is the app key: for a value "k1,c1" the key
                // passed on is "k1". A value with no comma is used whole.
                if (reyunGame.contains(",")) {
                    reyunGame = reyunGame.split(",")[0];
                }
                //initWithKeyAndChannelId( context , app_key, channel_id)
                // 第二个参数AppKey平台上可找到，第三个参数为对应包的渠道ID
                // 建议使用ApplicationContext,减少内存泄露风险
                Tracking.initWithKeyAndChannelId(context.getApplicationContext(), reyunGame, "_default_");

                // 关闭logger调试输出
                ReYunConst.DebugMode = false;

                break;
            case SDK_REGISTER://注册
                JSONObject json = new JSONObject();
                try {
                    json.put("userId", QxUser.getInstance().userId+"_"+ConfigJsonCatchUtil.getQxGameId(context));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // setRegisterWithAccountID( account_id)
                // account_id为注册账号
                Tracking.setRegisterWithAccountID(QxUser.getInstance().userId);
                LoggerUtil.d(TAG,"热云设置SDk注册");

                executorService.execute(new Runnable() {
                    public void run() {
                        // Gives this pooled thread its own Looper so callbacks posted to it have a
                        // queue. loop() below blocks until the callback quits that looper.
                        Looper.prepare();
                        // The register report carries only type register, platform_type ry and
                        // empower 1; no user id is added here.
                        final HashMap<String, String> params = new HashMap<String, String>();
                        params.put("type", "register");
                        params.put("platform_type", "ry");
                        params.put("empower", "1");

                        ApiClient.getInstance(context).advertData(params, new HttpsRequest.ResultInfoCallBack() {
                            @Override
                            public void onFinish(ResultInfo resultInfo) {
                                // Only a zero result code is logged as success. The looper is quit
                                // in either case, so the pooled thread is released.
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
            case SDK_LOGIN://登录
                //setLoginSuccessBusiness( account_id)
                // account_id为注册账号
                Tracking.setLoginSuccessBusiness(QxUser.getInstance().userId);
                LoggerUtil.d(TAG,"热云设置SDk登录");

                break;
            case SDK_CREATE_ORDER://创建订单
                //setOrder( orderId, currency, currencyAmount)
                // orderId为订单ID，currency为货币种类，currencyAmount为货币数量
                mChargeInfo = (QxOrder) obj;
                // The amount is divided by 100 before it is reported. The pay-finish case applies
                // the same scaling, so the order event and the payment event carry the same figure
                // in CNY.
                Tracking.setOrder(mChargeInfo.getOrderId(), "CNY", mChargeInfo.getAmount()/100);
                LoggerUtil.d(TAG,"热云设置充值数据");

                break;
            // Reports the order held in mChargeInfo with the fixed payment type phone; obj is not
            // read in this case.
            case SDK_PAY_FINISH://支付完成
                // setPayment( orderId, paymentType, currencyType, currencyAmount)
                // orderId为订单ID，paymentType为支付方式，currencyType为货币种类，currencyAmount为货币数量
                Tracking.setPayment(mChargeInfo.getOrderId(), "phone", "CNY", (mChargeInfo.getAmount()/100));
                LoggerUtil.d(TAG,"热云设置充值成功");

                break;
            // Role creation is reported as the fixed custom event id event_1; obj is not read.
            case GAME_CREATE_ROLE://创角
                //自定义
                //setEvent(pEventId)
                //pEventId, 自定义事件，由用户在热云数据营销平台中创建
                Tracking.setEvent("event_1");
                LoggerUtil.d(TAG,"热云设置创角成功");

                break;
            case ON_DESTROY://销毁
                LoggerUtil.d(TAG,"热云退出");
                Tracking.exitSdk();
                break;
        }
    }
}
