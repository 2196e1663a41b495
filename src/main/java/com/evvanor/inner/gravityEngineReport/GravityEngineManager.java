/*
 * Wraps the Gravity Engine SDK behind one shared manager that stores device, user, role, channel
 * and order state and reports game events to the SDK and to ApiLogReport. getInstance must run
 * first to build the static config, and GravityEngine() must run before any track method, since
 * every one of them uses the static SDK instance it creates. CommonProperties turns the current
 * fields into the property object attached to each ApiLogReport call. For a toutiao payment,
 * payTrace records the order and sends the pay event, then polls queryDryRunInfo at once and again
 * through a Handler runnable. A non-empty answer leads to payTraceToutiao, which runs a reflective
 * pay report and sends a PAY dry-run result whose callbacks set isCallback to stop the polling.
 */
package com.evvanor.inner.gravityEngineReport;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.gravity.android.DryRunAction;
import cn.gravity.android.DryRunBody;
import cn.gravity.android.GEConfig;
import cn.gravity.android.GravityEngineSDK;
import cn.gravity.android.InitializeCallback;
import cn.gravity.android.LogoutCallback;
import cn.gravity.android.QueryDryRunInfoCallback;
import cn.gravity.android.ResetCallback;
import cn.gravity.android.SendDryRunResultCallback;

import com.evvanor.inner.tracklog.ApiLogReport;
import com.evvanor.utils.ConfigINIUtil;
import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.futils.LoggerUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * GravityEngineManager 是一个用于管理Gravity Engine SDK的实例和初始化的单例类。
 */
public class GravityEngineManager {
    // 静态GravityEngineSDK对象，用于接入信息
    public static GravityEngineSDK gravityEngineSDKInstance;

    /**
     * Created lazily by getInstance only while null, so config is built once and later calls
     * return this same object.
     */
    public static GravityEngineManager gravityEngineManager;//用户判断创建对象
    /**
     * Built once in getInstance from the token in the INI config; GravityEngine hands it to
     * setupAndStart.
     */
    public static GEConfig config;

    /**
     * Replaced on every getInstance call, even when the instance already exists; every config
     * lookup in this class reads it.
     */
    public static Context mActivity;
    // 设备唯一ID
    public String deviceUuid;//唯一值设备ID
    public String userUuid;//唯一值用户Id
    public String roleUuid;//唯一值角色id
    /**
     * userCommonProperties appends one entry per call without checking duplicates; a missing
     * qx_role_uuid key adds an empty string, because optString returns "" for absent keys.
     */
    public JSONArray roleUuidArray = new JSONArray();//存储所有创建的角色id
    public int age;//年龄
    public int gender;//性别
    public String fromId;//渠道标识
    public String userId;//用户id
    public String RoleId;//角色id
    public String ServerId;//区服id
    public String channel;//渠道
    public String payType;//支付渠道

    /**
     * Set only through setDataReport; payTraceToutiao just logs it, as it does orderAmountReport.
     */
    public JSONObject dataReport;

    public int orderAmountReport;//金额上报

    /**
     * Taken from postback_value of the first dry-run entry, defaulting to 0 when the key is
     * absent.
     */
    public int postbackValue;

    public String orderId;//订单ID号
    public String contentType;//内容类型
    public String currency;//货币信息
    public int amount;//支付金额

    /**
     * Returned by trackPayEvent; getResult queries with it and the first non-empty answer passes
     * it to payTraceToutiao.
     */
    public String payTraceId;//支付事件下发的trace_id
    public String traceId;

    /**
     * Polling stop flag: either sendDryRunResult callback sets it, so a success or a failure both
     * end the queries, and payTrace clears it for each toutiao payment.
     */
    public boolean isCallback =false;

    /**
     * currentRequestCount and isCallback belong to the instance; payTrace resets them for each
     * toutiao payment.
     */
    int maxRequestCount =6;
    /**
     * Starts at 1 to count the immediate query payTrace makes before the first delayed run.
     */
    int currentRequestCount =1;


