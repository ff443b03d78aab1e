/*
 * Robolectric tests that drive BoardLogic on small Board instances, with a real Quadrom activity
 * as the host. Each case builds a board through newBoard, which calls init and then fillBoard,
 * overwrites chosen cells with typed, empty or ball tiles, runs one move or removal, and then
 * checks tile types, object identity and coordinates. Work that the logic posts is run by idling
 * the main looper. removed builds a fixed colour pattern and treats each cell whose view got an
 * animation as faded, which shows what removeMatches took for each pending ball.
 */
package com.obbevel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obbevel.common.tiles.BallTile;
import com.obbevel.common.tiles.Board;
import com.obbevel.common.tiles.EmptyTile;
import com.obbevel.common.tiles.Tile;
import com.obbevel.common.tiles.TileType;
import com.obbevel.common.tiles.TypedTile;
import com.obbevel.quadrom.Quadrom;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The board library's moves that other games make: drops, slides, ball bonuses and removal modes,
 * with Quadrom as the host.
 */
@RunWith(RobolectricTestRunner.class)
public class BoardLogicTest {
    private Quadrom game;
    private BoardLogic logic;
    private Board board;

    @Before
    public void start() {
        // setup runs the full activity start-up, so the game can act as host for the tiles built
        // below.
        game = Robolectric.buildActivity(Quadrom.class).setup().get();
        logic = new BoardLogic(game);
    }

    @Test
    public void dropFillsEachGapWithTheNearestTileAboveAndNewTilesOnTop() {
        // fillBoard has put a tile in every cell, so only the cells set next differ from a filled
        // board.
        newBoard(4, 2);
        put(0, 0, TileType.BALL_0);
        board.setTile(1, 0, new EmptyTile(game, logic, 1, 0));
        put(2, 0, TileType.BALL_1);
        board.setTile(3, 0, new EmptyTile(game, logic, 3, 0));
        Tile untouched = board.tileAt(3, 1);

        logic.dropCells(1);

        // With gaps at first index 1 and 3, each tile moves toward index 3: BALL_1 goes from 2 to
        // 3 and BALL_0 from 0 to 2, and the freed cells 0 and 1 get new typed tiles.
        assertEquals(TileType.BALL_1, board.tileAt(3, 0).getType());
        assertEquals(TileType.BALL_0, board.tileAt(2, 0).getType());
        assertTrue(board.tileAt(1, 0) instanceof TypedTile);
        assertTrue(board.tileAt(0, 0) instanceof TypedTile);
        // The moved tile's own row is updated to its new index 3 instead of keeping 2.
        assertEquals(3, board.tileAt(3, 0).getRow());
        assertSame(untouched, board.tileAt(3, 1));
    }

    @Test
    public void slidesCopyATileOntoAFreeNeighbourOnlyInTheirDirection() {
        newBoard(5, 5);
        // The four neighbours of (2, 2) are emptied so that each direction has a free target.
        for (int[] side : new int[][] {{2, 3}, {2, 1}, {1, 2}, {3, 2}}) {
            board.setTile(side[0], side[1], new EmptyTile(game, logic, side[0], side[1]));
        }
        put(2, 2, TileType.BALL_5);
        Tile tile = board.tileAt(2, 2);
        // The same tile object is slid in all four directions, and each check looks next to (2,
        // 2), so the tile must still stand at (2, 2) after each slide.
        logic.moveUp(tile);
        assertEquals(TileType.BALL_5, board.tileAt(2, 3).getType());
        logic.moveDown(tile);
        assertEquals(TileType.BALL_5, board.tileAt(2, 1).getType());
        logic.moveLeft(tile);
        assertEquals(TileType.BALL_5, board.tileAt(1, 2).getType());
        logic.moveRight(tile);
        assertEquals(TileType.BALL_5, board.tileAt(3, 2).getType());

        // A swappable neighbour blocks the slide.
        Tile above = board.tileAt(2, 3);
        // (2, 3) now holds the BALL_5 from the first slide, so this slide has no free target and
        // must leave that object in place.
        logic.moveUp(board.tileAt(2, 2));
        assertSame(above, board.tileAt(2, 3));
    }

