/*
 * Ad listener that runs the base close handling and then asks the activity to load its next
 * interstitial.
 */
package com.obbevel.common;

final class AdClosedListener extends com.google.android.gms.ads.AdListener {
    final ObbevelActivity activity;

    AdClosedListener(ObbevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
        super.onAdClosed();
        activity.loadInterstitial();
    }
}
