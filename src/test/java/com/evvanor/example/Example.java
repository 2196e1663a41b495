/*
 * Runs the SDK end to end in one Robolectric test. It initialises the SDK with DemoChannel and a
 * listener that appends every callback to a shared buffer, then plays the channel's side through
 * SDKManager's IPlatformCallback: login, order id request, order notice and pay finish. Each step
 * waits until the previous asynchronous answer shows up, either in the buffer or on the order. At
 * the end it prints the whole buffer.
 */
package com.evvanor.example;

import android.app.Activity;

import com.evvanor.SdkTestSupport;
import com.evvanor.common.QxSDK;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.distribute.IPayNotifyBack;
import com.evvanor.common.service.distribute.IPlatformCallback;
import com.evvanor.stub.DemoChannel;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A game's part: start the SDK, sign a player in, create an order, tell the server of it
 * and report what the server answered.
 * The channel's part is played by the stand-in channel, the server by the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * A StringBuffer is synchronized, so listener callbacks may append to it while waitFor polls
     * it from the test thread.
     */
    private final StringBuffer received = new StringBuffer();

    @Test
    public void run() throws Exception {
        SdkTestSupport.startServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QxSDK.getInstance().init(activity, new DemoChannel(), new QxSDK.QxSDKListener() {
            public void onLoginSuccess(QxUser user) {
                received.append("onLoginSuccess user_id=").append(user.userId).append(" guid=").append(user.guid).append('\n');
            }

            public void onLoginFailed(int code, String msg) {
                received.append("onLoginFailed ").append(code).append('\n');
            }

            public void onPaySuccess(QxOrder order) {
                received.append("onPaySuccess ").append(order).append('\n');
            }

            public void onPayFailed(int code, String msg) {
                received.append("onPayFailed ").append(code).append(' ').append(msg).append('\n');
            }
        });
        SdkTestSupport.waitForActivation();

        // The test calls the SDK's platform callback the way a channel would after its own login
        // or payment.
        final IPlatformCallback platform = SDKManager.getInstance().mPlatformCallback;
        platform.onLoginSuccess("player-1", "Player One", null, null, null);
        waitFor("onLoginSuccess");

        final QxOrder order = new QxOrder();
        order.setUid(QxUser.getInstance().userId);
        order.setAmount(600);
        order.setProductId("gem60");
        order.setProductName("60 gems");
        // The server's answer is parsed for order_id. If the data is not JSON or lacks that key,
        // the JSONException path writes "order failed", so the wait below ends either way instead
        // of timing out.
        platform.getOrderId(null, order, new HttpsRequest.ResultInfoCallBack() {
            public void onFinish(ResultInfo resultInfo) {
                try {
                    order.setOrderId(new JSONObject(resultInfo.data).getString("order_id"));
                } catch (JSONException e) {
                    received.append("order failed: ").append(resultInfo.msg).append('\n');
                }
            }
        });
        SdkTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Stops waiting on whichever comes first: an order id, or the failure line.
                return order.getOrderId() != null || received.indexOf("order failed") >= 0;
            }
        });

        // The channel tells the server of the order and reports what the server answered.
        platform.noticeOrder(new JSONObject().put("order_id", order.getOrderId()), new IPayNotifyBack() {
            public void getNotifyResult(boolean confirmed) {
                // A confirmed notice becomes status 0 and an unconfirmed one becomes 1. The
                // listener then gets onPaySuccess or onPayFailed accordingly.
                platform.onPayFinish(confirmed ? 0 : 1, order);
            }
        });
        // "onPay" is a prefix of both onPaySuccess and onPayFailed, so either outcome ends the
        // wait.
        waitFor("onPay");
        System.out.print("The game's listener received:\n" + received);
    }

    /**
     * Polls through SdkTestSupport.waitFor until the buffer contains the given text anywhere,
     * matched as a substring.
     */
    private void waitFor(final String text) throws Exception {
        SdkTestSupport.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return received.indexOf(text) >= 0;
            }
        });
    }
}
