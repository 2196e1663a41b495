// Stand-in for the Gravity Engine SDK (not served by any registry): keeps what it is given and answers from it.
package cn.gravity.android;

import org.json.JSONArray;

public interface QueryDryRunInfoCallback {
    void onSuccess(JSONArray jsonArray);

    void onFailed(String errMsg);
}
