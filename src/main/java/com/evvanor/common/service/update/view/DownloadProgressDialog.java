/*
 * Sets up a horizontal download progress dialog when it is built. Progress runs from 0 to 100 and
 * starts at 10. The back key can cancel it, but a touch outside cannot.
 */
package com.evvanor.common.service.update.view;

import android.app.Activity;
import android.app.ProgressDialog;

public class DownloadProgressDialog extends ProgressDialog{

	private Activity mActivity;
	
    public DownloadProgressDialog(Activity context) {
        super(context);
        this.mActivity = context;
        initView();
    }
    
    public void initView() {
    	
        this.setTitle("下载提示");
        this.setCancelable(true);
        this.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // ProgressDialog fills the two placeholders with the current progress and the max, so the
        // text shows progress over 100 with Mb labels.
        this.setProgressNumberFormat("%1d Mb /%2d Mb");
        this.setIndeterminate(false);
        this.setMax(100);
        
        this.setProgress(10);
        this.setCanceledOnTouchOutside(false);

    }

}