    /**
     * Delay in milliseconds between dry-run queries, so 20 s between polls.
     */
    long requestInterval = 20000;

    // 用于定时请求的Handler
    Handler handler = new Handler();


    /**
     * 获取GravityEngineManager的唯一实例。
     * @param context 应用的上下文
     * @return GravityEngineManager实例
     */
    public static GravityEngineManager getInstance(Context context) {
        // Stored before the null check, so the newest context wins even on an existing instance.
        mActivity = context;
        // First call creates the manager and its config; later calls skip straight to the return.
        if (gravityEngineManager == null) {
            LoggerUtil.d("引力引擎---有参初始化");
            // 创建管理类实例
            gravityEngineManager = new GravityEngineManager();
            //config连接信息初始化
            config = GEConfig.getInstance(mActivity, ConfigINIUtil.getYinLiToken(mActivity));
            // DEBUG mode is set only when the INI log-debug switch is on; otherwise the config
            // keeps its default mode.
            if (ConfigINIUtil.getLogDebug(mActivity)) {
                //日志开关开启时使用DEBUG模式
                config.setMode(GEConfig.ModeEnum.DEBUG);
            }
        }
        return gravityEngineManager;
    }

    /**
     * 初始化Gravity Engine SDK配置对象。
     * @return GravityEngineSDK对象
     */
    public GravityEngineSDK GravityEngine() {
        // 初始化 Gravity Engine SDK
        gravityEngineSDKInstance = GravityEngineSDK.setupAndStart(config);
        // Runs right after setupAndStart, so the static instance is non-null when used here.
        gravityEngineSDKInstance.uploadDeviceInfo(ConfigINIUtil.getYinLiToken(mActivity), false);
        return gravityEngineSDKInstance;
    }

    /**
     * 设置通用属性
     * @return jsonObject 通用属性
     */
    public JSONObject CommonProperties() {
        // A fresh object is built from the fields on every call, so each report carries whatever
        // order and role state is set at that moment, e.g. after payTrace the order fields of the
        // last payment.
        JSONObject commonProperties = new JSONObject();
        try {
            commonProperties.put("qx_device_uuid", getDeviceUuid());//设备id
            commonProperties.put("qx_user_uuid", getUserUuid());//用户id
            commonProperties.put("qx_role_uuid", getRoleUuid());//角色id
            // Integer.parseInt throws NumberFormatException, not JSONException, for a non-numeric
            // or null game id, and it is not caught here; the same holds for the from id two lines
            // down.
            commonProperties.put("qx_game_id", Integer.parseInt(ConfigJsonCatchUtil.getQxGameId(mActivity)));//游戏
            commonProperties.put("qx_channel", getChannel());//渠道名称
            commonProperties.put("qx_from_id", Integer.parseInt(ConfigJsonCatchUtil.getQxFromId(mActivity)));//渠道名称
            commonProperties.put("qx_user_id", getUserId());//用户id
            commonProperties.put("qx_role_id", getRoleId());//角色id
            commonProperties.put("qx_server_id", getServerId());//区服id
            commonProperties.put("order_id",getOrderId());//订单id
            commonProperties.put("pay_amount", getAmount());//订单金额
            commonProperties.put("pay_type", getCurrency());//充值货币
            commonProperties.put("pay_reason", getContentType());//充值类型
            commonProperties.put("pay_method",getPayType());//支付方式
            LoggerUtil.d("引力引擎---commonProperties:" + commonProperties);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is still returned.
            e.printStackTrace();
        }
        return commonProperties;
    }

