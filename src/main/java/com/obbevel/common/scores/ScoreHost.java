package com.obbevel.common.scores;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.obbevel.common.LayoutIds;
import com.obbevel.quadrom.R;

/**
 * The leaderboard dialog: the score list for one game and mode, with an optional ad under it.
 * Owns the list's rows. The close button's listener is set by whoever shows the dialog.
 */
public final class ScoreHost extends Dialog {
    final ScoreListAdapter adapter;

    public ScoreHost(Activity activity, String appId, String mode, String userId, View adView) {
        super(activity);
        setTitle(R.string.scores);
        setContentView(LayoutIds.DIALOG_LAYOUT);
        ListView scoreList = (ListView) findViewById(R.id.scoreList);
        this.adapter = new ScoreListAdapter(this, activity, appId, mode, userId);
        scoreList.setAdapter(this.adapter);
        if (adView != null) {
            // A view can have only one parent, so the banner leaves the screen's layout first;
            // addView would otherwise throw.
            ViewParent parent = adView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            // Made visible even if the screen had hidden it with hideBanner.
            adView.setVisibility(View.VISIBLE);
            FrameLayout adFrame = (FrameLayout) findViewById(R.id.scoreAd);
            adFrame.addView(adView);
        }
    }
}
