// Stand-in for the Gravity Engine SDK (not served by any registry): keeps what it is given and answers from it.
package cn.gravity.android;

import org.json.JSONObject;

public interface InitializeCallback {
    void onSuccess(JSONObject responseJsonObject, JSONObject initializeRequestBodyJsonObject);

    void onFailed(String errMsg, JSONObject initializeRequestBodyJsonObject);
}
