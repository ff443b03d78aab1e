package com.obbevel.common.scores;

/**
 * What leaderboard to fetch: the requesting player, the game and the mode.
 */
public final class StatsRequest {
    final String userId;
    final String appId;
    final String mode;

    /**
     * The argument order is user, app, mode, unlike the query, which sends app first.
     */
    public StatsRequest(String userId, String appId, String mode) {
        this.userId = userId;
        this.appId = appId;
        this.mode = mode;
    }
}
