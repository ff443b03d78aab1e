package com.obbevel.common;

import android.view.animation.Animation;

/**
 * Listens to one dropped tile. The board is searched again by BoardRefreshTask once all drops
 * have ended, so nothing is done per tile.
 */
final class DropEndListener implements Animation.AnimationListener {
    final BoardLogic host;

    DropEndListener(BoardLogic boardLogic) {
        host = boardLogic;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    /**
     * Left empty on purpose: any per-tile work here would run before the remaining drops have
     * ended.
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
