package com.obbevel.common.activity;

import com.obbevel.common.BaseHost;

/**
 * The running game's host and the id it registered with, for the shared dialogs and scores.
 */
public final class ActivityHolder {
    /**
     * One holder for the whole process. register overwrites the previous host and id, so only the
     * latest game is kept.
     */
    private static final ActivityHolder instance = new ActivityHolder();

    private BaseHost host;
    private String appId;

    public static void register(BaseHost host, String appId) {
        instance.host = host;
        instance.appId = appId;
    }

    public static ActivityHolder getInstance() {
        return instance;
    }

    /**
     * Null until register has run.
     */
    public final BaseHost getHost() {
        return host;
    }

    /**
     * Sent with every score.
     */
    public final String getAppId() {
        return appId;
    }

    /**
     * The game whose rank table ScoreCalculator uses: the registered id.
     */
    public final String getGameMode() {
        return appId;
    }
}
