/*
 * Parses a bundled INI-style asset into a key-value map once and caches it; the getters read keys
 * from it and return empty text for anything missing.
 */
package com.evvanor.utils;

import android.content.Context;

import com.evvanor.common.service.SDKManager;
import com.evvanor.utils.futils.LoggerUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * 读取 assets/qx_sdk_config.ini（只读一次）：key=value 行，# 注释，[section] 行忽略
 */
public class ConfigINIUtil {
    private static final String CONFIG_FILE = "qx_sdk_config.ini";
    private static HashMap<String, String> config;

    public static String getYinLiToken(Context context) {
        return getValue(context, "yinli_token");
    }

    public static String getYinLiAppId(Context context) {
        return getValue(context, "yinli_app_id");
    }

    /**
     * Case-insensitive, so True or TRUE also enable it; a missing key means false.
     */
    public static boolean getLogDebug(Context context) {
        return "true".equalsIgnoreCase(getValue(context, "log_debug"));
    }

    private static String getValue(Context context, String key) {
        String value = getConfig(context).get(key);
        return value == null ? "" : value;
    }

    /**
     * Synchronized so concurrent first calls parse the file only once.
     */
    private static synchronized HashMap<String, String> getConfig(Context context) {
        if (config != null) {
            return config;
        }
        // Falls back to the application stored by QxSDK.init.
        if (context == null) {
            context = SDKManager.mApplication;
        }
        if (context == null) {
            // 没有 Context 时不缓存，下次再读
            return new HashMap<String, String>();
        }
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(CONFIG_FILE), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines, comments starting with # or ;, and section headers are skipped;
                // sections do not scope keys.
                if (line.length() == 0 || line.startsWith("#") || line.startsWith(";")
                        || line.startsWith("[")) {
                    continue;
                }
                int index = line.indexOf('=');
                // Skips lines without = or starting with it, e.g. "=x".
                if (index <= 0) {
                    continue;
                }
                // Splits at the first =, so a=b=c gives key a and value b=c; a repeated key keeps
                // its last value.
                map.put(line.substring(0, index).trim(), line.substring(index + 1).trim());
            }
            reader.close();
        } catch (Exception e) {
            LoggerUtil.d("读取" + CONFIG_FILE + "失败:" + e);
        }
        // Cached even after a read error, with whatever lines parsed before it, so the asset is
        // not read again.
        config = map;
        return config;
    }
}
