package com.obbevel.common;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.ads.AdManager;
import com.obbevel.common.dialog.GameOverDialog;
import com.obbevel.common.prefs.GameStore;
import com.obbevel.common.scores.ScoreHost;
import com.obbevel.common.sound.SoundManager;
import com.obbevel.common.tiles.Board;
import com.obbevel.quadrom.R;

/**
 * Base screen of a board game: its stores, ads and music, the game menu (scores and stats), and
 * the mapping between the screen and the board's grid.
 */
public abstract class ObbevelActivity extends Activity implements ActivityCallbacks {
    public static boolean adFreeVersion = false;
    public static boolean promosDisabled = false;

    /**
     * Menu item ids that onOptionsItemSelected tells apart, so the two values must differ.
     */
    private static final int MENU_SCORES = 1;
    private static final int MENU_STATS = 2;

    protected GameStore preferences;
    protected GameOverDialog highscores;
    protected AdManager adManager;
    protected DisplayMetrics displayMetrics;
    protected boolean firstLaunch;
    protected Typeface gameTypeface = Typeface.DEFAULT;
    /**
     * Read by onBackPressed: false makes Back post the menu runnable, true lets Back finish the
     * screen.
     */
    boolean showGameMenu = false;

    protected abstract void startGame();

    /**
     * The game's music resource.
     */
    protected abstract int getMusicId();

    @Override
    protected void onResume() {
        super.onResume();
        // Music follows the screen's visible life. It starts here and pauses in onPause, so it
        // stops while the screen is in the background.
        SoundManager.getInstance().start(this, getMusicId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        SoundManager.getInstance().pause();
    }

    /**
     * Shows the interstitial unless the game is ad-free, loading one when none is ready.
     */
    protected final void maybeShowAd() {
        // An ad-free game skips the interstitial. Otherwise, when none is loaded, a new one is
        // only requested here and shown on a later call.
        if (!preferences.isAdFree() && !adManager.showInterstitial()) {
            loadInterstitial();
        }
    }

    final void loadInterstitial() {
        // Each load replaces AdManager's interstitial with a new one whose listener is bound to
        // this screen.
        adManager.loadInterstitial(new AdClosedListener(this));
    }

    /**
     * Sizes the grid so that its cells are square and the whole board fits under the header,
     * the bars and the banner.
     */
    public final void fitLayoutToScreen(GridView gridView, LinearLayout header, Board board) {
        // UNSPECIFIED lets the header report its natural height even before layout has run.
        header.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Height left for the grid is the screen minus the header, then minus the action bar,
        // status bar and a visible banner.
        int free = displayMetrics.heightPixels - header.getMeasuredHeight();
        TypedValue value = new TypedValue();
        // The action bar is subtracted only when the theme defines its size.
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            free -= TypedValue.complexToDimensionPixelSize(value.data, displayMetrics);
        }
        // getIdentifier returns 0 when the platform has no such dimension, and then nothing is
        // subtracted.
        int statusBar = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (statusBar > 0) {
            free -= getResources().getDimensionPixelSize(statusBar);
        }
        View adView = adManager.getAdView();
        // Only a visible banner takes room; a missing, GONE or INVISIBLE one does not.
        if (adView != null && adView.getVisibility() == View.VISIBLE) {
            adView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            free -= adView.getMeasuredHeight();
        }
        // The grid's columns are the board's height and its rows the board's width.
        int cell = Math.min(displayMetrics.widthPixels / board.getHeight(), free / board.getWidth());
        // Exact multiples of the cell (135 × 8 = 1080 by 135 × 10 = 1350), so no cell is
        // stretched.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cell * board.getHeight(),
                cell * board.getWidth());
        // Centres the grid in any width left over by rounding down.
        params.gravity = Gravity.CENTER_HORIZONTAL;
        gridView.setLayoutParams(params);
    }

    /**
     * The touched cell's grid row, which is the board's x; -1 outside the grid.
     */
    public final int getRowFromTouch(MotionEvent event, GridView gridView, Board board) {
        // pointToPosition gives the row-major adapter position, or -1 when no cell is under the
        // point.
        int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
        // Position divided by the column count gives the row; position 19 with height 8 is row 2.
        return position < 0 ? -1 : position / board.getHeight();
    }

    /**
     * The touched cell's grid column, which is the board's y; -1 outside the grid.
     */
    public final int getColumnFromTouch(MotionEvent event, GridView gridView, Board board) {
        int position = gridView.pointToPosition((int) event.getX(), (int) event.getY());
        // Position modulo the column count gives the column; 19 % 8 = 3.
        return position < 0 ? -1 : position % board.getHeight();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SCORES, Menu.NONE, R.string.scores);
        menu.add(Menu.NONE, MENU_STATS, Menu.NONE, R.string.stats);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SCORES) {
            // A new dialog on every click. ScoreHost moves the banner out of this screen's layout
            // into its own frame.
            ScoreHost scores = new ScoreHost(this, ActivityHolder.getInstance().getAppId(),
                    preferences.getScoreTab(), preferences.getDeviceId(), adManager.getAdView());
            // ScoreHost sets no close listener, so it is attached here before showing.
            scores.findViewById(R.id.scoreClose).setOnClickListener(new DialogCloseListener(this, scores));
            scores.show();
            return true;
        }
        if (item.getItemId() == MENU_STATS) {
            highscores.showStatsDialog();
            return true;
        }
        // Any other item goes to the platform's default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back opens the game menu until it has been shown once; then it leaves the game.
     */
    @Override
    public void onBackPressed() {
        if (showGameMenu) {
            super.onBackPressed();
        } else {
            // Posted to this thread's looper, so the runnable runs only after this key event has
            // been handled.
            new Handler().post(new OptionsMenuRunnable(this));
        }
    }

    @Override
    public final void showMessage(String message, boolean longDuration) {
        Toast.makeText(this, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts a new game; every caller runs after a game over.
     */
    @Override
    public final void refreshView() {
        startGame();
    }

    @Override
    public final Typeface getTypeface() {
        return gameTypeface;
    }

    @Override
    public final void close() {
        finish();
    }
}
