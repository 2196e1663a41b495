// Stand-in for the ReYun tracking SDK (not served by any registry): keeps what it is given and answers from it.
package com.reyun.tracking.sdk;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracking {
    public static Context context;
    public static String appKey;
    public static String channelId;
    public static String registerAccountId;
    public static String loginAccountId;
    public static final List<Order> orders = new CopyOnWriteArrayList<Order>();
    public static final List<Payment> payments = new CopyOnWriteArrayList<Payment>();
    public static final List<String> events = new CopyOnWriteArrayList<String>();
    public static boolean exited;

    public static class Order {
        public final String orderId;
        public final String currency;
        public final float amount;

        Order(String orderId, String currency, float amount) {
            this.orderId = orderId;
            this.currency = currency;
            this.amount = amount;
        }
    }

    public static class Payment {
        public final String orderId;
        public final String paymentType;
        public final String currency;
        public final float amount;

        Payment(String orderId, String paymentType, String currency, float amount) {
            this.orderId = orderId;
            this.paymentType = paymentType;
            this.currency = currency;
            this.amount = amount;
        }
    }

    public static void initWithKeyAndChannelId(Context ctx, String key, String channel) {
        context = ctx;
        appKey = key;
        channelId = channel;
        exited = false;
    }

    public static void setRegisterWithAccountID(String accountId) {
        registerAccountId = accountId;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        loginAccountId = accountId;
    }

    public static void setOrder(String orderId, String currency, float amount) {
        orders.add(new Order(orderId, currency, amount));
    }

    public static void setPayment(String orderId, String paymentType, String currency, float amount) {
        payments.add(new Payment(orderId, paymentType, currency, amount));
    }

    public static void setEvent(String eventId) {
        events.add(eventId);
    }

    public static void exitSdk() {
        exited = true;
    }
}
