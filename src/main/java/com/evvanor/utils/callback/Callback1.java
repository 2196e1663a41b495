/*
 * One-method callback; the meaning of the result depends on the caller.
 */
package com.evvanor.utils.callback;

/**
 * 单参数回调
 */
public interface Callback1 {
    void onCallBack(Object result);
}
