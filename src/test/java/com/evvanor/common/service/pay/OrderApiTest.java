/*
 * Tests OrderApi's save-then-query flow under Robolectric against the server that SdkTestSupport
 * runs. setUp builds a fresh order and makes it SDKManager's current order. saveOrder caches the
 * order's payload, and queryOrderResult asks the server whether it was paid. The answer comes back
 * through the shared callback and the SDK listener. Because answers arrive off the test thread,
 * query() waits until one more answer is collected. The tests also check what reaches advert
 * reporting, GravityEngineManager, GameReportHelper and the Gravity engine's dry-run calls, and
 * they advance the main looper so delayed work runs.
 */
package com.evvanor.common.service.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import cn.gravity.android.GravityEngineSDK;

import com.bytedance.applog.game.GameReportHelper;
import com.evvanor.SdkTestSupport;
import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.advert.AdvertSdkObserverImpl;
import com.evvanor.common.service.advert.impl.AdvertEventUtil;
import com.evvanor.common.service.advert.impl.AdvertStatusEnum;
import com.evvanor.inner.gravityEngineReport.GravityEngineManager;
import com.evvanor.stub.PlatformServer;
import com.evvanor.utils.callback.Callback1;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {
    private SdkTestSupport sdk;
    private QxOrder order;
    /**
     * Every result the callback gets, in arrival order. It is a copy-on-write list so the callback
     * can add while the test thread polls its size.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private final Callback1 callback = new Callback1() {
        @Override
        public void onCallBack(Object result) {
            answers.add(result);
        }
    };

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        order = new QxOrder();
        // The nanoTime suffix gives each test its own order id. Cache entries and server paid
        // marks are keyed by that id, so they never carry over between tests.
        order.setOrderId("P-" + System.nanoTime());
        order.setUid("42");
        order.setAmount(600);
        order.setProductId("gem60");
        order.setProductName("60 gems");
        // Later tests assert that the listener's paidOrder is this same instance, so the query
        // reports the order installed here.
        SDKManager.getInstance().mQxOrder = order;
    }

    /**
     * Takes the answer count before the call and waits until it grows. Each call therefore waits
     * for its own answer even though earlier ones stay in the list; for example, the second query
     * in unpaidThenPaidQuery waits for a size above 1.
     */
    private void query() throws Exception {
        final int before = answers.size();
        OrderApi.queryOrderResult(sdk.activity, callback);
        SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() > before;
            }
        });
    }

    @Test
    public void saveOrderCachesThePayloadForTheQuery() throws Exception {
        OrderApi.saveOrder(sdk.activity, order);
        // The cache is a map from order id to the saved payload as a JSON string, stored under the
        // "ready_to_query_ids_pay" key.
        JSONObject cached = new JSONObject(AdvertEventUtil.loadMap(sdk.activity, "ready_to_query_ids_pay").get(order.getOrderId()));
        assertEquals(600, cached.getInt("amount"));
        assertEquals("42", cached.getString("user_id"));
        assertEquals("demo", cached.getString("channel"));
        assertEquals("gem60", cached.getString("content_id"));
    }

    @Test
    public void queryBeforeAnySaveDoesNothing() throws Exception {
        // With OrderApi.jsonObject cleared, the query has nothing to ask about. It must neither
        // answer nor send an order check.
        OrderApi.jsonObject = null;
        OrderApi.queryOrderResult(sdk.activity, callback);
        // Sleeping and then draining the main looper gives any background reply time to arrive, so
        // the emptiness checks below can fail if one does.
        Thread.sleep(200);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());
        assertTrue(sdk.server.find("order", "check").isEmpty());
    }

    @Test
    public void unpaidThenPaidQuery() throws Exception {
        OrderApi.saveOrder(sdk.activity, order);
        query();
        // An unpaid order answers the string "0" and fires payFailed with code -1. The same order,
        // once marked paid, answers "1" below.
        assertEquals("0", answers.get(0));
        assertEquals("[payFailed:-1:支付失败]", sdk.listener.events.toString());

        SdkTestSupport.server.markPaid(order.getOrderId());
        query();
        assertEquals("1", answers.get(1));
        assertSame(order, sdk.listener.paidOrder);
        // After a paid answer, GravityEngineManager remembers this order's id.
        assertEquals(order.getOrderId(), GravityEngineManager.getInstance(sdk.activity).getOrderId());
    }

    @Test
    public void paidToutiaoOrderRunsTheDryRunAndConfirmsThePurchase() throws Exception {
        // Simulates the pay-finish advert report first. The test then waits until the advert
        // report carries order_amount "600" and the Gravity manager has recorded 600, so the later
        // query works on a known pay.
        JSONObject payData = new JSONObject().put("order_id", order.getOrderId()).put("user_id", "42")
                .put("amount", 600).put("content_type", "gem").put("body", "60 gems");
        AdvertSdkObserverImpl.getInstance(sdk.activity).notifyAdvertReport(sdk.activity, AdvertStatusEnum.SDK_PAY_FINISH, payData);
        sdk.waitForRequests("advert", "report", 1);
        assertEquals("600", SdkTestSupport.server.find("advert", "report").get(0).params.get("order_amount"));
        final GravityEngineManager gravity = GravityEngineManager.getInstance(sdk.activity);
        SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return gravity.getOrderAmountReport() == 600;
            }
        });
        // Clearing these params makes index 0 the purchase event from this query, and the dry-run
        // query count is taken as a baseline.
        GameReportHelper.eventParams.clear();
        GravityEngineSDK engine = GravityEngineManager.gravityEngineSDKInstance;
        int queries = engine.dryRunQueries.size();

        OrderApi.saveOrder(sdk.activity, order);
        SdkTestSupport.server.markPaid(order.getOrderId());
        query();

        assertEquals(600, gravity.getPostbackValue());
        // The order's amount of 600 is reported here as a currency_amount of 6.
        assertEquals(6, GameReportHelper.eventParams.get(0).getInt("currency_amount"));
        assertEquals("gem", GameReportHelper.eventParams.get(0).getString("content_type"));
        // The newest dry-run result sent to the engine must carry the trace id the manager keeps
        // for this pay.
        assertEquals(gravity.payTraceId, engine.sentDryRunResults.get(engine.sentDryRunResults.size() - 1).getTraceId());
        // Polls until an advert report of type "pay" with ad_platform_confirm "true" has reached
        // the server.
        SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (PlatformServer.Request request : SdkTestSupport.server.find("advert", "report")) {
                    if ("pay".equals(request.params.get("type")) && "true".equals(request.params.get("ad_platform_confirm"))) {
                        return true;
                    }
                }
                return false;
            }
        });

        // Advances the main looper by 120 seconds of virtual time. Exactly one more dry-run query
        // than the baseline means a matched pay is not polled again.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(queries + 1, engine.dryRunQueries.size());
    }

    @Test
    public void laterPaymentIsPolledUntilItsDryRunIsMatched() throws Exception {
        GravityEngineSDK engine = GravityEngineManager.gravityEngineSDKInstance;
        OrderApi.saveOrder(sdk.activity, order);
        SdkTestSupport.server.markPaid(order.getOrderId());
        query();
        order.setOrderId("P2-" + System.nanoTime());
        OrderApi.saveOrder(sdk.activity, order);
        SdkTestSupport.server.markPaid(order.getOrderId());
        // While dryRunPending is true, the engine answers dry-run queries with an empty array, so
        // the second pay stays unmatched. The result count is taken at that point.
        engine.dryRunPending = true;
        query();
        int sent = engine.sentDryRunResults.size();
        engine.dryRunPending = false;
        // With the pending flag cleared, 20 seconds of virtual time must bring a retried poll.
        // That poll matches and sends exactly one result, carrying the manager's new payTraceId.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(sent + 1, engine.sentDryRunResults.size());
        assertEquals(GravityEngineManager.getInstance(sdk.activity).payTraceId, engine.sentDryRunResults.get(sent).getTraceId());
    }

    @Test
    public void queryThatCannotReachTheServerFails() throws Exception {
        OrderApi.saveOrder(sdk.activity, order);
        // Pointing both base URLs at port 1 on loopback makes the request fail. The answer is then
        // the integer -1, unlike the string answers of a reached server.
        ApiClient.BASE_URL = ApiClient.BASE_URL_TEST = "http://127.0.0.1:1/";
        query();
        assertEquals(-1, answers.get(0));
        assertEquals("[payFailed:-1:支付失败]", sdk.listener.events.toString());
    }

    @Test
    public void cancelFailsWithoutAskingTheServer() {
        // The cancel answers synchronously, which is why nothing is awaited. It gives the integer
        // 0 and a payFailed event, and sends no order check.
        OrderApi.queryCancel(sdk.activity, callback);
        assertEquals(0, answers.get(0));
        assertEquals("[payFailed:-1:未支付]", sdk.listener.events.toString());
        assertTrue(sdk.server.find("order", "check").isEmpty());
    }
}
