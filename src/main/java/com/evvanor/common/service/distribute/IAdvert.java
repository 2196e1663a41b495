/*
 * Channel hook for its own ad report on user registration.
 */
package com.evvanor.common.service.distribute;

/**
 * 渠道自带广告上报：新用户注册时调用
 */
public interface IAdvert {
    void setRegister();
}
