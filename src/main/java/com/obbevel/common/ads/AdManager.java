/*
 * Creates a standard banner inside a given layout and loads it. Separately, it loads and shows
 * full-screen interstitials. The banner unit id is fixed at construction, but setInterstitialId
 * has to run before loadInterstitial, which builds a new InterstitialAd on each call.
 * ObbevelActivity asks to show first and loads another only when nothing was ready.
 */
package com.obbevel.common.ads;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The game's banner and its interstitial between games.
 */
public final class AdManager {
    private final Activity activity;
    private final String bannerUnitId;
    /**
     * Null until setInterstitialId is called. It is read only when loadInterstitial runs.
     */
    private String interstitialId;
    /**
     * Null until attachBanner runs, which is why hideBanner checks it and getAdView may return
     * null.
     */
    private AdView adView;
    private InterstitialAd interstitial;

    public AdManager(Activity activity, String bannerUnitId) {
        this.activity = activity;
        this.bannerUnitId = bannerUnitId;
    }

    public final void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    /**
     * Puts the banner in the layout and loads it.
     */
    public final void attachBanner(RelativeLayout layout) {
        // Each call builds a new AdView, so after a second call getAdView returns only the latest
        // banner.
        adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(bannerUnitId);
        layout.addView(adView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public final void hideBanner() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
    }

    public final AdView getAdView() {
        return adView;
    }

    public final void loadInterstitial(AdListener listener) {
        // Replacing the field drops any earlier interstitial, loaded or not. The listener passed
        // here is attached to the new ad only.
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(interstitialId);
        interstitial.setAdListener(listener);
        interstitial.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loaded interstitial; false when none is ready.
     */
    public final boolean showInterstitial() {
        // isLoaded stays false while the request is still in flight and after a failed load.
        if (interstitial == null || !interstitial.isLoaded()) {
            return false;
        }
        interstitial.show();
        return true;
    }
}
