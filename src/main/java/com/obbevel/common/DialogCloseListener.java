/*
 * Click listener that closes a dialog: it detaches the activity's ad view from any parent,
 * releases the shared ResourceManager and then dismisses the dialog.
 */
package com.obbevel.common;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.obbevel.common.resources.ResourceManager;

final class DialogCloseListener implements View.OnClickListener {
    final ObbevelActivity activity;
    private final Dialog dialog;

    DialogCloseListener(ObbevelActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Each link is checked, so a missing ad manager, ad view or parent skips the detach;
        // removeAllViews empties the whole parent, not only the ad view.
        if (!(this.activity.adManager == null || this.activity.adManager.getAdView() == null || this.activity.adManager.getAdView().getParent() == null)) {
            ((ViewGroup) this.activity.adManager.getAdView().getParent()).removeAllViews();
        }
        ResourceManager resourceManager = ResourceManager.getInstance();
        resourceManager.release();
        dialog.dismiss();
    }
}
