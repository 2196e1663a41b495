// Stand-in for the TalkingData ad-tracking SDK (not served by any registry): keeps what it is given and answers from it.
package com.tendcloud.appcpa;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TalkingDataAppCpa {
    public static Context context;
    public static String appId;
    public static String channelId;
    public static String loginUserId;
    public static String registerUserId;
    public static final List<Pay> pays = new CopyOnWriteArrayList<Pay>();
    public static final List<String> createdRoles = new CopyOnWriteArrayList<String>();

    public static class Pay {
        public final String userId;
        public final String orderId;
        public final int amount;
        public final String currency;
        public final String payType;

        Pay(String userId, String orderId, int amount, String currency, String payType) {
            this.userId = userId;
            this.orderId = orderId;
            this.amount = amount;
            this.currency = currency;
            this.payType = payType;
        }
    }

    public static void init(Context ctx, String id, String channel) {
        context = ctx;
        appId = id;
        channelId = channel;
    }

    public static void onLogin(String userId) {
        loginUserId = userId;
    }

    public static void onRegister(String userId) {
        registerUserId = userId;
    }

    public static void onPay(String userId, String orderId, int amount, String currency, String payType) {
        pays.add(new Pay(userId, orderId, amount, currency, payType));
    }

    public static void onCreateRole(String roleId) {
        createdRoles.add(roleId);
    }
}
