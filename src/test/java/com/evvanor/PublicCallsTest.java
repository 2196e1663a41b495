/*
 * Calls SDK utilities and entry points directly, without starting the SDK: setUp only sets
 * SDKManager's static activity and application. It covers the order notify URL and its MD5 sign,
 * and channel id choice from preferences and manifest meta-data. It also covers the down-time
 * window check, map to JSON conversion, WebGameFactory registration and the AdvertConfig lookup.
 * Finally it checks AdMonetizeApi with no TopOn id, and QxAdManager forwarding to a QxAdApi class
 * that records every call.
 */
package com.evvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evvanor.ad.QxAdApi;
import com.evvanor.common.qxad.QxAdManager;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.admonetize.AdMonetizeApi;
import com.evvanor.common.service.advert.config.AdvertConfig;
import com.evvanor.common.service.distribute.IWebGame;
import com.evvanor.common.service.distribute.impl.WebGameFactory;
import com.evvanor.common.util.CommonUtil;
import com.evvanor.inner.InnerApi;
import com.evvanor.inner.Utils;
import com.evvanor.utils.storage.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Static fields read by the code under test; a new activity per test keeps state from
        // leaking between tests.
        SDKManager.mActivity = activity;
        SDKManager.mApplication = activity.getApplication();
    }

    @Test
    public void orderNotifyUrlIsSignedAndEncoded() {
        // Values are form-encoded: a space becomes "+" and "&" becomes "%26". The order id is
        // repeated as callback_info.
        String url = InnerApi.getOrderNotifyUrl("http://h/", "u 1", "9", "600", "o&1", "r1", "1700");
        assertTrue(url.startsWith("http://h/?ct=notify&ac=index&income_way=gowan&"));
        assertTrue(url.contains("&uid=u+1"));
        assertTrue(url.contains("&order_id=o%261"));
        assertTrue(url.contains("&callback_info=o%261"));
        // The sign is the MD5 of the uid, amount, "0", order id, role, order id again, time and
        // the fixed app key string, concatenated in that order.
        String sign = Utils.encodeByMD5("u 1" + "600" + "0" + "o&1" + "r1" + "o&1" + "1700" + "YOUR_APP_KEY");
        assertTrue(url.contains("&sign=" + sign));
        // Checks that encodeByMD5 gives lowercase hex, matching the well-known digest of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.encodeByMD5("abc"));
    }

    @Test
    public void channelIdPrefersSavedIdOnlyWhenMetaDataAllows() throws Exception {
        // With an empty saved id the result falls back to "2001"; a saved "3003" wins while
        // switching is allowed.
        SpUtils.setStringValue(activity, "key_channelid", "");
        assertEquals("2001", CommonUtil.getDemoShowFromId(activity));
        SpUtils.setStringValue(activity, "key_channelid", "3003");
        assertEquals("3003", CommonUtil.getDemoShowFromId(activity));

        PackageInfo info = Shadows.shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        // An empty meta-data bundle makes getIsChangeChanleId false, and the saved id is then
        // ignored.
        info.applicationInfo.metaData = new Bundle();
        assertFalse(CommonUtil.getIsChangeChanleId(activity));
        assertEquals("2001", CommonUtil.getDemoShowFromId(activity));
    }

    @Test
    public void downTimeWindowAndMapToJson() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String hourAgo = format.format(new Date(now - 3600000));
        String hourAhead = format.format(new Date(now + 3600000));
        // The window is true when now lies between start and end. It is false when the window
        // starts an hour ahead, or when the start is empty.
        assertTrue(CommonUtil.checkDownTime(hourAgo, hourAhead));
        assertFalse(CommonUtil.checkDownTime(hourAhead, format.format(new Date(now + 7200000))));
        assertFalse(CommonUtil.checkDownTime("", hourAhead));

        HashMap<String, Object> map = new HashMap<>();
        map.put("a", 1);
        map.put("b", "x");
        assertEquals(1, CommonUtil.map2Json(map).optInt("a"));
        assertEquals("x", CommonUtil.map2Json(map).optString("b"));
        // A null map gives an empty JSON object rather than an error.
        assertEquals(0, CommonUtil.map2Json(null).length());
    }

    @Test
    public void webGameFactoryKeepsOnlyWebGames() {
        IWebGame game = new IWebGame() {
        };
        // A non-IWebGame object is not kept, so looking it up by its class returns null, while the
        // game comes back as the same instance.
        WebGameFactory.registerPayType(game);
        WebGameFactory.registerPayType("not a web game");
        assertSame(game, WebGameFactory.getChannel(IWebGame.class));
        assertNull(WebGameFactory.getChannel(String.class));
    }

    @Test
    public void advertChannelComesFromConfig() {
        // The result depends on the per-channel advert config, which enables "toutiao" and not
        // "baidu".
        assertTrue(AdvertConfig.getAdvertChannel(activity, "toutiao"));
        assertFalse(AdvertConfig.getAdvertChannel(activity, "baidu"));
    }

    @Test
    public void adMonetizeWithoutTopOnIdCreatesNothing() {
        AdMonetizeApi api = AdMonetizeApi.getInstance();
        // Without a TopOn id, every Create call returns null.
        api.initAcSDK(activity);
        assertNull(api.CreateRewardVideoAd(activity, null, null));
        assertNull(api.CreateBannerAd(activity, null, null, new FrameLayout(activity), null));
        assertNull(api.CreateInterstitialAd(activity, null, null));
        assertNull(api.CreateSplashAd(activity, new FrameLayout(activity), null));
    }

    @Test
    public void adManagerLoadsTheAdModuleByName() {
        // calls is a static list that persists across tests, so it is cleared first. showAd
        // without a code is recorded as bare "showAd".
        QxAdApi.calls.clear();
        QxAdManager.getInstance().initAd(activity.getApplication(), activity);
        QxAdManager.getInstance().showAd(null);
        QxAdManager.getInstance().showAd(activity, 7, null);
        QxAdManager.getInstance().loadBannerAd(activity, 8, new FrameLayout(activity), null);
        assertEquals("[initAd, showAd, showAd:7, loadBannerAd:8]", QxAdApi.calls.toString());
    }
}
