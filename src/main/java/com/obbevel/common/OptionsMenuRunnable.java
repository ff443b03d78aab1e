/*
 * Runnable that opens the activity's options menu and then sets its showGameMenu flag.
 */
package com.obbevel.common;

final class OptionsMenuRunnable implements Runnable {
    final ObbevelActivity activity;

    OptionsMenuRunnable(ObbevelActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.openOptionsMenu();
        activity.showGameMenu = true;
    }
}
