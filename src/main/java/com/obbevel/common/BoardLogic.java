/*
 * Holds one board's game state and drives its animated changes. A swap slides a tile onto a
 * neighbour, and MoveEndListener then applies a ball bonus and asks for a hint. removeMatches
 * fades out a chosen set of tiles, and SpawnEndListener empties them and reports the score.
 * dropCells fills gaps by falling and spawned tiles and later asks for a hint through
 * BoardRefreshTask. Every animation path sets the animating flag. The constructor leaves board
 * null, so init must attach one before any method that reads board runs.
 */
package com.obbevel.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import com.obbevel.common.tiles.Board;
import com.obbevel.common.tiles.BallTile;
import com.obbevel.common.tiles.EmptyTile;
import com.obbevel.common.tiles.GemTile;
import com.obbevel.common.tiles.LevelTile;
import com.obbevel.common.tiles.PlainTile;
import com.obbevel.common.tiles.RockTile;
import com.obbevel.common.tiles.StackTile;
import com.obbevel.common.tiles.Tile;
import com.obbevel.common.tiles.TileType;
import com.obbevel.common.tiles.TypedTile;

import java.util.ArrayList;

public final class BoardLogic {
    public Tile selected = null;
    /**
     * Ball whose column value picks the removal mode in removeMatches; it must be set before that
     * call, which clears it.
     */
    public BallTile pendingSelection = null;
    /**
     * Cooldown counters: init sets them to 9, 15, 15, 18 and 24, and removeMatches zeroes the one
     * for the mode it uses.
     */
    private int singleCooldown;
    private int rowCooldown;
    private int columnCooldown;
    private int colorCooldown;
    private int allCooldown;
    public int ballCount;
    public int leftBonus = 0;
    public int rightBonus = 0;
    ActivityCallbacks host;
    private ArrayList moves;
    Board board;
    boolean animating;
    int score;
    int level;
    int combo;
    private int bonusCount;
    private int turns;
    int pendingBonus;
    /**
     * Counts finished removal fades; animateRemoval resets it and each SpawnEndListener increments
     * it.
     */
    int animationsDone;
    Context context;
    /**
     * Default overlay inset given to every tile this class creates.
     */
    double scale = Tile.shadowInset;

    /**
     * Starts at score 0, level 1 and combo 1, with no board until init.
     */
    public BoardLogic(ActivityCallbacks activityCallbacks) {
        score = 0;
        level = 1;
        combo = 1;
        bonusCount = 0;
        turns = 0;
        pendingBonus = 0;
        moves = new ArrayList();
        animating = false;
        host = activityCallbacks;
        context = activityCallbacks.getContext();
    }

    public final int getTurns() {
        return turns;
    }

    /**
     * Attaches a board and resets the move list, bonus count and cooldowns; score, level, combo
     * and turns carry over to the new board.
     */
    public final void init(Board board) {
        this.board = board;
        moves.clear();
        bonusCount = 0;
        singleCooldown = 9;
        rowCooldown = 15;
        columnCooldown = 15;
        colorCooldown = 18;
        allCooldown = 24;
    }

    public final Drawable getDrawable(TileType tileType) {
        return host.getTileDrawable(tileType);
    }

