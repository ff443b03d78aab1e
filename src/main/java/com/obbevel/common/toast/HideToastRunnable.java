/*
 * Dismisses the given PopupWindow when run, and only while it is still showing, so running it
 * after the popup has already closed does nothing.
 */
package com.obbevel.common.toast;

import android.widget.PopupWindow;

/**
 * Dismisses the floating text's popup.
 */
final class HideToastRunnable implements Runnable {
    private final PopupWindow popup;

    HideToastRunnable(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
