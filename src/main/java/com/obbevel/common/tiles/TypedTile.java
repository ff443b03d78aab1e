/*
 * A tile whose overlay comes from its TileType. The constructor sets a TRANS background and the
 * type, then calls applyType, which gets the drawable from loadDrawable. Subclasses override these
 * hooks, and because the constructor calls them, an override runs before the subclass's own fields
 * are set.
 */
package com.obbevel.common.tiles;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.obbevel.common.BoardLogic;

public class TypedTile extends Tile {

	public TypedTile(Context context, BoardLogic tileSet, int row, int column,
			TileType type) {
		super(context, tileSet, row, column);
		this.drawable = tileSet.getDrawable(TileType.TRANS); // set trans
		this.type = type;
		applyType(type);
	}

	protected void applyType(TileType type) {
		setOverlay(loadDrawable(type));
	}

	protected Drawable loadDrawable(TileType type) {
		return this.tileSet.getDrawable(type);
	}

	@Override
	public boolean isSwappable() {
		return true;
	}

	/**
	 * An inactive tile draws at alpha 90 and a locked non-obstacle at 140; otherwise the alpha is
	 * 255.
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
