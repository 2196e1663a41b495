/*
 * Hook that hands an activity and a JSON payload to a channel.
 */
package com.evvanor.common.service.distribute;

import android.app.Activity;

import org.json.JSONObject;

public interface IDataShare {
    void getDataJson(Activity activity, JSONObject data);
}
