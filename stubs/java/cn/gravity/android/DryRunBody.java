// Stand-in for the Gravity Engine SDK (not served by any registry): keeps what it is given and answers from it.
package cn.gravity.android;

public class DryRunBody {
    private final String token;
    private final String traceId;
    private DryRunAction action;

    public DryRunBody(String token, String traceId) {
        this.token = token;
        this.traceId = traceId;
    }

    public void setAction(DryRunAction action) {
        this.action = action;
    }

    public String getTraceId() {
        return traceId;
    }
}
