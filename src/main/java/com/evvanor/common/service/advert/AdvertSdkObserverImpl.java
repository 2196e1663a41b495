/*
 * Holds a single set of ad-reporting observers and fans out each ad event to all of them. On first
 * use, getInstance sets the package flag and registers the install/uninstall broadcast receiver,
 * so callers can register observers and then call notifyAdvertReport with a status and payload.
 * Events are dropped while the flag is false. Otherwise each registered observer's
 * reportAdvertEvent gets the same context, status and data.
 */
package com.evvanor.common.service.advert;

import android.content.Context;

import com.evvanor.common.service.advert.impl.AdvertStatusEnum;
import com.evvanor.common.service.installreceiver.api.InstallAppReceiver;
import com.evvanor.utils.futils.FLoggerUtil;

import java.util.HashSet;

/**
 * 广告-订阅者
 * 被观察者，管理所有实现Observer接口的观察者，并在数据发生变化时通知（调用）所有观察者
 * 主要作用：
 * 1.创建自己的实例（单例模式）
 * 2.管理(保存/添加/删除)所有的观察者
 * 3.当数据发生变化时，通知所有的观察者
 */
public class AdvertSdkObserverImpl implements AdvertSdkObserverable {
    private static AdvertSdkObserverImpl advertImpl;
    private static boolean isAdvertPackage = false;//是否是广告包霍哦三方包--这里主要是防止，不正确的使用SDK

    /**
     * Only the first context is used. Later calls return the same instance and ignore their
     * argument.
     */
    public static AdvertSdkObserverImpl getInstance(Context context) {
            if (advertImpl == null) {
                //在添加广告sdk时
                if (context.getClass().getResource("/META-INF/qxConfig.properties") != null) {
                    isAdvertPackage = true;
                    InstallAppReceiver.registerInstallAppBroadcastReceiver(context);
                }
                //非广告极简包打开应用时-也需要注册监听软件安装卸载的广播 在卸载时上报数据
                isAdvertPackage = true;
                InstallAppReceiver.registerInstallAppBroadcastReceiver(context);

                advertImpl = new AdvertSdkObserverImpl();
            }
        return advertImpl;
    }

    private AdvertSdkObserverImpl() {
    }


    /*
     * 观察者集合
     * */
    private HashSet<AdvertSdkObserver> mSetAdvert = new HashSet<>();


    /*
     * 注册一个新的观察者到观察者集合列表中
     * */
    @Override
    public void registerAdvert(AdvertSdkObserver advertSdkObserver) {
        // The set holds each observer once, so registering it twice still delivers each event to
        // it once.
        mSetAdvert.add(advertSdkObserver);
    }

    /*
     * 从观察者集合列表中删除指定的观察者。
     * */
    @Override
    public void removeAdvert(AdvertSdkObserver advertSdkObserver) {
        // Removing an observer that was never registered changes nothing.
        if (!mSetAdvert.isEmpty()) {
            mSetAdvert.remove(advertSdkObserver);
        }
    }

    /**
     * 可用于判断是否添加了观察者
     *
     * @return
     */
    public boolean isAdvertEmpty() {

        if (mSetAdvert.isEmpty()) {
            return true;
        }

        return false;
    }

    /*
     * 广告事件
     * @param context
     * @param advertStatus
     * @param data
     * */
    @Override
    public void notifyAdvertReport(Context context, AdvertStatusEnum advertStatus, Object data) {
        //添加了广告sdk，才能做相应的上报，否则不行
        if (!isAdvertPackage) {
            return;
        }
        FLoggerUtil.d("上报事件：" + advertStatus);
        if (!mSetAdvert.isEmpty()) {
            // Set order is not defined, so observers must not rely on when they are called
            // relative to each other. An exception from one observer stops delivery to the rest,
            // and registering or removing during this loop throws ConcurrentModificationException.
            for (AdvertSdkObserver advertSdkObserver : mSetAdvert) {
                advertSdkObserver.reportAdvertEvent(context, advertStatus, data);
            }
        }
    }
}
