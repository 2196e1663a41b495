// Stand-in for the Gravity Engine SDK (not served by any registry): keeps what it is given and answers from it.
package cn.gravity.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class GEConfig {
    public enum ModeEnum { NORMAL, DEBUG }

    /** One config per token. */
    public static final Map<String, GEConfig> instances = new HashMap<String, GEConfig>();

    public final Context context;
    public final String token;
    public ModeEnum mode = ModeEnum.NORMAL;

    private GEConfig(Context context, String token) {
        this.context = context;
        this.token = token;
    }

    public static synchronized GEConfig getInstance(Context context, String token) {
        GEConfig config = instances.get(token);
        if (config == null) {
            config = new GEConfig(context, token);
            instances.put(token, config);
        }
        return config;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }
}
