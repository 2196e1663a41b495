/*
 * A demo dialog that shows the channel id, the game id and the environment (test or official), and
 * saves the edited channel id and the chosen environment into the shared config object when
 * Confirm is pressed. The host must call setActivity before the dialog creates its view, because
 * onCreateView uses that activity for resource lookup, inflation and the toast. Cancel only closes
 * the dialog.
 */
package com.evvanor.common.service.demo.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.evvanor.common.model.CommonSdkClientConfigInfo;
import com.evvanor.common.util.CommonUtil;
import com.evvanor.utils.ui.FindResHelper;

public class MySwitchEnvironmentDialog extends DialogFragment {

    /**
     * Set only through setActivity. It stays null until then, so onCreateView would throw on its
     * first use.
     */
    private Activity mActivity;
    private CommonSdkClientConfigInfo mCommonSdkClientConfigInfo;

    private Button mBtCancel;
    private Button mBtConfirm;
    private EditText mEvChannelId;
    private EditText mEvGameId;
    private RadioButton mRbOfficialEnv;
    private RadioButton mRbTestEnv;

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields read their starting values from this shared config instance, and the
        // confirm handler writes back into the same instance.
        mCommonSdkClientConfigInfo = CommonSdkClientConfigInfo.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The title bar is hidden at the start of onCreateView because a window feature must be
        // requested before content is attached to the dialog.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout is found by name in the host's package at runtime. A missing layout gives id
        // 0, and the inflate call then fails.
        int switchEnvironmentLayout = mActivity.getResources().getIdentifier("gowancommon_dialog_switch_environment", "layout", mActivity.getPackageName());
        View view = View.inflate(mActivity, switchEnvironmentLayout, null);
        mEvChannelId = (EditText) view.findViewById(FindResHelper.RId("gowan_editview_input_channelId"));
        mEvGameId = (EditText) view.findViewById(FindResHelper.RId("gowan_editview_input_gameId"));
        mRbTestEnv = (RadioButton) view.findViewById(FindResHelper.RId("gowan_rb_environment_test"));
        mRbOfficialEnv = (RadioButton) view.findViewById(FindResHelper.RId("gowan_rb_environment_official"));
        mBtConfirm = (Button) view.findViewById(FindResHelper.RId("gowan_btn_confirm"));
        mBtCancel = (Button) view.findViewById(FindResHelper.RId("gowan_btn_cancel"));

        // The channel field starts from the value CommonUtil returns for the activity, not from
        // the config object that Confirm writes to.
        mEvChannelId.setText(CommonUtil.getDemoShowFromId(mActivity));
        mEvGameId.setText(mCommonSdkClientConfigInfo.getGameId());
        // Exactly one radio button is preset, so the confirm handler can treat "test unchecked" as
        // the official environment.
        if (mCommonSdkClientConfigInfo.isTestEnvironment()) {
            mRbTestEnv.setChecked(true);
        } else {
            mRbOfficialEnv.setChecked(true);
        }

        mBtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mBtConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is stored as typed. An empty field stores an empty string.
                mCommonSdkClientConfigInfo.setChannelId(mEvChannelId.getText().toString());

                if (mRbTestEnv.isChecked()) {
                    mCommonSdkClientConfigInfo.setTestEnvironment(true);
                } else {
                    mCommonSdkClientConfigInfo.setTestEnvironment(false);
                }

                // 参数修改后，需要重新打开程序才生效
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mActivity, "已更改参数，重新打开程序生效", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                });
            }
        });

        return view;
    }

}
