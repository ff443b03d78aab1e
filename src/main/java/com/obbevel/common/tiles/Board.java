/*
 * A fixed-size grid of tiles indexed as tiles[x][y], with x below width and y below height. Reads
 * outside the grid give null and writes outside it are ignored, so callers need no bounds checks
 * of their own.
 */
package com.obbevel.common.tiles;

import java.lang.reflect.Array;

public final class Board implements Cloneable {

	protected int width;
	protected int height;
	protected Tile[][] tiles;

	public Board() {
		this(6, 6);
	}

	public Board(int width, int height) {
		this.width = width;
		this.height = height;
		int[] dimensions = { width, height };
		// Array.newInstance with {width, height} builds a width-by-height array in which every
		// cell starts as null.
		this.tiles = ((Tile[][]) Array.newInstance(Tile.class, dimensions));
	}

	public final Tile tileAt(int x, int y) {
		if ((x < 0) || (x >= this.width) || (y < 0)
				|| (y >= this.height))
			return null;
		return this.tiles[x][y];
	}

	public final int getWidth() {
		return this.width;
	}

	public final int getHeight() {
		return this.height;
	}

	public final void setTile(int x, int y, Tile tile) {
		if ((x >= 0) && (x < this.width) && (y >= 0)
				&& (y < this.height))
			this.tiles[x][y] = tile;
	}

	public final boolean isEmpty(int x, int y) {
		Tile tile = tileAt(x, y);
		// A missing or out-of-range cell counts as empty, and so does any EmptyTile, including a
		// PlainTile.
		return (tile == null) || ((tile instanceof EmptyTile));
	}

	public final boolean isSwappableAt(int x, int y) {
		Tile tile = tileAt(x, y);
		return ((tile != null) && (tile.isSwappable()));
	}

}
