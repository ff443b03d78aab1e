/*
 * An EmptyTile that swaps the SHADOW background for TRANS, so it still counts as empty but draws
 * no shadow.
 */
package com.obbevel.common.tiles;

import android.content.Context;

import com.obbevel.common.BoardLogic;

public final class PlainTile extends EmptyTile {

	public PlainTile(Context context, BoardLogic tileSet, int row, int column) {
		super(context, tileSet, row, column);
		this.drawable = tileSet.getDrawable(TileType.TRANS);
	}
}
