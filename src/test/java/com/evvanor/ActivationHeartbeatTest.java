/*
 * Robolectric tests of two SDK flows against the stub platform server. Activation must carry one
 * derived device uuid into ApiLogReport and the Gravity engine, and must not repeat once the
 * stored activate flag is false. The heartbeat must send only when it is switched on and has both
 * a server id and a signed-in user. A reply interval starts a Timer thread, which onDestroy ends.
 */
package com.evvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.heartbeat.HeartbeatApi;
import com.evvanor.common.service.initactive.impl.InitActiveSdkManager;
import com.evvanor.inner.gravityEngineReport.GravityEngineManager;
import com.evvanor.inner.tracklog.ApiLogReport;
import com.evvanor.utils.storage.SpUtils;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivationHeartbeatTest {
    private SdkTestSupport sdk;

    /**
     * Switches the heartbeat off, ends any timer, zeroes the reply interval and disables
     * ApiLogReport, so nothing carries over into the next test.
     */
    @After
    public void tearDown() {
        HeartbeatApi.openHeartbeat = false;
        HeartbeatApi.onDestroy();
        SdkTestSupport.server.heartbeatInterval = 0;
        ApiLogReport.getInstance().init(false, null, null, null, null, null, null, null, null);
    }

    /** The activation keeps the JVM's first activity, whose preferences are that test's under Robolectric. */
    private static Activity heldActivity() throws Exception {
        // The static field may be null; the caller falls back to the application in that case.
        Field field = InitActiveSdkManager.class.getDeclaredField("activity");
        field.setAccessible(true);
        return (Activity) field.get(null);
    }

    @Test
    public void activationReachesLogReportAndGravityThenStoredFalseSuppressesIt() throws Exception {
        ApiLogReport.getInstance().init(true, "android", "1.0", "qx", "host", "1001", "android", "utma", "2001");
        ApiLogReport.getInstance().setDeviceUuid(null);
        GravityEngineManager.getInstance(RuntimeEnvironment.getApplication()).setDeviceUuid(null);
        Activity held = heldActivity();
        // Clears the flag wherever it is stored, so this activation runs instead of being
        // suppressed.
        SpUtils.setStringValue(held != null ? held : RuntimeEnvironment.getApplication(), "activate", "");
        sdk = new SdkTestSupport();
        // Read again because building SdkTestSupport may have set it.
        held = heldActivity();
        SdkTestSupport.waitFor(() -> SdkTestSupport.collectedLog("init_successful") != null);
        Map<String, String> sent = sdk.server.find("active", "index").get(0).params;
        // Expected uuid: if the concatenated string had hashCode -1, the uuid would be
        // dev-ffffffff, since toHexString prints negative ints in two's complement.
        String uuid = "dev-" + Integer.toHexString((sent.get("package_name") + sent.get("from_id")).hashCode());
        assertEquals(uuid, ApiLogReport.getInstance().getDeviceUuid());
        JSONObject props = SdkTestSupport.collectedLog("init_successful").getJSONArray("logs").getJSONObject(0).getJSONObject("log_props");
        assertEquals(uuid, props.getString("client_id"));
        assertEquals(uuid, props.getJSONObject("properties").getString("qx_device_uuid"));
        assertEquals("true", SpUtils.getStringValue(held, "activate"));

        SpUtils.setStringValue(held, "activate", "false");
        // With the flag stored as false, a second sdkActive must send no activation request.
        InitActiveSdkManager.getInstance(sdk.activity).sdkActive();
        SdkTestSupport.idleFor(300);
        assertEquals(1, sdk.server.find("active", "index").size());
        // Cleared so that later activations in this JVM still run.
        SpUtils.setStringValue(held, "activate", "");
    }

    @Test
    public void heartbeatSendsTheSignedInUserOnlyWhenSwitchedOn() throws Exception {
        sdk = new SdkTestSupport();
        // A unique user signs in; the listener event shows that QxUser has been filled.
        SDKManager.getInstance().mPlatformCallback.onLoginSuccess("beat-" + System.nanoTime(), "B", null, null, null);
        SdkTestSupport.waitFor(() -> !sdk.listener.events.isEmpty());
        QxUser user = QxUser.getInstance();
        HeartbeatApi.realPi = "";
        HeartbeatApi.serverId = "s9";
        // With the heartbeat off, this call sends nothing; the next call is switched on but has an
        // empty server id, so it sends nothing either.
        HeartbeatApi.openHeartbeat = false;
        HeartbeatApi.AddictionHeartBeat(sdk.activity);
        HeartbeatApi.openHeartbeat = true;
        HeartbeatApi.serverId = "";
        HeartbeatApi.AddictionHeartBeat(sdk.activity);

        HeartbeatApi.serverId = "s9";
        HeartbeatApi.AddictionHeartBeat(sdk.activity);
        sdk.waitForRequests("addiction", "heartbeat", 1);
        Map<String, String> beat = sdk.server.find("addiction", "heartbeat").get(0).params;
        assertEquals(user.userId + "/" + user.guid + "/s9/" + user.timestamp,
                beat.get("user_id") + "/" + beat.get("guid") + "/" + beat.get("server_id") + "/" + beat.get("login_time"));
        assertFalse(beat.containsKey("real_pi"));
        SdkTestSupport.idleFor(300);
        // Still exactly one after idling, so only the third call sent a beat, and the reply with
        // interval 0 scheduled no follow-up.
        assertEquals(1, sdk.server.find("addiction", "heartbeat").size());

        // A reply interval (minutes) starts a timer thread for the next beat; onDestroy ends it.
        HeartbeatApi.realPi = "pi-2";
        sdk.server.heartbeatInterval = 1;
        // Ends any earlier timer before the snapshot, so the only new timer thread is the one this
        // beat starts.
        HeartbeatApi.onDestroy();
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        HeartbeatApi.AddictionHeartBeat(sdk.activity);
        sdk.waitForRequests("addiction", "heartbeat", 2);
        assertEquals("pi-2", sdk.server.find("addiction", "heartbeat").get(1).params.get("real_pi"));
        Thread[] timer = new Thread[1];
        SdkTestSupport.waitFor(() -> {
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // java.util.Timer names its threads Timer-N; the match must be absent from the
                // snapshot.
                if (t.getName().startsWith("Timer-") && !before.contains(t)) {
                    timer[0] = t;
                }
            }
            return timer[0] != null;
        });
        HeartbeatApi.onDestroy();
        timer[0].join(2000);
        assertFalse(timer[0].isAlive());

        user.userId = "";
        // An empty user id suppresses the beat, so the total stays at two.
        HeartbeatApi.AddictionHeartBeat(sdk.activity);
        SdkTestSupport.idleFor(300);
        assertEquals(2, sdk.server.find("addiction", "heartbeat").size());
    }
}
