// Stand-in for the separately shipped ad module that QxAdManager loads by name: shows no ad, logs each call and keeps it in calls.
package com.evvanor.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.evvanor.common.qxad.impl.AdShowCallBack;
import com.evvanor.common.qxad.impl.QxAdService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class QxAdApi implements QxAdService {
    private static final String TAG = "QxAdApi";
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    public QxAdApi() {
    }

    @Override
    public void initAd(Application application, Context context) {
        record("initAd");
    }

    @Override
    public void showAd(AdShowCallBack adShowCallBack) {
        record("showAd");
    }

    @Override
    public void showAd(Activity activity, int adId, AdShowCallBack adShowCallBack) {
        record("showAd:" + adId);
    }

    @Override
    public void loadBannerAd(Activity activity, int adId, FrameLayout frameLayout, AdShowCallBack adShowCallBack) {
        record("loadBannerAd:" + adId);
    }

    private static void record(String call) {
        Log.d(TAG, "stand-in ad module, no ad shown: " + call);
        calls.add(call);
    }
}
