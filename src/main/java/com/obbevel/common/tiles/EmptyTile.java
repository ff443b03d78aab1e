/*
 * A cell with no piece: it draws the SHADOW background, has type EMPTY, and Board.isEmpty treats
 * it as empty.
 */
package com.obbevel.common.tiles;

import android.content.Context;

import com.obbevel.common.BoardLogic;

public class EmptyTile extends Tile {
	boolean cleared = false;

	public EmptyTile(Context context, BoardLogic tileSet, int row, int column) {
		super(context, tileSet, row, column);
		
		this.drawable = tileSet.getDrawable(TileType.SHADOW);
		this.type = TileType.EMPTY;
	}
}
