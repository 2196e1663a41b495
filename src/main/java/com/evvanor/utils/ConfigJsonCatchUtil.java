/*
 * Loads a bundled JSON asset once, caches the parsed object, and serves typed getters that fall
 * back to empty text or false for absent keys.
 */
package com.evvanor.utils;

import android.content.Context;

import com.evvanor.common.service.SDKManager;
import com.evvanor.utils.futils.LoggerUtil;

import org.json.JSONObject;

import java.util.Scanner;

/**
 * 读取 assets/qx_sdk_config.json（只读一次）
 */
public class ConfigJsonCatchUtil {
    private static final String CONFIG_FILE = "qx_sdk_config.json";
    private static JSONObject config;

    public static String getAdvertDataConversionChannelName(Context context) {
        return getConfig(context).optString("advert_data_conversion_channel_name", "");
    }

    public static String getBaiduAccessToken(Context context) {
        return getConfig(context).optString("baidu_access_token", "");
    }

    public static String getBaiduAppId(Context context) {
        return getConfig(context).optString("baidu_app_id", "");
    }

    /**
     * A JSON true, or the string "true" in any case, enables it; an absent key gives false.
     */
    public static boolean getGravityEngineEnable(Context context) {
        return getConfig(context).optBoolean("gravity_engine_enable", false);
    }

    public static String getQxFromId(Context context) {
        return getConfig(context).optString("qx_from_id", "");
    }

    public static String getQxGameId(Context context) {
        return getConfig(context).optString("qx_game_id", "");
    }

    public static String getRewardedVideoId(Context context) {
        return getConfig(context).optString("rewarded_video_id", "");
    }

    public static String getTopOnAppId(Context context) {
        return getConfig(context).optString("topon_app_id", "");
    }

    public static String getToutiaoAppId(Context context) {
        return getConfig(context).optString("toutiao_app_id", "");
    }

    /**
     * Synchronized so the first parse happens once even when called from several threads.
     */
    private static synchronized JSONObject getConfig(Context context) {
        if (config != null) {
            return config;
        }
        if (context == null) {
            context = SDKManager.mApplication;
        }
        // Without any context an empty object is returned uncached, so a later call with a context
        // still loads the file.
        if (context == null) {
            // 没有 Context 时不缓存，下次再读
            return new JSONObject();
        }
        try {
            // The \A delimiter makes next() return the whole stream as one token.
            Scanner scanner = new Scanner(context.getAssets().open(CONFIG_FILE), "UTF-8").useDelimiter("\\A");
            config = new JSONObject(scanner.next());
            scanner.close();
        } catch (Exception e) {
            LoggerUtil.d("读取" + CONFIG_FILE + "失败:" + e);
            // Missing, empty or invalid files are cached as an empty object, so every getter then
            // returns its default and the file is not read again.
            config = new JSONObject();
        }
        return config;
    }
}
