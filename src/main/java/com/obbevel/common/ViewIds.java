/*
 * Gathers the view ids of the shared dialog layouts as constants, grouped by dialog: game over,
 * name entry, stats, rate, share and the no-ads offer. The ids resolve against the game's R class,
 * so a game's layouts must define views with these same ids; otherwise findViewById returns null
 * for them.
 */
package com.obbevel.common;

import com.obbevel.quadrom.R;

/**
 * View ids looked up in the shared dialog layouts.
 */
public final class ViewIds {
    public static final int gameOverTitle = R.id.gameOverTitle;
    public static final int gameOverMessage = R.id.gameOverMessage;
    /**
     * The submission result dialog reuses the game-over layout. It relabels this continue button
     * OK, sets its listener and hides the submit button, so both ids must stay in that layout.
     */
    public static final int gameOverContinueButton = R.id.gameOverContinueButton;
    public static final int gameOverSubmitButton = R.id.gameOverSubmitButton;
    public static final int nameTitle = R.id.nameTitle;
    public static final int nameMessage = R.id.nameMessage;
    /**
     * nameEdit is the field whose trimmed text NameSubmitListener stores and sends. The Enter key
     * on it is routed to the same submit.
     */
    public static final int nameEdit = R.id.nameEdit;
    public static final int nameOkButton = R.id.nameOkButton;
    public static final int nameCancelButton = R.id.nameCancelButton;
    public static final int statsTitle = R.id.statsTitle;
    public static final int statsBestScore = R.id.statsBestScore;
    public static final int statsTotalScore = R.id.statsTotalScore;
    public static final int statsTotalGames = R.id.statsTotalGames;
    public static final int statsCloseButton = R.id.statsCloseButton;
    public static final int statsSubmitButton = R.id.statsSubmitButton;
    public static final int rateTitle = R.id.rateTitle;
    public static final int rateMessage = R.id.rateMessage;
    public static final int rateButton = R.id.rateButton;
    public static final int rateCloseButton = R.id.rateCloseButton;
    public static final int shareTitle = R.id.shareTitle;
    public static final int shareMessage = R.id.shareMessage;
    public static final int shareButton = R.id.shareButton;
    public static final int shareCloseButton = R.id.shareCloseButton;
    public static final int noAdsLayout = R.id.noAdsLayout;
    public static final int noAdsButton = R.id.noAdsButton;
    public static final int noThanksButton = R.id.noThanksButton;
}