    /**
     * 引力引擎初始化完成后触发
     */
    public void trackInit() {
        LoggerUtil.d("引力引擎---引力引擎初始化事件");
        // Uses the stored channel if set; when it is null the from id string from the JSON config
        // is used instead.
        channel=getChannel();
        LoggerUtil.d("引力引擎---引力引擎初始化事件-channel:" + channel);
        if (channel == null) {
            channel = ConfigJsonCatchUtil.getQxFromId(mActivity);
        }
        LoggerUtil.d("引力引擎---引力引擎初始化事件-channel:" + channel);
        //初始化设置
        gravityEngineSDKInstance.initialize(ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid(), "USER_CLIENT_NAME", channel, new InitializeCallback() {
            // Success reports init_successful with the current common properties and the INI app
            // id and token.
            @Override
            public void onSuccess(JSONObject responseJsonObject, JSONObject initializeRequestBodyJsonObject) {
                // 初始化成功
                Log.d("引力引擎初始化成功", "initialize success");
                Log.d("引力引擎初始化成功", "initialize success---responseJson：" + responseJsonObject);
                Log.d("引力引擎初始化成功", "initialize success---initializeBody：" + initializeRequestBodyJsonObject);
                ApiLogReport.getInstance().GravityEngineReport("init_successful", CommonProperties(), ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());

            }

            // Failure logs the error and reports init_failed with the same properties as the
            // success path.
            @Override
            public void onFailed(String errMsg, JSONObject initializeRequestBodyJsonObject) {
                // 初始化异常
                Log.d("引力引擎初始化失败", "initialize failed" + errMsg);
                Log.d("引力引擎初始化失败", "initialize failed---initializeBody" + initializeRequestBodyJsonObject);
                ApiLogReport.getInstance().GravityEngineReport("init_failed", CommonProperties(), ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());

            }
        }, false);

    }

    /**
     * 拉去引力引擎Id，重置clientId回调
     */
    public void trackResetClient(String clientId) {
        LoggerUtil.d("引力引擎---重置ClientId");
        // The outcome is only logged; neither callback changes manager state.
        gravityEngineSDKInstance.resetClientId(ConfigINIUtil.getYinLiToken(mActivity), clientId, new ResetCallback() {
            @Override
            public void onFailed(String errorMessage) {
                // 重置失败
                LoggerUtil.d("引力引擎失败重置ClientId回调reset client id failed " + errorMessage);

            }

            @Override
            public void onSuccess() {
                // 重置成功
                LoggerUtil.d("引力引擎成功重置ClientId回调reset client id success");
            }
        });

    }

    /**
     * 游戏“登录”成功后触发
     */
    public void trackLogin(String uuid) {
        LoggerUtil.d("引力引擎---引力引擎登录事件");
        // The SDK login takes the given uuid, while the $AppLogin report is built from the stored
        // fields, not from that argument.
        gravityEngineSDKInstance.login(uuid);
        ApiLogReport.getInstance().GravityEngineReport("$AppLogin", CommonProperties(), ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());
    }

    /**
     * 退出游戏、解绑账号、切换账号时触发
     */
    public void trackLogout() {
        LoggerUtil.d("引力引擎---引力引擎登出事件");
        // The logout report is sent before the SDK logout, and the stored fields are not cleared
        // here.
        ApiLogReport.getInstance().GravityEngineReport("$AppLogout", CommonProperties(), ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());
        gravityEngineSDKInstance.logout(new LogoutCallback() {
            @Override
            public void onFinish() {
                //logout回调
                Log.d("引力引擎logout回调：", "logout call finish");
            }
        });

    }

    /**
     * 注册成功之后触发
     */
    public void trackRegister() {
        LoggerUtil.d("引力引擎---引力引擎注册事件");
        // getInstance re-stores mActivity and its returned manager is discarded.
        gravityEngineSDKInstance.trackRegisterEvent();
        getInstance(mActivity);

    }

    /**
     * 设置超级属性
     *
     * @param properties 处理好的通用属性
     */
    public void actionCommonProperties(JSONObject properties) {
        LoggerUtil.d("引力引擎---actionCommonProperties:" + properties);
        // Passes the object straight to setSuperProperties; no fields of this manager change.
        gravityEngineSDKInstance.setSuperProperties(properties);

    }

