/*
 * Runnable that asks the board's host to search for a hint; dropCells posts it after its drop
 * animations.
 */
package com.obbevel.common;

final class BoardRefreshTask implements Runnable {
    final BoardLogic host;

    BoardRefreshTask(BoardLogic boardLogic) {
        host = boardLogic;
    }

    @Override
    public final void run() {
        host.host.findHint();
    }
}
