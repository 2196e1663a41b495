/*
 * Sender side of ad event fan-out: observers are registered or removed, and notifyAdvertReport
 * passes an event and its payload to them.
 */
package com.evvanor.common.service.advert;

import android.content.Context;

import com.evvanor.common.service.advert.impl.AdvertStatusEnum;

/**
 * 广告-被观察者
 */
public interface AdvertSdkObserverable {
    void registerAdvert(AdvertSdkObserver advertSdkObserver);

    void removeAdvert(AdvertSdkObserver advertSdkObserver);

    void notifyAdvertReport(Context context, AdvertStatusEnum advertStatus, Object data);
}
