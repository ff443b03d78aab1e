package com.obbevel.common.sound;

/**
 * The game's sound effects; MusicManager plays them by ordinal.
 */
public enum SoundEffect {
    /**
     * Order matters: play takes ordinals, so reordering changes which sound each number gives.
     */
    START, BLOW, FALL_DOWN, WON, LOST
}
