/*
 * Verifies that ApiLogReport sends nothing before init(true, ...). After that it posts track logs
 * carrying common fields to the collector's /collect/track, and posts an option log to
 * /collect/options that is resent while the server's replies give a heartbeat interval. setUp
 * points the addresses at the server, turns reporting off, and fixes the device uuid and user id.
 * tearDown zeroes the interval, calls onDestroy and turns reporting off, so no timer carries over
 * into the next test. Waits pump the main looper in real time.
 */
package com.evvanor;

import static org.junit.Assert.assertEquals;

import com.evvanor.inner.tracklog.ApiLogReport;
import com.evvanor.stub.PlatformServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogCollectTest {
    /**
     * A singleton shared with the other test classes, hence the full reset in setUp and tearDown.
     */
    private final ApiLogReport log = ApiLogReport.getInstance();

    @Before
    public void setUp() throws Exception {
        SdkTestSupport.startServer();
        // Reporting is off until each test turns it on, so anything logged before that point is
        // dropped.
        log.init(false, null, null, null, null, null, null, null, null);
        log.setDeviceUuid("dev-9");
        log.setUserId("u9");
    }

    @After
    public void tearDown() {
        SdkTestSupport.server.collectHeartbeatInterval = 0;
        ApiLogReport.onDestroy();
        log.init(false, null, null, null, null, null, null, null, null);
    }

    /**
     * Bodies arrive in order and come only from this test, because startServer cleared the request
     * list.
     */
    private static List<String> sent(String path) {
        List<String> bodies = new ArrayList<>();
        for (PlatformServer.Request request : SdkTestSupport.server.requests) {
            if (request.path.endsWith(path)) {
                bodies.add(request.body);
            }
        }
        return bodies;
    }

    /**
     * Also checks the topic. It fails with a NullPointerException if no log for that event was
     * collected.
     */
    private static JSONObject props(String event, String topic) throws Exception {
        JSONObject body = SdkTestSupport.collectedLog(event);
        assertEquals(topic, body.getString("topic"));
        return body.getJSONArray("logs").getJSONObject(0).getJSONObject("log_props");
    }

    @Test
    public void logsReachTheCollectorWithCommonFieldsOnlyAfterInit() throws Exception {
        // Neither ping is sent before init, even after 300 ms of looper time.
        log.pingEventLog("early");
        log.pingOptionLog("app-1", "r", "t", "1", "2", "p");
        SdkTestSupport.idleFor(300);
        assertEquals(0, sent("/collect/track").size() + sent("/collect/options").size());

        log.init(true, "android", "1.0", "qx", "host", "1001", "android", "utma", "2001");
        log.pingPageShowLog("login");
        log.pingPageElementLog("btn_ok");
        log.pingAdLog("ad_show");
        log.pingEventLog("game_start");
        // Goes to topic ods_gravity_event_log: the given object becomes properties with
        // request_status, err_code and err_msg added, and the app id, key and client id sit beside
        // it. The whole string is compared, so key order matters.
        log.GravityEngineReportStatus("query_dry_run_info", new JSONObject().put("qx_game_id", 1001),
                "failed", 2, "timeout", "app", "key", "client");
        // Five track posts are expected: the four pings plus the Gravity status.
        SdkTestSupport.waitFor(() -> sent("/collect/track").size() >= 5);
        for (String event : new String[]{"page_show", "click_element", "ad_show", "game_start"}) {
            JSONObject p = props(event, "ods_sdk_client_log");
            // Platform, game id, from id and utma come from init; device uuid and user id come
            // from setUp.
            assertEquals("android/1001/2001/utma/dev-9/u9", p.get("platform") + "/" + p.get("game_id") + "/"
                    + p.get("from_id") + "/" + p.get("device_utma") + "/" + p.get("device_uuid") + "/" + p.get("user_id"));
        }
        assertEquals("login", props("page_show", "ods_sdk_client_log").get("page_title"));
        assertEquals("btn_ok", props("click_element", "ods_sdk_client_log").get("element_content"));
        assertEquals("{\"properties\":{\"qx_game_id\":1001,\"request_status\":\"failed\",\"err_code\":2,\"err_msg\":\"timeout\"},"
                + "\"app_id\":\"app\",\"app_key\":\"key\",\"client_id\":\"client\"}",
                props("query_dry_run_info", "ods_gravity_event_log").toString());
    }

    @Test
    public void optionLogIsResentAtTheCollectorsHeartbeatInterval() throws Exception {
        log.init(true, "android", "1.0", "qx", "host", "1001", "android", "utma", "2001");
        // A nonzero interval in the server's replies makes the SDK resend the option log. After
        // two sends the interval goes back to 0 so the resending stops.
        SdkTestSupport.server.collectHeartbeatInterval = 1;
        log.pingOptionLog("app-1", "reserved", "sdkType", "2.0", "3.4", "com.pkg");
        SdkTestSupport.waitFor(() -> sent("/collect/options").size() >= 2);
        SdkTestSupport.server.collectHeartbeatInterval = 0;
        List<String> options = sent("/collect/options");
        JSONObject t = new JSONObject(options.get(0)).getJSONObject("targets");
        // The reserved argument is not among the fields read here; every other argument lands in
        // targets along with os, device uuid and game id.
        assertEquals("app-1/sdkType/2.0/3.4/com.pkg/android/dev-9/1001", t.get("platform_app_id") + "/" + t.get("sdk_type")
                + "/" + t.get("sdk_version") + "/" + t.get("package_version") + "/" + t.get("package_name")
                + "/" + t.get("os") + "/" + t.get("device_uuid") + "/" + t.get("game_id"));
        // The resend is byte-for-byte the first body.
        assertEquals(options.get(0), options.get(1));
    }

    @Test
    public void repliesWithinOneIntervalKeepOneHeartbeat() throws Exception {
        log.init(true, "android", "1.0", "qx", "host", "1001", "android", "utma", "2001");
        // Each of the track replies also carries the interval. Only two option posts over the
        // following 2500 ms show that those extra replies did not start further resend cycles.
        SdkTestSupport.server.collectHeartbeatInterval = 1;
        log.pingOptionLog("app-1", "reserved", "sdkType", "2.0", "3.4", "com.pkg");
        log.pingEventLog("a");
        log.pingEventLog("b");
        SdkTestSupport.waitFor(() -> sent("/collect/track").size() >= 2);
        SdkTestSupport.server.collectHeartbeatInterval = 0;
        SdkTestSupport.idleFor(2500);
        assertEquals(2, sent("/collect/options").size());
    }
}
