package com.obbevel.common;

import android.view.animation.Animation;

import com.obbevel.common.tiles.EmptyTile;
import com.obbevel.common.tiles.Tile;

import java.util.ArrayList;

/**
 * Replaces one faded-out tile with an empty tile. The listener that brings the shared counter up
 * to the list size redraws the board and reports the score with the tile's size at the time the
 * fade started.
 */
final class SpawnEndListener implements Animation.AnimationListener {
    final BoardLogic host;
    private final Tile cell;
    private final ArrayList cells;
    private final int size;

    SpawnEndListener(BoardLogic boardLogic, Tile cell, ArrayList cells, int size) {
        host = boardLogic;
        this.cell = cell;
        this.cells = cells;
        this.size = size;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        int row = cell.getRow();
        int col = cell.getColumn();
        host.animationsDone++;
        EmptyTile empty = new EmptyTile(host.context, this.host, row, col);
        host.board.setTile(row, col, empty);
        // Equality, not greater-or-equal, so only one listener reports for each removal.
        if (host.animationsDone == cells.size()) {
            host.redraw();
            host.host.onScore(this.size);
        }
    }
}
