/*
 * Tests the advert layer around the TouTiao adapter: the registry's rules for duplicates and
 * removal, AppLog setup from the configured from id, the register flow, an inquiry when no server
 * is reachable, the AdvertEventUtil preference store, and its task pool. report is the shared
 * helper, also used by AdvertAdaptersTest, that waits for a matching advert report on the stub
 * server.
 */
package com.evvanor;

import static com.evvanor.common.service.advert.impl.AdvertStatusEnum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.evvanor.common.api.ApiClient;
import com.evvanor.common.api.module.fromid.ReadFromIdApi;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.advert.AdvertSdkObserver;
import com.evvanor.common.service.advert.AdvertSdkObserverImpl;
import com.evvanor.common.service.advert.impl.AdvertEventUtil;
import com.evvanor.common.service.advert.impl.AdvertStatusEnum;
import com.evvanor.common.service.advert.impl.BaseAdvert;
import com.evvanor.common.service.advert.impl.TouTiaoAdvertApi;
import com.evvanor.stub.PlatformServer;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertReportTest {
    private SdkTestSupport sdk;
    private AdvertSdkObserverImpl advert;

    @Before
    public void setUp() throws Exception {
        // Cleared before SdkTestSupport is built, so the fallback to the configured from id can be
        // seen filling it again.
        ReadFromIdApi.localPId = null;
        sdk = new SdkTestSupport();
        advert = AdvertSdkObserverImpl.getInstance(sdk.activity);
        // A fresh user id stops reports left by earlier tests from matching.
        QxUser.getInstance().userId = "u" + System.nanoTime();
    }

    /** Waits for the advert report to the server whose fields hold all the given pairs. */
    static PlatformServer.Request report(String... pairs) throws Exception {
        // A one-slot array lets the lambda hand the match out.
        PlatformServer.Request[] found = new PlatformServer.Request[1];
        SdkTestSupport.waitFor(() -> {
            for (PlatformServer.Request request : SdkTestSupport.server.find("advert", "report")) {
                boolean all = true;
                // pairs must alternate key and value; report("type", "register", "user_id", "u1")
                // matches only params containing type=register and user_id=u1.
                for (int i = 0; i < pairs.length; i += 2) {
                    all &= pairs[i + 1].equals(request.params.get(pairs[i]));
                }
                // The first match in the server's order wins; waitFor repeats the scan until a
                // match appears.
                if (all) {
                    found[0] = request;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    @Test
    public void registryNotifiesEachObserverOnceAndNothingOnceEmpty() throws Exception {
        List<AdvertStatusEnum> seen = new CopyOnWriteArrayList<>();
        AdvertSdkObserver observer = (context, status, data) -> seen.add(status);
        advert.registerAdvert(observer);
        // A duplicate registration still yields one notification, as the single GAME_CREATE_ROLE
        // in seen shows, and removal stops ON_DESTROY from arriving.
        advert.registerAdvert(observer);
        advert.notifyAdvertReport(sdk.activity, GAME_CREATE_ROLE, null);
        advert.removeAdvert(observer);
        advert.notifyAdvertReport(sdk.activity, ON_DESTROY, null);
        assertEquals("[GAME_CREATE_ROLE]", seen.toString());

        // Removing the TouTiao singleton empties the registry; finally puts it back for later
        // tests.
        advert.removeAdvert(TouTiaoAdvertApi.getInstance());
        try {
            assertTrue(advert.isAdvertEmpty());
            int ids = AppLog.userUniqueIds.size();
            advert.notifyAdvertReport(sdk.activity, SDK_REGISTER, null);
            // A fixed wait is used because the check is that nothing happens: no new AppLog id and
            // no advert report.
            Thread.sleep(300);
            assertEquals(ids, AppLog.userUniqueIds.size());
            assertTrue(sdk.server.find("advert", "report").isEmpty());
        } finally {
            advert.registerAdvert(TouTiaoAdvertApi.getInstance());
        }
    }

    @Test
    public void initFallsBackToConfiguredFromIdAndResumeNeedsInit() {
        // Both the AppLog channel and localPId come from the configured from id 2001, because
        // setUp cleared localPId.
        assertEquals("300001", AppLog.initConfig.getAid());
        assertEquals("2001", AppLog.initConfig.getChannel());
        assertEquals("2001", ReadFromIdApi.localPId);

        int resumes = AppLog.resumeCount;
        int pauses = AppLog.pauseCount;
        // A new instance was never initialised, so its resume and pause must not reach AppLog; the
        // registered singleton adds exactly one of each.
        TouTiaoAdvertApi fresh = new TouTiaoAdvertApi();
        fresh.reportAdvertEvent(sdk.activity, ON_RESUME, null);
        fresh.reportAdvertEvent(sdk.activity, ON_PAUSE, null);
        assertEquals(resumes, AppLog.resumeCount);
        advert.notifyAdvertReport(sdk.activity, ON_RESUME, null);
        advert.notifyAdvertReport(sdk.activity, ON_PAUSE, null);
        assertEquals(resumes + 1, AppLog.resumeCount);
        assertEquals(pauses + 1, AppLog.pauseCount);
    }

    @Test
    public void registerIsAskedReportedAndConfirmedToTheServer() throws Exception {
        String userId = QxUser.getInstance().userId;
        advert.notifyAdvertReport(sdk.activity, SDK_LOGIN, null);
        // The unique id is 1001, an underscore, then the user id: user u5 gives 1001_u5.
        assertEquals("1001_" + userId, AppLog.userUniqueId);

        // Changing the id shows that register sets the unique id again instead of keeping the
        // login value.
        QxUser.getInstance().userId = userId + "r";
        GameReportHelper.eventNames.clear();
        GameReportHelper.eventParams.clear();
        advert.notifyAdvertReport(sdk.activity, SDK_REGISTER, new JSONObject());
        assertEquals("1001_" + userId + "r", AppLog.userUniqueId);
        report("type", "register_inquiry", "platform_type", "toutiao", "user_id", userId + "r");
        Map<String, String> confirm = report("type", "register", "user_id", userId + "r").params;
        assertEquals("register", GameReportHelper.eventNames.get(0));
        assertEquals("true", confirm.get("ad_platform_confirm"));
        assertEquals("0", confirm.get("is_repeat"));
        // The confirmation carries ad_platform_confirm true, is_repeat 0 and a receipt equal to
        // the recorded register params.
        assertEquals(GameReportHelper.eventParams.get(0).toString(), confirm.get("ad_platform_receipt"));
    }

    @Test
    public void inquiryAnswersNullWhenTheServerCannotBeReached() throws Exception {
        // Binding port 0 picks a free port; closing the socket leaves nothing listening there, so
        // the inquiry cannot connect.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        ApiClient.BASE_URL = ApiClient.BASE_URL_TEST = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        List<Object> answers = new CopyOnWriteArrayList<>();
        try {
            // String.valueOf turns a null answer into "null", hence the expected [null].
            TouTiaoAdvertApi.getInstance().apiRegisterInqueryRequest(sdk.activity, null, r -> answers.add(String.valueOf(r)));
            SdkTestSupport.waitFor(() -> !answers.isEmpty());
        } finally {
            // Restarted in finally so that later tests have a reachable server even if the wait
            // fails.
            SdkTestSupport.startServer();
        }
        assertEquals("[null]", answers.toString());
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void eventStoreKeepsMapsAndValuesUntilDeletedOrCleared() {
        Context c = sdk.activity;
        // Events are stored per type as a map from key to JSON string; here there are two pay
        // entries.
        BaseAdvert.setCacheEvent(c, "o1", "{\"amount\":600}", "pay");
        BaseAdvert.setCacheEvent(c, "o2", "{}", "pay");
        Map<String, String> pay = AdvertEventUtil.loadMap(c, "pay");
        assertEquals("{\"amount\":600}", pay.get("o1"));
        assertEquals(2, pay.size());
        // A value that is not a JSON object loads as an empty map, and so does a missing key.
        AdvertEventUtil.putStringValue(c, "bad", "not json");
        assertTrue(AdvertEventUtil.loadMap(c, "bad").isEmpty());
        assertTrue(AdvertEventUtil.loadMap(c, "missing").isEmpty());
        // Sorted first because the order of the keys is not assured.
        assertEquals("[bad, pay]", new TreeSet<>(AdvertEventUtil.getAllKeys(c)).toString());

        AdvertEventUtil.deleteKey(c, "bad");
        assertEquals("[pay]", AdvertEventUtil.getAllKeys(c).toString());
        AdvertEventUtil.clearSharedPreferences(c);
        assertTrue(AdvertEventUtil.getAllKeys(c).isEmpty());
    }

    @Test
    public void poolDropsTasksUntilInitialised() throws Exception {
        // Resets the static pool to its uninitialised state.
        field(AdvertEventUtil.class, "mExecutorService").set(null, null);
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(1);
        AdvertEventUtil.submitTask(runs::incrementAndGet);
        AdvertEventUtil.initThreadPool();
        AdvertEventUtil.submitTask(done::countDown);
        // The second task completing shows the pool runs; runs still at 0 shows the first task,
        // submitted before init, was dropped.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(0, runs.get());
    }
}
