/*
 * Receives whether a pay notification was confirmed.
 */
package com.evvanor.common.service.distribute;

public interface IPayNotifyBack {
    void getNotifyResult(boolean result);
}
