package com.obbevel.common.scores;

/**
 * One score to submit to the score server: game, mode, player and the score with its extra text.
 */
public final class ScoreEntry {
    /**
     * All fields are final, so an entry is fixed once built and safely visible to another thread.
     */
    final String appId;
    final String mode;
    final String userId;
    final String name;
    final int score;
    final String addon;

    public ScoreEntry(String appId, String mode, String userId, String name, int score, String addon) {
        this.appId = appId;
        this.mode = mode;
        this.userId = userId;
        this.name = name;
        this.score = score;
        this.addon = addon;
    }
}
