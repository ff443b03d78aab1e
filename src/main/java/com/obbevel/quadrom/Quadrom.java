/*
 * Activity for a tile-matching game in which two tapped tiles match when all four corners of their
 * rectangle share one type. startGame and startLevel create a Board, and buildBoard lays out a
 * score header and a BoardView grid fed by a BoardAdapter. A touch reaches selectCell, which on a
 * match fades out the same-type tiles on the rectangle's edge, scores them and schedules
 * RemoveCellsTask; that task calls addProgress, whose level-complete dialog leads back to
 * startLevel. After each rebuild findHint looks for the best remaining move, ends the game when
 * none is left and otherwise keeps HintTask scheduled on the shared handler.
 */
package com.obbevel.quadrom;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obbevel.common.BoardLogic;
import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ads.AdManager;
import com.obbevel.common.activity.ActivityHolder;
import com.obbevel.common.dialog.GameOverDialog;
import com.obbevel.common.resources.ResourceManager;
import com.obbevel.common.prefs.GameStore;
import com.obbevel.common.scores.ScoreRowView;
import com.obbevel.common.sound.MusicManager;
import com.obbevel.common.sound.SoundEffect;
import com.obbevel.common.sound.SoundManager;
import com.obbevel.common.tiles.Board;
import com.obbevel.common.tiles.Tile;
import com.obbevel.common.tiles.TileType;
import com.obbevel.common.toast.Toasts;

import java.util.ArrayList;

public class Quadrom extends ObbevelActivity {

    /**
     * Default size used by startGame; startLevel takes its size from its caller instead.
     */
    final static int INIT_BOARD_SIZE = 6;

    /**
     * Root container looked up in onCreate; buildBoard clears and refills it for every new board.
     */
    public LinearLayout boardLayout;
    private LinearLayout headerLayout;
    /**
     * Recreated by buildBoard; addProgress writes the level's percentage into it.
     */
    private ProgressBar progressBar;

    /**
     * Column count for a new game; the board's first dimension is this plus 1, or plus 2 when
     * ad-free.
     */
    public int boardSize = INIT_BOARD_SIZE;
    public int textColor = Color.YELLOW;
    /**
     * Passed to submitResult as the mode when findHint finds no move left.
     */
    public int gameMode = 100;

    /**
     * Number of tile types nextTileType draws from at the start; up to three more join as turns
     * pass.
     */
    private int baseBallTypes = 4;

    /**
     * Sets up sound, preferences, the score dialog, the ad banner and the layout, then starts the
     * first game. startGame must come after these because it builds the board into boardLayout,
     * binds scoreRow and reads preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        com.chartboost.sdk.Chartboost.startWithAppId(this,
                "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
        super.onCreate(savedInstanceState);

        drawables = new TileDrawables(this);

        ActivityHolder.register(this, "quadrom");
        MusicManager.getInstance().load(this);
        SoundManager.getInstance().load(this, R.raw.music);

        ResourceManager.getInstance().init(this);

        preferences = new GameStore(this, "quadrom");
        highscores = new GameOverDialog(preferences);
        adManager = new AdManager(this,
                "YOUR_ADMOB_BANNER_UNIT_ID");
        adManager.setInterstitialId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");

        scoreRow = new ScoreRowView();

        setContentView(R.layout.main);

        displayMetrics = new DisplayMetrics();
        // Screen metrics are read once here and feed the 320-pixel check below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        boardLayout = (LinearLayout) findViewById(R.id.l);

        boardLayout.setOrientation(LinearLayout.VERTICAL);
        boardLayout.setGravity(Gravity.FILL_VERTICAL);

        // The banner is attached only on screens at least 320 pixels tall and only when ad-free is
        // not set.
        if (displayMetrics.heightPixels >= 320) {
            if (!preferences.isAdFree()) {
                RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
                adManager.attachBanner(adLayout);
            }
        }

        startGame();

        // Show the help dialog once
        if (!preferences.isBonusOpen3() && !firstLaunch) {
            preferences.setBonusOpen3();
            showDialog(200);
        }
    }

    /**
     * Shared score display; buildBoard binds it to each new header row and selectCell updates it
     * after a match.
     */
    private ScoreRowView scoreRow;

    @Override
    public final String getFullVersionPackage() {
        return "com.obbevel.quadrom.full";
    }

