package com.obbevel.common.sound;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.obbevel.common.ActivityCallbacks;

/**
 * Short sound effects. Each effect's sound comes from the host; 0 means the game has none.
 */
public final class MusicManager {
    private static final MusicManager instance = new MusicManager();

    private SoundPool soundPool;
    private final int[] soundIds = new int[SoundEffect.values().length];

    public static MusicManager getInstance() {
        return instance;
    }

    public final void load(ActivityCallbacks host) {
        // Loading again releases the old pool first, so sound ids from it stop being valid.
        if (soundPool != null) {
            soundPool.release();
        }
        // At most 4 effects sound at once.
        soundPool = new SoundPool.Builder().setMaxStreams(4).setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME).build()).build();
        for (SoundEffect effect : SoundEffect.values()) {
            int resId = host.getSoundId(effect);
            // An effect with no resource keeps id 0, which play skips.
            soundIds[effect.ordinal()] = resId == 0 ? 0 : soundPool.load(host.getContext(), resId, 1);
        }
    }

    /**
     * Plays the effect with this ordinal in SoundEffect, e.g. 1 for BLOW.
     */
    public final void play(int effect) {
        // Does nothing before load. An index outside SoundEffect throws
        // ArrayIndexOutOfBoundsException.
        if (soundPool != null && soundIds[effect] != 0) {
            // Full volume on both sides, priority 1, no loop, normal rate.
            soundPool.play(soundIds[effect], 1.0f, 1.0f, 1, 0, 1.0f);
        }
    }
}
