package com.evvanor.common.qxad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import com.evvanor.common.qxad.impl.AdShowCallBack;
import com.evvanor.common.qxad.impl.QxAdService;

/**
 * 广告
 */
public class QxAdManager {
    QxAdService mAdImpl;
    private static QxAdManager qxAdManager;

    /**
     * Created lazily on the first call and kept for the life of the process.
     */
    public static QxAdManager getInstance() {
        if (qxAdManager == null) {
            qxAdManager = new QxAdManager();
        }
        return qxAdManager;
    }

    /**
     * Must run before showAd or loadBannerAd. Without the ad module all of them do nothing.
     */
    public void initAd(Application application, Context context) {
        mAdImpl = getCommonInterfaceImpl(context);
        if (mAdImpl != null) {
            mAdImpl.initAd(application, context);
        }
    }

    public void showAd(AdShowCallBack adShowCallBack) {
        if (mAdImpl != null) {
            mAdImpl.showAd(adShowCallBack);
        }
    }

    public void showAd(Activity activity, int adId, AdShowCallBack adShowCallBack) {
        if (mAdImpl != null) {
            mAdImpl.showAd(activity, adId, adShowCallBack);
        }
    }

    public void loadBannerAd(Activity activity, int adId, FrameLayout frameLayout, AdShowCallBack adShowCallBack) {
        if (mAdImpl != null) {
            mAdImpl.loadBannerAd(activity, adId, frameLayout, adShowCallBack);
        }
    }

    public QxAdService getCommonInterfaceImpl(Context context) {
        try {
            if (mAdImpl == null) {
                // Loaded by name. If the class is missing or cannot be created, the error is only
                // printed and mAdImpl stays null, so the ad calls do nothing.
                Class<?> clazz = Class.forName("com.evvanor.ad.QxAdApi");
                mAdImpl = (QxAdService) clazz.newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return mAdImpl;
    }
}
