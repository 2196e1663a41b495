/*
 * Chooses the from id sent with every server request: a recorded id wins, else the configured one.
 */
package com.evvanor.common.api.module.fromid;

import android.content.Context;
import android.text.TextUtils;

import com.evvanor.common.util.CommonUtil;

/**
 * 包id(from id)
 */
public class ReadFromIdApi {
    /**
     * 当前使用的包id，头条初始化时记录
     */
    public static String localPId;

    /**
     * 配置的包id
     */
    public static String getConfigFromId(Context context) {
        return CommonUtil.getDemoShowFromId(context);
    }

    /**
     * 实际使用的包id：已记录时用记录的，否则用配置的
     */
    public static String getRealFromId(Context context) {
        // Null and empty both count as not recorded, so clearing localPId to empty falls back to
        // config.
        if (!TextUtils.isEmpty(localPId)) {
            return localPId;
        }
        return getConfigFromId(context);
    }
}
