/*
 * Gives the game's string resource ids neutral constant names, so that the shared dialogs and
 * score views in the common package read them here rather than from the game's R class. Each value
 * is an int id, not text, and a caller still has to resolve it through a Context.
 */
package com.obbevel.common;

import com.obbevel.quadrom.R;

/**
 * String resource ids read by the shared dialogs and score views.
 */
public final class StringIds {
    public static final int appName = R.string.app_name;
    public static final int bestScore = R.string.best_score;
    public static final int bigScoreFormat = R.string.big_score_format;
    /**
     * Some constant names differ from their resource names: closeText is close, continueText is
     * continue_game and submitScoreText is submit_score. A search by resource name has to look at
     * the right-hand side.
     */
    public static final int closeText = R.string.close;
    public static final int continueText = R.string.continue_game;
    public static final int loading = R.string.loading;
    public static final int noConnection = R.string.no_connection;
    public static final int noRank = R.string.no_rank;
    public static final int noRecords = R.string.no_records;
    public static final int rankLabel = R.string.rank_label;
    public static final int rankOver = R.string.rank_over;
    public static final int scoreAndBest = R.string.score_and_best;
    /**
     * bigScoreFormat and scoreFormat are separate resources, so changing one format string does
     * not change the other.
     */
    public static final int scoreFormat = R.string.score_format;
    public static final int shareChooserTitle = R.string.share_chooser_title;
    public static final int shareInvite = R.string.share_invite;
    public static final int shareSubject = R.string.share_subject;
    public static final int shareText = R.string.share_text;
    public static final int submitScoreText = R.string.submit_score;
    public static final int submittingScore = R.string.submitting_score;
    public static final int totalGames = R.string.total_games;
    public static final int totalScore = R.string.total_score;
    public static final int yourScore = R.string.your_score;
}
