/*
 * Holds one OAID string in a lazily created shared instance.
 */
package com.evvanor.utils.device;

/**
 * 保存头条 SDK 回调的 OAID
 */
public class OaidUtil {
    private static OaidUtil instance;
    /**
     * Starts empty; setTouTiaoOaid stores null as given.
     */
    private String touTiaoOaid = "";

    private OaidUtil() {
    }

    public static synchronized OaidUtil getInstance() {
        if (instance == null) {
            instance = new OaidUtil();
        }
        return instance;
    }

    public void setTouTiaoOaid(String oaid) {
        this.touTiaoOaid = oaid;
    }
}
