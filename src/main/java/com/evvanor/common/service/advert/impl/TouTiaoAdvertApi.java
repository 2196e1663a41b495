/*
 * Connects the SDK to ByteDance's AppLog and records which package id is in use. SDK_INIT resolves
 * the app id and the channel, registers an OAID observer and an event observer, then starts
 * AppLog; the event observer carries out the second half of the register and purchase flows. For
 * SDK_REGISTER and SDK_PAY_FINISH, the code first asks the server whether to report. The inquiry
 * callback keeps the answer in registerMap or payMap and sets isRepeat. When AppLog hands a
 * register or purchase event to onEventV3, the stored map is marked as confirmed and sent back
 * through apiReportRequest; the purchase event itself is fired by toutiaoPayReport, from data
 * saved in GravityEngineManager.
 */
package com.evvanor.common.service.advert.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IEventObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.evvanor.common.api.module.fromid.ReadFromIdApi;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.advert.AdvertSdkObserver;
import com.evvanor.inner.gravityEngineReport.GravityEngineManager;
import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.LogReportUtil;
import com.evvanor.utils.callback.Callback1;
import com.evvanor.utils.device.OaidUtil;
import com.evvanor.utils.futils.LoggerUtil;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 头条
 */
public class TouTiaoAdvertApi extends BaseAdvert implements AdvertSdkObserver {
    /**
     * Context from the most recent reportAdvertEvent call. The event observer uses it because its
     * callbacks receive no context of their own.
     */
    private Context mContext;
    /**
     * Server answer from the latest pay inquiry. onEventV3 adds the confirmation fields to this
     * map before reporting, so it must be set before a purchase event arrives.
     */
    private HashMap<String, Object> payMap;
    /**
     * Server answer from the latest register inquiry. A register event reaching onEventV3 needs
     * this map to have been set by an earlier SDK_REGISTER callback.
     */
    private HashMap<String, Object> registerMap;

    private static TouTiaoAdvertApi advertImpl;
    String appid;
    /**
     * Set at the end of SDK_INIT. ON_RESUME and ON_PAUSE forward to AppLog only once it is true.
     */
    private boolean sdkInit = false;
    String channel = "";
    /**
     * Shared between the two inquiry callbacks, which set it, and onEventV3, which uses it as the
     * default when the event params have no isRepeat key.
     */
    boolean isRepeat;//新角色是否重复创建了
    int oaidCount = 0;//oaid回调次数，仅首次保存
    ExecutorService executorService = Executors.newCachedThreadPool();

