package com.obbevel.quadrom;

import android.view.animation.Animation;

/**
 * Listens to the fade of a match's cleared tiles. The tiles are swapped for empty ones by
 * RemoveCellsTask when the fade's time is up, so nothing is done here.
 */
final class FadeOutListener implements Animation.AnimationListener {
    final Quadrom game;

    FadeOutListener(Quadrom quadrom) {
        game = quadrom;
    }

    public final void onAnimationStart(Animation animation) {
    }

    public final void onAnimationRepeat(Animation animation) {
    }

    /**
     * The board changes on RemoveCellsTask's timer, not here, so when the fade ends does not
     * affect the tiles.
     */
    public final void onAnimationEnd(Animation animation) {
    }
}
