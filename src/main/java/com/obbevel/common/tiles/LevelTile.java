/*
 * An abstract tile that carries a level. The constructor clamps the level against getMaxLevel,
 * maps it to the matching LEVEL_n type, and uses that type's drawable as the overlay over a TRANS
 * background. getMaxLevel is called during construction, before subclass instance fields are set,
 * so it must not depend on them.
 */
package com.obbevel.common.tiles;

import android.content.Context;

import com.obbevel.common.BoardLogic;

public abstract class LevelTile extends Tile {
	int level = 0;

	public LevelTile(Context context, BoardLogic tileSet, int row, int column, int level) {
		super(context, tileSet, row, column);
		
		// A level above the maximum becomes 0. For example, a GemTile given 7 gets level 0, and a
		// negative level is kept but falls to LEVEL_0 through the default case.
		this.level = (level > getMaxLevel() ? 0 : level);
		
		this.drawable = tileSet.getDrawable(TileType.TRANS); // set trans
		
		switch (this.level) {
			default:
			case 0:
				this.type = TileType.LEVEL_0;
				break;
			case 1:
				this.type = TileType.LEVEL_1;
				break;
			case 2:
				this.type = TileType.LEVEL_2;
				break;
			case 3:
				this.type = TileType.LEVEL_3;
				break;
			case 4:
				this.type = TileType.LEVEL_4;
				break;
			case 5:
				this.type = TileType.LEVEL_5;
				break;
			case 6:
				this.type = TileType.LEVEL_6;
				break;
		}
		
		setOverlay(this.tileSet.getDrawable(type));
	}

	public final int getLevel() {
		return this.level;
	}

	abstract int getMaxLevel();

	@Override
	public final boolean isSwappable() {
		return true;
	}

	/**
	 * An inactive tile draws at alpha 90 and a locked non-obstacle at 140; otherwise the alpha is
	 * Tile's 255.
	 */
	@Override
	protected final int getOverlayAlpha() {
		if (!this.active)
			return 90;
		if ((this.locked) && (!isObstacle()))
			return 140;
		return super.getOverlayAlpha();
	}
}
