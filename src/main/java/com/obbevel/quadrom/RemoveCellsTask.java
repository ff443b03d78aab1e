/*
 * Runs after the fade-out of a matched rectangle edge: it turns each matched tile into an empty
 * tile, adds their count to level progress and refreshes the grid.
 */
package com.obbevel.quadrom;

import com.obbevel.common.tiles.EmptyTile;
import com.obbevel.common.tiles.Tile;

import java.util.ArrayList;

final class RemoveCellsTask implements Runnable {
    final Quadrom game;
    private final ArrayList cells;
    private final int cellValue;

    RemoveCellsTask(Quadrom quadrom, ArrayList line, int size) {
        game = quadrom;
        cells = line;
        cellValue = size;
    }

    public final void run() {
        for (int k = 0; k < cells.size(); k++) {
            Tile t = (Tile) cells.get(k);

            final int row = t.getRow();
            final int col = t.getColumn();

            game.board.setTile(row, col, new EmptyTile(game, game.gameState,
                    row, col));
        }

        boolean lvlUp = game.addProgress(cells.size());

        game.onBoardChanged();

        // On a level-up the dialog takes over, so only the animating flag is cleared; otherwise
        // cells drop using the first matched tile's size.
        if (!lvlUp) {
            game.gameState.dropCells(cellValue);
        } else {
            game.gameState.setAnimating(false);
        }
    }
}
