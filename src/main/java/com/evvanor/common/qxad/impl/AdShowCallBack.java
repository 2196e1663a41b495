/*
 * Marker callback type with no methods, taken by QxAdService calls.
 */
package com.evvanor.common.qxad.impl;

public interface AdShowCallBack {
}
