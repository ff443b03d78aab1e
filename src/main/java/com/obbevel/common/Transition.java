/*
 * One planned tile move for dropCells: the tile to copy, the cell it lands on, a distance
 * multiplier and an order, where an order above zero marks a spawned tile.
 */
package com.obbevel.common;

import com.obbevel.common.tiles.Tile;

public final class Transition {
    Tile source;
    Tile target;
    int sign;
    int order;

    public Transition(Tile source, Tile target, int sign, int order) {
        this.source = source;
        this.target = target;
        this.sign = sign;
        this.order = order;
    }

    @Override
    public final String toString() {
        return this.target + "  " + this.source;
    }

}
