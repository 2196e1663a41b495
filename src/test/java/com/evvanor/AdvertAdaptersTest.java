/*
 * Drives the Baidu, TalkingData and ReYun adapters through the shared AdvertSdkObserverImpl
 * registry, the way a caller would. Each event is checked on two sides: what the adapter passed to
 * the ad library, read back from the static fields those library classes record into, and which
 * advert report reached the stub server. Each test registers one adapter and tearDown removes it,
 * so only that adapter reacts.
 */
package com.evvanor;

import static com.evvanor.AdvertReportTest.report;
import static com.evvanor.common.service.advert.impl.AdvertStatusEnum.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mobads.action.BaiduAction;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxRoleData;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.advert.AdvertSdkObserver;
import com.evvanor.common.service.advert.AdvertSdkObserverImpl;
import com.evvanor.common.service.advert.impl.AdvertStatusEnum;
import com.evvanor.common.service.advert.impl.BaiduAdvertApi;
import com.evvanor.common.service.advert.impl.ReYunAdvertApi;
import com.evvanor.common.service.advert.impl.TalkingDataAdvertApi;
import com.reyun.tracking.sdk.Tracking;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Baidu, TalkingData and ReYun, registered as a caller would and notified through the observer registry. */
@RunWith(RobolectricTestRunner.class)
public class AdvertAdaptersTest {
    private SdkTestSupport sdk;
    private AdvertSdkObserverImpl advert;
    private AdvertSdkObserver adapter;
    private String userId;
    private String orderId;

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        advert = AdvertSdkObserverImpl.getInstance(sdk.activity);
        // nanoTime makes ids unique per test; report scans every advert report the server has
        // received and must not match one from an earlier test.
        userId = "u" + System.nanoTime();
        orderId = "O-" + System.nanoTime();
        QxUser.getInstance().userId = userId;
    }

    @After
    public void tearDown() {
        // The registry is a shared singleton, so an adapter left registered would keep receiving
        // events in later tests.
        advert.removeAdvert(adapter);
    }

    private void notify(AdvertStatusEnum status, Object data) {
        advert.notifyAdvertReport(sdk.activity, status, data);
    }

    @Test
    public void baiduInitsAndReportsRegisterAndPurchase() throws Exception {
        // Assigned inside the call so that tearDown removes exactly what was registered.
        advert.registerAdvert(adapter = BaiduAdvertApi.getInstance());
        // APPLICATION_INIT sets the app id, secret and privacy status 0; SDK_INIT then raises
        // privacy to 1 and sets the activate interval to 7.
        notify(APPLICATION_INIT, null);
        assertEquals(400001L, BaiduAction.appId);
        assertEquals("baidu-demo-token", BaiduAction.secretKey);
        assertEquals(Integer.valueOf(0), BaiduAction.privacyStatus);
        notify(SDK_INIT, null);
        assertEquals(Integer.valueOf(1), BaiduAction.privacyStatus);
        assertEquals(Integer.valueOf(7), BaiduAction.activateInterval);

        // Cleared so the indexes below count only this test's actions.
        BaiduAction.actionNames.clear();
        BaiduAction.actionParams.clear();
        notify(SDK_REGISTER, null);
        report("platform_type", "baidu", "type", "register", "empower", "1");
        notify(SDK_PAY_FINISH, new JSONObject().put("order_id", orderId).put("amount", 600));
        Map<String, String> purchase = report("platform_type", "baidu", "type", "purchase").params;
        assertEquals(orderId, purchase.get("order_id"));
        assertEquals("600", purchase.get("order_amount"));
        // Recorded in call order, so index 1 is the purchase; Baidu passes 600 through unchanged
        // as purchase_money.
        assertEquals("[REGISTER, PURCHASE]", BaiduAction.actionNames.toString());
        assertEquals(600, BaiduAction.actionParams.get(1).getInt("purchase_money"));
    }

    @Test
    public void talkingDataInitsAndReportsWithTheUser() throws Exception {
        advert.registerAdvert(adapter = TalkingDataAdvertApi.getInstance());
        notify(SDK_INIT, null);
        assertEquals("500001", TalkingDataAppCpa.appId);
        assertEquals("gowan", TalkingDataAppCpa.channelId);

        // Login comes before register; the library receives the QxUser id as the registered user.
        notify(SDK_LOGIN, null);
        notify(SDK_REGISTER, null);
        assertEquals(userId, TalkingDataAppCpa.registerUserId);
        report("platform_type", "td", "type", "register");
        // Waits until no thread is running adapter code, so the register reporting has finished
        // before the pay list is cleared.
        SdkTestSupport.waitForNoThreadIn(TalkingDataAdvertApi.class.getName());

        TalkingDataAppCpa.pays.clear();
        // The payload carries no amount, yet both the server report and the library show 100, so
        // the amount comes from outside this JSON.
        notify(SDK_PAY_FINISH, new JSONObject().put("order_id", orderId).put("user_id", userId));
        Map<String, String> purchase = report("platform_type", "td", "type", "purchase").params;
        assertEquals(orderId, purchase.get("order_id"));
        assertEquals(userId, purchase.get("user_id"));
        assertEquals("100", purchase.get("order_amount"));
        TalkingDataAppCpa.Pay pay = TalkingDataAppCpa.pays.get(0);
        assertEquals(userId, pay.userId);
        assertEquals(orderId, pay.orderId);
        assertEquals(100, pay.amount);
        SdkTestSupport.waitForNoThreadIn(TalkingDataAdvertApi.class.getName());

        QxRoleData role = new QxRoleData();
        role.setRoleId("role-" + orderId);
        // The role id reaches the library unchanged.
        notify(GAME_CREATE_ROLE, role);
        assertTrue(TalkingDataAppCpa.createdRoles.contains("role-" + orderId));
    }

    @Test
    public void reYunInitsAndReportsOrderPaymentInYuanAndRegister() throws Exception {
        advert.registerAdvert(adapter = ReYunAdvertApi.getInstance());
        notify(SDK_INIT, null);
        assertEquals("500001", Tracking.appKey);

        QxOrder order = new QxOrder();
        order.setOrderId(orderId);
        order.setAmount(600);
        Tracking.orders.clear();
        Tracking.payments.clear();
        // ReYun receives yuan: an order of 600 and a payment of 600 both arrive as 600 / 100 =
        // 6.0.
        notify(SDK_CREATE_ORDER, order);
        notify(SDK_PAY_FINISH, new JSONObject().put("order_id", orderId).put("amount", 600));
        assertEquals(orderId, Tracking.orders.get(0).orderId);
        assertEquals(6f, Tracking.orders.get(0).amount, 0f);
        assertEquals(orderId, Tracking.payments.get(0).orderId);
        assertEquals(6f, Tracking.payments.get(0).amount, 0f);

        // Register passes the QxUser id as the account and sends a register report with empower 1.
        notify(SDK_REGISTER, null);
        assertEquals(userId, Tracking.registerAccountId);
        report("platform_type", "ry", "type", "register", "empower", "1");
    }
}