    /**
     * Stops the pending hint so it cannot fire while paused; hintTask stays null until findHint
     * first finds a move.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (hintTask != null) {
            handler.removeCallbacks(hintTask);
        }
    }

    /**
     * Removing before posting keeps a single pending hint; after resuming, the first hint comes
     * after 4 seconds rather than the usual 6.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (hintTask != null) {
            handler.removeCallbacks(hintTask);
            handler.postDelayed(hintTask, 4000);
        }
    }

    /**
     * Only id 200, the help dialog, is built; any other id yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 200:
                dialog = new Dialog(this);
                dialog.setContentView(R.layout.help);
                dialog.setTitle(R.string.help);
                dialog.setCanceledOnTouchOutside(true);
                break;
        }
        return dialog;
    }

    /**
     * Called by RemoveCellsTask after tiles are replaced, so the grid reads the adapter again.
     */
    @Override
    public final void onBoardChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the whole screen for a new board: clears boardLayout, adds a header with score,
     * progress bar and level label, adds a fresh BoardView with size columns, fills the board and
     * searches for a hint. board must already be set and passed to gameState.init, as startGame
     * and startLevel do before calling this.
     */
    final void buildBoard(final int size) {
        boardLayout.removeAllViews();

        headerLayout = new LinearLayout(this);
        headerLayout.setHorizontalGravity(Gravity.CENTER);
        headerLayout.setPadding(2, 2, 2, 2);
        headerLayout.removeAllViews();

        TableLayout statLayout = new TableLayout(this);
        statLayout.setStretchAllColumns(true);

        TableRow statRow = new TableRow(this);

        statRow.setGravity(Gravity.CENTER_VERTICAL);
        // The score cell goes into this row so scoreRow can update it later without a rebuild.
        scoreRow.bindRow(statRow, gameState.getScore());

        progressBar = new ProgressBar(this, null,
                android.R.attr.progressBarStyleHorizontal);

        // Eight values give the x and y radius of each of the four corners.
        float[] radii = {5, 5, 5, 5, 5, 5, 5, 5};

        ShapeDrawable pgDrawable = new ShapeDrawable(new RoundRectShape(radii,
                null, null));
        pgDrawable.getPadding(new Rect(0, 35, 0, 25));

        ShapeDrawable backDrawable = new ShapeDrawable(new RoundRectShape(radii, null, null));
        backDrawable.getPaint().setColor(Color.BLUE);
        backDrawable.getPadding(new Rect(0, 35, 0, 25));

        pgDrawable.getPaint().setColor(Color.parseColor("cyan"));
        // The clip layer reveals the cyan fill from the left in proportion to the progress level,
        // over the blue track.
        ClipDrawable progressClip = new ClipDrawable(pgDrawable, Gravity.LEFT,
                ClipDrawable.HORIZONTAL);

        LayerDrawable progressDrawable = new LayerDrawable(new Drawable[]{
                backDrawable, progressClip});

        // These ids tell ProgressBar which layer is the track and which is the fill.
        progressDrawable.setId(0, android.R.id.background);
        progressDrawable.setId(1, android.R.id.progress);
        progressDrawable.setBounds(0, 30, 0, 20);

        progressBar.setProgressDrawable(progressDrawable);

        progressBar.setProgressDrawable(progressDrawable);
        // Progress starts empty for each new board; addProgress raises it as matches are cleared.
        progressBar.setProgress(0);

        TableLayout.LayoutParams progressLayoutParams = new TableLayout.LayoutParams();
        progressLayoutParams.weight = 1;
        statRow.addView(progressBar, 80, 8);

        TextView levelText = new TextView(this);
        levelText.setGravity(Gravity.CENTER_HORIZONTAL);
        levelText.setTypeface(gameTypeface);
        levelText.setTextSize(18);
        levelText.setTextColor(textColor);
        // The level label shows the combo first and then the level.
        levelText.setText(String.format(
                getResources().getString(R.string.levelxy), gameState.getCombo(),
                gameState.getLevel()));

        statRow.addView(levelText);

        statLayout.addView(statRow);
        headerLayout.addView(statLayout);
        boardLayout.addView(headerLayout);

        GridView gridView = new BoardView(this, this);

        fitLayoutToScreen(gridView, headerLayout, board);

        // A transparent selector hides the grid's default press highlight.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setNumColumns(size);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

        // fillBoard runs before the adapter is attached, so the grid's first layout reads a filled
        // board.
        gameState.fillBoard();

        adapter = new BoardAdapter(this, board);

        gridView.setAdapter(adapter);
        boardLayout.addView(gridView);
        boardLayout.invalidate();

        // On a board with no moves left this also ends the game right after building it.
        findHint();
    }

