/*
 * Records finished games in the GameStore and builds the game-over, name-entry and statistics
 * dialogs. submitResult updates the game counter, totals and per-mode bests. It then shows either
 * a close-only dialog (zero score, no new best) or a dialog with continue and submit buttons whose
 * listeners get the owner, the score and the retry flag. showNameDialog collects a player name and
 * submitScore starts background submit threads. Both are static and take the owning instance, so
 * they use its gameData and fMetrics. Every builder measures the display again and scales text by
 * screen width.
 */
package com.obbevel.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbevel.common.BaseHost;
import com.obbevel.common.BoardLogic;
import com.obbevel.common.DrawableIds;
import com.obbevel.common.LayoutIds;
import com.obbevel.common.StringIds;
import com.obbevel.common.ViewIds;
import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.layout.LayoutParamsFactory;
import com.obbevel.common.prefs.GameStore;
import com.obbevel.common.scores.ScoreCalculator;
import com.obbevel.common.scores.ScoreEntry;
import com.obbevel.common.scores.ScoreSubmitThread;
import com.obbevel.common.tracking.Tracker;
import com.obbevel.quadrom.R;

public final class GameOverDialog {

    /**
     * Package-private so listeners in this package can change stored scores through
     * owner.gameData, as ContinueClickListener does.
     */
    GameStore gameData; 
    /**
     * Overwritten with fresh display metrics by each dialog builder, the static showNameDialog
     * included; only the last measurement is kept.
     */
    protected DisplayMetrics fMetrics = null;
    
    public GameOverDialog(final GameStore gameData) {
        this.gameData = gameData; 
    }

