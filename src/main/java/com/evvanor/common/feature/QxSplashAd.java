/*
 * Marker type returned by the splash factory; declares no methods.
 */
package com.evvanor.common.feature;

public interface QxSplashAd {
}
