/*
 * A typed tile drawn with no inset. Unless it is shadowed, its overlay shows ROCK on row 0 and
 * SHADOW on other rows, while its type stays as given.
 */
package com.obbevel.common.tiles;

import android.content.Context;

import com.obbevel.common.BoardLogic;

public final class RockTile extends TypedTile {

	boolean shadowed = false;

	public RockTile(Context context, BoardLogic tileSet, int row, int column,
			TileType type, boolean shadowed) {
		super(context, tileSet, row, column, type);

		if (!shadowed)
			applyType(row != 0 ? TileType.SHADOW : TileType.ROCK);
		this.overlayInset = 0.0D;

		// The field is still false at this point, so this runs only when shadowed is true, and
		// then it reapplies the given type's drawable.
		if (this.shadowed != shadowed)
			applyType(shadowed ? this.type : this.row != 0 ? TileType.SHADOW : TileType.ROCK);
		this.shadowed = shadowed;
	}

	public final boolean isShadowed() {
		return this.shadowed;
	}

	@Override
	public final double getInset() {
		return 0.0D;
	}
}
