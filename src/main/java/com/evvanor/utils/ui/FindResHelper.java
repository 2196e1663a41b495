/*
 * Looks up resource ids by name at run time through SDKManager.mApplication, which must be set
 * before the first call.
 */
package com.evvanor.utils.ui;

import android.app.Application;

import com.evvanor.common.service.SDKManager;

/**
 * 按名称查找资源 id
 */
public class FindResHelper {

    public static int RId(String name) {
        return getIdentifier(name, "id");
    }

    public static int RLayout(String name) {
        return getIdentifier(name, "layout");
    }

    private static int getIdentifier(String name, String type) {
        Application app = SDKManager.mApplication;
        // Android's getIdentifier returns 0 when no resource has that name and type, so a missing
        // name gives 0 rather than an exception.
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}
