/*
 * Static login and payment helpers shared by the channel callbacks. putUserLoginInfo fills the
 * QxUser singleton from channel data and builds the request map. userLoginVerify then sends that
 * map to the server. On a good reply it copies the server's user fields into QxUser, feeds the
 * analytics reports, notifies the game listener and hands channel ext data to the channel's
 * Handler. Every failure goes through ShowLoginFail, which blanks the identity fields before
 * calling onLoginFailed. All login state lives in the QxUser singleton, so each login overwrites
 * what the previous one left.
 */
package com.evvanor.common.service.distribute.impl;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.evvanor.common.QxSDK;
import com.evvanor.common.api.ApiClient;
import com.evvanor.common.model.CommonBackChargeInfo;
import com.evvanor.common.model.QxOrder;
import com.evvanor.common.model.QxUser;
import com.evvanor.common.service.SDKManager;
import com.evvanor.common.service.distribute.IAdvert;
import com.evvanor.common.service.distribute.IChannel;
import com.evvanor.common.service.distribute.IDataShare;
import com.evvanor.common.service.distribute.IRealNameInterface;
import com.evvanor.common.service.heartbeat.HeartbeatApi;
import com.evvanor.inner.Comsdk;
import com.evvanor.inner.gravityEngineReport.GravityEngineManager;
import com.evvanor.inner.tracklog.ApiLogReport;
import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.futils.FLoggerUtil;
import com.evvanor.utils.futils.LoggerUtil;
import com.evvanor.utils.httpdns.HttpsRequest;
import com.evvanor.utils.httpdns.ResultInfo;
import com.evvanor.utils.ui.ToastUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformCallbackImplUtil {

    /**
     * A null listener drops the result silently. chargeInfo only carries the code and text passed
     * to onPayFailed.
     */
    public static void showPayResult(int code, QxOrder order, QxSDK.QxSDKListener mBack) {
        if (mBack == null) {
            return;
        }
        CommonBackChargeInfo chargeInfo = new CommonBackChargeInfo();
        switch (code) {
            case 0: //充值流程完成
                chargeInfo.statusCode = 0;
                chargeInfo.desc = "充值流程完成";
                mBack.onPaySuccess(order);
                break;

            default: //充值流程未完成
                // Every nonzero channel code, for example 3 or -1, becomes -2, so the listener
                // cannot tell the causes apart.
                chargeInfo.statusCode = -2;
                chargeInfo.desc = "充值流程未完成";
                mBack.onPayFailed(chargeInfo.statusCode, chargeInfo.desc);
                break;
        }
    }

    /**
     * mBack must be non-null here, as nothing checks it before onLoginSuccess.
     */
    private static void noticeLoginSucess(QxUser user, QxSDK.QxSDKListener mBack) {

        LoggerUtil.d(user.toString());
        FLoggerUtil.i("回调登录验证成功:"+user.toString());
        mBack.onLoginSuccess(user);
    }

    /**
     * Blanks userId, guid, cp_ext and new_sign, and stamps the current time. Other fields such as
     * platformUserId and userName keep their values. The listener receives the user's toString
     * text, not an error message.
     */
    public static void ShowLoginFail(Activity cxt, QxSDK.QxSDKListener mBack, int retCode) {
        QxUser user = QxUser.getInstance();
        user.userId = "";
        user.timestamp = "" + System.currentTimeMillis();
        user.statusCode = retCode;
        user.guid = "";
        user.cp_ext = "";
        user.new_sign = "";
        LoggerUtil.d("ShowLoginFail=" + user.toString());
        FLoggerUtil.w("回调登录验证失败:"+user.toString());
        mBack.onLoginFailed(user.statusCode, user.toString());
    }

    public static void putUserLoginInfo(Activity cxt, String chanleId, String chanleUid,
            JSONObject obj, HashMap<String, String> map) {

        // A null or empty channel uid becomes "", so userName is never null after this.
        if (TextUtils.isEmpty(chanleUid)) {
            chanleUid = "";
        }
        QxUser.getInstance().platformUserId = chanleId;
        QxUser.getInstance().userName = chanleUid;
        QxUser.getInstance().statusCode = 0;
        QxUser.getInstance().hasCheck = false; //进行check改为false;
        FLoggerUtil.d(QxUser.getInstance());

        // A "time" value from the channel overrides the timestamp; for example, {"time":1700}
        // gives "1700". Otherwise a timestamp left by an earlier login is kept, and only an empty
        // one is replaced by the current time.
        if (obj != null && obj.has("time")) {
            QxUser.getInstance().timestamp = obj.opt("time").toString();
        }

        if (TextUtils.isEmpty(QxUser.getInstance().timestamp)) {
            QxUser.getInstance().timestamp = "" + System.currentTimeMillis();
        }

        // The channel number is reset to 0 on every login.
        QxUser.getInstance().platformChanleId = 0;

        // With session JSON, hasCheck becomes true and the map holds only "data". Without it, the
        // map holds only "uid", set to the channel id rather than the channel uid; for example,
        // obj null and chanleId "abc" give {uid=abc}.
        if (obj != null) {
            QxUser.getInstance().setSessionData(obj);
            QxUser.getInstance().hasCheck = true; //设置已经check
            map.put("data", obj.toString());
        } else {
            map.put("uid", chanleId);
        }
    }

    //登录渠道验证
    public static void userLoginVerify(final Activity cxt, HashMap<String, String> v,
            final Handler handler, final QxSDK.QxSDKListener mBack, final IChannel mImpl) {
        FLoggerUtil.v("登录验证的数据为:"+v.toString());
        ApiClient.getInstance(cxt).userLoginVerify(v, new HttpsRequest.ResultInfoCallBack() {

            @Override
            public void onFinish(ResultInfo ret) {
                //登录成功
                if (ret.code == 0 && !TextUtils.isEmpty(ret.data)) {
                    // ext stays null unless the server sends an ext other than "[]". That later
                    // decides whether the Handler message carries data.
                    String ext = null;
                    try {
                        JSONObject obj = new JSONObject(ret.data);
                        // from_id and reg_game_id are optional. When either is absent, the value
                        // from an earlier login stays in QxUser.
                        if (obj.has("from_id")) {
                            QxUser.getInstance().from_id = obj.optString("from_id");
                        }
                        if (obj.has("reg_game_id")) {
                            QxUser.getInstance().game_id = obj.optString("reg_game_id");
                        }
                        // getString throws when user_id, guid, cp_ext, new_sign or timestamp is
                        // missing, and the catch then reports a failed login.
                        QxUser.getInstance().userId = obj.getString("user_id");
                        QxUser.getInstance().guid = obj.getString("guid");
                        QxUser.getInstance().userUuid = obj.optString("user_uuid");
                        QxUser.getInstance().cp_ext = obj.getString("cp_ext");
                        QxUser.getInstance().new_sign = obj.getString("new_sign");
                        QxUser.getInstance().timestamp = obj.getString("timestamp");
                        // opt returns null for a missing key, so a missing is_register is stored
                        // as the text "null".
                        QxUser.getInstance().isRegister = obj.opt("is_register") + "";
                        QxUser.getInstance().sdkChannel = obj.optString("sdk_channel");
                        QxUser.getInstance().ext = obj.optString("ext");
                        LoggerUtil.d("登录后----------jsonObject：" + obj);
                        // game_start is reported before the listener hears of success, so a later
                        // JSON error still ends as a failed login after this event was sent.
                        ApiLogReport.getInstance().setUserId(obj.optString("user_id"));
                        ApiLogReport.getInstance().setUserUuid(obj.optString("user_uuid"));
                        ApiLogReport.getInstance().pingEventLog("game_start");
                        //登录后向引力引擎设置用户信息并上报
                        if (ConfigJsonCatchUtil.getGravityEngineEnable(SDKManager.mActivity)) {
                            GravityEngineManager.getInstance(cxt).setUserUuid(obj.optString("user_uuid"));
                            // optInt yields 0 when from_id is missing or not numeric, so the
                            // engine then receives "0". A numeric string such as "12" becomes
                            // "12".
                            GravityEngineManager.getInstance(cxt).setFromId(String.valueOf(obj.optInt("from_id")));
                            GravityEngineManager.getInstance(cxt).setUserId(obj.optString("user_id"));
                            GravityEngineManager.getInstance(cxt).setChannel(obj.optString("sdk_channel"));
                            LoggerUtil.d("登录后，引力引擎获取到稳定的device_uuid----------:" + obj.optString("device_uuid"));
                            GravityEngineManager.getInstance(cxt).setDeviceUuid(obj.optString("device_uuid"));
                            GravityEngineManager.getInstance(cxt).trackResetClient(obj.optString("device_uuid"));
                            GravityEngineManager.getInstance(cxt).trackLogin(obj.optString("device_uuid"));// 上报登录
                        }

                        ApiLogReport.getInstance().setDeviceUuid(obj.optString("device_uuid"));
                        //是否新用户
                        if (obj.optInt("is_register", 1) == 1 && mImpl instanceof IAdvert) {
                            ((IAdvert) mImpl).setRegister();
                        }
                        //渠道重要数据ext，以json方式传输  当存在ext 且值为[]的时候就不解析了
                        if (obj.has("ext") && !obj.getString("ext").equals("[]")) {
                            // ext text that is not a JSON object fails the login in the catch.
                            ext = obj.optString("ext");
                            // ext must parse as a JSON object. A JSON array or other non-object
                            // text throws and fails the login in the catch below.
                            JSONObject obj_ext = new JSONObject(ext);
                            if (obj_ext.has("access_token")) {
                                QxUser.getInstance().channelToken = obj_ext.optString("access_token");
                            }

                            // A missing is_realname counts as 0. The real-name flow opens only for
                            // 1, and only if the channel implements IRealNameInterface.
                            int isrealname = obj_ext.optInt("is_realname", 0);
                            if (isrealname == 1 && mImpl instanceof IRealNameInterface) {
                                ((IRealNameInterface) mImpl).openRealName();
                            }

                            //real_pi 存起来
                            String real_pi = obj_ext.optString("real_pi");
                            if (!TextUtils.isEmpty(real_pi)) {
                                // realPi is static and outlives this login. It is overwritten only
                                // when a non-empty value arrives.
                                HeartbeatApi.realPi = real_pi;
                            }
                        }
                        if (obj.has("vip")) {
                            LoggerUtil.d("登录后----------jsonObject-vip" + obj.optString("vip"));
                            // vip must parse as a JSON object. A missing vip_label gives 0.
                            JSONObject obj_vip = new JSONObject(obj.optString("vip"));
                            Comsdk.getInstance().vipLabel = obj_vip.optInt("vip_label");
                            Comsdk.getInstance().vipImageUrl = obj_vip.optString("vip_image_url");
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // The failure path returns before the listener, Handler and data-share
                        // steps run, but QxUser may already hold fields set earlier in the try.
                        ShowLoginFail(cxt, mBack, -1);
                        return;
                    }
                    //回调登录成功，返回用户数据
                    noticeLoginSucess(QxUser.getInstance(), mBack);
                    // The channel's Handler gets what=200, either with a Bundle whose "data" is
                    // the ext text or as an empty message. A null handler skips this step.
                    if (handler != null) {
                        if (ext != null) {
                            //存在渠道数据时，发送给渠道自身的登录处理
                            FLoggerUtil.d("发送渠道登录数据ext:"+ext);
                            Message msg = new Message();
                            msg.what = 200;
                            Bundle bundle = new Bundle();
                            bundle.putString("data", ext);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        } else {
                            handler.sendEmptyMessage(200);
                        }
                    }
                    // Channels that implement IDataShare start their data fetch only after the
                    // success callback.
                    if (mImpl instanceof IDataShare) {
                        ((IDataShare) mImpl).getDataJson(cxt, null);
                    }
                } else {
                    // A nonzero code or empty data fails the login with -1, and the server's
                    // message is shown as a toast when present.
                    Log.e("commonsdk", "login err " + ret.msg);
                    ShowLoginFail(cxt, mBack, -1);
                    if (!TextUtils.isEmpty(ret.msg)) {
                        ToastUtil.getToastUtil().showToast(ret.msg);
                    }
                }

            }
        });
    }
}
