/*
 * Hook for a channel to open its real-name verification.
 */
package com.evvanor.common.service.distribute;

/**
 * 渠道实名认证
 */
public interface IRealNameInterface {
    void openRealName();
}
