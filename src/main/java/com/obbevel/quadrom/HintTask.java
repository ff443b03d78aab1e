/*
 * Repeating hint timer that shows the hint unless tiles are animating, then reschedules itself six
 * seconds later.
 */
package com.obbevel.quadrom;

final class HintTask implements Runnable {
    final Quadrom game;

    HintTask(Quadrom quadrom) {
        game = quadrom;
    }

    public final void run() {
        if (!game.gameState.isAnimating()) {
            game.showHint();
        }

        game.handler.postDelayed(game.hintTask, 6000);
    }
}
