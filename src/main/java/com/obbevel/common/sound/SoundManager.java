/*
 * Keeps at most one looping MediaPlayer in a shared singleton. load replaces any earlier player,
 * pause keeps it for a later start, and stop releases it and sets the field to null, which makes
 * the next start build a new player from the given resource.
 */
package com.obbevel.common.sound;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * The game's looping music.
 */
public final class SoundManager {
    private static final SoundManager instance = new SoundManager();

    private MediaPlayer player;

    public static SoundManager getInstance() {
        return instance;
    }

    public final void load(Context context, int rawId) {
        // Releasing the earlier player first keeps only one player alive when load is called
        // twice.
        stop();
        player = MediaPlayer.create(context, rawId);
        // MediaPlayer.create gives null when the resource cannot be prepared; the field then stays
        // null and start does nothing.
        if (player != null) {
            player.setLooping(true);
        }
    }

    /**
     * Starts the music, loading it again when it was stopped.
     */
    public final void start(Context context, int rawId) {
        // After stop the field is null, so start rebuilds the player from rawId before playing.
        if (player == null) {
            load(context, rawId);
        }
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    public final void pause() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    public final void stop() {
        if (player != null) {
            // The field is set to null after release so later calls never touch a released player.
            player.stop();
            player.release();
            player = null;
        }
    }
}
