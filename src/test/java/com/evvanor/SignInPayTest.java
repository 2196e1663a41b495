/*
 * Drives the IPlatformCallback that a channel calls, against the server. It covers login
 * verification and how the reply fills QxUser, the channel, HeartbeatApi and Comsdk, as well as
 * the failure paths. It also covers order creation, pay results, order notices and forwarding of
 * activity results. A main-looper Handler keeps a copy of every message sent to it, so tests can
 * inspect what the SDK posted back to the channel. Each test builds a fresh SdkTestSupport and
 * signs in with a nanoTime-based uid so server state from other tests does not interfere.
 */
package com.evvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvanor.common.QxSDK;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.distribute.IPayNotifyBack;
import com.evvanor.common.service.distribute.IPlatformCallback;
import com.evvanor.common.service.heartbeat.HeartbeatApi;
import com.evvanor.inner.Comsdk;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInPayTest {
    private SdkTestSupport sdk;
    private IPlatformCallback platform;
    private final List<Message> handled = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copies the message, because the looper recycles the original once handleMessage
            // returns.
            handled.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        sdk = new SdkTestSupport();
        platform = SDKManager.getInstance().mPlatformCallback;
    }

    /**
     * Polls the listener's events until one starts with the prefix.
     */
    private void waitForEvent(final String prefix) throws Exception {
        SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String event : sdk.listener.events) {
                    if (event.startsWith(prefix)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void loginVerifiesWithTheServerAndFillsTheUser() throws Exception {
        // From the server's reply the SDK derives guid, userUuid and cp_ext from the user id. It
        // also marks the user as registered and calls the channel's register and data share once
        // each. With no session, the handler gets what 200 and no data.
        platform.onLoginSuccess("player-" + System.nanoTime(), "P1", null, null, handler);
        waitForEvent("loginSuccess:");
        QxUser user = QxUser.getInstance();
        assertEquals("loginSuccess:" + user.userId, sdk.listener.events.get(0));
        assertEquals("guid-" + user.userId, user.guid);
        assertEquals("uuid-" + user.userId, user.userUuid);
        assertEquals("1001:" + user.userId, user.cp_ext);
        assertFalse(user.new_sign.isEmpty());
        assertFalse(user.timestamp.isEmpty());
        assertEquals("1", user.isRegister);
        assertFalse(user.isChangeUser);
        assertEquals(1, sdk.channel.registers);
        assertEquals(1, sdk.channel.dataShares);
        assertEquals(200, handled.get(0).what);
        assertNull(handled.get(0).getData().getString("data"));
        // Server-side params show that the game id from init is sent with the verify request.
        assertEquals("1001", sdk.server.find("user", "login_verify").get(0).params.get("game_id"));
    }

    @Test
    public void sessionExtReachesChannelHeartbeatAndVip() throws Exception {
        // ext feeds the channel token, HeartbeatApi.realPi and the real-name opening, and vip
        // feeds Comsdk's label and image url. The session is sent unchanged as the data param.
        JSONObject session = new JSONObject()
                .put("uid", "session-" + System.nanoTime())
                .put("ext", new JSONObject().put("access_token", "tok").put("real_pi", "pi-1").put("is_realname", 1))
                .put("vip", new JSONObject().put("vip_label", 3).put("vip_image_url", "http://vip"));
        // With "1" as the fourth argument the user ends up with isChangeUser true.
        platform.onLoginSuccess("s1", "S1", session, "1", handler);
        waitForEvent("loginSuccess:");
        assertTrue(QxUser.getInstance().isChangeUser);
        assertEquals("tok", QxUser.getInstance().channelToken);
        assertEquals("pi-1", HeartbeatApi.realPi);
        assertEquals(1, sdk.channel.realNameOpened);
        assertEquals(3, Comsdk.getInstance().vipLabel);
        assertEquals("http://vip", Comsdk.getInstance().vipImageUrl);
        assertEquals("tok", new JSONObject(handled.get(0).getData().getString("data")).getString("access_token"));
        assertEquals(session.toString(), sdk.server.find("user", "login_verify").get(0).params.get("data"));
    }

    @Test
    public void refusedLoginClearsTheUserAndToastsTheServerMessage() throws Exception {
        // A stale id set first shows that a refused login clears the user. Null arguments make the
        // server refuse with the toast text, code -1, and nothing sent to the handler.
        QxUser.getInstance().userId = "stale";
        platform.onLoginSuccess(null, null, null, null, handler);
        waitForEvent("loginFailed:");
        assertEquals("loginFailed:-1", sdk.listener.events.get(0));
        assertEquals("", QxUser.getInstance().userId);
        assertEquals("", QxUser.getInstance().guid);
        assertEquals("登录参数缺失", ShadowToast.getTextOfLatestToast());
        assertTrue(handled.isEmpty());

        // onLoginFail passes its code straight to the listener, synchronously.
        platform.onLoginFail(7);
        assertEquals("loginFailed:7", sdk.listener.events.get(1));
    }

    @Test
    public void replyWithBrokenExtFailsTheLogin() throws Exception {
        // An ext that is not JSON fails the login with -1. It is the only event recorded, and the
        // user id is cleared.
        JSONObject session = new JSONObject().put("uid", "broken-" + System.nanoTime()).put("ext", "not json");
        platform.onLoginSuccess("b1", "B1", session, null, handler);
        waitForEvent("loginFailed:");
        assertEquals("[loginFailed:-1]", sdk.listener.events.toString());
        assertEquals("", QxUser.getInstance().userId);
        assertTrue(handled.isEmpty());
    }

    @Test
    public void orderCreateAndPayResult() throws Exception {
        final QxOrder order = new QxOrder();
        order.setUid("42");
        order.setAmount(600);
        order.setProductId("gem60");
        order.setProductName("60 gems");
        final List<ResultInfo> results = new CopyOnWriteArrayList<>();
        // The callback's data is JSON whose order_id starts with "QX1001-", and the amount reaches
        // the server as "600".
        platform.getOrderId(new JSONObject().put("role", "r1"), order, new HttpsRequest.ResultInfoCallBack() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                results.add(resultInfo);
            }
        });
        SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !results.isEmpty();
            }
        });
        String orderId = new JSONObject(results.get(0).data).getString("order_id");
        assertTrue(orderId.startsWith("QX1001-"));
        assertEquals("600", sdk.server.find("order", "create").get(0).params.get("amount"));

        // Pay results are delivered synchronously: code 0 passes the same order to onPaySuccess,
        // and code 3 reports -2 with the expected message.
        platform.onPayFinish(0, order);
        assertSame(order, sdk.listener.paidOrder);
        platform.onPayFinish(3, order);
        assertEquals("[paySuccess, payFailed:-2:充值流程未完成]", sdk.listener.events.toString());
    }

    @Test
    public void orderNoticeIsRefusedUntilPaid() throws Exception {
        final List<Boolean> answers = new CopyOnWriteArrayList<>();
        IPayNotifyBack back = new IPayNotifyBack() {
            @Override
            public void getNotifyResult(boolean result) {
                answers.add(result);
            }
        };
        JSONObject info = new JSONObject().put("order_id", "N-" + System.nanoTime());
        // Before markPaid the server answers false; after it, true.
        platform.noticeOrder(info, back);
        waitForAnswers(answers, 1);
        SdkTestSupport.server.markPaid(info.getString("order_id"));
        platform.noticeOrder(info, back);
        waitForAnswers(answers, 2);
        assertEquals("[false, true]", answers.toString());

        // A null info sends no request and calls no callback, with either overload. The 200 ms
        // sleep gives a stray request time to show up.
        int before = sdk.server.requests.size();
        platform.noticeOrder(null, back);
        platform.noticeOrder(null);
        Thread.sleep(200);
        assertEquals(before, sdk.server.requests.size());
        assertEquals(2, answers.size());
    }

    private static void waitForAnswers(final List<Boolean> answers, final int count) throws Exception {
        SdkTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() >= count;
            }
        });
    }

    @Test
    public void activityResultReachesTheChannel() {
        android.content.Intent data = new android.content.Intent("picked");
        // The intent reaches the channel as the same instance.
        QxSDK.getInstance().onActivityResult(1, 2, data);
        assertSame(data, sdk.channel.lastResult);
    }
}
