/*
 * Handles the share button of the share promo. It records a referral tracking event and sets the
 * sharegame flag so PromoDialogs stops offering sharing. It then sends a plain-text ACTION_SEND
 * intent through the system chooser. The text fills shareText with the app name, the stored best
 * score and the package name; the subject fills shareSubject with the app name.
 */
package com.obbevel.common.dialog;

import android.content.Intent;
import android.view.View;

import com.obbevel.common.StringIds;
import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.prefs.GameStore;
import com.obbevel.common.tracking.TrackingAction;
import com.obbevel.common.tracking.TrackingCategory;
import com.obbevel.common.tracking.TrackingLabel;
import com.obbevel.common.tracking.Tracker;

final class ShareClickListener implements View.OnClickListener {

    private final GameStore gameData; 
    private final ActivityHolder activityHolder;
    
    ShareClickListener(final GameStore gameData, final ActivityHolder activityHolder) {
        this.gameData = gameData;
        this.activityHolder = activityHolder;
    }
    
    @Override
    public final void onClick(final View v) {
        Tracker.getInstance().track(TrackingCategory.FEATURE, TrackingAction.REFER, TrackingLabel.OFFER, 1);
        // Set before the intent is built, so the promo counts as accepted even if no share app is
        // chosen.
        gameData.setFlag("sharegame", true);

        //share
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, String.format(
        		activityHolder.getHost().getContext().getResources().getString(
                        StringIds.shareText),
                        activityHolder.getHost().getContext().getResources().getText(StringIds.appName),
                        gameData.getSavedScore(),
                        activityHolder.getHost().getContext().getPackageName()));
        // Concatenating with "" turns the CharSequence from getText into the String that
        // String.format needs as its pattern.
        intent.putExtra(Intent.EXTRA_SUBJECT,
                String.format(""+activityHolder.getHost().getContext().getResources().getText(StringIds.shareSubject),
                		activityHolder.getHost().getContext().getResources().getText(StringIds.appName)));
        intent.setType("text/plain");
        // createChooser shows the picker on every share instead of going straight to a default
        // app.
        activityHolder.getHost().getContext().startActivity(Intent.createChooser(intent, activityHolder.getHost().getContext().getResources().getText(StringIds.shareChooserTitle)));
    }

}
