/*
 * Checks GravityEngineManager against the GravityEngineSDK object that the SDK creates on
 * activation, reading what that object records: client id, logged-in id, register count, set-once
 * properties, super properties and ad events. setUp turns on ApiLogReport with game id 1001 and
 * from id 2001 before starting the SDK, then waits until the "init_successful" log reaches the
 * collector. Only then does it take the manager and engine; tearDown turns reporting off again.
 * Login and logout events are read back from the collector's track requests through
 * SdkTestSupport.collectedLog.
 */
package com.evvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.gravity.android.GravityEngineSDK;

import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.SDKManager;
import com.evvanor.inner.gravityEngineReport.GravityEngineManager;
import com.evvanor.inner.tracklog.ApiLogReport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GravityTest {
    private GravityEngineManager gravity;
    private GravityEngineSDK engine;

    @Before
    public void setUp() throws Exception {
        // Enabled before the SDK starts so the init log is sent. The "1001" and "2001" given here
        // come back as ints in CommonProperties.
        ApiLogReport.getInstance().init(true, "android", "1.0", "qx", "host", "1001", "android", "utma", "2001");
        SdkTestSupport sdk = new SdkTestSupport();
        waitForLog("init_successful");
        gravity = GravityEngineManager.getInstance(sdk.activity);
        // A static field set during activation; the SdkTestSupport constructor has already waited
        // for it to be non-null.
        engine = GravityEngineManager.gravityEngineSDKInstance;
    }

    @After
    public void tearDown() {
        ApiLogReport.getInstance().init(false, null, null, null, null, null, null, null, null);
    }

    /**
     * Returns log_props of the first log in the most recent track body for that event.
     */
    private static JSONObject waitForLog(String event) throws Exception {
        SdkTestSupport.waitFor(() -> SdkTestSupport.collectedLog(event) != null);
        return SdkTestSupport.collectedLog(event).getJSONArray("logs").getJSONObject(0).getJSONObject("log_props");
    }

    @Test
    public void signInResetsClientIdAndLogsInThenLogoutIsReported() throws Exception {
        // A fresh uid makes the server sign in a new user, and the client id becomes "dev-" +
        // userId, both on the engine and in the login log.
        SDKManager.getInstance().mPlatformCallback.onLoginSuccess("grav-" + System.nanoTime(), "G", null, null, null);
        JSONObject login = waitForLog("$AppLogin");
        QxUser user = QxUser.getInstance();
        String device = "dev-" + user.userId;
        assertEquals(device, engine.clientId);
        assertEquals(device, engine.loggedInId);
        assertEquals(device, login.getString("client_id"));
        assertEquals("gravity-demo-app", login.getString("app_id"));
        assertEquals(user.userId, login.getJSONObject("properties").getString("qx_user_id"));

        // trackLogout clears the logged-in id, but the logout log still carries the client id.
        gravity.trackLogout();
        assertNull(engine.loggedInId);
        assertEquals(device, waitForLog("$AppLogout").getString("client_id"));
    }

    @Test
    public void registerCollectsRoleUuidsAndPropertiesAreSet() throws Exception {
        // The engine and manager are singletons that keep counts across tests, so these are
        // snapshots and the assertions compare deltas.
        int registers = engine.registerCount;
        int roles = gravity.roleUuidArray.length();
        JSONObject role = new JSONObject().put("qx_role_uuid", "role-" + System.nanoTime());
        gravity.userCommonProperties(role);
        gravity.userCommonProperties(new JSONObject().put("qx_role_uuid", "role-2"));
        assertEquals(registers + 2, engine.registerCount);
        // Each call registers once and appends its role uuid in order. The first object is second
        // from the end because the second call appended after it.
        assertSame(role, engine.userSetOnceProperties.get(engine.userSetOnceProperties.size() - 2));
        assertEquals(role.getString("qx_role_uuid"), gravity.roleUuidArray.getString(roles));
        assertEquals("role-2", gravity.roleUuidArray.getString(roles + 1));

        JSONObject sup = new JSONObject().put("qx_channel", "c1");
        gravity.actionCommonProperties(sup);
        // The same object is handed over as super properties, not a copy.
        assertSame(sup, engine.superProperties);
        JSONObject common = gravity.CommonProperties();
        assertEquals(1001, common.get("qx_game_id"));
        assertEquals(2001, common.get("qx_from_id"));
    }

    @Test
    public void adEventsOneTwoFiveSixCarryTheNetworkName() {
        // Only event types 1, 2, 5 and 6 are recorded; the type 3 call adds nothing, as the
        // expected string shows. The network name follows the fourth argument: 15 and 8 give
        // names, while 3 gives null.
        engine.adEvents.clear();
        gravity.reportAd(1, "ad1", "Reward", 15, 1);
        gravity.reportAd(2, "ad1", "Reward", 8, 2);
        gravity.reportAd(5, "ad1", "Reward", 3, 3);
        gravity.reportAd(6, "ad1", "Reward", 15, 4);
        gravity.reportAd(3, "ad1", "Reward", 15, 5);
        StringBuilder seen = new StringBuilder();
        for (GravityEngineSDK.AdEvent ad : engine.adEvents) {
            seen.append(ad.event).append(':').append(ad.network).append(':').append(ad.times).append(' ');
            assertEquals("ad1/Reward/reward-1/reward", ad.adId + "/" + ad.adName + "/" + ad.placementId + "/" + ad.adType);
        }
        assertEquals("play_start:穿山甲（CSJ）:1 click:腾讯广告（GDT）:2 show:null:3 skip:穿山甲（CSJ）:4 ", seen.toString());
    }
}
