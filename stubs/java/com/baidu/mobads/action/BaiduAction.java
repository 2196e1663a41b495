// Stand-in for the Baidu action-tracking SDK (not served by any registry): keeps what it is given and answers from it.
package com.baidu.mobads.action;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class BaiduAction {
    public static Boolean printLog;
    public static Boolean clipEnabled;
    public static Context context;
    public static long appId;
    public static String secretKey;
    public static boolean initialized;
    public static Integer privacyStatus;
    public static Integer activateInterval;
    public static final List<String> actionNames = new CopyOnWriteArrayList<String>();
    /** Params of each logged action, same index as actionNames; an empty JSONObject when none was given. */
    public static final List<JSONObject> actionParams = new CopyOnWriteArrayList<JSONObject>();

    public static void setPrintLog(boolean enable) {
        printLog = enable;
    }

    public static void enableClip(boolean enable) {
        clipEnabled = enable;
    }

    public static void init(Context ctx, long id, String key) {
        context = ctx;
        appId = id;
        secretKey = key;
        initialized = true;
    }

    public static void setPrivacyStatus(int status) {
        privacyStatus = status;
    }

    public static void setActivateInterval(Context ctx, int days) {
        activateInterval = days;
    }

    public static void logAction(String name) {
        logAction(name, new JSONObject());
    }

    /**
     * Only appends the action to the two in-memory lists and reports nothing, whereas the Baidu
     * SDK sends logged actions to its servers.
     */
    public static void logAction(String name, JSONObject params) {
        actionNames.add(name);
        actionParams.add(params);
    }
}