    /**
     * gameMode 100, 101 and 102 each keep a separate best; any other value only updates the totals
     * and can never set needToShow. addon is stored alongside the mode-100 best and handed on to
     * the submit listener.
     */
    public final void submitResult(final int gameMode,  final BoardLogic boardLogic,
            final String addon) {
        Tracker.getInstance().flush();
        // Counted here, before the continue button calls PromoDialogs, so its modulo checks on the
        // game count already include this game.
        gameData.incrementGamesNum();        
        final ActivityHolder activityHolder = ActivityHolder.getInstance();

        boolean needToShow = false;
        // The previous best for the mode; modes 101 and 102 replace it, and a new
        // best keeps the old value for the message.
        int previousBest = gameData.getSavedScore();        
        // Totals grow for every game, zero-score ones included, so the stats lines built below
        // already contain this game.
        gameData.setTotalSavedScore(gameData.getTotalSavedScore() + boardLogic.getScore());
        gameData.addTotalSavedGame();
        boolean zeroScore = (boardLogic.getScore() == 0);
        
        // Strictly greater, so equalling the best is not a new best: best 40 and score 40 leaves
        // needToShow false.
        if(gameMode == 100 && boardLogic.getScore() > previousBest){
            gameData.setSavedScore(boardLogic.getScore());
            gameData.setSavedAddon(addon);
            needToShow = true;            
        }
        
        if(gameMode == 101){
            previousBest = gameData.getSavedScoreTimed();
            // Example: timed best 40 and score 55 stores 55, keeps previousBest at 40 for the
            // message and sets needToShow.
            if(boardLogic.getScore() > previousBest){
                gameData.setSavedScoreTimed(boardLogic.getScore());
                needToShow = true;            
            }
        }

        if(gameMode == 102){
            previousBest = gameData.getSavedScoreTimed7x7();
            if(boardLogic.getScore() > previousBest){
                gameData.setSavedScoreTimed7x7(boardLogic.getScore());
                needToShow = true;            
            }
        }
        
        // Zero score and no new best gets a simpler dialog with only a close button, so nothing
        // can be submitted.
        if(!needToShow && zeroScore){
            try {
                final BaseHost host = activityHolder.getHost();
                Dialog dialog = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
                // Window flags and the no-title feature are set before setContentView, because
                // requestWindowFeature must be called before any content is added.
                dialog.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                fMetrics = new DisplayMetrics();
                ((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(fMetrics);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(LayoutIds.gameOverDialog);
                // scoreAndBest takes the current score first and previousBest second, e.g. 0 and
                // 40.
                String scoreText = String.format(""
                        + activityHolder.getHost().getContext().getResources().getString(
                                StringIds.scoreAndBest), boardLogic.getScore(),
                        previousBest);

                // Screens wider than 480 pixels scale text by 1.6, so a 720-pixel-wide screen gets
                // a 40sp title (25 × 1.6).
                float displayDensity = 1;
                if (fMetrics.widthPixels > 480) {
                    displayDensity = 1.6f;
                }

                TextView title = (TextView) dialog.findViewById(ViewIds.gameOverTitle);
                title.setText(R.string.game_over_moves);
                title.setGravity(Gravity.CENTER_HORIZONTAL);
                title.setTextSize(25 * displayDensity);
                TextView scoreBox = (TextView) dialog.findViewById(ViewIds.gameOverMessage);
                scoreBox.setText(scoreText);
                scoreBox.setTextColor(Color.parseColor("#a57170"));
                scoreBox.setTextSize(18 * displayDensity);

                Button continueGame = (Button) dialog.findViewById(ViewIds.gameOverContinueButton);
                continueGame.setText(StringIds.closeText);
                continueGame.setBackgroundDrawable(host.getContext().getResources().getDrawable(DrawableIds.buttonBackground));
                continueGame.setTextSize(14 * displayDensity);

                // Only CloseActivityClickListener is attached, so the ContinueClickListener resets
                // and the promo check do not run from this dialog.
                continueGame.setOnClickListener(new CloseActivityClickListener(this, dialog, activityHolder));
                continueGame.setLayoutParams(LayoutParamsFactory.createRelativeParams(fMetrics));
                // GONE rather than INVISIBLE, so the hidden submit button takes no space and the
                // close button stands alone.
                dialog.findViewById(ViewIds.gameOverSubmitButton).setVisibility(View.GONE);
                dialog.show();

            } catch (final Exception exc) {
                exc.printStackTrace();
            }
        } else {
            // Reached when the score is non-zero or a new best was set; canRetry is false only
            // after a new best.
            final boolean scored = !zeroScore;
            final boolean canRetry = !needToShow;

            final BaseHost host = activityHolder.getHost();
            Dialog dialog = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
            String scoreText = null;
            final Resources res = activityHolder.getHost().getContext().getResources();
            // A new best shows only the score, since previousBest now holds the beaten record;
            // otherwise score and best appear together. Both add the total score and total games
            // lines.
            if (scored) {
                if (needToShow) {
                    scoreText = String.format(res.getString(StringIds.yourScore),
                                              boardLogic.getScore())
                            + getFirstStatText() + getSecondStatText();
                } else {
                    scoreText = String.format(res.getString(StringIds.scoreAndBest),
                                              boardLogic.getScore(), previousBest)
                            + getFirstStatText() + getSecondStatText();
                }
            } else {
                // Only reached with zero score and a new best, so just the score is shown, without
                // the totals.
                scoreText = String.format(res.getString(StringIds.yourScore),
                                          boardLogic.getScore());
            }
            String rankText = null;
            // Rank is computed from the mode-100 best whatever gameMode was.
            int rankI = ScoreCalculator.calculateRank(gameData.getSavedScore());
            String rankString = null;
            // Above 100 uses the rankOver pattern, 1 to 100 the bare number, and 0 or less the
            // noRank text; e.g. 250 formats rankOver with 250, while 7 becomes "7".
            if (rankI > 0) {
                if (rankI > 100) {
                    rankString = String.format(
                            activityHolder.getHost().getContext().getResources().getString(
                                    StringIds.rankOver), rankI);
                } else {
                    rankString = "" + rankI;
                }
            } else {
                rankString = "" + activityHolder.getHost().getContext().getResources().getString(
                        StringIds.noRank);
            }
            rankText = activityHolder.getHost().getContext().getResources().getString(
                    StringIds.rankLabel)
                + " " + rankString;

            fMetrics = new DisplayMetrics();
            ((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(fMetrics);
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(LayoutIds.gameOverDialog);
            // Not cancelable: back cannot close it, so the player must choose continue or submit.
            dialog.setCancelable(false);

            // Wide screens use 1.4 here instead of 1.6, and the score text below keeps a fixed 18.
            float displayDensity = 1;
            if (fMetrics.widthPixels > 480) {
                displayDensity = 1.4f;
            }

            TextView title = (TextView) dialog.findViewById(ViewIds.gameOverTitle);
            title.setText(R.string.game_over_moves);
            title.setGravity(Gravity.CENTER_HORIZONTAL);
            title.setTextSize(25 * displayDensity);
            TextView scoreBox = (TextView) dialog.findViewById(ViewIds.gameOverMessage);
            scoreBox.setText(scoreText);
            scoreBox.setTextColor(Color.parseColor("#a57170"));
            scoreBox.setTextSize(18);
            
            Button continueGame = (Button) dialog.findViewById(ViewIds.gameOverContinueButton);
            continueGame.setText(StringIds.continueText);
            continueGame.setBackgroundDrawable(host.getContext().getResources().getDrawable(DrawableIds.buttonBackground));
            continueGame.setTextSize(14 * displayDensity);

            // canRetry arrives in ContinueClickListener as retry and decides whether the per-mode
            // global score is reset too.
            continueGame.setOnClickListener(new ContinueClickListener(this, canRetry, dialog, activityHolder));
            Button submitScore = (Button) dialog.findViewById(ViewIds.gameOverSubmitButton);
            submitScore.setText(StringIds.submitScoreText);
            submitScore.setBackgroundDrawable(host.getContext().getResources().getDrawable(DrawableIds.buttonBackground));
            submitScore.setTextSize(14 * displayDensity);
            // Mode name maps 101 to "timed", 102 to "timed7x7" and every other value to "classic".
            submitScore.setOnClickListener(new SubmitScoreClickListener(this, dialog, boardLogic,
                    gameMode == 101 ? "timed" : gameMode == 102 ? "timed7x7" : "classic", addon, scored, canRetry));
            // One LayoutParams instance is shared by both buttons so they get identical sizing.
            LinearLayout.LayoutParams params = LayoutParamsFactory.createLinearParams(fMetrics);
            continueGame.setLayoutParams(params);
            submitScore.setLayoutParams(params);

            // Only show is guarded here; a failure is printed instead of reaching the caller.
            try{
                dialog.show();                
            } catch(final Exception exc){
                exc.printStackTrace();
            }
        }        
    }

    /**
     * Builds the name prompt, prefilled with the stored score name. The field's key listener and
     * the OK button get the same arguments, so either path carries score, mode, addon, scored and
     * canRetry on; cancel goes to ResetScoreClickListener. Not cancelable, so a button must be
     * used.
     */
    static void showNameDialog(final GameOverDialog owner, final int score, final String mode,
            final String addon, final boolean scored, final boolean canRetry) {
        final BaseHost host = ActivityHolder.getInstance().getHost();
        Dialog dialog = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
        // Writes owner.fMetrics because this static method has no instance of its own.
        owner.fMetrics = new DisplayMetrics();
        ((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(owner.fMetrics);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.nameDialog);
        float displayDensity = 1;
        if (owner.fMetrics.widthPixels > 480) {
            displayDensity = 1.6f;
        }
        TextView title = (TextView) dialog.findViewById(ViewIds.nameTitle);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(25 * displayDensity);
        TextView message = (TextView) dialog.findViewById(ViewIds.nameMessage);
        message.setTextColor(Color.parseColor("#a57170"));
        message.setTextSize(18 * displayDensity);
        EditText nameEdit = (EditText) dialog.findViewById(ViewIds.nameEdit);
        nameEdit.setText(owner.gameData.getScoreName());
        // Single line keeps typed line breaks out of the submitted name.
        nameEdit.setSingleLine(true);
        nameEdit.setOnKeyListener(new NameKeyListener(owner, dialog, nameEdit, score, mode, addon, scored, canRetry));
        Button okButton = (Button) dialog.findViewById(ViewIds.nameOkButton);
        okButton.setTextSize(14 * displayDensity);
        okButton.setOnClickListener(new NameSubmitListener(owner, dialog, nameEdit, score, mode, addon, scored, canRetry));
        Button cancelButton = (Button) dialog.findViewById(ViewIds.nameCancelButton);
        cancelButton.setTextSize(14 * displayDensity);
        cancelButton.setOnClickListener(new ResetScoreClickListener(owner, dialog, host));
        LinearLayout.LayoutParams params = LayoutParamsFactory.createLinearParams(owner.fMetrics);
        okButton.setLayoutParams(params);
        cancelButton.setLayoutParams(params);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows an indeterminate progress dialog and starts up to two submit threads whose callbacks
     * share it. The total entry uses mode "total", the running total score, and the total game
     * count as text in the addon slot.
     */
    static void submitScore(final GameOverDialog owner, final String name, final int score,
            final String mode, final String addon, final boolean scored, final boolean canRetry) {
        final ActivityHolder activityHolder = ActivityHolder.getInstance();
        final BaseHost host = activityHolder.getHost();
        ProgressDialog progress = ProgressDialog.show(host.getContext(), "",
                host.getContext().getResources().getString(StringIds.submittingScore), true);
        ScoreEntry modeEntry = new ScoreEntry(activityHolder.getAppId(), mode,
                owner.gameData.getDeviceId(), name, score, addon);
        ScoreEntry totalEntry = new ScoreEntry(activityHolder.getAppId(), "total",
                owner.gameData.getDeviceId(), name, owner.gameData.getTotalSavedScore(),
                "" + owner.gameData.getTotalSavedGames());
        // Example: a non-zero new best (scored true, canRetry false) starts both threads; a
        // non-zero score without a new best starts only this one.
        if (scored) {
            new ScoreSubmitThread(new TotalSubmitCallback(owner, canRetry, progress, host), totalEntry).start();
        }
        if (!canRetry) {
            new ScoreSubmitThread(new ScoreSubmitCallback(owner, progress, score, host, mode), modeEntry).start();
        }
    }

    /**
     * Shows best score, total score and total games. The submit button appears when either global
     * saved score is -1, which ContinueClickListener writes. When both hold other values, only the
     * close button shows, with relative instead of linear params.
     */
    public final void showStatsDialog() {

        final BaseHost host = ActivityHolder.getInstance().getHost();
        Dialog dialog = new Dialog(host.getContext(), android.R.style.Theme_Translucent);
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        String scoreText = String.format(
                host.getContext().getResources().getString(
                        StringIds.bestScore), gameData.getSavedScore())
                + getFirstStatText() + getSecondStatText();
        String rankText = null;
        int rankI = ScoreCalculator.calculateRank(gameData.getSavedScore());
        String rankString = null;
        if (rankI > 0) {
            if (rankI > 100) {
                rankString = String.format(
                        host.getContext().getResources().getString(
                                StringIds.rankOver), rankI);
            } else {
                rankString = "" + rankI;
            }
        } else {
            rankString = "" + host.getContext().getResources().getString(
                    StringIds.noRank);
        }
        rankText = host.getContext().getResources().getString(
                StringIds.rankLabel)
            + " " + rankString;

        fMetrics = new DisplayMetrics();
        ((Activity) host.getContext()).getWindowManager().getDefaultDisplay().getMetrics(fMetrics);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.statsDialog);
        float displayDensity = 1;
        if (fMetrics.widthPixels > 480) {
            displayDensity = 1.6f;
        }
        TextView title = (TextView) dialog.findViewById(ViewIds.statsTitle);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(25 * displayDensity);

        final Resources res = host.getContext().getResources();
        TextView scoreBox = (TextView) dialog.findViewById(ViewIds.statsBestScore);
        scoreBox.setText(String.format(res.getString(
                StringIds.bestScore), gameData.getSavedScore()));
        scoreBox.setTextColor(Color.parseColor("#a57170"));
        scoreBox.setTextSize(18 * displayDensity);

        TextView scoreBox2 = (TextView) dialog.findViewById(ViewIds.statsTotalScore);
        scoreBox2.setText(String.format(res.getString(
                StringIds.totalScore), gameData.getTotalSavedScore()));
        scoreBox2.setTextColor(Color.parseColor("#a57170"));
        scoreBox2.setTextSize(18 * displayDensity);

        TextView scoreBox3 = (TextView) dialog.findViewById(ViewIds.statsTotalGames);
        scoreBox3.setText(String.format(res.getString(
                StringIds.totalGames), gameData.getTotalSavedGames()));
        scoreBox3.setTextColor(Color.parseColor("#a57170"));
        scoreBox3.setTextSize(18 * displayDensity);

        // INVISIBLE rather than GONE keeps the line's space, so the layout does not shift when
        // there is no data yet.
        if (gameData.getTotalSavedGames() == 0) {
            scoreBox3.setVisibility(View.INVISIBLE);
        }
        if (gameData.getTotalSavedScore() == 0) {
            scoreBox2.setVisibility(View.INVISIBLE);
        }

        Button continueGame = (Button) dialog.findViewById(ViewIds.statsCloseButton);
        continueGame.setBackgroundDrawable(host.getContext().getResources().getDrawable(DrawableIds.buttonBackground));
        continueGame.setTextSize(14 * displayDensity);

        continueGame.setOnClickListener(new StatsCloseListener(this, dialog));
        if(gameData.getGlobalSavedScore() != -1 && gameData.getTotalGlobalSavedScore() != -1){
            continueGame.setLayoutParams(LayoutParamsFactory.createRelativeParams(fMetrics));
            dialog.findViewById(ViewIds.statsSubmitButton).setVisibility(View.GONE);
        } else {
            LinearLayout.LayoutParams params = LayoutParamsFactory.createLinearParams(fMetrics);
            Button submitScore = (Button) dialog.findViewById(ViewIds.statsSubmitButton);
            submitScore.setBackgroundDrawable(host.getContext().getResources().getDrawable(DrawableIds.buttonBackground));
            submitScore.setTextSize(14 * displayDensity);
            // Submission from the stats screen is always for classic mode.
            submitScore.setOnClickListener(new ClassicModeListener(this, dialog, "classic"));
            submitScore.setLayoutParams(params);
            continueGame.setLayoutParams(params);
        }
        dialog.show();
    }
    
    /**
     * Prefixes a blank line so the total-score line sits apart from the score line it is appended
     * to.
     */
    private String getFirstStatText() {
        return "\n\n" + String.format(ActivityHolder.getInstance().getHost()
                            .getContext().getResources().getString(StringIds.totalScore),
                            gameData.getTotalSavedScore());
    }

    /**
     * Same shape as getFirstStatText, with the total game count as the format argument.
     */
    private String getSecondStatText() {
        return "\n\n" + String.format(ActivityHolder.getInstance().getHost()
                            .getContext().getResources().getString(StringIds.totalGames),
                            gameData.getTotalSavedGames());
    }

}
