/*
 * Reads the game id from the bundled JSON config and keeps the channel id and test flag through
 * SpUtils. All of these go through SDKManager.mApplication, so init must run first.
 */
package com.evvanor.common.model;

import com.evvanor.common.service.SDKManager;
import com.evvanor.utils.ConfigJsonCatchUtil;
import com.evvanor.utils.storage.SpUtils;

/**
 * 客户端配置：游戏id、渠道号与测试环境。渠道号与环境存在sp中，重启应用后仍然生效
 */
public class CommonSdkClientConfigInfo {
    private static final String KEY_TEST_ENVIRONMENT = "key_test_environment";
    private static CommonSdkClientConfigInfo configInfo;

    public static CommonSdkClientConfigInfo getInstance() {
        if (configInfo == null) {
            configInfo = new CommonSdkClientConfigInfo();
        }
        return configInfo;
    }

    public String getGameId() {
        return ConfigJsonCatchUtil.getQxGameId(SDKManager.mApplication);
    }

    /**
     * 与CommonUtil.getDemoShowFromId读取的key一致
     */
    public void setChannelId(String channelId) {
        SpUtils.setStringValue(SDKManager.mApplication, "key_channelid", channelId);
    }

    public boolean isTestEnvironment() {
        // Only the exact text "true" enables test mode; a missing value means production.
        return "true".equals(SpUtils.getStringValue(SDKManager.mApplication, KEY_TEST_ENVIRONMENT));
    }

    public void setTestEnvironment(boolean testEnvironment) {
        // Stored as "true" or "false", matching the check above.
        SpUtils.setStringValue(SDKManager.mApplication, KEY_TEST_ENVIRONMENT, String.valueOf(testEnvironment));
    }
}
