/*
 * Plain holder pairing a charge status code with its text.
 */
package com.evvanor.common.model;

/**
 * 充值结果
 */
public class CommonBackChargeInfo {
    public int statusCode;
    public String desc;
}
