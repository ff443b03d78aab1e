/*
 * Handles the continue button of the game-over dialog: marks the saved global scores as -1, closes
 * the dialog, refreshes the host view, then lets PromoDialogs offer a promotion.
 */
package com.obbevel.common.dialog;

import android.app.Dialog;
import android.view.View;

import com.obbevel.common.activity.ActivityHolder;

final class ContinueClickListener implements View.OnClickListener {

    final GameOverDialog owner; 

    private final boolean retry;
    private final Dialog dialog;
    private final ActivityHolder activityHolder;
    
    ContinueClickListener(final GameOverDialog owner, final boolean retry, final Dialog dialog,
            final ActivityHolder activityHolder) {
        this.owner = owner;
        this.retry = retry;
        this.dialog = dialog;
        this.activityHolder = activityHolder;
    }
    
    @Override
    public final void onClick(final View v) {
        // retry is false only after a new best was set, so only then is the per-mode global score
        // reset as well.
        if(!retry){
            owner.gameData.setGlobalSavedScore(-1);
        }
        owner.gameData.setTotalGlobalSavedScore(-1);
        dialog.dismiss();
        activityHolder.getHost().refreshView();
        PromoDialogs.showPromoDialog(owner.gameData);
    }

}
