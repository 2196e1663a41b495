/*
 * Static helpers that answer ad-reporting config questions. The only live check reads the
 * conversion channel name from the cached config.
 */
package com.evvanor.common.service.advert.config;

import android.content.Context;

import com.evvanor.utils.ConfigJsonCatchUtil;

/**
 * 配置文件
 */
public class AdvertConfig {

    /**
     * 判断广告数据转化渠道名是否包含指定渠道
     * @param context
     * @param channel
     * @return
     */
    public static boolean getAdvertChannel(Context context, String channel) {
        String advertDataConversionChannel = ConfigJsonCatchUtil.getAdvertDataConversionChannelName(context);
        // This is a substring match: with a configured value "baidu,toutiao", the channel "baidu"
        // gives true, and so does "bai".
        if (advertDataConversionChannel.contains(channel)) {
            return true;
        }
        return false;
    }

    /**
     * 火速上报最小值
     * @param context
     * @param money
     * @return
     */
    @Deprecated
    public static boolean getMoneyMin(Context context, int money) {
        // Always returns false, whatever the money value.
        return false;
    }

}