    /**
     * Slides the source tile's type onto the target cell. A new TypedTile replaces tile2 on the
     * board, starts shifted back by the gap between the two views and moves to rest over 300 ms.
     * For example, a target 80 px right of the source gives dx 80, so the animation runs from -80
     * to 0. MoveEndListener gets the replaced tile first, so a ball that stood there can fire its
     * bonus.
     */
    private void animateSwap(Tile tile, Tile tile2) {
        animating = true;
        tile.reset();
        int dx = tile2.getLeft() - tile.getLeft();
        int dy = tile2.getTop() - tile.getTop();
        com.obbevel.common.sound.MusicManager.getInstance().play(1);
        TypedTile typedTile = new TypedTile(context, this, tile2.getRow(), tile2.getColumn(), tile.getType());
        typedTile.setOverlayInset(scale);
        board.setTile(tile2.getRow(), tile2.getColumn(), typedTile);
        Animation translateAnimation = new TranslateAnimation(-dx, 0.0f, -dy, 0.0f);
        translateAnimation.setAnimationListener(new MoveEndListener(this, tile2, tile));
        translateAnimation.setDuration(300);
        translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.accelerate_decelerate_interpolator));
        typedTile.startAnimation(translateAnimation);
    }

    /**
     * Applies a ball's effect, chosen by its ball type, with the other tile of the swap. Every
     * scan covers only inner cells, 1 to width-2 and 1 to height-2, so the border ring is
     * untouched. x runs in the outer loop and y in the inner one, which fixes the scan order used
     * for random picks.
     */
    protected final void applyBonus(BallTile ballTile, Tile tile) {
        int count = 0;
        TileType ballType = ballTile.getBallType();
        int x;
        int y;
        int pick;
        // Counts the inner empty cells first, then places a copy of the partner tile's type on one
        // of them.
        if (ballType == TileType.BONUS_0) {
            TileType type = tile.getType();
            x = 1;
            while (x < board.getWidth() - 1) {
                for (y = 1; y < board.getHeight() - 1; y++) {
                    count = board.isEmpty(x, y) ? count + 1 : count;
                }
                x++;
            }
            // place the swapped tile's type on a randomly chosen empty inner cell
            pick = (int) (Math.random() * count);
            // pick is the 0-based index of an empty cell in scan order: with 3 empty cells and
            // Math.random() 0.7, pick is 2 and the third empty cell gets the tile. With no empty
            // cells pick is 0, no cell matches and nothing is placed.
            count = 0;
            for (x = 1; x < board.getWidth() - 1; x++) {
                for (y = 1; y < board.getHeight() - 1; y++) {
                    if (board.isEmpty(x, y)) {
                        count++;
                        if (pick == count - 1) {
                            // Any of the five bonus types becomes a BallTile; every other type
                            // becomes a TypedTile with the default inset.
                            if (type == TileType.BONUS_0 || type == TileType.BONUS_1 || type == TileType.BONUS_2 || type == TileType.BONUS_3 || type == TileType.BONUS_4) {
                                BallTile ball = new BallTile(context, this, x, y, type);
                                board.setTile(x, y, ball);
                            } else {
                                TypedTile typedTile = new TypedTile(context, this, x, y, type);
                                typedTile.setOverlayInset(scale);
                                board.setTile(x, y, typedTile);
                            }
                            return;
                        }
                    }
                }
            }
        } else if (ballType == TileType.BONUS_1) {
            // A BALL_0 partner removes a random BALL_1 or BALL_2 tile, BALL_1 when Chance.pick()
            // returns 0; any other partner removes a random BALL_0.
            if (tile.getType() == TileType.BALL_0) {
                ballType = com.obbevel.common.util.Chance.pick() == 0 ? TileType.BALL_1 : TileType.BALL_2;
                removeRandomTile(ballType);
                return;
            }
            removeRandomTile(TileType.BALL_0);
        } else if (ballType == TileType.BONUS_2) {
        } else if (ballType == TileType.BONUS_3) {
            // Empties every inner cell that does not hold a ball.
            for (x = 1; x < board.getWidth() - 1; x++) {
                for (y = 1; y < board.getHeight() - 1; y++) {
                    if (!(board.tileAt(x, y) instanceof BallTile)) {
                        board.setTile(x, y, new EmptyTile(context, this, x, y));
                    }
                }
            }
        } else if (ballType == TileType.BONUS_4) {
            // Rotates the inner area by 180 degrees: tiles are collected in scan order and written
            // back in reverse, so a tile at (x, y) moves to (width-1-x, height-1-y). On a 5 by 5
            // board, (1,1) goes to (3,3) and (2,1) to (2,3). Each tile's own row and column are
            // updated to match its new cell.
            ArrayList inner = new ArrayList();
            for (x = 1; x < board.getWidth() - 1; x++) {
                for (y = 1; y < board.getHeight() - 1; y++) {
                    inner.add(board.tileAt(x, y));
                }
            }
            count = 0;
            for (x = board.getWidth() - 2; x > 0; x--) {
                for (y = board.getHeight() - 2; y > 0; y--) {
                    ((Tile) inner.get(count)).setRow(x);
                    ((Tile) inner.get(count)).setColumn(y);
                    board.setTile(x, y, (Tile) inner.get(count));
                    count++;
                }
            }
        }
    }

    /**
     * Empties one randomly chosen inner TypedTile of the given type by a count-then-pick scan;
     * with no match the board is unchanged. For 4 matches and Math.random() 0.5, pick is 2 and the
     * third match in scan order is emptied.
     */
    private void removeRandomTile(TileType tileType) {
        int index = 0;
        int count = 0;
        for (int x = 1; x < board.getWidth() - 1; x++) {
            for (int y = 1; y < board.getHeight() - 1; y++) {
                Tile tile = board.tileAt(x, y);
                if ((tile instanceof TypedTile) && tile.getType() == tileType) {
                    count++;
                }
            }
        }
        if (count > 0) {
            int pick = (int) (Math.random() * count);
            for (int x = 1; x < board.getWidth() - 1; x++) {
                for (int y = 1; y < board.getHeight() - 1; y++) {
                    Tile tile = board.tileAt(x, y);
                    if ((tile instanceof TypedTile) && tile.getType() == tileType) {
                        if (pick == index) {
                            board.setTile(x, y, new EmptyTile(context, this, x, y));
                        }
                        // index counts matches only, so it lines up with the count from the first
                        // pass.
                        index++;
                    }
                }
            }
        }
    }

    public final void redraw() {
        host.onBoardChanged();
    }

    /**
     * Replaces every cell, border included, with a new tile; the host's nextTileType is called
     * once per cell in x-then-y order.
     */
    public final void fillBoard() {
        for (int x = 0; x < board.getWidth(); x++) {
            for (int y = 0; y < board.getHeight(); y++) {
                board.setTile(x, y, createCell(x, y));
            }
        }
    }

    /**
     * Each call consumes one type from the host's sequence.
     */
    private TypedTile createCell(int x, int y) {
        TypedTile typedTile = new TypedTile(context, this, x, y, host.nextTileType());
        typedTile.setOverlayInset(scale);
        return typedTile;
    }

    public final boolean isAnimating() {
        return animating;
    }

    public final void setAnimating(boolean flag) {
        animating = flag;
    }

    public final int getScore() {
        return score;
    }

    public final void addScore(int score) {
        this.score = this.score + score;
    }

    public final int getLevel() {
        return level;
    }

    public final void nextLevel() {
        level++;
    }

    public final int getCombo() {
        return combo;
    }

    public final void incrementCombo() {
        combo++;
    }

    public final int getBonusCount() {
        return bonusCount;
    }

    public final void addBonus(int bonus) {
        bonusCount = bonus + bonusCount;
    }

    /**
     * Removes tiles chosen by the pending ball's column value: 0 the tile alone, 1 every swappable
     * tile sharing its row index, 2 every swappable tile sharing its column index, 3 every
     * swappable tile of its type, 4 every swappable tile. Any other value leaves the list empty.
     * pendingSelection must be non-null; afterwards it is reset, locked and cleared.
     */
    public final void removeMatches(Tile tile) {
        // the pending ball's column value selects the removal mode
        int column = pendingSelection.getColumn();
        ArrayList arrayList = new ArrayList();
        if (column == 0) {
            // Mode 0 skips the swappable check that the other modes apply.
            arrayList.add(tile);
            singleCooldown = 0;
        } else if (column == 1) {
            // column is reused as a coordinate from here on, since the mode is already decided.
            column = tile.getRow();
            for (int i = 0; i < board.getHeight(); i++) {
                if (board.tileAt(column, i).isSwappable()) {
                    arrayList.add(board.tileAt(column, i));
                }
            }
            rowCooldown = 0;
        } else if (column == 2) {
            column = tile.getColumn();
            for (int i2 = 0; i2 < board.getWidth(); i2++) {
                if (board.tileAt(i2, column).isSwappable()) {
                    arrayList.add(board.tileAt(i2, column));
                }
            }
            columnCooldown = 0;
        } else if (column == 3) {
            TileType type = tile.getType();
            for (column = 0; column < board.getWidth(); column++) {
                for (int i3 = 0; i3 < board.getHeight(); i3++) {
                    if (board.tileAt(column, i3).isSwappable() && board.tileAt(column, i3).getType() == type) {
                        arrayList.add(board.tileAt(column, i3));
                    }
                }
            }
            colorCooldown = 0;
        } else if (column == 4) {
            column = 0;
            while (column < board.getWidth()) {
                for (int i4 = 0; i4 < board.getHeight(); i4++) {
                    if (board.tileAt(column, i4).isSwappable()) {
                        arrayList.add(board.tileAt(column, i4));
                    }
                }
                column++;
            }
            allCooldown = 0;
        }
        animateRemoval(arrayList);
        pendingSelection.reset();
        pendingSelection.setLocked(true);
        pendingSelection = null;
    }

    /**
     * Fades each listed tile over 200 ms. All listeners share the list and animationsDone, which
     * is reset here, so only the fade that brings the count up to the list size redraws and
     * reports the score; the list must not change while the fades run. Each tile's size is taken
     * before its fade starts.
     */
    private void animateRemoval(ArrayList arrayList) {
        animating = true;
        animationsDone = 0;
        for (int i = 0; i < arrayList.size(); i++) {
            Tile tile = (Tile) arrayList.get(i);
            int size = tile.getSize();
            Animation loadAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
            loadAnimation.setDuration(200);
            loadAnimation.setAnimationListener(new SpawnEndListener(this, tile, arrayList, size));
            tile.startAnimation(loadAnimation);
        }
    }

    /**
     * In a preview context the move does nothing; otherwise the swap runs only when
     * board.isSwappableAt returns false for the neighbour at column + 1.
     */
    public final void moveUp(Tile tile) {
        if (context instanceof com.obbevel.common.preview.PreviewActivity) {
        } else if (!board.isSwappableAt(tile.getRow(), tile.getColumn() + 1)) {
            animateSwap(tile, board.tileAt(tile.getRow(), tile.getColumn() + 1));
        }
    }

    /**
     * Targets column - 1, with the same preview and isSwappableAt checks as moveUp.
     */
    public final void moveDown(Tile tile) {
        if (context instanceof com.obbevel.common.preview.PreviewActivity) {
        } else if (!board.isSwappableAt(tile.getRow(), tile.getColumn() - 1)) {
            animateSwap(tile, board.tileAt(tile.getRow(), tile.getColumn() - 1));
        }
    }

    /**
     * Targets row - 1, with the same checks.
     */
    public final void moveLeft(Tile tile) {
        if (context instanceof com.obbevel.common.preview.PreviewActivity) {
        } else if (!board.isSwappableAt(tile.getRow() - 1, tile.getColumn())) {
            animateSwap(tile, board.tileAt(tile.getRow() - 1, tile.getColumn()));
        }
    }

    /**
     * Targets row + 1, with the same checks.
     */
    public final void moveRight(Tile tile) {
        if (context instanceof com.obbevel.common.preview.PreviewActivity) {
        } else if (!board.isSwappableAt(tile.getRow() + 1, tile.getColumn())) {
            animateSwap(tile, board.tileAt(tile.getRow() + 1, tile.getColumn()));
        }
    }

    public final int getWidth() {
        return board.getWidth();
    }

    public final int getHeight() {
        return board.getHeight();
    }

    /**
     * Fixed answers: no hints, no undo, sound on and no background.
     */
    public final boolean hasHints() {
        return false;
    }

    public final boolean hasUndo() {
        return false;
    }

    public final boolean soundEnabled() {
        return true;
    }

    public final void incrementTurns() {
        turns++;
    }

    public final void resetLevel() {
        level = 1;
    }

    public final Drawable getBackground() {
        return null;
    }

    /**
     * Fills every gap with falling or new tiles and animates all moves at once. A first pass
     * builds transitions line by line, and a second places copies at their targets with slide
     * animations. direction is the sign that turns a distance in cells into the animation offset.
     */
    public final void dropCells(int direction) {
        animating = true;
        TransitionList transitionList = new TransitionList();
        com.obbevel.common.sound.MusicManager.getInstance().play(2);
        int column = 0;
        // The outer loop runs over height and the inner one over width, since tileAt takes the
        // width index first; each line is scanned from its highest index down.
        while (column < board.getHeight()) {
            int row;
            Tile currentTile;
            TypedTile sourceTile;
            int tilesMovedCount = 0;
            TypedTile cell;
            for (row = board.getWidth() - 1; row >= 0; row--) {
                currentTile = board.tileAt(row, column);
                // Any cell that is not a TypedTile counts as a gap.
                if (!(currentTile instanceof TypedTile)) {
                    // nearest typed tile above the gap falls into it
                    sourceTile = null;
                    for (int k = row - 1; k >= 0; k--) {
                        Tile sourceCandidate = board.tileAt(k, column);
                        if (sourceCandidate instanceof TypedTile) {
                            sourceTile = (TypedTile) sourceCandidate;
                            break;
                        }
                    }
                    if (sourceTile == null) {
                        cell = createCell(row, column);
                        TypedTile spawnTile = new TypedTile(context, this, row, column, cell.getType());
                        tilesMovedCount += 1;
                        transitionList.addTransition(spawnTile, currentTile, direction, tilesMovedCount);
                    } else {
                        // The source's old cell gets an unlocked EmptyTile at once, so later
                        // searches in this line find that instead of the moved tile; order -1
                        // marks a moved tile.
                        EmptyTile emptyTile = new EmptyTile(context, this, sourceTile.getRow(), column);
                        emptyTile.setLocked(false);
                        transitionList.addTransition(sourceTile, currentTile, direction, -1);
                        board.setTile(sourceTile.getRow(), column, emptyTile);
                    }
                }
            }
            column++;
        }
        pendingBonus = 0;
        for (Object item : transitionList) {
            Transition transition = (Transition) item;
            int offset;
            // A spawn starts (order + target row) cells away and a moved tile its real distance.
            // With sign 40, a tile falling from row 2 to row 5 starts 120 px above its cell, and
            // the first spawn landing on row 3 starts (1 + 3) * 40 = 160 px above.
            offset = transition.order > 0 ? (transition.order + transition.target.getRow()) * transition.sign : (transition.target.getRow() - transition.source.getRow()) * transition.sign;
            Tile tile;
            // The replacement has the source's class, and the first matching instanceof wins, so a
            // subclass must be tested before its parent; stack size, rock shadow and gem level are
            // carried over.
            if (transition.source instanceof StackTile) {
                StackTile source = (StackTile) transition.source;
                tile = new StackTile(context, this, transition.target.getRow(), transition.target.getColumn(), transition.source.getType(), source.getStackSize());
            } else if (transition.source instanceof PlainTile) {
                tile = new PlainTile(context, this, transition.target.getRow(), transition.target.getColumn());
            } else if (transition.source instanceof EmptyTile) {
                tile = new EmptyTile(context, this, transition.target.getRow(), transition.target.getColumn());
            } else if (transition.source instanceof RockTile) {
                RockTile source = (RockTile) transition.source;
                tile = new RockTile(context, this, transition.target.getRow(), transition.target.getColumn(), transition.source.getType(), source.isShadowed());
            } else if (transition.source instanceof GemTile) {
                tile = new GemTile(context, this, transition.target.getRow(), transition.target.getColumn(), ((LevelTile) transition.source).getLevel());
            } else {
                tile = new TypedTile(context, this, transition.target.getRow(), transition.target.getColumn(), transition.source.getType());
            }
            // Inset, drawable and lock state come from the source, so the landed tile looks the
            // same and keeps its lock.
            tile.setOverlayInset(scale);
            tile.setDrawable(transition.source.getDrawable());
            tile.setLocked(transition.source.isLocked());
            TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, -offset, 0.0f);
            translateAnimation.setAnimationListener(new DropEndListener(this));
            translateAnimation.setDuration(300);
            translateAnimation.setInterpolator(AnimationUtils.loadInterpolator(context, android.R.anim.decelerate_interpolator));
            board.setTile(transition.target.getRow(), transition.target.getColumn(), tile);
            tile.startAnimation(translateAnimation);
        }
        host.onBoardChanged();
        // BoardRefreshTask asks for a hint after 310 ms, just past the 300 ms drops. new Handler()
        // binds to the calling thread's Looper, so this must run on a thread that has one.
        new Handler().postDelayed(new BoardRefreshTask(this), 310);
    }
}
