// Stand-in for the ByteDance AppLog SDK (not served by any registry): keeps what it is given and answers from it.
package com.bytedance.applog;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLog {
    public static IOaidObserver oaidObserver;
    public static Boolean encryptAndCompress;
    public static Context context;
    public static InitConfig initConfig;
    public static String did;
    public static final List<IEventObserver> eventObservers = new CopyOnWriteArrayList<IEventObserver>();
    public static int resumeCount;
    public static int pauseCount;
    public static String userUniqueId;
    public static final List<String> userUniqueIds = new CopyOnWriteArrayList<String>();

    public static void setOaidObserver(IOaidObserver observer) {
        oaidObserver = observer;
    }

    public static String getDid() {
        return did;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    /**
     * The device id is a name-based UUID built from the package name and aid, set at once. The
     * OAID observer is called synchronously inside init. In the AppLog SDK, the device id comes
     * from server registration and can still be empty right after init.
     */
    public static void init(Context ctx, InitConfig config) {
        context = ctx;
        initConfig = config;
        String pkg = ctx != null ? ctx.getPackageName() : "";
        did = stableId("did:" + pkg + ":" + config.getAid());
        if (oaidObserver != null) {
            oaidObserver.onOaidLoaded(new IOaidObserver.Oaid(stableId("oaid:" + pkg)));
        }
    }

    public static void addEventObserver(IEventObserver observer) {
        eventObservers.add(observer);
    }

    public static void onResume(Context ctx) {
        resumeCount++;
    }

    public static void onPause(Context ctx) {
        pauseCount++;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
        userUniqueIds.add(String.valueOf(id));
    }

    private static String stableId(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