    /**
     * 设置所有创建的角色id
     * @param properties 处理好的通用属性
     */
    public void userCommonProperties(JSONObject properties) {
        LoggerUtil.d("引力引擎---userCommonProperties:" + properties);
        // Sets the properties once on the user profile, records the role uuid, then fires a
        // register event, so each call here counts one register.
        gravityEngineSDKInstance.user_setOnce(properties);
        LoggerUtil.d("引力引擎---userCommonProperties-qx_role_uuid:" + properties.optString("qx_role_uuid"));
        roleUuidArray.put(properties.optString("qx_role_uuid"));
        LoggerUtil.d("引力引擎---userCommonProperties-roleUuidArray:" + roleUuidArray.toString());

        trackRegister();

    }

    /**
     * 广告事件上报统计
     *
     * @param reportNum      事件编号
     * @param reportAdId     广告id
     * @param reportAdName   广告名称
     * @param adType         广告类型
     * @param adNumberOfTime 展示次数
     */
    public void reportAd(int reportNum, String reportAdId, String reportAdName, int adType, int adNumberOfTime) {
        String adName = null;
        // Type 15 and 8 map to named ad networks; any other type leaves adName null for the SDK
        // call.
        if (adType == 15) {
            adName = "穿山甲（CSJ）";
        } else if (adType == 8) {
            adName = "腾讯广告（GDT）";
        }
        // Event numbers 1, 2, 5 and 6 map to play start, click, show and skip; 3, 4 and any other
        // number send nothing. Every case uses the rewarded video id and placement "reward".
        switch (reportNum) {
            case 1:
                gravityEngineSDKInstance.trackAdPlayStartEvent(reportAdId, reportAdName, ConfigJsonCatchUtil.getRewardedVideoId(mActivity), "reward", adName, adNumberOfTime);
                break;
            case 2:
                gravityEngineSDKInstance.trackAdClickEvent(reportAdId, reportAdName, ConfigJsonCatchUtil.getRewardedVideoId(mActivity), "reward", adName, adNumberOfTime);
                break;
            case 5:
                gravityEngineSDKInstance.trackAdShowEvent(reportAdId, reportAdName, ConfigJsonCatchUtil.getRewardedVideoId(mActivity), "reward", adName, adNumberOfTime);
                break;
            case 6:
                gravityEngineSDKInstance.trackAdSkipEvent(reportAdId, reportAdName, ConfigJsonCatchUtil.getRewardedVideoId(mActivity), "reward", adName, adNumberOfTime);
                break;
            default:
                break;
        }
    }

    /**
     * 支付回传事件
     *
     * @param data      登录为空，支付选项为共用属性
     * @param orderData 为订单信息，如订单id，内容类型，支付货币，支付金额
     */
    public void payTrace(JSONObject data, JSONObject orderData) {
        // When the engine is disabled in the JSON config nothing happens, not even an update of
        // the stored order fields.
        if(!ConfigJsonCatchUtil.getGravityEngineEnable(mActivity)){
            return;
        }
        LoggerUtil.d("引力引擎---payTrace-orderData---:" + orderData);
        // optString and optInt give "" and 0 for missing keys, so an order without amount is sent
        // with amount 0.
        String orderId = orderData.optString("order_id");//订单号
        String contentType = orderData.optString("content_type");//商品id
        String currency = orderData.optString("currency");//货币类型
        int amount = orderData.optInt("amount");//商品价格

        // Stored before the reports so CommonProperties carries this order's id, currency, content
        // type and amount.
        setOrderId(orderId);
        setCurrency(currency);
        setContentType(contentType);
        setAmount(amount);

        // The pay method comes from the payType field set earlier through setPayType.
        payTraceId = gravityEngineSDKInstance.trackPayEvent(amount, currency, orderId, contentType, getPayType());
        ApiLogReport.getInstance().GravityEngineReport("$PayEvent", CommonProperties(), ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());
        LoggerUtil.d("引力引擎---payTrace-payTraceId:" + payTraceId);
        LoggerUtil.d("引力引擎付费回传---当前媒体渠道是：" + ConfigJsonCatchUtil.getAdvertDataConversionChannelName(mActivity));
        // Only the toutiao channel name starts dry-run polling; other channels end after the pay
        // event.
        if (ConfigJsonCatchUtil.getAdvertDataConversionChannelName(mActivity).equals("toutiao")) {
            LoggerUtil.d("引力引擎付费回传---当前媒体渠道是头条，调用引力方法，查询巨量上报参数");
            LoggerUtil.d("引力引擎付费回传---getGravityEngineToken："+ConfigINIUtil.getYinLiToken(mActivity));
            // One query is made immediately and the runnable adds delayed ones, e.g. 1 immediate
            // plus runs at 20, 40, 60, 80 and 100 s, which makes 6 in total. An earlier payment's
            // answer, count and pending poll do not carry over.
            isCallback = false;
            currentRequestCount = 1;
            handler.removeCallbacks(requestRunnable);
            getResult();
            // 启动定时请求
            handler.postDelayed(requestRunnable, requestInterval);
        }
    }

