/*
 * Animation listener for a tile slide. When the slide ends and the displaced tile is a BallTile,
 * its bonus is applied against the moving tile; in every case the host is then asked for a hint.
 */
package com.obbevel.common;

import android.view.animation.Animation;

import com.obbevel.common.tiles.BallTile;
import com.obbevel.common.tiles.Tile;

final class MoveEndListener implements Animation.AnimationListener {
    final BoardLogic host;
    private final Tile from;
    private final Tile to;

    MoveEndListener(BoardLogic boardLogic, Tile from, Tile to) {
        host = boardLogic;
        this.from = from;
        this.to = to;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // animateSwap passes the displaced tile as from and the moving tile as to.
        if (from instanceof BallTile) {
            host.applyBonus((BallTile) from, to);
        }
        host.host.findHint();
    }
}