    private TileDrawables drawables;

    /**
     * Maps a tile type to its drawable, loading each resource on first use into the TileDrawables
     * cache so later calls hand back the same Drawable object. ROCK and LOCK share the lock image;
     * a type without a case, such as BALL_7 and above, throws IllegalArgumentException.
     */
    @Override
    public final Drawable getTileDrawable(final TileType type) {
        // Recreated here if called before onCreate has assigned it.
        if (drawables == null) {
            drawables = new TileDrawables(this);
        }

        Drawable d;

        // Drawables are loaded lazily and cached
        switch (type) {
            case ROCK:
            case LOCK:
                if (drawables.lockDrawable == null) {
                    drawables.lockDrawable = drawables.context
                            .getResources().getDrawable(R.drawable.lock);
                }

                d = drawables.lockDrawable;
                break;

            case TRANS:
                if (drawables.transDrawable == null) {
                    drawables.transDrawable = drawables.context
                            .getResources().getDrawable(R.drawable.trans);
                }

                d = drawables.transDrawable;
                break;

            case SHADOW:
                if (drawables.shadowDrawable == null) {
                    drawables.shadowDrawable = drawables.context
                            .getResources().getDrawable(R.drawable.shadow);
                }

                d = drawables.shadowDrawable;
                break;

            case BONUS_0:
                if (drawables.bonus0Drawable == null) {
                    drawables.bonus0Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.bonus_0);
                }

                d = drawables.bonus0Drawable;
                break;

            case BONUS_1:
                if (drawables.bonus1Drawable == null) {
                    drawables.bonus1Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.bonus_1);
                }

                d = drawables.bonus1Drawable;
                break;

