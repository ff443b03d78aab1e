/*
 * A square board cell drawn as a base drawable with an overlay on top, each inset by a fraction of
 * the measured size and the overlay faded by getOverlayAlpha. Touches are passed to the shared
 * BoardLogic: releasing on a swappable tile while a pendingSelection exists calls removeMatches.
 * Otherwise, once a selection exists, releasing or cancelling a drag past the tile's edge asks the
 * board to move the tile. Subclasses change the look and behaviour through getInset,
 * getOverlayAlpha, isSwappable and reset.
 */
package com.obbevel.common.tiles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.obbevel.common.BoardLogic;

public class Tile extends View {

	public static double ballScale = 0.26D;

	public static double bonusScale = 0.14D;

	public static double shadowInset = 0.02D;

	public static double lockScale = 0.32D;

	public static double rockScale = 0.26D;

	public static double letterScale = 0.18D;
	public static double selectionInset = 0.1D;
	/**
	 * Side length in pixels, stored by onMeasure and read by onDraw and onTouchEvent; it is 0
	 * until the tile is measured.
	 */
	protected int size;
	public int borderColor = Color.LTGRAY;

	public int fillColor = Color.LTGRAY;
	protected Drawable drawable = null;
	private Drawable overlayDrawable = null;
	public TileType type = TileType.TRANS;
	/**
	 * A fraction of size, as are the other insets, so 0.02 on a 100-pixel tile is 2 pixels.
	 */
	double overlayInset = shadowInset;

	double baseInset = 0.03D;
	/**
	 * When false, LevelTile and TypedTile dim the overlay to alpha 90.
	 */
	protected boolean active = true;

	boolean highlighted = false;
	boolean locked = false;
	/**
	 * Shared board state across all tiles: it holds pendingSelection and selected and carries out
	 * moves and redraws.
	 */
	protected BoardLogic tileSet;
	protected Context context;
	public int row;
	public int column;

	public Tile(Context context, BoardLogic tileSet, int row, int column) {
		super(context);
		this.tileSet = tileSet;
		this.context = context;

		this.row = row;
		this.column = column;

		this.active = true;
	}

	public final TileType getType() {
		return this.type;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mode = View.MeasureSpec.getMode(widthMeasureSpec);
		// Only the width spec is read, and height is set to the same value, so the tile stays
		// square; EXACTLY 120 gives a 120 by 120 tile.
		int specSize = View.MeasureSpec.getSize(widthMeasureSpec);
		// In any mode other than EXACTLY and AT_MOST the tile measures 0.
		if (mode != View.MeasureSpec.EXACTLY) {
			if (mode == View.MeasureSpec.AT_MOST)
				specSize = Math.min(0, specSize);
			else
				specSize = 0;
		}
		this.size = specSize;
		setMeasuredDimension(specSize, this.size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The inset in pixels: 0.03 × 100 rounds to 3, so the base drawable spans 3 to 97.
		int i = (int) Math.round(getInset() * this.size);
		if (this.drawable != null) {
			this.drawable.setBounds(i, i, this.size - i, this.size - i);

			// The base drawable is always drawn fully opaque; only the overlay varies in alpha.
			this.drawable.setAlpha(255);
			this.drawable.draw(canvas);
		}
		if (this.overlayDrawable != null) {
			int j = (int) Math.round(this.overlayInset * this.size);
			this.overlayDrawable.setBounds(j, j, this.size - j, this.size - j);

			this.overlayDrawable.setAlpha(getOverlayAlpha());
			this.overlayDrawable.draw(canvas);
		}
	}

	protected int getOverlayAlpha() {
		return 255;
	}

	public final void setOverlay(Drawable drawable) {
		this.overlayDrawable = drawable;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		// While the board animates, touches are not consumed, so taps cannot start moves
		// mid-animation.
		if (this.tileSet.isAnimating())
			return handled;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.tileSet.soundEnabled();
			break;
		case MotionEvent.ACTION_UP:
			this.tileSet.hasHints();
			// With a ball pending, releasing on a swappable tile triggers removeMatches and skips
			// any sliding.
			if ((this.tileSet.pendingSelection != null) && (isSwappable())) {
				this.tileSet.removeMatches(this);
				break;
			}

			// cancel or try slide tiles
			if ((this.tileSet.selected != null)
					&& ((event.getX() > this.size) || (event.getX() < 0.0F)))
				handled = true;
			if (handled) {
				// Past the right edge calls moveUp only while column is below height minus 1; past
				// the left edge calls moveDown only while column is above 0, so edge tiles do not
				// move outward.
				if ((event.getX() > this.size)
						&& (this.column < -1 + this.tileSet.getHeight())) {
					this.tileSet.moveUp(this);
					handled = true;
				} else if ((event.getX() < 0.0F) && (this.column > 0)) {
					this.tileSet.moveDown(this);
					handled = true;
				}
			}

			// ACTION_UP is always reported as consumed, whether or not a move happened.
			handled = true;
			break;
		case MotionEvent.ACTION_CANCEL:
			this.tileSet.hasUndo();
			if ((this.tileSet.pendingSelection != null) && (isSwappable())) {
				this.tileSet.removeMatches(this);
				break;
			}

			// cancel or try slide tiles
			if (this.tileSet.selected != null) {
				// size / 2 is integer division (101 gives 50). A Y below that point calls
				// moveRight if row is below width minus 1, a Y above it calls moveLeft if row is
				// above 0, and a Y exactly at it moves nothing.
				if ((event.getY() > this.size / 2)
						&& (this.row < -1 + this.tileSet.getWidth())) {
					this.tileSet.moveRight(this);
					handled = true;
				} else if ((event.getY() < this.size / 2) && (this.row > 0)) {
					this.tileSet.moveLeft(this);
					handled = true;
				}
			}
			break;
		default:
			// Other actions, such as moves, are consumed without doing anything.
			handled = true;
			break;
		}
		return handled;
	}

	public boolean isSwappable() {
		return false;
	}

	public final int getSize() {
		return this.size;
	}

	/**
	 * Clears the highlight and asks the whole board to redraw; BallTile overrides this to
	 * invalidate only itself.
	 */
	public void reset() {
		this.drawable = this.tileSet.getDrawable(TileType.TRANS);
		this.highlighted = false;
		this.tileSet.redraw();
	}

	public final int getRow() {
		return this.row;
	}

	public final int getColumn() {
		return this.column;
	}

	public double getInset() {
		return this.baseInset;
	}

	public final Drawable getDrawable() {
		return this.drawable;
	}

	public final void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}

	public final boolean isLocked() {
		return this.locked;
	}

	@Override
	public String toString() {
		return getClass().getName() + " type=" + this.type + " col=" + this.column + " row="
				+ this.row;
	}

	@Override
	public boolean isSelected() {
		return false;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(false);
	}

	public final void setRow(int row) {
		this.row = row;
	}

	public final void setColumn(int column) {
		this.column = column;
	}

	public final void setOverlayInset(double overlayInset) {
		this.overlayInset = overlayInset;
	}

	/**
	 * Obstacles are ROCK, BOMB and BONUS_3; the alpha rules keep locked obstacles undimmed.
	 */
	public final boolean isObstacle() {
		return (this.type == TileType.ROCK) || (this.type == TileType.BOMB)
				|| (this.type == TileType.BONUS_3);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
	}
}
