/*
 * Process-wide record of the logged-in user, shared through getInstance and filled field by field
 * by its writers.
 */
package com.evvanor.common.model;

import org.json.JSONObject;

/**
 * 当前登录用户
 */
public class QxUser {
    private static QxUser qxUser;

    /**
     * String fields start empty rather than null, so readers can concatenate or send them without
     * null checks.
     */
    public String platformUserId = "";//渠道用户id
    public String userName = "";//渠道用户名
    /**
     * Ints and booleans default to 0 and false until set.
     */
    public int platformChanleId;
    public int statusCode;
    public boolean hasCheck;//渠道数据是否已check
    public boolean isChangeUser;//是否切换账号
    public String timestamp = "";
    public String userId = "";
    public String guid = "";
    public String userUuid = "";
    public String cp_ext = "";
    public String new_sign = "";
    public String isRegister = "";
    public String sdkChannel = "";
    public String ext = "";
    public String from_id = "";
    public String game_id = "";
    public String channelToken = "";
    public String sessionData = "";

    public static QxUser getInstance() {
        if (qxUser == null) {
            qxUser = new QxUser();
        }
        return qxUser;
    }

    /**
     * Stores the JSON as text; null clears it to empty.
     */
    public void setSessionData(JSONObject obj) {
        sessionData = obj == null ? "" : obj.toString();
    }

    @Override
    public String toString() {
        // Prints only a subset of fields; tokens, ext and session data are left out.
        return "QxUser{platformUserId='" + platformUserId + "', userName='" + userName + "', statusCode=" + statusCode
                + ", userId='" + userId + "', guid='" + guid + "', userUuid='" + userUuid + "', timestamp='" + timestamp
                + "', isRegister='" + isRegister + "', isChangeUser=" + isChangeUser + "}";
    }
}
