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
     * Must run before showAd or loadBannerAd, because both call mAdImpl without a null check.
     */
    public void initAd(Application application, Context context) {
        mAdImpl = getCommonInterfaceImpl(context);
        mAdImpl.initAd(application, context);
    }

    public void showAd(AdShowCallBack adShowCallBack) {
        mAdImpl.showAd(adShowCallBack);
    }

    public void showAd(Activity activity, int adId, AdShowCallBack adShowCallBack) {
        mAdImpl.showAd(activity, adId, adShowCallBack);
    }

    public void loadBannerAd(Activity activity, int adId, FrameLayout frameLayout, AdShowCallBack adShowCallBack) {
        mAdImpl.loadBannerAd(activity, adId, frameLayout, adShowCallBack);
    }

    public QxAdService getCommonInterfaceImpl(Context context) {
        try {
            if (mAdImpl == null) {
                // Loaded by name. If the class is missing or cannot be created, the error is only
                // printed, mAdImpl stays null and initAd then throws NullPointerException.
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
