package com.obbevel.common.scores;

/**
 * One leaderboard row's data: place, player name, score, extra text and whether it is the
 * player's own row.
 */
public final class ScoreItem {
    final ScoreHost owner;
    /**
     * Place and score are kept as display text, not as numbers.
     */
    String position;
    String userName;
    String recordValue;
    String description;
    private final boolean selected;

    public ScoreItem(ScoreHost owner, String position, String userName, String recordValue) {
        // The short form gives an empty description and is never the player's own row.
        this(owner, position, userName, recordValue, "", false);
    }

    public ScoreItem(ScoreHost owner, String position, String userName, String recordValue,
            String description, boolean selected) {
        this.owner = owner;
        this.position = position;
        this.userName = userName;
        this.recordValue = recordValue;
        this.description = description;
        this.selected = selected;
    }

    /** True for the requesting player's own row. */
    public final boolean isSelected() {
        return this.selected;
    }
}
