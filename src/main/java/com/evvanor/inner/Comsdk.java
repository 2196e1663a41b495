/*
 * Shared holder for VIP label and image URL; 0 and null until set.
 */
package com.evvanor.inner;

/**
 * 登录后服务端下发的vip信息
 */
public class Comsdk {
    private static Comsdk comsdk;
    public int vipLabel;
    public String vipImageUrl;

    public static Comsdk getInstance() {
        if (comsdk == null) {
            comsdk = new Comsdk();
        }
        return comsdk;
    }
}
