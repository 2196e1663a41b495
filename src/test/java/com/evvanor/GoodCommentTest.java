/*
 * Exercises the good-comment popup that GoodComment.goGoodComment shows, working against the
 * shared PlatformServer. It covers the daily display limit kept in the "now_date" preferences, the
 * display_node delay and its cancellation, and image loading in the popup. It also covers the
 * comment button's store link and gift-code alert, and the screenshot upload path. setUp clears
 * the stored day and resets every GoodCommentInfo field the tests read, so each test starts with
 * no shows and no images. Popups are counted from Robolectric's record of shown dialogs, and
 * timers are driven by advancing the main looper's clock. Server reports are matched on this
 * test's unique user id, so requests from earlier tests never count.
 */
package com.evvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.evvanor.common.R;
import com.evvanor.common.model.GoodCommentInfo;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.view.GoodComment;
import com.evvanor.common.view.GoodCommentDialog;
import com.evvanor.common.view.GoodCommentView;
import com.evvanor.stub.PlatformServer;
import com.evvanor.utils.time.TodayUtil;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoodCommentTest {
    private Activity activity;
    private PlatformServer server;
    /**
     * GoodCommentInfo is a process-wide singleton, so setUp must reset every field these tests
     * depend on.
     */
    private final GoodCommentInfo info = GoodCommentInfo.getInstance();
    /**
     * nanoTime makes the id unique per test instance, which lets waitForReport and the expected
     * gift code "GIFT-" + userId pick out this test's traffic.
     */
    private final String userId = "gc-" + System.nanoTime();
    /**
     * Holds the sign that was in place before setUp, so tearDown can put it back on the shared
     * QxUser.
     */
    private String savedSign;

    @Before
    public void setUp() throws Exception {
        // The constructor starts the server, initialises the SDK and waits for activation; the
        // server itself is static and survives across tests.
        activity = new SdkTestSupport().activity;
        server = SdkTestSupport.server;
        // Removing the stored day restarts the daily count. commit() writes synchronously, so the
        // reset is in place before the first show.
        activity.getSharedPreferences("now_date", Context.MODE_PRIVATE).edit().clear().commit();
        info.setAppraise_url("https://store.invalid/appraise");
        info.setChannel("c1");
        info.setUser_id(userId);
        // With display_node 0 the popup shows at once, and with display_times 0 the daily limit
        // does not apply, as the first two tests show.
        info.setDisplay_node(0);
        info.setDisplay_times(0);
        info.setIs_screenshot(0);
        info.setContent(null);
        info.setComment_img(null);
        info.setScreenshot_img(null);
        savedSign = QxUser.getInstance().new_sign;
        // Each test gets its own sign; the last part of the comment-button test clears it to "" to
        // make the server refuse the gift.
        QxUser.getInstance().new_sign = "sign-" + userId;
    }

    @After
    public void tearDown() {
        QxUser.getInstance().new_sign = savedSign;
    }

    /**
     * Counts only GoodCommentDialog instances among every dialog shown since the test began,
     * including dismissed ones, so the total only grows.
     */
    private static int popups() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            count += dialog instanceof GoodCommentDialog ? 1 : 0;
        }
        return count;
    }

    /**
     * A real 4x4 PNG, so that images served from it decode into a BitmapDrawable in the popup.
     */
    private static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    /**
     * Only names put into server.files can be loaded; a name that was never put there, such as
     * "missing.png", yields an image that fails to load.
     */
    private String file(String name) {
        return server.url() + "files/" + name;
    }

    /**
     * Advances the main looper's clock, running delayed tasks that fall due within the span
     * without waiting in real time.
     */
    private static void idle(long seconds) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Asks for the popup this many times; answers how many popups have shown in this test. */
    private int show(int times) {
        // A fresh GoodComment each time, so the limit is kept outside the instance, in the
        // preferences and the info singleton.
        for (int i = 0; i < times; i++) {
            new GoodComment().goGoodComment(activity);
        }
        return popups();
    }

    @Test
    public void dailyLimitCountsDownStopsAndResetsOnANewDay() {
        // With a limit of 2, three requests give 2 popups, because the third is refused.
        info.setDisplay_times(2);
        assertEquals(2, show(3));
        SharedPreferences prefs = activity.getSharedPreferences("now_date", Context.MODE_PRIVATE);
        // Backdating the stored day makes the next request count as a new day, so three more
        // requests add two popups: 2 + 2 = 4. The stored day is then today's date from TodayUtil.
        prefs.edit().putString("display_nowdate_sp", "2000-01-01").commit();
        assertEquals(4, show(3));
        assertEquals(new TodayUtil().getTime(), prefs.getString("display_nowdate_sp", ""));
        // Setting the limit to 0 lifts it, so both requests show and the total reaches 6.
        info.setDisplay_times(0);
        assertEquals(6, show(2));
    }

    @Test
    public void displayNodeDelaysTheShowAndCloseCancelsIt() {
        // display_node 1 delays the popup. At 59 seconds nothing has shown, and at 60 seconds it
        // appears.
        info.setDisplay_node(1);
        show(1);
        idle(59);
        assertEquals(0, popups());
        idle(1);
        assertEquals(1, popups());

        GoodComment cancelled = new GoodComment();
        cancelled.goGoodComment(activity);
        // Closing before the delay ends cancels the pending show, so even 120 seconds later the
        // count stays at 1.
        cancelled.closeGoodComment();
        idle(120);
        assertEquals(1, popups());
    }

    private Dialog open() {
        new GoodComment().goGoodComment(activity);
        // With display_node 0 the popup is shown synchronously, so the latest dialog is the one
        // just opened.
        return ShadowDialog.getLatestDialog();
    }

    private static String clickAndReadClipboard(AlertDialog gift, Context context) {
        // Clicking the positive button puts the code on the clipboard; idling runs any work it
        // posted before the clip is read, which fails if the clipboard is still empty.
        gift.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Runs the main looper, a second at a time, until an AlertDialog with this title shows. */
    private static AlertDialog waitForAlert(String title) throws Exception {
        // Each round advances the looper one second, and waitFor gives up after ten seconds of
        // real time. The title goes through String.valueOf because it is a CharSequence.
        SdkTestSupport.waitFor(() -> {
            idle(1);
            AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
            return alert != null && title.equals(String.valueOf(Shadows.shadowOf(alert).getTitle()));
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for this user's report of this type; answers its is_screenshot. */
    private String waitForReport(String type) throws Exception {
        // A one-element array, because the lambda can only capture effectively final locals.
        final String[] found = new String[1];
        SdkTestSupport.waitFor(() -> {
            for (PlatformServer.Request r : server.find("good_comment", "report")) {
                // Type and user id are compared as one concatenated string. A later match
                // overwrites an earlier one, and a report without is_screenshot never ends the
                // wait.
                if ((type + userId).equals(r.params.get("type") + r.params.get("user_id"))) {
                    found[0] = r.params.get("is_screenshot");
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void popupShowsImagesAndTheCommentButtonGetsTheGift() throws Exception {
        // content.png and shot.png are served but missing.png is not. As a result the content
        // image becomes a BitmapDrawable, while the ok button keeps its ColorDrawable.
        server.files.put("content.png", png());
        server.files.put("shot.png", png());
        info.setContent(file("content.png"));
        info.setComment_img(file("missing.png"));
        info.setScreenshot_img(file("shot.png"));
        final Dialog popup = open();
        // Images load asynchronously, so the screenshot view turning visible is the signal that
        // loading has finished; its tag is then expected to be 2.
        SdkTestSupport.waitFor(() -> popup.findViewById(R.id.good_common_screenshot).getVisibility() == View.VISIBLE);
        assertTrue(((ImageView) popup.findViewById(R.id.good_common_content)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) popup.findViewById(R.id.good_common_ok)).getDrawable() instanceof ColorDrawable);
        assertEquals(2, popup.findViewById(R.id.good_common_screenshot).getTag());
        // Showing the popup sends a report of type 2.
        waitForReport("2");

        // The comment button opens ACTION_VIEW on appraise_url, then requests the gift. Copying
        // the code closes the popup and sends a type 1 report with is_screenshot "0".
        popup.findViewById(R.id.good_common_ok).performClick();
        Intent view = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://store.invalid/appraise", view.getDataString());
        AlertDialog gift = waitForAlert("恭喜获得礼包码");
        assertEquals("GIFT-" + userId, String.valueOf(Shadows.shadowOf(gift).getMessage()));
        assertEquals("GIFT-" + userId, clickAndReadClipboard(gift, activity));
        assertFalse(popup.isShowing());
        assertEquals("0", waitForReport("1"));
        // Waits for every thread running GoodCommentView code from the first popup to end, so it
        // cannot overlap the second popup.
        SdkTestSupport.waitForNoThreadIn(GoodCommentView.class.getName());

        // With an empty sign the server refuses the gift, which appears as a second alert with the
        // expected refusal title and message.
        QxUser.getInstance().new_sign = "";
        open().findViewById(R.id.good_common_ok).performClick();
        AlertDialog refused = waitForAlert("领取失败");
        assertEquals("签名错误", String.valueOf(Shadows.shadowOf(refused).getMessage()));
    }

    @Test
    public void screenshotModeAsksForAPictureBeforeTheGift() throws Exception {
        server.files.put("shot.png", png());
        // With is_screenshot 1, the comment button still opens the store, but the gift waits for a
        // picture. The screenshot view then starts UploadImageView, a type 3 report carries
        // is_screenshot "1", and no gift request has been made yet.
        info.setIs_screenshot(1);
        info.setScreenshot_img(file("shot.png"));
        final Dialog popup = open();
        final View shot = popup.findViewById(R.id.good_common_screenshot);
        SdkTestSupport.waitFor(() -> shot.getVisibility() == View.VISIBLE);
        popup.findViewById(R.id.good_common_ok).performClick();
        // Discards the store intent, so the next started activity is the one the screenshot click
        // opens.
        Shadows.shadowOf(activity).getNextStartedActivity();
        shot.performClick();
        assertEquals(GoodCommentView.UploadImageView.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("1", waitForReport("3"));
        assertTrue(server.find("good_comment", "gift").isEmpty());

        // Building UploadImageView directly and returning RESULT_CANCELED shows the expected
        // toast, finishes the activity and still requests no gift.
        Activity cancelled = Robolectric.buildActivity(GoodCommentView.UploadImageView.class).setup().get();
        Shadows.shadowOf(cancelled).callOnActivityResult(0, Activity.RESULT_CANCELED, null);
        assertEquals("上传好评截图可以免费领取超值礼包", ShadowToast.getTextOfLatestToast());
        assertTrue(cancelled.isFinishing());
        assertTrue(server.find("good_comment", "gift").isEmpty());

        Activity picker = Robolectric.buildActivity(GoodCommentView.UploadImageView.class).setup().get();
        // An OK result carrying an image URI leads to the gift alert, and copying the code closes
        // the popup.
        Shadows.shadowOf(picker).callOnActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://img/1")));
        assertEquals("GIFT-" + userId, clickAndReadClipboard(waitForAlert("恭喜获得礼包码"), activity));
        assertFalse(popup.isShowing());
    }
}
