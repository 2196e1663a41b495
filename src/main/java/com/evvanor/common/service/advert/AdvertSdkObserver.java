/*
 * Receiver side of ad event fan-out; data depends on the event and may be null.
 */
package com.evvanor.common.service.advert;

import android.content.Context;

import com.evvanor.common.service.advert.impl.AdvertStatusEnum;

/**
 * 广告-观察者：每个广告sdk实现此接口接收事件
 */
public interface AdvertSdkObserver {
    void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum, Object data);
}
