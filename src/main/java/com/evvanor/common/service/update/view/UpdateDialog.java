/*
 * Shows an update prompt with no title and a transparent background, holding a content label and
 * two buttons for later and now. A forced update hides the later button. Callers set the text,
 * then pass one click listener that serves both buttons.
 */
package com.evvanor.common.service.update.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.evvanor.utils.ui.FindResHelper;

public class UpdateDialog extends Dialog {
	boolean mForce = false;
    Context mContext;
    TextView updateInfo;
    TextView cancel;
    TextView update;

    public UpdateDialog(Context context, boolean isForce) {
        super(context);
        mContext = context;
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.setContentView(FindResHelper.RLayout("update_dialog"));
        updateInfo = (TextView) findViewById(FindResHelper.RId("update_content_lb"));
        cancel = (TextView) findViewById(FindResHelper.RId("btnUpdateLater"));
        
        // Touch outside is already off, so in forced mode the now button is the only visible
        // choice.
        if (isForce) {
        	mForce = true;
        	cancel.setVisibility(View.GONE);
        }
        
        update = (TextView) findViewById(FindResHelper.RId("btnUpdateNow"));
        
        //返回值 0 稍后更新  1立即更新
        cancel.setTag(0);
        update.setTag(1);
    }

    /**
     * Both buttons share this one listener, so it must branch on the Integer tag set in the
     * constructor to tell them apart.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        cancel.setOnClickListener(listener);
        update.setOnClickListener(listener);
    }

    public void setUpdateInfo(String text) {
        updateInfo.setText(text);
    }

}
