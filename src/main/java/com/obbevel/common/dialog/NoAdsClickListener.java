/*
 * Handles acceptance of the no-ads offer: it records a tracking event and sets the noadsoffer
 * flag. It then opens the store page of the host's full-version package, with referral parameters,
 * through an ACTION_VIEW intent.
 */
package com.obbevel.common.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.prefs.GameStore;
import com.obbevel.common.tracking.TrackingAction;
import com.obbevel.common.tracking.TrackingCategory;
import com.obbevel.common.tracking.TrackingLabel;
import com.obbevel.common.tracking.Tracker;

final class NoAdsClickListener implements View.OnClickListener {

    private final GameStore gameData; 
    private final ActivityHolder activityHolder;
    
    NoAdsClickListener(final GameStore gameData, final ActivityHolder activityHolder) {
        this.gameData = gameData;
        this.activityHolder = activityHolder;
    }
    
    @Override
    public final void onClick(final View v) {
        Tracker.getInstance().track(TrackingCategory.FEATURE,
                                    TrackingAction.NOAD,
                                    TrackingLabel.ACCEPT,
                                    10);
        // With this flag set, PromoDialogs no longer passes its no-ads checks on later games.
        gameData.setFlag("noadsoffer", true);
        // PromoDialogs only attaches this listener when getFullVersionPackage is non-null, so the
        // package id in the link is present.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/apps/details?id="+activityHolder.getHost().getFullVersionPackage() 
                        + "&referrer=utm_source%3Dfreeversion%26utm_medium%3Downgame%26utm_campaign%3Dnoadoffer"));
        activityHolder.getHost().getContext().startActivity(intent);
    }

}
