/*
 * Registration hook whose method body is empty, so calling it registers nothing.
 */
package com.evvanor.common.service.installreceiver.api;

import android.content.Context;

public class InstallAppReceiver {
    public static void registerInstallAppBroadcastReceiver(Context context) {
    }
}
