/*
 * Contract a login and pay channel implements; QxSDK forwards activity results to it.
 */
package com.evvanor.common.service.distribute;

import android.content.Intent;

/**
 * 渠道接入：每个渠道（登录与支付）实现此接口
 */
public interface IChannel {
    String getPlatformName();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