    /**
     * Returns one shared instance, creating it on the first call.
     */
    public static TouTiaoAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new TouTiaoAdvertApi();
        }
        return advertImpl;
    }

    @Override
    public void reportAdvertEvent(final Context context, AdvertStatusEnum advertStatusEnum, final Object obj) {
        this.mContext=context;
        switch (advertStatusEnum) {
            case SDK_INIT:
                // The app id comes from the cached config. If either the app id or the channel
                // ends up empty, none of the AppLog setup below runs.
                appid = ConfigJsonCatchUtil.getToutiaoAppId(context);
                LoggerUtil.d("client--获取到的appid:"+appid);


                //头条

                channel = HumeSDK.getChannel(context);
                LoggerUtil.d("client--获取到头条提供的包id:"+channel,"qxyx_event");
                // The HumeSDK channel is used only when it is non-empty and made of digits only. A
                // channel such as "abc" or "" falls back to the package id from
                // ReadFromIdApi.getRealFromId.
                if (TextUtils.isEmpty(channel) || !TextUtils.isDigitsOnly(channel)) {
                    channel = ReadFromIdApi.getRealFromId(context);
                }
                //记录当前包id
                ReadFromIdApi.localPId = channel;

                if (!TextUtils.isEmpty(appid)&&!TextUtils.isEmpty(channel)){
                    // 在app初始化前监听oaid获取情况
                    AppLog.setOaidObserver(new IOaidObserver() {
                        @Override
                        public void onOaidLoaded(IOaidObserver.Oaid oaid) {
                            LoggerUtil.d("QxTeaLog toutiao getoaid:"+oaid.id);
                            // Only the first OAID delivered is saved: with oaidCount at 0 it is
                            // stored and the count becomes 1, and later callbacks only raise the
                            // count.
                            if (oaidCount==0){
                                OaidUtil.getInstance().setTouTiaoOaid(oaid.id);
                            }
                            oaidCount++;
                            String did = AppLog.getDid();
                            LoggerUtil.d("getDid:"+did);
                        }
                    });
                    Log.d("QxTeaLog", "Gowan 头条参数： channel:" + channel + " appid:" + appid);
                    // 例如:new InitConfig("1234", "App Store");
                    InitConfig config = new InitConfig(appid, channel);

                    //设置域名
                    config.setUriConfig(0);

                    //是否自动激活
                    config.setAutoStart(true);


                    config.setEnablePlay(true);
                    // 开启自动埋点
                    config.setAutoTrackEnabled(true);
                    // 开启日志
                    config.setLogEnable(true);
                    // 关闭加密和压缩
                    AppLog.setEncryptAndCompress(false);
                    // Sends AppLog's own log messages and throwables to the QxTeaLog tag.
                    config.setLogger(new ILogger() {
                        @Override
                        public void log(String msg, Throwable throwable) {
                            Log.d("QxTeaLog", "msg:" + msg + "| throwable: " + throwable);
                        }

                    });
                    AppLog.init(context, config);
                    LoggerUtil.d("client--头条初始化完成，当前包id："+ReadFromIdApi.localPId,"qxyx_event");

                    //引力引擎
                    if (ConfigJsonCatchUtil.getGravityEngineEnable(SDKManager.mActivity)){
                        GravityEngineManager.getInstance(SDKManager.mActivity).setChannel(ReadFromIdApi.localPId);
                        LoggerUtil.d("GravityEngineManager---getChannel:"+GravityEngineManager.getInstance(SDKManager.mActivity).getChannel());
                    }

                    //头条
                    //建立上报回调监听
                    AppLog.addEventObserver(new IEventObserver()  {
                        @Override
                        public void onEvent(String eventName, String category, String tag, long value, long ext_value, String json_str) {
                            //上报回调
                            LoggerUtil.d("qxtoutiao onEvent:"+eventName+","+category+","+tag+","+value+","+ext_value+","+json_str);
                        }

                        @Override
                        public void onEventV3(String eventName, JSONObject params) {
                            LoggerUtil.d("qxtoutiao onEventV3:"+eventName+","+params.toString());
                            // Starts from the field that SDK_REGISTER or SDK_PAY_FINISH took from
                            // the caller's data; this event's own params may override it.
                            boolean isRepeat = TouTiaoAdvertApi.this.isRepeat;
                            // A value in the event params wins over the field: params holding
                            // isRepeat true report true even when the field is false.
                            if (params.has("isRepeat")){
                                isRepeat = params.optBoolean("isRepeat");//修改角色 重复角色标记
                            }
                            //注册到sdk
                            if (eventName.equals("register")){
                                registerMap.put("ad_platform_confirm", true);
                                registerMap.put("ad_platform_receipt", params.toString());
                                apiReportRequest(mContext,"register",isRepeat,registerMap);
                            }
                            // Purchase confirmation works the same way with payMap and is reported
                            // as type pay.
                            if (eventName.equals("purchase")){
                                payMap.put("ad_platform_confirm", true);
                                payMap.put("ad_platform_receipt", params.toString());
                                apiReportRequest(mContext,"pay",isRepeat,payMap);
                            }
                        }
                    });
                }
                sdkInit = true;
                break;
            case ON_RESUME:
                if (sdkInit) {
                    AppLog.onResume(context);
                }
                break;
            case ON_PAUSE:
                if (sdkInit) {
                    AppLog.onPause(context);
                }
                break;
            case SDK_LOGIN:
                // 在 init 函数后尽早调用
                AppLog.setUserUniqueID(null);///首次设置用户信息的时候，需要传递null进行重置
                // The unique id is the game id and the user id joined by an underscore; game 12
                // and user 345 give 12_345.
                AppLog.setUserUniqueID(ConfigJsonCatchUtil.getQxGameId(mContext)+"_"+QxUser.getInstance().userId);//与服务器对应的数据
                break;
            case SDK_REGISTER:
                // 注册成功时调用。
                LoggerUtil.d("QxTeaLog-toutiao-SDK_REGISTER");
                // Asks the server whether this registration should be reported. A null answer ends
                // the flow with nothing stored. A map whose report flag is false is stored, but
                // the register event is not fired.
                apiRegisterInqueryRequest(mContext, obj, new Callback1() {
                    @Override
                    public void onCallBack(Object result) {
                        if (result==null){
                            return;
                        }
                        registerMap = (HashMap<String, Object>) result;
                        if ((boolean) registerMap.get("report")) {
                            //添加上报的数据到本地池中
                            LogReportUtil.getInstance().addLog("advert_report","toutiao_register","");
                            Log.d("QxTeaLog", "sdk上报头条注册");
                            // The field isRepeat is reset on every reported register, then taken
                            // from obj when obj is a JSONObject that has that key, before the
                            // event goes out, so that its confirmation carries the marker.
                            isRepeat=false;//注册上报了，则注册重复标记为false
                            if (obj!=null&&obj instanceof JSONObject){
                                JSONObject jsonObject = (JSONObject) obj;
                                if (jsonObject.has("isRepeat")){
                                    isRepeat = jsonObject.optBoolean("isRepeat");//修改角色 重复角色标记
                                }
                            }
                            // Fires AppLog's register event with method sdk and success true.
                            // AppLog passes it to the onEventV3 observer added in SDK_INIT, which
                            // finishes the report with registerMap.
                            GameReportHelper.onEventRegister("sdk", true);//设置上报
                        }
                    }
                });

                // 在 init 函数后尽早调用
                AppLog.setUserUniqueID(null);///首次设置用户信息的时候，需要传递null进行重置
                // Runs right away and not inside the inquiry callback, so the user id is set
                // whether or not the registration is reported.
                AppLog.setUserUniqueID(ConfigJsonCatchUtil.getQxGameId(mContext)+"_"+QxUser.getInstance().userId);//与服务器对应的数据

                break;
            case SDK_CREATE_ORDER:
                break;
            // Pay flow: the inquiry answer decides whether to report. The amount used is the
            // server's order_amount in fen, not an amount read from obj.
            case SDK_PAY_FINISH:
                // 支付完成时调用。
                //查询是否需要上报
                apiPayInqueryRequest(mContext, obj, new Callback1() {
                    @Override
                    public void onCallBack(Object result) {
                        if (result==null){
                            return;
                        }
                        payMap = (HashMap<String, Object>) result;
                        int payAmount=0;//上报金额（分）

                        if ((boolean) payMap.get("report")) {
                            // order_amount must be held as an Integer in the map, because it is
                            // unboxed through an int cast.
                            payAmount = (int) payMap.get("order_amount");//获取差异化金额（分）

                            // obj must be a JSONObject in this case.
                            JSONObject userdata = (JSONObject) obj;
                            // When the gravity engine is enabled, the order data and the amount
                            // are stored there for toutiaoPayReport to read back. This callback
                            // fires no purchase event itself.
                            if (ConfigJsonCatchUtil.getGravityEngineEnable(SDKManager.mActivity)){
                                GravityEngineManager.getInstance(SDKManager.mActivity).setDataReport(userdata);//充值数据保存一份
                                GravityEngineManager.getInstance(SDKManager.mActivity).setOrderAmountReport(payAmount);//保存实际充值的金额
                            }
                            //添加上报的数据到本地池中
                            LogReportUtil.getInstance().addLog("advert_report", "toutiao_pay",userdata);
                            LoggerUtil.d("头条充值上报成功");
                            isRepeat = false;//充值上报了，则充值重复标记为false
                            if (userdata.has("isRepeat")){
                                isRepeat = userdata.optBoolean("isRepeat");//修改角色 重复角色标记
                            }
                        }
                    }
                });

                break;
        }
    }

    /**
     * 头条充值上报
     */
    public void toutiaoPayReport() {
        LoggerUtil.d("引力引擎演练模式-头条充值上报");
        LoggerUtil.d("引力引擎演练模式-头条充值上报-dataReport："+GravityEngineManager.getInstance(SDKManager.mActivity).getDataReport());
        LoggerUtil.d("引力引擎演练模式-头条充值上报-orderAmountReport："+GravityEngineManager.getInstance(SDKManager.mActivity).getOrderAmountReport());
        LoggerUtil.d("引力引擎演练模式-头条充值上报-postbackValue："+GravityEngineManager.getInstance(SDKManager.mActivity).getPostbackValue());
        // Sends the purchase event from the order data saved at pay-finish. Missing fields fall
        // back to defaults: body 元宝, content_num 1, pay_type sdk, currency CNY and is_success
        // true.
        JSONObject dataReport = GravityEngineManager.getInstance(SDKManager.mActivity).getDataReport();//获取充值数据
        int orderAmountReport = GravityEngineManager.getInstance(SDKManager.mActivity).getOrderAmountReport();//获取此次充值的具体金额
        // The postback value is in fen and is converted by integer division, so 1999 becomes 19
        // yuan and the remainder is dropped.
        int payAmount = GravityEngineManager.getInstance(SDKManager.mActivity).getPostbackValue()/100;//分转元
        GameReportHelper.onEventPurchase(dataReport.optString("content_type", ""),
                dataReport.optString("body", "元宝"),
                dataReport.optString("content_id", ""),
                dataReport.optInt("content_num", 1),
                dataReport.optString("pay_type","sdk"),
                dataReport.optString("currency", "CNY"),
                dataReport.optBoolean("is_success", true),
                payAmount);
    }
}
