// Stand-in for the ByteDance AppLog SDK (not served by any registry): keeps what it is given and answers from it.
package com.bytedance.applog;

public class InitConfig {
    private final String aid;
    private final String channel;
    private int uriConfig;
    private boolean autoStart;
    private boolean enablePlay;
    private boolean autoTrackEnabled;
    private boolean logEnable;
    private ILogger logger;

    public InitConfig(String aid, String channel) {
        this.aid = aid;
        this.channel = channel;
    }

    public void setUriConfig(int uriConfig) {
        this.uriConfig = uriConfig;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public void setEnablePlay(boolean enablePlay) {
        this.enablePlay = enablePlay;
    }

    public void setAutoTrackEnabled(boolean autoTrackEnabled) {
        this.autoTrackEnabled = autoTrackEnabled;
    }

    public void setLogEnable(boolean logEnable) {
        this.logEnable = logEnable;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public String getAid() {
        return aid;
    }

    public String getChannel() {
        return channel;
    }
}