    /**
     * Each call builds queryBody from the current payTraceId and reports a query_dry_run_info
     * attempt. On success with entries it keeps the first entry's trace_id and postback_value and
     * calls payTraceToutiao; an empty array does nothing, so the next scheduled run queries again.
     */
    public void getResult(){
        queryBody = new DryRunBody(ConfigINIUtil.getYinLiToken(mActivity), payTraceId);
        ApiLogReport.getInstance().GravityEngineReport("query_dry_run_info", CommonProperties(), ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());
        gravityEngineSDKInstance.queryDryRunInfo(queryBody, new QueryDryRunInfoCallback() {
            @Override
            public void onSuccess(JSONArray jsonArray) {
                // 获取成功的返回值
                LoggerUtil.d("引力引擎付费回传-query dry run onSuccess");
                ApiLogReport.getInstance().GravityEngineReportStatus("query_dry_run_info", CommonProperties(), "success", 0, "", ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());
                LoggerUtil.d("引力引擎付费回传返回jsonArray：" + jsonArray.toString());
                // An empty answer means no dry-run data yet; polling continues while isCallback is
                // false.
                if (jsonArray.length() == 0) {
                } else {

                    try {
                        // Only index 0 is read; any further entries are ignored.
                        traceId = jsonArray.getJSONObject(0).optString("trace_id");
                        postbackValue=jsonArray.getJSONObject(0).optInt("postback_value");
                        setPostbackValue(postbackValue);
                        payTraceToutiao(payTraceId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // 获取失败的返回值
                LoggerUtil.d("引力引擎付费回传-query dry run failed");
                // A failed query is only reported with status 2; any retry comes from the
                // runnable.
                ApiLogReport.getInstance().GravityEngineReportStatus("query_dry_run_info", CommonProperties(), "failed", 2, errMsg, ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());
            }
        });
    }

    /**
     * Each run with isCallback false queries, raises the count and reposts itself while the count
     * stays below 6. Trace: runs at counts 1 to 5 query, and the run at 5 raises it to 6 and
     * stops. Once isCallback is true a run does nothing and does not repost, so the chain ends.
     */
    Runnable requestRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isCallback) {
                // 调用 queryDryRunInfo() 方法进行请求
                getResult();
                LoggerUtil.d("引力引擎演练模式-头条充值上报-getResult-次数：" + currentRequestCount);
                // 请求次数加1
                currentRequestCount++;

                // 如果当前请求次数小于最大请求次数，则重新安排请求
                if (currentRequestCount < maxRequestCount) {
                    // Reposts this same runnable, so the cancel in payTrace removes the pending
                    // one.
                    handler.postDelayed(this, requestInterval);
                }
            }
        }
    };


