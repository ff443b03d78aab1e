/*
 * Feeds the board's tiles to a grid view. The item count is width times height, and each flat
 * position is split into a row and column whose board tile serves both as the item and as the cell
 * view itself.
 */
package com.obbevel.quadrom;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbevel.common.tiles.Board;

final class BoardAdapter extends BaseAdapter {
    final Quadrom game;

    private Board board;

    public BoardAdapter(Quadrom quadrom, Board board) {
        game = quadrom;
        this.board = board;
    }

    public final int getCount() {
        return (board.getWidth()) * (board.getHeight());
    }

    public final Object getItem(int pos) {
        // Integer division already truncates, so for a height of 6 position 14 gives row 2 and
        // column 2.
        int row = (int) Math.floor(pos / board.getHeight());
        int col = pos - (board.getHeight() * row);

        return board.tileAt(row, col);
    }

    public final long getItemId(int pos) {
        return pos;
    }

    public final View getView(int pos, View convertView, ViewGroup parent) {
        int row = (int) Math.floor(pos / board.getHeight());
        int col = pos - (board.getHeight() * row);

        return board.tileAt(row, col);
    }
}