            case BONUS_2:
                if (drawables.bonus2Drawable == null) {
                    drawables.bonus2Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.bonus_2);
                }

                d = drawables.bonus2Drawable;
                break;

            case BONUS_3:
                if (drawables.bonus3Drawable == null) {
                    drawables.bonus3Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.bonus_3);
                }

                d = drawables.bonus3Drawable;
                break;

            case BONUS_4:
                if (drawables.bonus4Drawable == null) {
                    drawables.bonus4Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.bonus_4);
                }

                d = drawables.bonus4Drawable;
                break;

            case SELECTION:
                if (drawables.selectionDrawable == null) {
                    drawables.selectionDrawable = drawables.context
                            .getResources().getDrawable(R.drawable.selection);
                }

                d = drawables.selectionDrawable;
                break;

            case BALL_0:
                if (drawables.ball0Drawable == null) {
                    drawables.ball0Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.ball_0);
                }

                d = drawables.ball0Drawable;
                break;

            case BALL_1:
                if (drawables.ball1Drawable == null) {
                    drawables.ball1Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.ball_1);
                }

                d = drawables.ball1Drawable;
                break;

            case BALL_2:
                if (drawables.ball2Drawable == null) {
                    drawables.ball2Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.ball_2);
                }

                d = drawables.ball2Drawable;
                break;

            case BALL_3:
                if (drawables.ball3Drawable == null) {
                    drawables.ball3Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.ball_3);
                }

                d = drawables.ball3Drawable;
                break;

            case BALL_4:
                if (drawables.ball4Drawable == null) {
                    drawables.ball4Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.ball_4);
                }

                d = drawables.ball4Drawable;
                break;

            case BALL_5:
                if (drawables.ball5Drawable == null) {
                    drawables.ball5Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.ball_5);
                }

                d = drawables.ball5Drawable;
                break;

            case BALL_6:
                if (drawables.ball6Drawable == null) {
                    drawables.ball6Drawable = drawables.context
                            .getResources().getDrawable(R.drawable.ball_6);
                }

                d = drawables.ball6Drawable;
                break;

            default:
                throw new IllegalArgumentException();
        }

        return d;
    }

    /**
     * Current board; startGame and startLevel replace it, and BoardView and RemoveCellsTask read
     * it through this field.
     */
    Board board = null;
    /**
     * Game state; startGame replaces it with a fresh instance, while startLevel keeps the same
     * instance and only calls init with the new board.
     */
    BoardLogic gameState = new BoardLogic(this);
    /**
     * Main-thread handler on which HintTask is posted, reposted and removed.
     */
    Handler handler = new Handler();
    /**
     * Cleared when findHint finds no move left.
     */
    boolean gameActive = true;

    /**
     * Scans every pair whose second tile lies at a higher row and column than the first, keeps the
     * matching pair whose rectangle edge holds the most same-type tiles, and stores it in
     * hintStart and hintEnd. With no pair found it pauses sound and submits the result; otherwise
     * it restarts the six-second hint timer. The return value is always false.
     */
    @Override
    public final boolean findHint() {
        int bestSize = 0;

        Tile bestStart = null;
        Tile bestEnd = null;

        // Clearing the animating flag here lets touches and hints through again.
        gameState.redraw();
        gameState.setAnimating(false);

        hintStart = null;
        hintEnd = null;

        // Look for the matching pair with the largest rectangle edge; none left means game over
        for (int col = 0; col < board.getHeight() - 1; col++) {
            for (int row = 0; row < board.getWidth() - 1; row++) {
                Tile c1 = board.tileAt(row, col);

                for (int col2 = col + 1; col2 < board.getHeight(); col2++) {
                    for (int row2 = row + 1; row2 < board.getWidth(); row2++) {
                        Tile c2 = board.tileAt(row2, col2);

                        // Pairs with a ROCK at either chosen corner are skipped before canMatch
                        // runs.
                        if ((c1.getType() != TileType.ROCK)
                                && (c2.getType() != TileType.ROCK)) {
                            if (canMatch(c1, c2)) {
                                int edgeSize = collectRectangleEdge(c1, c2)
                                        .size();

                                // Only a strictly larger edge replaces the best, so ties keep the
                                // first pair found; a 2x2 square of one type gives 4, a 3x3 whose
                                // whole border matches gives 8.
                                if (edgeSize > bestSize) {
                                    bestSize = edgeSize;
                                    bestStart = c1;
                                    bestEnd = c2;
                                }
                            }
                        }
                    }
                }
            }
        }

        hintStart = bestStart;
        hintEnd = bestEnd;

        if (hintStart == null) {
            ResourceManager.getInstance().clear();

            SoundManager.getInstance().pause();
            gameActive = false;

            // The result label is combo and level joined by a dash, with a plus sign when ad-free,
            // for example 2-3 or 2-3+.
            highscores
                    .submitResult(
                            gameMode,
                            gameState,
                            ""
                                    + +gameState.getCombo()
                                    + "-"
                                    + gameState.getLevel()
                                    + (preferences.isAdFree() ? "+" : ""));
        } else {
            // The task is created once and reused; removing any pending post first keeps only one
            // hint scheduled.
            if (hintTask == null) {
                hintTask = new HintTask(this);

                handler.postDelayed(hintTask, 6000);
            } else {
                handler.removeCallbacks(hintTask);

                handler.postDelayed(hintTask, 6000);
            }
        }

        return false;
    }

    /**
     * Recreated by buildBoard for each board; onBoardChanged, showHint and selectCell refresh the
     * grid through it.
     */
    BoardAdapter adapter;

    /**
     * Adds count to the bonus total and shows it as a percentage of the level's target, level × 4
     * × (width − 1). Reaching 100 fills the bar, increments turns and opens the level-complete
     * dialog whose button starts the next level. Returns true in that case so RemoveCellsTask
     * skips dropping cells.
     */
    protected final boolean addProgress(int count) {
        boolean lvlUp = false;
        gameState.addBonus(count);

        // For level 2 on a width of 7 the target is 2 × 4 × 6 = 48, so a bonus count of 24 gives
        // 50; integer division truncates.
        final int percent = gameState.getBonusCount() * 100
                / (gameState.getLevel() * 4 * (board.getWidth() - 1));

        if (percent >= 100) {
            progressBar.setProgress(100);

            gameState.incrementTurns();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(
                    String.format(
                            getResources().getString(R.string.levelxy_complete),
                            gameState.getCombo(), gameState.getLevel()))
                    .setNeutralButton(R.string.ok, new NextLevelListener(this));

            builder.show();

            lvlUp = true;
        } else {
            progressBar.setProgress(percent);
        }

        return lvlUp;
    }

    /**
     * Builds a fresh board of the given size for the next level; unlike startGame it keeps the
     * current gameState and only calls init on it.
     */
    void startLevel(int size) {
        adManager.hideBanner();

        // One extra unit in the first dimension, or two when ad-free, as in startGame.
        board = new Board((!preferences.isAdFree() ? 1 : 2) + size, size);
        gameState.init(board);

        buildBoard(size);
    }

    /**
     * Created by findHint on its first successful search; until then it is null, which onPause and
     * onResume check.
     */
    Runnable hintTask;
    /**
     * Corners of the hinted pair; both are null when findHint found no move.
     */
    Tile hintStart = null;
    Tile hintEnd = null;

    @Override
    public final Context getContext() {
        return this;
    }

    /**
     * Maps sound effects to raw resources; WON and LOST share one sound, and any other effect
     * returns 0.
     */
    @Override
    public final int getSoundId(SoundEffect sound) {
        if (drawables == null) {
            drawables = new TileDrawables(this);
        }

        switch (sound) {
            case START:
                return R.raw.quadrom_start;

            case BLOW:
                return R.raw.blow;

            case FALL_DOWN:
                return R.raw.fall_down;

            case WON:
            case LOST:
                return R.raw.gameover;

            default:
                return 0;
        }
    }

    /**
     * True when the two tiles sit in different rows and columns and all four corners of their
     * rectangle have t1's type. The other corners are read from the board by position, so even
     * t2's type comes from the board cell at its row and column rather than from the t2 object.
     */
    private boolean canMatch(Tile t1, Tile t2) {
        TileType val = t1.getType();

        return (val == board.tileAt(t2.getRow(), t2.getColumn()).getType()
                && (val == board.tileAt(t2.getRow(), t1.getColumn()).getType() && (val == board
                .tileAt(t1.getRow(), t2.getColumn()).getType())) && (t1.getRow() != t2
                .getRow()) && (t1.getColumn() != t2.getColumn()));
    }

    /**
     * Returns the tiles of t1's type on the border of the rectangle spanned by t1 and t2, whatever
     * order the corners are given in. Rows are walked top to bottom; on the first and last row
     * every cell counts, and inner rows contribute only their first and last column. For corners
     * (1,1) and (3,4) the border has 10 cells, and only those of the matching type are listed.
     */
    private ArrayList collectRectangleEdge(Tile t1, Tile t2) {
        ArrayList result = new ArrayList();

        int startRow = t1.getRow() < t2.getRow() ? t1.getRow() : t2.getRow();
        int startCol = t1.getColumn() < t2.getColumn() ? t1.getColumn() : t2
                .getColumn();

        int endRow = t1.getRow() > t2.getRow() ? t1.getRow() : t2.getRow();
        int endCol = t1.getColumn() > t2.getColumn() ? t1.getColumn() : t2
                .getColumn();

        TileType val = t1.getType();

        for (int row = startRow; row <= endRow; row++) {
            for (int col = startCol; col <= endCol; col++) {
                Tile t = board.tileAt(row, col);

                // Border tiles of another type are left out; when canMatch holds, the four corners
                // are always among those listed.
                if ((val == t.getType())) {
                    if (row == startRow || row == endRow) {
                        result.add(t);
                    } else if (col == startCol || col == endCol) {
                        result.add(t);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Fades both hint corners in over 300 ms, skipping either one that is null, then refreshes the
     * grid.
     */
    protected final void showHint() {
        Animation fadeIn = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
        fadeIn.setDuration(300);

        if (hintStart != null) {
            hintStart.startAnimation(fadeIn);
        }

        if (hintEnd != null) {
            hintEnd.startAnimation(fadeIn);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Draws a random index below baseBallTypes plus one for each turn threshold passed (more than
     * 2, 5 and 8 turns), so the range grows from 4 to 7 values. At 6 turns the range is 4 + 1 + 1
     * = 6, giving BALL_0 to BALL_5; only after 8 turns can the index reach 6, which returns ROCK.
     */
    @Override
    public final TileType nextTileType() {
        int rnd = (int) (Math.random() * (baseBallTypes + (gameState.getTurns() > 2 ? 1
                : 0) + (gameState.getTurns() > 5 ? 1 : 0) + (gameState
                .getTurns() > 8 ? 1 : 0)));

        if (rnd == 6) {
            return TileType.ROCK;
        } else if (rnd == 0) {
            return TileType.BALL_0;
        } else if (rnd == 1) {
            return TileType.BALL_1;
        } else if (rnd == 2) {
            return TileType.BALL_2;
        } else if (rnd == 3) {
            return TileType.BALL_3;
        } else if (rnd == 4) {
            return TileType.BALL_4;
        } else if (rnd == 5) {
            return TileType.BALL_5;
        } else if (rnd == 6) {
            return TileType.BALL_6;
        } else if (rnd == 7) {
            return TileType.BALL_7;
        } else if (rnd == 8) {
            return TileType.BALL_8;
        } else if (rnd == 9) {
            return TileType.BALL_9;
        } else if (rnd == 10) {
            return TileType.BALL_10;
        } else if (rnd == 11) {
            return TileType.BALL_11;
        }

        return TileType.BALL_0;
    }

    @Override
    public final void onScore(int delta) {
        gameState.dropCells(delta);
    }

    /**
     * First tile of the pair being picked; null when nothing is selected.
     */
    Tile selectedCell = null;

    /**
     * Acts only on ACTION_DOWN; any other action returns true with no change. A first tap selects
     * a tile, tapping it again clears the selection, a tile that does not match takes over the
     * selection, and a matching tile starts the removal. The result goes back to
     * BoardView.onTouchEvent, where false declines the touch.
     */
    public final boolean selectCell(final Tile t, int action) {
        boolean handled = true;

        if (action == MotionEvent.ACTION_DOWN) {
            t.setLocked(true);

            if ((selectedCell != null)) {
                if (selectedCell.getRow() == t.getRow()
                        && selectedCell.getColumn() == t.getColumn()) {
                    selectedCell.setLocked(false);
                    selectedCell = null;

                    adapter.notifyDataSetChanged();

                    handled = false;
                } else {
                    // A non-matching second tile becomes the new selection instead of being
                    // rejected.
                    if (!canMatch(selectedCell, t)) {
                        selectedCell.setLocked(false);
                        selectedCell = t;
                        selectedCell.setLocked(true);

                        ResourceManager.getInstance().vibrate(10);

                        adapter.notifyDataSetChanged();

                        handled = false;
                    } else {
                        // BoardView and HintTask check this flag; RemoveCellsTask clears it on a
                        // level-up and findHint clears it when it next runs.
                        gameState.setAnimating(true);

                        ArrayList line = collectRectangleEdge(selectedCell, t);

                        MusicManager.getInstance().play(1);
                        ResourceManager.getInstance().clear();

                        // The first edge tile's size is passed to RemoveCellsTask, which later
                        // hands it to dropCells.
                        final int size = ((Tile) line.get(0)).getSize();

                        Animation fadeOut = AnimationUtils.loadAnimation(this,
                                android.R.anim.fade_out);
                        fadeOut.setDuration(300);
                        fadeOut.setAnimationListener(new FadeOutListener(this));

                        for (int k = 0; k < line.size(); k++) {
                            ((Tile) line.get(k)).startAnimation(fadeOut);
                        }

                        // Every tile beyond the four corners adds extra points
                        int exp = 0;

                        // Tiles beyond the first four each add (k − 3) × 2 + combo − 1, then a
                        // base of 4 + combo − 1 is added. With 6 edge tiles and combo 1 that is 2
                        // + 4 + 4 = 10.
                        for (int k = 0; k < line.size(); k++) {
                            if (k > 3) {
                                exp += ((k - 3) * 2)
                                        + (gameState.getCombo() - 1);
                            }
                        }

                        boardLayout.invalidate();

                        exp += 4;
                        exp += gameState.getCombo() - 1;

                        gameState.addScore(exp);

                        Toasts.showFloatingText(this, findViewById(R.id.l), "+" + exp,
                                Toasts.colorYellow, Typeface.DEFAULT_BOLD);

                        scoreRow.updateScore(gameState.getScore());

                        // Tiles are replaced only after the 300 ms fade, so the animation plays
                        // out on the old tiles.
                        new Handler().postDelayed(new RemoveCellsTask(this, line, size),
                                fadeOut.getDuration());

                        handled = true;
                        // The selection is cleared at once so the next tap starts a new pair.
                        selectedCell = null;

                        adapter.notifyDataSetChanged();
                    }
                }
            } else {
                ResourceManager.getInstance().vibrate(10);

                selectedCell = t;

                adapter.notifyDataSetChanged();

                handled = true;
            }
        }

        return handled;
    }

    /**
     * Starts a new game from scratch with a new BoardLogic and a board built from boardSize, then
     * builds the screen, stops sound and may show an ad. Replacing gameState here discards the
     * previous game's state, unlike startLevel.
     */
    @Override
    public final void startGame() {
        final int size = boardSize;

        gameState = new BoardLogic(this);
        board = new Board(boardSize + (!preferences.isAdFree() ? 1 : 2),
                boardSize);
        gameState.init(board);

        buildBoard(size);

        SoundManager.getInstance().stop();

        maybeShowAd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected final int getMusicId() {
        return R.raw.music;
    }
}
