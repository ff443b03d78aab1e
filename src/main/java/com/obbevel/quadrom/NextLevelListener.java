/*
 * Starts the next level when the level-complete dialog's button is pressed. Level 3 with a combo
 * under 3 raises the combo and resets the level; any other case advances the level and reuses the
 * board's height as the size.
 */
package com.obbevel.quadrom;

import android.content.DialogInterface;

final class NextLevelListener implements DialogInterface.OnClickListener {
    final Quadrom game;

    NextLevelListener(Quadrom quadrom) {
        game = quadrom;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (game.gameState.getLevel() == 3 && game.gameState.getCombo() < 3) {
            game.gameState.incrementCombo();
            game.gameState.resetLevel();

            // The board grows by one after the third level
            game.startLevel(game.board.getHeight() + 1);
        } else {
            game.gameState.nextLevel();

            game.startLevel(game.board.getHeight());
        }
    }
}
