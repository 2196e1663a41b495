// Stand-in channel (a platform's sign-in and billing adapter, not rebuilt): it signs nobody in by
// itself; the game or a test reports through SDKManager's platform callback as a channel would,
// and this keeps what the SDK asked of it.
package com.evvanor.stub;

import android.app.Activity;
import android.content.Intent;

import com.evvanor.common.service.distribute.IAdvert;
import com.evvanor.common.service.distribute.IChannel;
import com.evvanor.common.service.distribute.IDataShare;
import com.evvanor.common.service.distribute.IRealNameInterface;

import org.json.JSONObject;

public class DemoChannel implements IChannel, IAdvert, IDataShare, IRealNameInterface {
    public int registers;
    public int realNameOpened;
    public int dataShares;
    public Intent lastResult;

    @Override
    public String getPlatformName() {
        return "demo";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        lastResult = data;
    }

    @Override
    public void setRegister() {
        registers++;
    }

    @Override
    public void getDataJson(Activity activity, JSONObject data) {
        dataShares++;
    }

    @Override
    public void openRealName() {
        realNameOpened++;
    }
}
