/*
 * A level tile whose levels run from 0 to MAX_LEVEL (6), because LevelTile's constructor turns any
 * higher level into 0.
 */
package com.obbevel.common.tiles;

import android.content.Context;

import com.obbevel.common.BoardLogic;

public final class GemTile extends LevelTile {
	public static int MAX_LEVEL = 6;

	public GemTile(Context context, BoardLogic tileSet, int row, int column, int level) {
		super(context, tileSet, row, column, level);
	}

	@Override
	public final int getMaxLevel() {
		return MAX_LEVEL;
	}
}
