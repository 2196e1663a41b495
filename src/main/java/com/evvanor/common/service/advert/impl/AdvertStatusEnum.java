/*
 * Ad events from app lifecycle, login, register, order, payment and role creation.
 */
package com.evvanor.common.service.advert.impl;

/**
 * 广告事件
 */
public enum AdvertStatusEnum {
    APPLICATION_INIT,
    SDK_INIT,
    ON_RESUME,
    ON_PAUSE,
    SDK_LOGIN,
    SDK_REGISTER,
    SDK_CREATE_ORDER,
    SDK_PAY_FINISH,
    GAME_CREATE_ROLE,
    ON_DESTROY
}