    /**
     * Loads the toutiao advert class by name, creates it with its no-argument constructor and
     * calls its public no-argument toutiaoPayReport. Any of the five reflective exceptions is
     * printed and the method goes on to send the dry-run result. getMethod finds only public
     * methods, so setAccessible here acts on a method that is already public.
     */
    public void payTraceToutiao(String dryRunTraceId) {
        LoggerUtil.d("引力引擎演练模式-头条充值上报-dataReport："+dataReport);
        LoggerUtil.d("引力引擎演练模式-头条充值上报-orderAmountReport："+orderAmountReport);
        try {
            // 加载 TouTiaoAdvertApi 类
            Class<?> advertClass = Class.forName("com.evvanor.common.service.advert.impl.TouTiaoAdvertApi");
            // 创建实例
            Object advertApi = advertClass.newInstance();
            // 获取 toutiaoPayReport 方法
            Method payReportMethod = advertClass.getMethod("toutiaoPayReport");
            // 设置允许访问非公开成员
            payReportMethod.setAccessible(true);
            // 调用 toutiaoPayReport 方法
            payReportMethod.invoke(advertApi);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        // 调整充值状态
        DryRunBody body = new DryRunBody(ConfigINIUtil.getYinLiToken(mActivity), dryRunTraceId);
        // The PAY action marks this trace as paid in the dry-run result sent below.
        body.setAction(DryRunAction.PAY);


        ApiLogReport.getInstance().GravityEngineReport("send_dry_run_result", CommonProperties(), ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());
        gravityEngineSDKInstance.sendDryRunResult(body, new SendDryRunResultCallback() {
            @Override
            public void onSuccess() {
                // 成功调整后的回调
                // 将调整标识置为真，停止定时请求
                LoggerUtil.d("引力引擎付费回传结果-dry run postback result send success");
                // Set in both callbacks, so a later runnable run sees it and stops polling.
                isCallback=true;
                ApiLogReport.getInstance().GravityEngineReportStatus("send_dry_run_result", CommonProperties(), "success", 0, "", ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());

            }

            @Override
            public void onFailed(String errMsg) {
                // 调整失败后的回调
                LoggerUtil.d("引力引擎付费回传结果-send dry run result failed："+errMsg);
                // Failure also stops polling; the error is reported with status 2 and no retry is
                // scheduled.
                isCallback=true;
                ApiLogReport.getInstance().GravityEngineReportStatus("send_dry_run_result", CommonProperties(), "failed", 2, errMsg, ConfigINIUtil.getYinLiAppId(mActivity), ConfigINIUtil.getYinLiToken(mActivity), getDeviceUuid());
            }
        });



    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    public String getRoleUuid() {
        return roleUuid;
    }

    public void setRoleUuid(String roleUuid) {
        this.roleUuid = roleUuid;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return RoleId;
    }

    public void setRoleId(String roleId) {
        RoleId = roleId;
    }

    public String getServerId() {
        return ServerId;
    }

    public void setServerId(String serverId) {
        ServerId = serverId;
    }

    /**
     * trackInit reads this first and falls back to the from id only when it is null.
     */
    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Used both as the pay method in trackPayEvent and as pay_method in the common properties.
     */
    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public JSONObject getDataReport() {
        return dataReport;
    }

    public void setDataReport(JSONObject dataReport) {
        this.dataReport = dataReport;
    }

    public int getOrderAmountReport() {
        return orderAmountReport;
    }

    public void setOrderAmountReport(int orderAmountReport) {
        this.orderAmountReport = orderAmountReport;
    }

    public int getPostbackValue() {
        return postbackValue;
    }

    public void setPostbackValue(int postbackValue) {
        this.postbackValue = postbackValue;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Filled from optInt in payTrace and sent as pay_amount in the common properties.
     */
    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
    /**
     * Overwritten by every getResult call, so it always holds the body of the latest query.
     */
    DryRunBody queryBody;




}
