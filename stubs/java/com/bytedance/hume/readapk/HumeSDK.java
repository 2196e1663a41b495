// Stand-in for the ByteDance Hume channel reader (not served by any registry): the APK here holds no channel block, so it answers "".
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
