/*
 * Provides the shared setup for the SDK tests. One PlatformServer is created per JVM, and the
 * ApiClient and ApiLogReport addresses are pointed at it. The constructor builds an Activity,
 * initialises QxSDK with a DemoChannel and a recording Listener, and waits for activation. Static
 * helpers poll a condition while pumping the main looper, with a ten-second limit, and read back
 * what the server received. The server and the SDK are singletons, so tests rely on the request
 * list being cleared here and on unique ids.
 */
package com.evvanor;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.evvanor.common.QxSDK;
import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxUser;
import com.evvanor.inner.gravityEngineReport.GravityEngineManager;
import com.evvanor.inner.tracklog.ApiLogReport;
import com.evvanor.stub.DemoChannel;
import com.evvanor.stub.PlatformServer;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * Starts the SDK as a game does, against the platform server stand-in.
 */
public class SdkTestSupport {
    /**
     * Shared by every test class; stays null until startServer first runs.
     */
    public static PlatformServer server;

    /**
     * Records callbacks as strings in arrival order. The copy-on-write list lets the test thread
     * read while callbacks append.
     */
    public static class Listener implements QxSDK.QxSDKListener {
        public final List<String> events = new CopyOnWriteArrayList<>();
        public QxOrder paidOrder;

        @Override
        public void onLoginSuccess(QxUser user) {
            events.add("loginSuccess:" + user.userId);
        }

        @Override
        public void onLoginFailed(int code, String msg) {
            events.add("loginFailed:" + code);
        }

        @Override
        public void onPaySuccess(QxOrder order) {
            paidOrder = order;
            events.add("paySuccess");
        }

        @Override
        public void onPayFailed(int code, String msg) {
            events.add("payFailed:" + code + ":" + msg);
        }
    }

    public final Activity activity;
    public final DemoChannel channel = new DemoChannel();
    public final Listener listener = new Listener();

    public SdkTestSupport() throws Exception {
        // The server must be in place before init, so the SDK's first requests reach it.
        startServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        QxSDK.getInstance().init(activity, channel, listener);
        // Returns only after activation has been handled, so tests can sign in straight away.
        waitForActivation();
    }

    /** Waits until the activation reply has been handled, which starts Gravity, as a player signs in after start-up. */
    public static void waitForActivation() throws Exception {
        waitFor(() -> GravityEngineManager.gravityEngineSDKInstance != null);
    }

    /** Starts the server stand-in once and points the SDK's server addresses at it. */
    public static void startServer() throws Exception {
        if (server == null) {
            server = new PlatformServer();
        }
        // The server outlives each test, but its request list is cleared so find and collectedLog
        // see only the current test's traffic.
        server.requests.clear();
        ApiClient.BASE_URL = server.url();
        ApiClient.BASE_URL_TEST = server.url();
        ApiLogReport.LOG_COLLECT_URL = server.url();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is in real time. The condition is checked before each pump, so a condition
        // that already holds returns without idling; the sleep gives background threads time to
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Waits until the server has at least count requests for that ct and ac.
     */
    public void waitForRequests(final String ct, final String ac, final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.find(ct, ac).size() >= count;
            }
        });
    }

    /** Waits until no thread runs code of that class, such as a worker still in its Looper.loop. */
    public static void waitForNoThreadIn(String className) throws Exception {
        waitFor(() -> {
            for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
                for (StackTraceElement frame : stack) {
                    // A prefix match, so nested classes such as GoodCommentView.UploadImageView
                    // also count as busy.
                    if (frame.getClassName().startsWith(className)) {
                        return false;
                    }
                }
            }
            return true;
        });
    }

    /** Runs the main looper, where replies and timer tasks arrive, for that many milliseconds. */
    public static void idleFor(long millis) throws Exception {
        // Measured in real milliseconds, with the looper pumped throughout, for example 300 ms in
        // LogCollectTest.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The last body that the log collector's track path got for that log_event, or null. */
    public static JSONObject collectedLog(String event) throws JSONException {
        JSONObject found = null;
        // Every track body is parsed, and a later match overwrites an earlier one, so the last
        // wins. A body without a logs array throws JSONException.
        for (PlatformServer.Request request : server.requests) {
            if (request.path.endsWith("/collect/track")) {
                JSONObject body = new JSONObject(request.body);
                if (event.equals(body.getJSONArray("logs").getJSONObject(0).optString("log_event"))) {
                    found = body;
                }
            }
        }
        return found;
    }
}
