/*
 * Launches the game activity from a launcher intent with native graphics and starts a ScoreServer
 * on the port from the app's score_server_url resource, so the app's requests reach it. Lines are
 * read from standard input until end of input or "quit". Each line passes through run(), then
 * settle(), then show(), which prints the header, board, banner, dialogs, floating text, opened
 * activities and latest toast and saves the screen as a PNG. The field animations carries per-tile
 * animation counts from one show() to the next. main() runs the class through JUnitCore, prints
 * failure traces and exits with 0 or 1.
 */
package com.obbevel.quadrom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbevel.common.scores.ScoreSubmitThread;
import com.obbevel.common.scores.StatsFetcher;
import com.obbevel.common.tiles.Tile;
import com.obbevel.common.tiles.TileType;
import com.obbevel.scoreserver.ScoreServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command: launches Quadrom in Robolectric, as the launcher would, with the score server
 * stand-in on this machine, and plays the host's and the player's part from standard input.
 * Commands, one a line: "tap ROW COLUMN", "press TEXT" (a button or menu item; "press Enter" in the
 * name field), "type TEXT", "back", "wait MS", "quit". After each the screen is printed and drawn
 * to a PNG. Not a test: run it with play.sh.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    private Quadrom game;
    /**
     * Counts pictures so that each show() writes the next screen-N.png, starting at 1.
     */
    private int shots;
    /**
     * For each tile, the number of animations started as of the last show(); keys are compared by
     * identity, so the same Tile object must persist for '~' to be meaningful.
     */
    private Map<Tile, Integer> animations = new IdentityHashMap<>();

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Play.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void play() throws Exception {
        ScoreServer server = ScoreServer.start(new URL(
                RuntimeEnvironment.getApplication().getString(R.string.score_server_url)).getPort());
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.obbevel.quadrom", Quadrom.class.getName());
        game = Robolectric.buildActivity(Quadrom.class, launch).setup().get();
        show("start");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            try {
                // A RuntimeException from bad input, such as an unparsable number or a missing
                // button, is printed with "! "; the screen is still shown and the session goes on.
                run(line.trim());
            } catch (RuntimeException e) {
                System.out.println("! " + e);
            }
            settle();
            show(line.trim());
        }
        server.stop();
    }

    private void run(String line) {
        // The split limit of 2 keeps the spaces in TEXT, so "press New game" yields rest "New
        // game".
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1].trim() : "";
        switch (words[0]) {
            case "tap":
                String[] cell = rest.split(" ");
                tap(Integer.parseInt(cell[0]), Integer.parseInt(cell[1]));
                break;
            case "press":
                press(rest);
                break;
            case "type":
                // If no EditText is visible, field is null and the resulting exception is caught
                // by the loop.
                EditText field = find(topWindow(), EditText.class, null);
                field.setText(rest);
                break;
            case "back":
                Dialog dialog = topDialog();
                // Back goes to the topmost dialog when one is showing, otherwise to the activity.
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    game.onBackPressed();
                }
                break;
            case "wait":
                // Settles first, then advances the clock by MS milliseconds, so delayed posts due
                // within that span run.
                settle();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(rest)));
                break;
            default:
                System.out.println("? tap ROW COLUMN | press TEXT | type TEXT | back | wait MS | quit");
        }
    }

    private void tap(int row, int column) {
        GridView grid = grid();
        // Children are laid out row-major with board-height cells per row; with a height of 8,
        // "tap 2 3" gives index 19. The first visible position is subtracted because the GridView
        // only holds children for visible cells.
        View tile = grid.getChildAt(row * game.board.getHeight() + column - grid.getFirstVisiblePosition());
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Sends down and up at the tile's centre 50 ms apart so the grid sees a tap.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void press(String text) {
        View window = topWindow();
        Button button = find(window, Button.class, text);
        // Order of lookup: a visible button whose text matches ignoring case, then Enter in a
        // visible name field, then an options-menu title; a button wins over a menu item with the
        // same text.
        if (button != null) {
            button.performClick();
        } else if (text.equalsIgnoreCase("enter") && find(window, EditText.class, null) != null) {
            EditText field = find(window, EditText.class, null);
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        } else {
            // A fresh RoboMenu is filled by the activity each time, so titles reflect its current
            // menu.
            Menu menu = new RoboMenu(game);
            game.onCreateOptionsMenu(menu);
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (item.getTitle().toString().equalsIgnoreCase(text)) {
                    game.onOptionsItemSelected(item);
                    return;
                }
            }
            throw new IllegalArgumentException("no button or menu item \"" + text + "\"");
        }
    }

    /** Lets the score threads finish, then runs what is due on the main looper. */
    private void settle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof ScoreSubmitThread || thread instanceof StatsFetcher) {
                try {
                    thread.join(10000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag and moves on to the remaining threads.
                    Thread.currentThread().interrupt();
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                showing.add(dialog);
            }
        }
        return showing;
    }

    private Dialog topDialog() {
        List<Dialog> showing = dialogs();
        return showing.isEmpty() ? null : showing.get(showing.size() - 1);
    }

    private View topWindow() {
        Dialog dialog = topDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : game.getWindow().getDecorView();
    }

    private GridView grid() {
        return find(game.boardLayout, GridView.class, null);
    }

    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && view.isShown()
                && (text == null || ((TextView) view).getText().toString().equalsIgnoreCase(text))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts, buttons and progress bars that a person sees in a view tree, in order. */
    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        // Button is checked before EditText and TextView because both are TextView subclasses.
        // Buttons print in brackets, fields in angle brackets and other non-empty texts quoted
        // with newlines shown as " / ". Determinate progress bars print as a percentage. A
        // GridView is not descended into, so board cells never appear here.
        if (view instanceof Button) {
            out.append(" [").append(((Button) view).getText()).append(']');
        } else if (view instanceof EditText) {
            out.append(" <").append(((EditText) view).getText()).append('>');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText().toString().replace("\n", " / ")).append('"');
        } else if (view instanceof ProgressBar && !((ProgressBar) view).isIndeterminate()) {
            out.append(" progress ").append(((ProgressBar) view).getProgress()).append('%');
        } else if (view instanceof ViewGroup && !(view instanceof GridView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private void show(String command) throws Exception {
        View decor = game.getWindow().getDecorView();
        // The decor is laid out to the display size before its texts and size are read.
        layout(decor);
        System.out.println("== " + command + (game.isFinishing() ? "  (the game has closed)" : ""));
        StringBuilder header = new StringBuilder();
        // The first child of boardLayout is printed as the header.
        texts(game.boardLayout.getChildAt(0), header);
        System.out.println("header:" + header);
        System.out.println("board (row = board x, column = board y; * selected, ~ animated since the last command):");
        Map<Tile, Integer> seen = new IdentityHashMap<>();
        for (int x = 0; x < game.board.getWidth(); x++) {
            StringBuilder row = new StringBuilder("  " + x + " ");
            for (int y = 0; y < game.board.getHeight(); y++) {
                Tile tile = game.board.tileAt(x, y);
                int started = shadowOf(tile).getAnimations().size();
                // '*' marks the selected tile; '~' marks a tile with more started animations than
                // at the last show().
                row.append(tile == game.selectedCell ? '*' : started > animations.getOrDefault(tile, 0) ? '~' : ' ')
                        .append(name(tile.getType()));
                seen.put(tile, started);
            }
            System.out.println(row);
        }
        // The map is replaced, not merged, so the next show() compares only against this one.
        animations = seen;
        StringBuilder banner = new StringBuilder();
        texts(game.findViewById(R.id.adLayout), banner);
        System.out.println("banner:" + banner);
        for (Dialog dialog : dialogs()) {
            StringBuilder texts = new StringBuilder();
            texts(dialog.getWindow().getDecorView(), texts);
            System.out.println("dialog:" + texts);
        }
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) {
            System.out.println("floating text: " + ((TextView) popup.getContentView()).getText());
        }
        // Drains every started activity. A chooser prints its title and the shared text from its
        // EXTRA_INTENT; any other intent prints its data.
        for (Intent opened; (opened = shadowOf(game).getNextStartedActivity()) != null; ) {
            Intent shared = opened.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("opened: " + (shared != null ? "chooser \"" + opened.getStringExtra(Intent.EXTRA_TITLE)
                    + "\" for \"" + shared.getStringExtra(Intent.EXTRA_TEXT) + "\"" : opened.getData()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Dialog windows are separate from the activity's decor, so each is laid out, centred over
        // the bitmap and drawn on top in show order.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog dialog : dialogs()) {
            View view = dialog.getWindow().getDecorView();
            layout(view);
            canvas.save();
            canvas.translate((decor.getWidth() - view.getWidth()) / 2f, (decor.getHeight() - view.getHeight()) / 2f);
            view.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory.
        File file = new File("target/screens/screen-" + (++shots) + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    private void layout(View view) {
        int width = game.getResources().getDisplayMetrics().widthPixels;
        int height = game.getResources().getDisplayMetrics().heightPixels;
        // Dialogs are measured AT_MOST so they wrap their content, while the activity's decor is
        // forced to exactly the display size.
        if (view != game.getWindow().getDecorView()) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        }
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /** Balls by number, rocks R, empty cells "." and any other type by its first letter. */
    private static String name(TileType type) {
        String name = type.name();
        // Takes the single character after the five-character "BALL_" prefix, so a name such as
        // BALL_3 prints as "3".
        if (name.startsWith("BALL_")) {
            return name.substring(5, 6);
        }
        return type == TileType.EMPTY ? "." : name.substring(0, 1);
    }
}
