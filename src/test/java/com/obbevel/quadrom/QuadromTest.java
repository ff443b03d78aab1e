/*
 * Robolectric tests that drive a freshly built Quadrom activity the way a player would, by
 * touching cells of the board's GridView, and then check the board, score, sounds, dialogs and
 * looper-timed effects. start() rebuilds the activity before each test. The helpers then rewrite
 * the board: noRectangles() lays a diagonal pattern, plantRectangle() puts four corners of one
 * type on it, and put() replaces one tile and reports the change. tap() first idles the main
 * looper, so pending layout and posted work finish before the touch. Most tests must build the
 * board before tapping and must idle the looper after a match before checking its results.
 */
package com.obbevel.quadrom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.obbevel.common.sound.MusicManager;
import com.obbevel.common.tiles.Tile;
import com.obbevel.common.tiles.TileType;
import com.obbevel.common.tiles.TypedTile;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game screen's jobs, played through the taps that BoardView hands to Quadrom.
 */
@RunWith(RobolectricTestRunner.class)
public class QuadromTest {
    private Quadrom game;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume to visible. The view tree is
        // then attached and shown, which texts() needs because it skips any view that is not
        // shown.
        game = Robolectric.buildActivity(Quadrom.class).setup().get();
    }

    @Test
    public void startShowsHeaderFullBoardBannerAndHelpOnlyOnTheFirstStart() {
        // texts() puts a space after every TextView. The header therefore begins with the score
        // followed by a space and ends with the level label followed by a space.
        String header = texts(game.boardLayout.getChildAt(0));
        assertTrue(header, header.startsWith("0 ") && header.endsWith(" 1-1 "));
        assertEquals(7, game.board.getWidth());
        // A level-1 board is 6 high, so the grid has one column per y and one grid row per x.
        // tap() relies on this layout when it picks child x * height + y.
        assertEquals(6, grid().getNumColumns());
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < 6; y++) {
                assertTrue(game.board.tileAt(x, y) instanceof TypedTile);
            }
        }
        assertTrue(((ViewGroup) game.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
        // Looked up by id: a random board with no match also shows the game-over dialog at start.
        assertTrue(shadowOf(game).getDialogById(200).isShowing());

        Quadrom second = Robolectric.buildActivity(Quadrom.class).setup().get();
        // This second activity is built in the same test after the first one has started. It must
        // find no dialog with the same id.
        assertNull(shadowOf(second).getDialogById(200));
    }

    @Test
    public void tapSelectsWithABuzzAgainDeselectsAndANonMatchMovesTheSelection() {
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        Tile first = game.board.tileAt(0, 0);
        tap(0, 0);
        assertSame(first, game.selectedCell);
        assertTrue(first.isLocked());
        assertTrue(shadowOf(vibrator).isVibrating());
        // Robolectric's vibrator shadow records the duration of the last vibrate call, here 10 ms.
        assertEquals(10, shadowOf(vibrator).getMilliseconds());

        tap(0, 0);
        // Tapping the selected tile a second time clears the selection and unlocks the tile.
        assertNull(game.selectedCell);
        assertFalse(first.isLocked());

        // Two tiles in one row never span a rectangle.
        tap(0, 0);
        tap(0, 1);
        assertSame(game.board.tileAt(0, 1), game.selectedCell);
        // The selection moves to the second tile and releases the lock on the first.
        assertFalse(first.isLocked());
    }

    @Test
    public void matchClearsTheEdgeOfItsTypeScoresAndRefills() {
        // The base pattern uses only BALL_0 to BALL_5, so the BALL_6 tiles placed next are the
        // only tiles that can match.
        noRectangles();
        // The rectangle x 0..3, y 0..2: six BALL_6 tiles on its edge, one inside it.
        int[][] sixes = {{0, 0}, {0, 1}, {0, 2}, {1, 0}, {3, 0}, {3, 2}, {1, 1}};
        for (int[] cell : sixes) {
            put(cell[0], cell[1], TileType.BALL_6);
        }
        // The tile is kept by reference to prove later that the match never replaces an inner
        // tile.
        Tile inner = game.board.tileAt(1, 1);
        tap(0, 0);
        // Tapping opposite corners selects the rectangle from (0, 0) to (3, 2).
        tap(3, 2);

        assertEquals(10, game.gameState.getScore());
        assertEquals("+10", ((TextView) shadowOf(RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView()).getText().toString());
        assertTrue(soundPool().wasResourcePlayed(R.raw.blow));

        // Waiting 700 ms lets the clear and refill run on the looper, so the board is settled for
        // the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // Six cleared tiles against a goal of 24 tiles show as 25 on the progress bar.
        assertEquals(25, find(game.boardLayout, ProgressBar.class).getProgress());
        assertSame(inner, game.board.tileAt(1, 1));
        // (2, 2) is on the edge but of another type: it stays and drops into the gap at (3, 2).
        assertEquals(TileType.BALL_4, game.board.tileAt(3, 2).getType());
        for (int x = 0; x < game.board.getWidth(); x++) {
            for (int y = 0; y < game.board.getHeight(); y++) {
                assertTrue(game.board.tileAt(x, y) instanceof TypedTile);
            }
        }
        assertTrue(soundPool().wasResourcePlayed(R.raw.fall_down));
        assertFalse(game.gameState.isAnimating());
    }

    @Test
    public void hintAnimatesTheBestPairAfterSixSecondsWithoutAMove() {
        noRectangles();
        plantRectangle(TileType.BALL_6);
        // The hint fires after six seconds, so the board shows no animation at 5.9 s and shows one
        // at 6.1 s.
        game.findHint();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5900));
        assertTrue(shadowOf(game.board.tileAt(0, 0)).getAnimations().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(shadowOf(game.board.tileAt(0, 0)).getAnimations().isEmpty());
        assertFalse(shadowOf(game.board.tileAt(3, 2)).getAnimations().isEmpty());
        // (0, 2) is also a BALL_6 corner, but only the opposite pair (0, 0) and (3, 2) is
        // animated.
        assertTrue(shadowOf(game.board.tileAt(0, 2)).getAnimations().isEmpty());
    }

    @Test
    public void levelCompleteBuildsTheNextLevelAndAfterTheThirdTheComboRisesAndTheBoardGrows() {
        // The goal of level 1 on a 7-wide board is 24 tiles.
        game.gameState.addBonus(20);
        // The bonus of 20 plus the four cleared corners makes 24, which reaches the goal.
        matchFourCorners();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Level 1-1 complete!", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling runs whatever the neutral button posted before the level label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1-2", levelText());
        assertEquals(7, game.board.getWidth());

        // nextLevel() jumps straight to the third level, and the bonus lets one more four-corner
        // match complete it.
        game.gameState.nextLevel();
        game.gameState.addBonus(3 * 4 * 6);
        matchFourCorners();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2-1", levelText());
        assertEquals(8, game.board.getWidth());
        assertEquals(7, game.board.getHeight());

        // With combo 2 the four corners alone score 4 + 1.
        int before = game.gameState.getScore();
        matchFourCorners();
        assertEquals(before + 5, game.gameState.getScore());
    }

    @Test
    public void rocksComeFromTheTenthLevelOnDrawAndNeverMatch() {
        Set<TileType> dealt = new HashSet<>();
        // Each pass draws 300 types and then adds one turn. Over the first nine passes no draw may
        // be a rock.
        for (int turn = 0; turn < 9; turn++) {
            for (int i = 0; i < 300; i++) {
                dealt.add(game.nextTileType());
            }
            assertFalse(dealt.contains(TileType.ROCK));
            game.gameState.incrementTurns();
        }
        for (int i = 0; i < 300; i++) {
            dealt.add(game.nextTileType());
        }
        // After nine added turns, rocks can be dealt. 300 draws make at least one rock very
        // likely, but not certain.
        assertTrue(dealt.contains(TileType.ROCK));
        game.startLevel(6);
        assertNotNull(game.getTileDrawable(TileType.ROCK));

        // A board whose only rectangle is of rocks has no move left: the game is over.
        noRectangles();
        plantRectangle(TileType.ROCK);
        game.findHint();
        assertNull(game.hintStart);
        // With no usable rectangle, findHint() leaves no hint start and ends the game.
        assertFalse(game.gameActive);
    }

    /** Types by (x + y) mod 6: no four corners of any rectangle share a type. */
    private void noRectangles() {
        for (int x = 0; x < game.board.getWidth(); x++) {
            for (int y = 0; y < game.board.getHeight(); y++) {
                // Types are counted on from BALL_0. For example, (3, 2) gives 5 mod 6, so BALL_0's
                // ordinal plus 5. Two cells in the same column share a type only when their y
                // values differ by a multiple of 6.
                put(x, y, TileType.values()[TileType.BALL_0.ordinal() + (x + y) % 6]);
            }
        }
    }

    private void plantRectangle(TileType type) {
        put(0, 0, type);
        put(0, 2, type);
        put(3, 0, type);
        put(3, 2, type);
    }

    private void matchFourCorners() {
        noRectangles();
        plantRectangle(TileType.BALL_6);
        tap(0, 0);
        tap(3, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private void put(int x, int y, TileType type) {
        // A new tile replaces the old one at the same coordinates. onBoardChanged() is called
        // after every single replacement, so each change reaches Quadrom before the next tap.
        game.board.setTile(x, y, new TypedTile(game, game.gameState, x, y, type));
        game.onBoardChanged();
    }

    /** Taps a cell as a person would: a touch on the grid at the cell's centre. */
    private void tap(int x, int y) {
        // Idling first lets pending layout and posted work finish, so the grid's children exist
        // and sit at their final positions.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = grid();
        View cell = grid.getChildAt(x * game.board.getHeight() + y);
        float left = cell.getLeft() + cell.getWidth() / 2f;
        float top = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time form a tap, which the grid's touch handling
        // passes on to the board.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left, top, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, left, top, 0));
    }

    private GridView grid() {
        return find(game.boardLayout, GridView.class);
    }

    private String levelText() {
        String header = texts(game.boardLayout.getChildAt(0));
        // trim() drops the trailing space, so lastIndexOf finds the space before the last label.
        // For example, "0 x 1-2 " gives "1-2".
        return header.substring(header.trim().lastIndexOf(' ') + 1).trim();
    }

    private SoundPool soundPoolInstance() {
        try {
            // MusicManager keeps its SoundPool in a private field, so the field is read by
            // reflection from the singleton.
            Field field = MusicManager.class.getDeclaredField("soundPool");
            field.setAccessible(true);
            return (SoundPool) field.get(MusicManager.getInstance());
        } catch (ReflectiveOperationException e) {
            // A failed lookup becomes an AssertionError, so the test fails without declaring a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private org.robolectric.shadows.ShadowSoundPool soundPool() {
        return shadowOf(soundPoolInstance());
    }

    /**
     * The search is depth-first in child order and returns the first view of the type. It returns
     * null when no view matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The shown texts of a view tree, each followed by a space. */
    private static String texts(View view) {
        // Views that are hidden themselves, under a hidden parent, or not attached add nothing to
        // the text.
        if (!view.isShown()) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
