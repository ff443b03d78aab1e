// Stand-in for the ad SDK's start call: no ad network is reached here, so starting it does
// nothing.
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

    public static void startWithAppId(Activity activity, String appId, String signature) {
    }
}
