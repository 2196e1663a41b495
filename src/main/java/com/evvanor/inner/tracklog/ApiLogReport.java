/*
 * Builds JSON event reports for an SDK and posts them to a log-collection server, and keeps a
 * heartbeat going whose timing the server controls. Callers set up the shared instance through
 * init and the setters. The flag passed to init gates each ping method and each method that sends
 * through apiSendLog, so those send nothing until init gets true. Each ping method wraps one event
 * in a topic/logs envelope, adds the shared fields through common, and posts it to the track
 * endpoint on one background thread. pingOptionLog posts a startup payload to the options endpoint
 * and keeps it in a field, and a 200 reply carrying heartbeat_interval schedules a timer that
 * later resends that payload through a Handler.
 */
package com.evvanor.inner.tracklog;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpUtil;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiLogReport {

    /**
     * Base URL for both collection endpoints. apiReportTrackLog and apiReportOptionLog append
     * their paths directly, so it must end with a slash. It is public and mutable, and each call
     * uses whatever value it holds at that moment.
     */
    public static String LOG_COLLECT_URL = "https://collect.example/";
    public static String LOG_COLLECT_URL_TEST = "https://collect-test.example/";
    String qxDeviceId;//设备唯一标识 QxDeviceId
    String qxUserUuid;//千象用户唯一标识（包含了多个账号的唯一标识：facebook/google/千象账号/游客账号等）
    String qxRoleUuid;//角色唯一标识
    int qxGameId;//游戏与SDK签约时候的初始productId
    String qxChannel;//游戏与SDK签约时候的初始channel
    int qxFromId;//游戏与SDK签约时候的初始fromId
    String qxRoleId;//游戏中的用户角色ID
    String qxServerId;//游戏中的服务器ID
    /**
     * Read by common through the getters. A field that was never set is left out of the payload,
     * because org.json removes a key when it is put with a null value.
     */
    String sdkVersion;
    /**
     * common does not add this one; only pingOptionLog sends it, as server_version.
     */
    String serverVersion;
    String sdkType;
    String gameNameZH;//游戏中文名
    String Version;//游戏版本名称
    String packageName;//游戏包名
    String userId;
    String userUuid;
    String deviceUuid;
    /**
     * Shared instance handed out by getInstance, created the first time it is asked for.
     */
    private static ApiLogReport apiLogReport;

    public String getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(String serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    public String getQxDeviceId() {
        return qxDeviceId;
    }

    public void setQxDeviceId(String qxDeviceId) {
        this.qxDeviceId = qxDeviceId;
    }

    public String getQxUserUuid() {
        return qxUserUuid;
    }

    public void setQxUserUuid(String qxUserUuid) {
        this.qxUserUuid = qxUserUuid;
    }

    public String getQxRoleUuid() {
        return qxRoleUuid;
    }

    public void setQxRoleUuid(String qxRoleUuid) {
        this.qxRoleUuid = qxRoleUuid;
    }

    public int getQxGameId() {
        return qxGameId;
    }

    public void setQxGameId(int qxGameId) {
        this.qxGameId = qxGameId;
    }

    public String getQxChannel() {
        return qxChannel;
    }

    public void setQxChannel(String qxChannel) {
        this.qxChannel = qxChannel;
    }

    public int getQxFromId() {
        return qxFromId;
    }

    public void setQxFromId(int qxFromId) {
        this.qxFromId = qxFromId;
    }

    public String getQxUserId() {
        return qxUserId;
    }

    public void setQxUserId(String qxUserId) {
        this.qxUserId = qxUserId;
    }

    public String getQxRoleId() {
        return qxRoleId;
    }

    public void setQxRoleId(String qxRoleId) {
        this.qxRoleId = qxRoleId;
    }

    public String getQxServerId() {
        return qxServerId;
    }

    public void setQxServerId(String qxServerId) {
        this.qxServerId = qxServerId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkType() {
        return sdkType;
    }

    public void setSdkType(String sdkType) {
        this.sdkType = sdkType;
    }

    public String getGameNameZH() {
        return gameNameZH;
    }

    public void setGameNameZH(String gameNameZH) {
        this.gameNameZH = gameNameZH;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public void setUserUuid(String userUuid) {
        this.userUuid = userUuid;
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards. Creating
     * it also builds mHandler on the calling thread, so the first call must come from a thread
     * that has a Looper, normally the main thread.
     */
    public static ApiLogReport getInstance() {
        if (apiLogReport == null) {
            apiLogReport = new ApiLogReport();
        }
        return apiLogReport;
    }

    /**
     * Set only by init and copied into each ping event by common.
     */
    String platform;
    String platformVersion;
    String platformChannel;
    String platformHost;
    String gameId;
    String channel; //渠道 android/huawei/amazon/ios 等
    String deviceUtma; //打点utma
    String qxUserId; //千象账号唯一标识（纯数字）

    String fromId; //渠道标识（仅安卓生效）
    /**
     * Stays false until init passes true. While it is false, each ping, report and send method
     * returns at once.
     */
    private boolean isOpen = false;

    /**
     * Replaces the switch and all platform fields in one step. Passing false stops further sends,
     * but a heartbeat task already scheduled still fires; its resend then finds isOpen false and
     * sends nothing.
     */
    public void init(boolean isOpen, String platform, String platformVersion, String platformChannel, String platformHost, String gameId, String channel, String deviceUtma, String fromId) {
        this.isOpen = isOpen;
        this.platform = platform;
        this.platformVersion = platformVersion;
        this.platformChannel = platformChannel;
        this.platformHost = platformHost;
        this.gameId = gameId;
        this.channel = channel;
        this.deviceUtma = deviceUtma;
        this.fromId = fromId;
    }

    //sdk页面展示
    public void pingPageShowLog(String page_title) {

        if (!isOpen) return;

        // Envelope shared by the ping methods: topic plus a logs array that holds exactly one
        // {log_event, log_props} entry.
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject log = new JSONObject();
        JSONObject logProps = new JSONObject();

        try {
            object.put("topic", "ods_sdk_client_log");

            log.put("log_event", "page_show");
            // log_props is attached before it is filled. The object is held by reference, so the
            // puts that follow still appear in the sent payload.
            log.put("log_props", logProps);
            // Whole seconds since the epoch, sent as a number: a clock reading of 1700000000999 ms
            // gives 1700000000.
            logProps.put("client_time", System.currentTimeMillis() / 1000);
            logProps.put("page_title", page_title);

            //公用添加的参数
            common(logProps);

            array.put(log);
            object.put("logs", array);
            // Returns as soon as the post is queued. If any put throws first, the catch below
            // skips this line and nothing is sent.
            apiReportTrackLog(object);//千象log

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //element点击
    public void pingPageElementLog(String element_content) {

        if (!isOpen) return;

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject log = new JSONObject();
        JSONObject logProps = new JSONObject();

        try {
            object.put("topic", "ods_sdk_client_log");

            // Same envelope and common fields as pingPageShowLog, with the event name
            // click_element and the element_content property.
            log.put("log_event", "click_element");
            log.put("log_props", logProps);
            logProps.put("client_time", System.currentTimeMillis() + "");
            logProps.put("element_content", element_content);

            //公用添加的参数
            common(logProps);

            array.put(log);
            object.put("logs", array);
            apiReportTrackLog(object);//千象log

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //广告相关log
    public void pingAdLog(String adLog) {

        if (!isOpen) return;

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject log = new JSONObject();
        JSONObject logProps = new JSONObject();

        try {
            object.put("topic", "ods_sdk_client_log");

            log.put("log_event", adLog);
            log.put("log_props", logProps);
            logProps.put("ad_platform", "test");
            logProps.put("ad_broker", "test");
            logProps.put("ad_type", "test");

            //公用添加的参数
            common(logProps);

            array.put(log);
            object.put("logs", array);
            apiReportTrackLog(object);//千象log

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Generic event: just the caller's event name plus the common fields, with no properties of
     * its own.
     */
    public void pingEventLog(String logEvent) {

        if (!isOpen) return;

        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject log = new JSONObject();
        JSONObject logProps = new JSONObject();

        try {
            object.put("topic", "ods_sdk_client_log");
            log.put("log_event", logEvent);
            log.put("log_props", logProps);

            //公用添加的参数
            common(logProps);

            array.put(log);
            object.put("logs", array);

            apiReportTrackLog(object);//千象log

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Latest startup payload, which the heartbeat Handler reads when it fires. Any 200 reply can
     * start a heartbeat, including a track reply, so a heartbeat that fires before pingOptionLog
     * has run posts this initial empty object.
     */
    JSONObject jsonOptionLogData = new JSONObject();
    JSONObject jsonObjOptionLogEvent = new JSONObject();

    //sdk启动上报接口（第二个参数不参与上报）
    public void pingOptionLog(String platform_app_id, String reserved, String sdk_type, String sdk_version, String package_version, String package_name) {

        if (!isOpen) return;

        // These two objects are fields rather than locals because the heartbeat handler resends
        // jsonOptionLogData. Each call replaces them, so later heartbeats carry the latest startup
        // payload.
        jsonOptionLogData = new JSONObject();
        jsonObjOptionLogEvent = new JSONObject();

        /**
         * topic参数:   topic, ods_sdk_client_log,
         *  platform_app_id, string, 平台appid
         *  server_version, string, 游戏服务器版本号
         *  sdk_type, string, sdk类型
         *  sdk_version, string, sdk版本号
         *  package_version, string, 应用包版本
         *  package_name, string, 应用包名
         *  os，string，android
         */
        try {
            jsonOptionLogData.put("topic", "ods_sdk_client_log");

            //公用添加的参数
            common(jsonObjOptionLogEvent);
            // These puts run after common(), so sdk_type, sdk_version, package_version and
            // package_name from the arguments overwrite the values common() wrote from the fields.
            jsonObjOptionLogEvent.put("platform_app_id", platform_app_id);
            // Taken from the field set by setServerVersion rather than from an argument.
            jsonObjOptionLogEvent.put("server_version", getServerVersion());
            jsonObjOptionLogEvent.put("sdk_type", sdk_type);
            jsonObjOptionLogEvent.put("sdk_version", sdk_version);
            jsonObjOptionLogEvent.put("package_version", package_version);
            jsonObjOptionLogEvent.put("package_name", package_name);
            jsonObjOptionLogEvent.put("os", "android");
            // Unlike the ping methods, this payload carries a single targets object rather than a
            // logs array.
            jsonOptionLogData.put("targets", jsonObjOptionLogEvent);

            // If the reply is a 200 whose body holds a nonzero heartbeat_interval, the first
            // resend of this same object is scheduled.
            apiReportOptionLog(jsonOptionLogData);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //公用添加的参数
    public JSONObject common(JSONObject logProps) {
        // Writes into the object it is given and returns that same object, so callers can ignore
        // the return value. Any JSONException is printed, and the keys written before it stay in
        // place.
        try {
            logProps.put("platform", platform);
            logProps.put("platform_version", platformVersion);
            logProps.put("platform_channel", platformChannel);
            logProps.put("platform_host", platformHost);
            logProps.put("game_id", gameId);
            logProps.put("channel", channel);
            logProps.put("from_id", fromId);
            logProps.put("device_uuid", getDeviceUuid());
            logProps.put("device_utma", deviceUtma);

            //添加SDK更多信息
            logProps.put("package_version", getVersion());
            logProps.put("package_name", getPackageName());
            logProps.put("packname_name_zh", getGameNameZH());
            logProps.put("sdk_type", getSdkType());
            logProps.put("sdk_version", getSdkVersion());
            logProps.put("user_id", getUserId());
            logProps.put("user_uuid", getUserUuid());

            LoggerUtil.d("千禧---common---map:" + logProps);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return logProps;
    }

    public void apiReportTrackLog(JSONObject obj) {
        if (!isOpen) return;
        // Endpoint is the current base URL followed by the track path; apiReportOptionLog builds
        // its URL the same way with the options path.
        String urlString = LOG_COLLECT_URL + "api/v2/collect/track";
        apiSendLog(urlString, obj);
    }

    public void apiReportOptionLog(JSONObject obj){
        if (!isOpen) return;
        String urlString = LOG_COLLECT_URL + "api/v2/collect/options";
        apiSendLog(urlString, obj);
    }

    /**
     * One worker thread, so posts run one at a time in the order they were queued.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    /**
     * Queues the post and returns at once. The body is turned into a string with String.valueOf
     * when the task runs, not when it is queued, so any change made to data before then is
     * included.
     */
    public void apiSendLog(final String url, final JSONObject data) {
        if (!isOpen)
            return;
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                LoggerUtil.d("万象数据上报访问url:" + url + "请求参数：" + String.valueOf(data));
                HttpUtil.sendPostRequest(url, String.valueOf(data), new HttpUtil.StringCallback() {
                    @Override
                    public void invoke(int responseCode, String response) {
                        LoggerUtil.d("万象数据收集请求结果：" + responseCode + " response: " + response);
                        // Only status 200 counts as success. Any other code, including other 2xx
                        // codes, is just logged.
                        if (responseCode == 200) {
                            LoggerUtil.d("万象数据收集请求结果：" + responseCode + " 上报成功");
                            if (TextUtils.isEmpty(response)){
                                return;
                            }
                            try {
                                // A body that is not a JSON object throws here; the exception is
                                // only printed and no heartbeat is scheduled.
                                JSONObject jsonObject = new JSONObject(response);
                                // optInt returns 0 when the key is missing or not numeric. Such a
                                // reply schedules nothing new and leaves any pending heartbeat
                                // task as it is.
                                int heartbeat_interval = jsonObject.optInt("heartbeat_interval");

                                //重新启动心跳
                                if (heartbeat_interval != 0) {
                                    startHeartBeat(heartbeat_interval);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            LoggerUtil.d("万象数据收集请求结果：" + responseCode + " 上报失败 具体信息：" + response);
                        }
                    }
                });
            }
        });

    }

    /**
     * Sends a JSON string as a blocking POST on the calling thread, so it must not run on the main
     * thread. It does not check isOpen and it discards the reply. Reading the response code waits
     * for the server to answer. Any exception is printed, and the connection is disconnected in
     * every case.
     */
    public void sendJsonWithHttpURLConnection(String url, String body) {
        HttpURLConnection conn = null;
        try  {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setDoOutput(true);
            try(OutputStream os = conn.getOutputStream()) {
                // Encoded as UTF-8 to match the charset declared in the Content-Type header.
                byte[] input = body.getBytes("UTF-8");
                os.write(input, 0, input.length);

            }
            conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Static, so every instance shares one timer and one pending task. onDestroy clears only the
     * timer.
     */
    private static Timer timer;
    private static TimerTask heartbeatTask;

    /**
     * Called from apiSendLog's reply callback with the interval in seconds: 30 gives 30 * 1000 =
     * 30000 ms of delay. The multiplication is done in int, so any value above 2147483 overflows
     * to a negative delay. A negative delay, whether from overflow or sent by the server, makes
     * Timer.schedule throw IllegalArgumentException.
     */
    private void startHeartBeat(int heartbeat_interval) {
        // Created again after onDestroy has set it to null; a cancelled Timer cannot accept new
        // tasks, so it has to be replaced.
        if (timer == null) {
            timer = new Timer();
        }

        // This is a one-shot task, not a repeating one. The heartbeat continues only because each
        // successful 200 reply with a nonzero interval schedules another task. Track replies also
        // reschedule, replacing the task still pending, so one heartbeat chain runs at a time.
        if (heartbeatTask != null) {
            heartbeatTask.cancel();
        }
        timer.schedule(heartbeatTask = new TimerTask() {
            @Override
            public void run() {
                LoggerUtil.d("正在上传行为数据心跳");
                // The timer thread only posts a message. The resend itself runs in handleMessage
                // on the Handler's Looper thread, and the handler does not check the what value.
                mHandler.sendEmptyMessage(1000);
            }
        }, heartbeat_interval * 1000);
    }
    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that created
     * this instance. Each message resends the current jsonOptionLogData to the options endpoint,
     * and the reply to that resend can schedule the next heartbeat.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            //跟服务器请求
            apiReportOptionLog(jsonOptionLogData);
        }
    };
    /**
     * Cancels the shared Timer and drops it, which stops any pending heartbeat. Reporting still
     * works because isOpen is left as it is, and a later 200 reply with an interval creates a new
     * Timer and starts the cycle again.
     */
    public static void onDestroy() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    //GravityEngineReport
    public void GravityEngineReport(String eventName, JSONObject properties, String app_id, String app_key, String client_id) {
        // Gravity events skip common. The payload holds only the caller's properties plus app_id,
        // app_key and client_id, and it goes through the same track endpoint.
        if (!isOpen) return;
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject logEvent = new JSONObject();
        JSONObject log_props = new JSONObject();
        try{
            object.put("topic", "ods_gravity_event_log");
            log_props.put("properties", properties);
            log_props.put("app_id", app_id);
            log_props.put("app_key", app_key);
            log_props.put("client_id", client_id);
            logEvent.put("log_event", eventName);
            logEvent.put("log_props", log_props);
            array.put(logEvent);
            object.put("logs", array);

            LoggerUtil.d("引力引擎---GravityEngineReport:" + object);
            apiReportTrackLog(object);//千象log

        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    //GravityEngineReport
    public void GravityEngineReportStatus(String eventName, JSONObject properties,String request_status, int err_code, String err_msg, String app_id, String app_key, String client_id) {
        if (!isOpen) return;
        JSONObject object = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject logEvent = new JSONObject();
        JSONObject log_props = new JSONObject();
        try{
            object.put("topic", "ods_gravity_event_log");

            // Writes these three keys into the caller's own properties object, so the caller sees
            // them afterwards. properties must not be null: the NullPointerException that a null
            // value throws here is not caught by the JSONException handler.
            properties.put("request_status", request_status);
            properties.put("err_code", err_code);
            properties.put("err_msg", err_msg);
            log_props.put("properties", properties);
            log_props.put("app_id", app_id);
            log_props.put("app_key", app_key);
            log_props.put("client_id", client_id);
            logEvent.put("log_event", eventName);
            logEvent.put("log_props", log_props);
            array.put(logEvent);
            object.put("logs", array);

            LoggerUtil.d("引力引擎---GravityEngineReportStatus:" + object);
            apiReportTrackLog(object);//千象log

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

}
