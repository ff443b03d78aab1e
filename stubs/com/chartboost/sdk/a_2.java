// Stand-in for the ad SDK's start call: no ad network is reached here, so starting it does
// nothing.
package com.chartboost.sdk;

import android.app.Activity;

public final class a_2 {

    public static void a(Activity activity, String appId, String signature) {
    }
}
