/*
 * A tile that is never swappable and holds a stack size. While the stack holds more than one, the
 * overlay is the board's background instead of the drawable for the tile's type.
 */
package com.obbevel.common.tiles;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obbevel.common.BoardLogic;

public final class StackTile extends TypedTile {
	public int stackSize = 1;

	public StackTile(Context context, BoardLogic boardLogic, int row, int column,
			TileType tileType, int stackSize) {
		super(context, boardLogic, row, column, tileType);
		this.stackSize = stackSize;

		setOverlay(loadDrawable(tileType));
	}

	/**
	 * This does nothing because TypedTile's constructor calls applyType before stackSize is
	 * assigned (it is still 0 then). The overlay is set afterwards in the StackTile constructor.
	 */
	@Override
	protected final void applyType(TileType type) {
	}

	@Override
	protected final Drawable loadDrawable(TileType type) {
		if (this.stackSize > 1)
			return this.tileSet.getBackground();
		return super.loadDrawable(type);
	}

	@Override
	public final boolean isSwappable() {
		return false;
	}

	public final int getStackSize() {
		return this.stackSize;
	}
}
