package com.evvanor.common.service.distribute;

/**
 * 网页游戏渠道标记
 */
public interface IWebGame {
}
