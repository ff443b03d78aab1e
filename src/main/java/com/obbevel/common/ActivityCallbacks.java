/*
 * Callbacks that board logic needs beyond BaseHost: sound ids, tile drawables, score reports, hint
 * search, board-change notices and the next tile type.
 */
package com.obbevel.common;

import android.graphics.drawable.Drawable;

import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.tiles.TileType;

public interface ActivityCallbacks extends BaseHost {
    int getSoundId(SoundEffect sound);
    Drawable getTileDrawable(TileType tileType);
    void onScore(int size);
    boolean findHint();
    void onBoardChanged();
    TileType nextTileType();
}
