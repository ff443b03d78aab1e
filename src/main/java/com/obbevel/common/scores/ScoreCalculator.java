package com.obbevel.common.scores;

/**
 * Estimates the leaderboard place a score would take, from a small table of known scores by place
 * for the configured game. Static only.
 */
public final class ScoreCalculator {

    /** Leaderboard places of the quadrom table, best first. */
    private static final int[] QUADROM_PLACES = { 1, 2, 5, 10, 20, 50, 100 };
    /** Scores at those places. */
    private static final int[] QUADROM_SCORES = { 6000, 4500, 3000, 2000, 1200, 600, 300 };

    /** Places of the configured table, or null when the game has none. */
    private static int[] places = null;
    /** Scores of the configured table, or null when the game has none. */
    private static int[] scores = null;

    private ScoreCalculator() {
    }

    /**
     * Selects the table for a game mode. Only "quadrom" has one; any other mode clears it.
     */
    public static void configure(String gameMode) {
        // Constant first, so a null mode clears the table instead of throwing.
        if ("quadrom".equals(gameMode)) {
            places = QUADROM_PLACES;
            scores = QUADROM_SCORES;
        } else {
            places = null;
            scores = null;
        }
    }

    /**
     * The place the score would take: 0 for no score or no table, 1 at or above the top score,
     * linear between table rows, and always more than the last place below the last row.
     */
    public static int calculateRank(int score) {
        int[] tablePlaces = places;
        int[] tableScores = scores;
        // This also guards the division by score further down.
        if (score <= 0 || tablePlaces == null || tableScores == null) {
            return 0;
        }
        // For example, 7000 gives place 1.
        if (score >= tableScores[0]) {
            return tablePlaces[0];
        }
        int last = tableScores.length - 1;
        // Needs scores strictly descending and places ascending, as in the quadrom table. The
        // first row whose lower score the score reaches brackets it.
        for (int i = 0; i < last; i++) {
            int upperScore = tableScores[i];
            int lowerScore = tableScores[i + 1];
            if (score >= lowerScore) {
                int upperPlace = tablePlaces[i];
                int lowerPlace = tablePlaces[i + 1];
                // Linear between rows. 2500 lies between 3000 (place 5) and 2000 (place 10):
                // fraction 0.5, place 7.5 rounds to 8.
                double fraction = (double) (upperScore - score) / (double) (upperScore - lowerScore);
                return (int) Math.round(upperPlace + fraction * (lowerPlace - upperPlace));
            }
        }
        // Below the last row: scale the last place by how far the score falls short.
        long lastPlace = tablePlaces[last];
        // Ceiling of lastPlace × lastScore / score, in long. With place 100 at 300 and a score of
        // 120: (30000 + 119) / 120 = 250.
        long estimate = (lastPlace * tableScores[last] + score - 1) / score;
        // Keeps any score below the last row at least one place past it.
        if (estimate <= lastPlace) {
            estimate = lastPlace + 1;
        }
        // Capped so a very large table cannot overflow the int result.
        return estimate > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) estimate;
    }

    /**
     * The figure a score row flips to: the same estimated place as {@link #calculateRank(int)}.
     */
    public static int scoreForLevel(int score) {
        return calculateRank(score);
    }
}
