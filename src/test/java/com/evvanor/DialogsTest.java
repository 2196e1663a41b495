/*
 * Robolectric tests of the SDK dialogs: the update dialog's forced mode and button tags, the
 * download bar's range, and the environment switch dialog. The switch dialog must show the current
 * channel, game id and environment, save new values on confirm, and change nothing on cancel.
 * setUp saves the channel preference and the test flag, and tearDown restores them together with
 * the test base URL, because the dialog writes shared configuration.
 */
package com.evvanor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvanor.common.R;
import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.CommonSdkClientConfigInfo;
import com.evvanor.common.service.demo.ui.MySwitchEnvironmentDialog;
import com.evvanor.common.service.update.view.DownloadProgressDialog;
import com.evvanor.common.service.update.view.UpdateDialog;
import com.evvanor.common.util.CommonUtil;
import com.evvanor.utils.storage.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    private final CommonSdkClientConfigInfo config = CommonSdkClientConfigInfo.getInstance();
    private String savedChannel;
    private boolean savedTest;

    @Before
    public void setUp() throws Exception {
        activity = new SdkTestSupport().activity;
        // Saved from the key_channelid preference so tearDown can restore it.
        savedChannel = SpUtils.getStringValue(activity, "key_channelid");
        savedTest = config.isTestEnvironment();
    }

    @After
    public void tearDown() {
        config.setChannelId(savedChannel);
        config.setTestEnvironment(savedTest);
        // Points the test URL back at the stub server, undoing the one set in the switch test.
        ApiClient.BASE_URL_TEST = SdkTestSupport.server.url();
    }

    @Test
    public void updateDialogHidesLaterWhenForcedAndTagsItsButtons() {
        UpdateDialog forced = new UpdateDialog(activity, true);
        forced.show();
        // A forced update hides the later button.
        assertEquals(View.GONE, forced.findViewById(R.id.btnUpdateLater).getVisibility());

        UpdateDialog dialog = new UpdateDialog(activity, false);
        dialog.setUpdateInfo("v2: fixes");
        final List<Object> tags = new ArrayList<>();
        dialog.setOnClickListener(v -> tags.add(v.getTag()));
        dialog.show();
        assertEquals("v2: fixes", ((TextView) dialog.findViewById(R.id.update_content_lb)).getText().toString());
        dialog.findViewById(R.id.btnUpdateLater).performClick();
        dialog.findViewById(R.id.btnUpdateNow).performClick();
        // The later button is tagged 0 and the now button 1, listed in click order.
        assertEquals("[0, 1]", tags.toString());
    }

    @Test
    public void downloadProgressIsHorizontalZeroToHundred() {
        DownloadProgressDialog dialog = new DownloadProgressDialog(activity);
        dialog.show();
        // Set after show, once the bar exists; 42 out of a maximum of 100.
        dialog.setProgress(42);
        ProgressBar bar = (ProgressBar) dialog.findViewById(android.R.id.progress);
        assertFalse(bar.isIndeterminate());
        assertEquals(100, bar.getMax());
        assertEquals(42, bar.getProgress());
    }

    private MySwitchEnvironmentDialog openSwitch() {
        MySwitchEnvironmentDialog dialog = new MySwitchEnvironmentDialog();
        dialog.setActivity(activity);
        dialog.show(activity.getFragmentManager(), "env");
        // Idling the main Looper runs the fragment transaction, so the dialog's view exists before
        // it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static void type(MySwitchEnvironmentDialog dialog, String channel, int radio, int button) {
        ((EditText) dialog.getView().findViewById(R.id.gowan_editview_input_channelId)).setText(channel);
        ((RadioButton) dialog.getView().findViewById(radio)).setChecked(true);
        // After idling, the click has been handled and the dialog must have dismissed itself.
        dialog.getView().findViewById(button).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    private static String text(MySwitchEnvironmentDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void switchEnvironmentConfirmSavesAndCancelKeeps() {
        // Start from an empty channel and the official environment; the invalid test URL makes a
        // switch to test show up in getBaseUrl.
        config.setChannelId("");
        config.setTestEnvironment(false);
        ApiClient.BASE_URL_TEST = "http://test-env.invalid/";
        MySwitchEnvironmentDialog dialog = openSwitch();
        // With no channel set, the channel field shows the configured 2001 and the game id field
        // shows 1001.
        assertEquals("2001", text(dialog, R.id.gowan_editview_input_channelId));
        assertEquals("1001", text(dialog, R.id.gowan_editview_input_gameId));
        assertTrue(((RadioButton) dialog.getView().findViewById(R.id.gowan_rb_environment_official)).isChecked());
        // Confirming 3003 with the test radio saves the from id, switches the base URL to the test
        // URL and shows the restart toast.
        type(dialog, "3003", R.id.gowan_rb_environment_test, R.id.gowan_btn_confirm);
        assertEquals("3003", CommonUtil.getDemoShowFromId(activity));
        assertEquals("http://test-env.invalid/", ApiClient.getBaseUrl());
        assertEquals("已更改参数，重新打开程序生效", ShadowToast.getTextOfLatestToast());

        dialog = openSwitch();
        assertEquals("3003", text(dialog, R.id.gowan_editview_input_channelId));
        assertTrue(((RadioButton) dialog.getView().findViewById(R.id.gowan_rb_environment_test)).isChecked());
        // Cancel with new input must keep 3003 and the test environment.
        type(dialog, "5005", R.id.gowan_rb_environment_official, R.id.gowan_btn_cancel);
        assertEquals("3003", CommonUtil.getDemoShowFromId(activity));
        assertTrue(config.isTestEnvironment());
    }
}
