/*
 * Keeps the last order info and a channel id in a singleton, and can cancel a shared static Timer.
 * A JSON ad-order string can also be written to and read from its own preferences file. The first
 * context passed to getInstance is kept for all later preference access.
 */
package com.evvanor.common.service.advert.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.evvanor.common.model.QxOrder;
import com.evvanor.utils.futils.LoggerUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 广告订单保存信息
 */
@Deprecated
public class AdvertOrderManager {
    private static final String SAVE_ID = "gowan_adver_order";
    private static final String SAVE_ADVERT_ID = "advert";
    private static AdvertOrderManager orderManager;

    /**
     * Holds only the latest order, since each saveOrderInfo call overwrites it.
     */
    private QxOrder mCommonSdkChargeInfo;
    private Context mContext;
    private ExecutorService executorService;
    private String chandID;
    /**
     * Static, so all callers share one timer. cancelOrder is what sets it back to null.
     */
    private static Timer timer;
    private static TimerTask task;

    private AdvertOrderManager(Context context) {
        mContext = context;
        executorService = Executors.newCachedThreadPool();
    }

    public static AdvertOrderManager getInstance(Context context) {
        if (orderManager == null) {
            orderManager = new AdvertOrderManager(context);
        }
        return orderManager;
    }

    /**
     * 保存订单信息
     *
     * @param info
     * @param chandId
     */
    public void saveOrderInfo(QxOrder info, String chandId) {
        // info must not be null, because its amount is read here before anything is stored.
        LoggerUtil.d("保存订单信息" + info.getAmount());
        mCommonSdkChargeInfo = info;
        this.chandID = chandId;
    }

    private void saveAdvertOrder(JSONObject advertInfo) {
        SharedPreferences.Editor editor = mContext.getSharedPreferences(SAVE_ID, Context.MODE_PRIVATE).edit();
        editor.putString(SAVE_ADVERT_ID, advertInfo.toString());
        // commit writes synchronously, unlike the apply used elsewhere, so this blocks the calling
        // thread until the disk write finishes.
        editor.commit();
    }

    private String getAdvertOrder() {
        // Returns an empty string when nothing has been saved.
        return mContext.getSharedPreferences(SAVE_ID, Context.MODE_PRIVATE).getString(SAVE_ADVERT_ID, "");

    }

    /**
     * 取消当前订单
     */
    public void cancelOrder() {
        // After the first cancel the timer is null, so repeat calls do nothing.
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

}
