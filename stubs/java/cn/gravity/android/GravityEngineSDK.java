// Stand-in for the Gravity Engine SDK (not served by any registry): keeps what it is given and answers from it.
package cn.gravity.android;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GravityEngineSDK {
    /** One started instance per config. */
    public static final Map<GEConfig, GravityEngineSDK> instances = new HashMap<GEConfig, GravityEngineSDK>();

    public final GEConfig config;
    public String deviceInfoToken;
    public boolean deviceInfoFlag;
    public int deviceInfoUploads;
    public String accessToken;
    public String clientId;
    public String clientName;
    public String channel;
    public boolean asyncInit;
    public JSONObject initializeRequestBody;
    public String loggedInId;
    public boolean loggedOut;
    public int registerCount;
    public JSONObject superProperties;
    public final List<JSONObject> userSetOnceProperties = new CopyOnWriteArrayList<JSONObject>();
    public final List<AdEvent> adEvents = new CopyOnWriteArrayList<AdEvent>();
    /** Pay events by the trace id trackPayEvent returned, in the order they came. */
    public final Map<String, PayEvent> pays = Collections.synchronizedMap(new LinkedHashMap<String, PayEvent>());
    public final List<DryRunBody> dryRunQueries = new CopyOnWriteArrayList<DryRunBody>();
    public final List<DryRunBody> sentDryRunResults = new CopyOnWriteArrayList<DryRunBody>();
    /** The test's own call: while true, the engine has matched no pay yet and queries answer []. */
    public volatile boolean dryRunPending;
    private int payCounter;

    public static class AdEvent {
        /** "play_start", "click", "show" or "skip". */
        public final String event;
        public final String adId;
        public final String adName;
        public final String placementId;
        public final String adType;
        public final String network;
        public final int times;

        AdEvent(String event, String adId, String adName, String placementId, String adType, String network, int times) {
            this.event = event;
            this.adId = adId;
            this.adName = adName;
            this.placementId = placementId;
            this.adType = adType;
            this.network = network;
            this.times = times;
        }
    }

    public static class PayEvent {
        public final int amount;
        public final String currency;
        public final String orderId;
        public final String payReason;
        public final String payMethod;

        PayEvent(int amount, String currency, String orderId, String payReason, String payMethod) {
            this.amount = amount;
            this.currency = currency;
            this.orderId = orderId;
            this.payReason = payReason;
            this.payMethod = payMethod;
        }
    }

    private GravityEngineSDK(GEConfig config) {
        this.config = config;
    }

    public static synchronized GravityEngineSDK setupAndStart(GEConfig config) {
        GravityEngineSDK sdk = instances.get(config);
        if (sdk == null) {
            sdk = new GravityEngineSDK(config);
            instances.put(config, sdk);
        }
        return sdk;
    }

    public void uploadDeviceInfo(String token, boolean flag) {
        deviceInfoToken = token;
        deviceInfoFlag = flag;
        deviceInfoUploads++;
    }

    /**
     * Calls onSuccess at once on the caller's thread, with a response holding only client_id, and
     * never calls onFailed. The Gravity Engine SDK sends this request to its server, where it can
     * fail.
     */
    public void initialize(String accessToken, String clientId, String name, String channel,
                           InitializeCallback callback, boolean asyncInit) {
        this.accessToken = accessToken;
        this.clientId = clientId;
        this.clientName = name;
        this.channel = channel;
        this.asyncInit = asyncInit;
        JSONObject body = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            body.put("access_token", accessToken);
            body.put("client_id", clientId);
            body.put("name", name);
            body.put("channel", channel);
            body.put("async_init", asyncInit);
            response.put("client_id", clientId);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        initializeRequestBody = body;
        callback.onSuccess(response, body);
    }

    public void resetClientId(String accessToken, String clientId, ResetCallback callback) {
        this.clientId = clientId;
        callback.onSuccess();
    }

    public void login(String id) {
        loggedInId = id;
        loggedOut = false;
    }

    public void logout(LogoutCallback callback) {
        loggedInId = null;
        loggedOut = true;
        callback.onFinish();
    }

    public void trackRegisterEvent() {
        registerCount++;
    }

    public void setSuperProperties(JSONObject properties) {
        superProperties = properties;
    }

    public void user_setOnce(JSONObject properties) {
        userSetOnceProperties.add(properties);
    }

    public void trackAdPlayStartEvent(String adId, String adName, String placementId, String adType, String network, int times) {
        adEvents.add(new AdEvent("play_start", adId, adName, placementId, adType, network, times));
    }

    public void trackAdClickEvent(String adId, String adName, String placementId, String adType, String network, int times) {
        adEvents.add(new AdEvent("click", adId, adName, placementId, adType, network, times));
    }

    public void trackAdShowEvent(String adId, String adName, String placementId, String adType, String network, int times) {
        adEvents.add(new AdEvent("show", adId, adName, placementId, adType, network, times));
    }

    public void trackAdSkipEvent(String adId, String adName, String placementId, String adType, String network, int times) {
        adEvents.add(new AdEvent("skip", adId, adName, placementId, adType, network, times));
    }

    public synchronized String trackPayEvent(int amount, String currency, String orderId, String payReason, String payMethod) {
        payCounter++;
        String traceId = orderId + "_" + amount + "_" + payCounter;
        pays.put(traceId, new PayEvent(amount, currency, orderId, payReason, payMethod));
        return traceId;
    }

    /**
     * Answers synchronously, and only from trace ids that trackPayEvent recorded in this process.
     * The postback_value is the recorded amount. The Gravity Engine SDK asks its server instead.
     */
    public void queryDryRunInfo(DryRunBody body, QueryDryRunInfoCallback callback) {
        dryRunQueries.add(body);
        JSONArray result = new JSONArray();
        PayEvent pay = dryRunPending ? null : pays.get(body.getTraceId());
        if (pay != null) {
            JSONObject item = new JSONObject();
            try {
                item.put("trace_id", body.getTraceId());
                item.put("postback_value", pay.amount);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result.put(item);
        }
        callback.onSuccess(result);
    }

    /**
     * Records the body and reports success at once without sending anything, whereas the Gravity
     * Engine SDK reports the result to its server.
     */
    public void sendDryRunResult(DryRunBody body, SendDryRunResultCallback callback) {
        sentDryRunResults.add(body);
        callback.onSuccess();
    }
}
