/*
 * Keeps ad event data in a private SharedPreferences file. Values are single strings, or string
 * maps stored as JSON text. A shared lock serializes each read or edit through these helpers, and
 * writes use apply, so they reach disk later. There is also a fixed thread pool: initThreadPool
 * must run before submitTask, or submitted tasks are silently dropped.
 */
package com.evvanor.common.service.advert.impl;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告事件SharedPreferences存储
 */
public class AdvertEventUtil {
    /**
     * All helpers here share this one preferences file, so keys from putStringValue, saveMap and
     * getAllKeys share one namespace.
     */
    private static final String PREF_NAME = "qx_advert_event_shared_preferences";
    private static final String KEY_NAME = "name";
    /**
     * Guards the preferences access in every helper, but not the thread pool, which uses the class
     * monitor through synchronized methods.
     */
    private static final Object mLock = new Object();
    /**
     * Stays null until initThreadPool runs.
     */
    private static ExecutorService mExecutorService;

    /**
     * 保存String类型的值
     * @param context
     * @param key
     * @param value
     */
    public static void putStringValue(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            // apply updates memory at once and writes to disk in the background, so a read right
            // after sees the new value even if the process dies before the write.
            editor.apply();
        }
    }

    /**
     * 根据key获取值，如果该值不存在，返回默认值defValue
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String getStringValue(Context context, String key, String defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            return sharedPreferences.getString(key, defValue);
        }
    }

    /**
     * 保存Map<String, String>值
     * @param context
     * @param key
     * @param map
     */
    public static void saveMap(Context context, String key, Map<String, String> map) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The map becomes one JSON object, so for example {"a":"1"} is stored as the text
            // {"a":"1"} under the given key.
            JSONObject jsonObject = new JSONObject(map);
            String jsonString = jsonObject.toString();
            editor.putString(key, jsonString);
            editor.apply();
        }
    }

    /**
     * 加载存储的Map<String, String>
     * @param context
     * @param key
     * @return
     */
    public static Map<String, String> loadMap(Context context, String key) {
        Map<String, String> map = new HashMap<>();
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            // An absent key reads as an empty string, which skips parsing and returns an empty
            // map.
            String jsonString = sharedPreferences.getString(key, "");
            if (!jsonString.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    // If parsing throws, the error is only printed, the assignment never happens,
                    // and the caller gets the empty map made above.
                    map = toMap(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return map;
        }
    }

    /**
     * 将JSONObject中的键值对转换为Map
     * @param jsonObject
     * @return
     * @throws JSONException
     */
    private static Map<String, String> toMap(JSONObject jsonObject) throws JSONException {
        Map<String, String> map = new HashMap<>();
        // names() is null for an empty JSON object, and then an empty map is returned.
        JSONArray keys = jsonObject.names();
        if (keys != null) {
            for (int i = 0; i < keys.length(); i++) {
                String key = keys.getString(i);
                // Non-string JSON values are turned into their string form, so a stored number 5
                // comes back as "5".
                String value = jsonObject.getString(key);
                map.put(key, value);
            }
        }
        return map;
    }

    /**
     * 根据key删除值
     * @param context
     * @param key
     */
    public static void deleteKey(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    /**
     * 清除SharedPreferences中的所有数据
     * @param context
     */
    public static void clearSharedPreferences(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.clear();
            editor.apply();
        }
    }

    /**
     * 获取SharedPreferences中存储的所有key,可用于遍历操作
     * @param context
     * @return
     */
    public static List<String> getAllKeys(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        synchronized (mLock) {
            // Each key in the file is returned, including keys written by putStringValue as well
            // as by saveMap.
            Map<String, ?> allKeysValues = sharedPreferences.getAll();
            List<String> keys = new ArrayList<>();
            for (Map.Entry<String, ?> entry : allKeysValues.entrySet()) {
                String key = entry.getKey();
                keys.add(key);
            }
            return keys;
        }
    }

    /**
     * 初始化线程池
     */
    public static synchronized void initThreadPool() {
        if (mExecutorService == null) {
            // At most five tasks run at once, and later tasks wait in the pool's queue. Repeat
            // calls keep the first pool.
            mExecutorService = Executors.newFixedThreadPool(5);
        }
    }

    /**
     * 提交一个任务到线程池
     *
     * @param runnable
     */
    public static synchronized void submitTask(Runnable runnable) {
        // Before initThreadPool has run, the runnable is neither run nor queued.
        if (mExecutorService != null) {
            mExecutorService.submit(runnable);
        }
    }
}
