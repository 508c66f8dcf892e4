package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

// Stand-in for Umeng's analytics SDK, which no registry serves: init only notes the call.
public final class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "init " + context.getPackageName() + " device type " + deviceType);
    }
}
