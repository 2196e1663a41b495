/*
 * Empty class passed to the banner factory as its style.
 */
package com.evvanor.common.feature;

public class QxBannerStyle {
}
