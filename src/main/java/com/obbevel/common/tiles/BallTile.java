/*
 * A ball piece on the board whose overlay is the drawable for its TileType, while its base
 * drawable switches between SELECTION and TRANS to show whether it is picked. On touch release it
 * becomes the board's single pendingSelection, clearing any previous one, or it clears itself if
 * it was already pending. Locked balls ignore selection and draw dimmed.
 */
package com.obbevel.common.tiles;

import android.content.Context;
import android.view.MotionEvent;

import com.obbevel.common.BoardLogic;

public final class BallTile extends Tile {

	TileType ballType;

	public BallTile(Context context, BoardLogic tileSet, int row, int column,
			TileType type) {
		super(context, tileSet, row, column);
		setOverlay(tileSet.getDrawable(type));
		this.ballType = type;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		default:
			return true;
		case MotionEvent.ACTION_DOWN:
			this.tileSet.soundEnabled();
			return true;
		case MotionEvent.ACTION_UP:
			this.tileSet.hasHints();
			// Tapping the ball that is already pending cancels the selection instead of
			// reselecting it.
			if (this.tileSet.pendingSelection != null && this.tileSet.pendingSelection == this) {
				this.tileSet.pendingSelection.reset();
				this.tileSet.pendingSelection = null;
				return true;
			}
			if (this.locked)
				return true;

			// The board's ballCount is set to this ball's column, not to a count of balls.
			this.tileSet.ballCount = this.column;
			if (!this.highlighted) {
				this.drawable = this.tileSet.getDrawable(TileType.SELECTION);
				this.highlighted = true;
				invalidate();
			}

			// Only one ball stays highlighted, because the previously pending ball is reset before
			// this one takes its place.
			if ((this.tileSet.pendingSelection != null) && this.tileSet.pendingSelection != this)
				this.tileSet.pendingSelection.reset();

			this.tileSet.pendingSelection = this;
			break;
		}
		return true;
	}

	public final TileType getBallType() {
		return this.ballType;
	}
	
	@Override
	public final void reset() {
		this.drawable = this.tileSet.getDrawable(TileType.TRANS);
		this.highlighted = false;
		invalidate();
	}

	@Override
	public final double getInset() {
		return 0.05D;
	}

	@Override
	protected final int getOverlayAlpha() {
		// Locked balls draw their overlay at alpha 100, against the default 255 from Tile.
		if (!this.locked)
			return super.getOverlayAlpha();
		return 100;
	}
}
