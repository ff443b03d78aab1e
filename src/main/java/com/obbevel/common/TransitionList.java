/*
 * List of drop transitions that holds at most one transition per target cell.
 */
package com.obbevel.common;

import com.obbevel.common.tiles.Tile;

import java.util.ArrayList;

public final class TransitionList extends ArrayList {

    /**
     * A later transition for a cell already targeted is dropped, so the first one added wins.
     */
    public final void addTransition(Tile source, Tile target, int sign, int order) {
        if (!contains(target)) {
            this.add(new Transition(source, target, sign, order));
        }
    }

    @Override
    public final boolean contains(Object object) {
        // Matches by target row and column rather than identity, so a different Tile object at the
        // same position counts as present; a non-Tile argument is never contained.
        if (!(object instanceof Tile)) {
            return false;
        }
        for (Object aThis : this) {
            if (((Transition) aThis).target.getRow() == ((Tile) object).getRow()
                    && ((Transition) aThis).target.getColumn() == ((Tile) object).getColumn()) {
                return true;
            }
        }
        return false;
    }

}