    @Test
    public void aTileMovedOntoABallTakesItsBonus() {
        // BONUS_3 empties the inner cells, ring untouched.
        moveOntoBall(TileType.BONUS_3, TileType.BALL_2);
        // The bonus's effect is posted, so the looper has to run before the board is checked.
        idle();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                // The inner area is the 3x3 centre with x and y from 1 to 3; the 16 ring cells
                // must stay filled.
                boolean inner = x > 0 && x < 4 && y > 0 && y < 4;
                assertEquals(inner, board.isEmpty(x, y));
            }
        }

        // BONUS_4 mirrors the inner area through its centre.
        moveOntoBall(TileType.BONUS_4, TileType.BALL_2);
        // Both tiles are taken before idling so their identities can be compared after the mirror.
        Tile corner = board.tileAt(1, 1);
        Tile opposite = board.tileAt(3, 3);
        idle();
        assertSame(corner, board.tileAt(3, 3));
        assertSame(opposite, board.tileAt(1, 1));
        // Mirroring (1, 1) through the centre (2, 2) gives (3, 3), and the tile's own row and
        // column follow it.
        assertEquals(3, corner.getRow());
        assertEquals(3, corner.getColumn());

        // BONUS_0 puts the moved type on an empty inner cell, here the only one.
        moveOntoBall(TileType.BONUS_0, TileType.BALL_2);
        // The cell is emptied after the move but before idling, so it is already empty when the
        // posted bonus work runs.
        board.setTile(1, 1, new EmptyTile(game, logic, 1, 1));
        idle();
        assertEquals(TileType.BALL_2, board.tileAt(1, 1).getType());

        // BONUS_1 empties an inner tile of BALL_0, here the only one, for any other moved type.
        moveOntoBall(TileType.BONUS_1, TileType.BALL_2);
        // Set before idling for the same reason, so the posted work finds this BALL_0 at (3, 3).
        put(3, 3, TileType.BALL_0);
        idle();
        assertTrue(board.isEmpty(3, 3));
    }

    @Test
    public void thePendingBallsColumnChoosesWhatARemovalTakes() {
        // A pending ball at (0, 0) removes only the matched cell (2, 2).
        assertEquals(cells(new int[][] {{2, 2}}), removed(0));
        // With the ball at (0, 1) the removal takes all five cells whose first index is 2.
        assertEquals(cells(new int[][] {{2, 0}, {2, 1}, {2, 2}, {2, 3}, {2, 4}}), removed(1));
        // With the ball at (0, 2) it takes the cells whose second index is 2, without (0, 2),
        // which holds a ball tile.
        assertEquals(cells(new int[][] {{1, 2}, {2, 2}, {3, 2}, {4, 2}}), removed(2));
        // (x + y) mod 3 == 1, as at (2, 2), on the swappable cells.
        assertEquals(cells(new int[][] {{1, 0}, {1, 3}, {2, 2}, {3, 1}, {3, 4}, {4, 0}, {4, 3}}), removed(3));
        // 20 is the 25 cells less the five ball tiles at first index 0.
        assertEquals(20, removed(4).size());
        // After the last removal the logic has cleared pendingSelection.
        assertNull(logic.pendingSelection);
    }

    /** Cells faded out by removeMatches of (2, 2), with the pending ball at (0, mode). */
    private Set<String> removed(int mode) {
        newBoard(5, 5);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                // Cycles BALL_0, BALL_1 and BALL_2 by (x + y) mod 3, which relies on those three
                // standing next to each other in TileType's order.
                put(x, y, TileType.values()[TileType.BALL_0.ordinal() + (x + y) % 3]);
            }
        }
        for (int y = 0; y < 5; y++) {
            // Every cell with first index 0 becomes a BONUS_0 ball, so the second index alone
            // tells which ball is pending.
            board.setTile(0, y, new BallTile(game, logic, 0, y, TileType.BONUS_0));
        }
        BallTile ball = (BallTile) board.tileAt(0, mode);
        logic.pendingSelection = ball;
        logic.removeMatches(board.tileAt(2, 2));
        // Using the pending ball locks it.
        assertTrue(ball.isLocked());
        Set<String> faded = new HashSet<>();
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                // A cell counts as removed when its view has any animation; this works because the
                // board's tiles are views Robolectric can shadow.
                if (!shadowOf(board.tileAt(x, y)).getAnimations().isEmpty()) {
                    faded.add(x + "," + y);
                }
            }
        }
        return faded;
    }

    /**
     * Cells are kept as "x,y" strings so sets compare by value.
     */
    private static Set<String> cells(int[][] cells) {
        Set<String> set = new HashSet<>();
        for (int[] cell : cells) {
            set.add(cell[0] + "," + cell[1]);
        }
        return set;
    }

    /** A 5x5 board of BALL_1 with a ball of the bonus at (2, 3) and a tile of the type below it. */
    private void moveOntoBall(TileType bonus, TileType moved) {
        newBoard(5, 5);
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                put(x, y, TileType.BALL_1);
            }
        }
        // The ball sits directly above (2, 2), so the moveUp below moves the typed tile onto it.
        board.setTile(2, 3, new BallTile(game, logic, 2, 3, bonus));
        put(2, 2, moved);
        logic.moveUp(board.tileAt(2, 2));
        // The ball is no longer at (2, 3) once the tile has moved onto it.
        assertFalse(board.tileAt(2, 3) instanceof BallTile);
    }

    private void newBoard(int width, int height) {
        board = new Board(width, height);
        // init has to come before fillBoard so that the logic fills this board.
        logic.init(board);
        logic.fillBoard();
    }

    private void put(int x, int y, TileType type) {
        // Each call builds a new tile object, which the identity checks rely on.
        board.setTile(x, y, new TypedTile(game, logic, x, y, type));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
