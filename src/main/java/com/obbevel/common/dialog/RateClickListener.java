/*
 * On a tap, records in the game data that the rate offer was accepted, then starts a view intent
 * for the store page matching the running host's package name.
 */
package com.obbevel.common.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.prefs.GameStore;

/**
 * Accepting marks the rate offer as done and opens the game's own store page.
 */
final class RateClickListener implements View.OnClickListener {

    private final GameStore gameData;
    private final ActivityHolder activityHolder;

    RateClickListener(final GameStore gameData, final ActivityHolder activityHolder) {
        this.gameData = gameData;
        this.activityHolder = activityHolder;
    }

    @Override
    public final void onClick(final View v) {
        // The flag is written before the store page is opened, so it stays set even if opening the
        // page fails.
        gameData.setFlag("gamerate", true);
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/apps/details?id="
                        + activityHolder.getHost().getContext().getPackageName()));
        // The activity is started from the registered host's context.
        activityHolder.getHost().getContext().startActivity(intent);
    }

}
