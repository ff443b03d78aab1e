/*
 * Grid view that turns touches into tile selections: it maps a touch to a row and column on the
 * game's board and passes that tile and the touch action to the game's selectCell.
 */
package com.obbevel.quadrom;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.GridView;

import com.obbevel.common.tiles.Tile;

final class BoardView extends GridView {
    final Quadrom game;

    BoardView(Quadrom quadrom, Context context) {
        super(context);
        game = quadrom;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        int row = game.getRowFromTouch(event, this, game.board);
        int col = game.getColumnFromTouch(event, this, game.board);

        if (col == -1 || row == -1) {
            return false;
        }

        Tile cell = game.board.tileAt(row, col);

        if (cell == null) {
            return false;
        }

        // Touches are declined while the game's animating flag is set, so a pending removal cannot
        // be interrupted.
        if (game.gameState.isAnimating()) {
            return false;
        }

        return game.selectCell(game.board.tileAt(row, col), event.getAction());
    }
}
