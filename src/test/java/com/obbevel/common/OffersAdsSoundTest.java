/*
 * Robolectric tests of Quadrom's shell around the board: the rate, no-ads and share offers shown
 * after games, the banner and interstitial ads, the ad-free sources, the back-button menu, the
 * music life cycle and the feedback for a match. start builds a new activity each time and uses
 * reflection to set baseBallTypes to 1 before setup, so every dealt board has a match.
 * continueAfterGame stores a game count, ends the game by filling the board with ROCK tiles and
 * running findHint, and then presses the continue button. offer and press search the shown dialogs
 * by button id, and resetStatics clears the static ad flags after each test because they are not
 * reset with the activity.
 */
package com.obbevel.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.obbevel.common.ads.AdStatus;
import com.obbevel.common.prefs.GameStore;
import com.obbevel.common.sound.MusicManager;
import com.obbevel.common.sound.SoundManager;
import com.obbevel.common.tiles.Board;
import com.obbevel.common.tiles.TileType;
import com.obbevel.common.tiles.TypedTile;
import com.obbevel.quadrom.Quadrom;
import com.obbevel.quadrom.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class OffersAdsSoundTest {
    /**
     * The accept buttons' ids also identify the offers in offer(), where 0 means none.
     */
    private static final int RATE = R.id.rateButton, NO_ADS = R.id.noAdsButton, SHARE = R.id.shareButton;
    /**
     * The store page prefix that both the rate and share assertions expect.
     */
    private static final String PAGE = "https://play.google.com/store/apps/details?id=";
    private ActivityController<Quadrom> controller;
    private Quadrom game;

    @After
    public void resetStatics() {
        // These statics are not reset with the activity, so without this each test would start
        // with the previous test's flags.
        ObbevelActivity.adFreeVersion = false;
        ObbevelActivity.promosDisabled = false;
        AdStatus.setAdFree(false);
    }

    @Test
    public void offersComeInOrderOnceEachAndCloseOnlyDismisses() throws Exception {
        start();
        // With promos disabled, no offer shows even at game 126, which is due for all three.
        ObbevelActivity.promosDisabled = true;
        continueAfterGame(126);
        assertEquals(0, offer());
        ObbevelActivity.promosDisabled = false;
        // game 126 is due for all three, 140 for no-ads and share, 154 for share, 252 for all again
        int[][] rounds = {{126, RATE, R.id.rateCloseButton}, {140, NO_ADS, R.id.noThanksButton},
                {154, SHARE, R.id.shareCloseButton}, {252, 0, 0}};
        // Each round shows the expected offer, or none when its entry is 0, and its close button
        // leaves no offer showing.
        for (int[] round : rounds) {
            continueAfterGame(round[0]);
            assertEquals("offer after game " + round[0], round[1], offer());
            if (round[1] != 0) {
                // round[2] is that offer's close button, not its accept button.
                press(round[2]);
                assertEquals(0, offer());
            }
        }
        // Closing must not set any offer's flag, which is why game 252 brings offers again.
        for (String key : new String[]{"gamerate", "noadsoffer", "sharegame"}) {
            assertFalse(key, game.preferences.hasFlag(key));
        }
        // No close button started an activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void acceptingAnOfferOpensItsPageAndItsFlagKeepsItAway() throws Exception {
        start();
        // Game 9 brings the rate offer; game 14 brings no-ads, and after that is accepted, the
        // next game 14 brings share.
        continueAfterGame(9);
        Intent rate = accept(RATE);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(PAGE + "com.obbevel.quadrom", rate.getDataString());
        continueAfterGame(14);
        Intent noAds = accept(NO_ADS);
        assertEquals(Intent.ACTION_VIEW, noAds.getAction());
        assertEquals("com.obbevel.quadrom.full", noAds.getData().getQueryParameter("id"));
        continueAfterGame(14);
        Intent chooser = accept(SHARE);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent arrives wrapped in a chooser and is read back from its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // 37 is the score that continueAfterGame passes to endGame.
        assertEquals("Quadrom: my best score is 37! " + PAGE + "com.obbevel.quadrom",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Zeroing the counters leaves each offer's flag as the only thing that could keep it away.
        for (String key : new String[]{"gameratenum", "noadsoffernum", "sharegamenum"}) {
            game.preferences.setInt(key, 0);
        }
        continueAfterGame(126);
        assertEquals("the flags alone keep the offers away", 0, offer());
    }

    @Test
    public void bannerUntilLevelChangesAndInterstitialAtEachGameStart() throws Exception {
        start();
        // The banner is the first child of adLayout.
        View banner = ((ViewGroup) game.findViewById(R.id.adLayout)).getChildAt(0);
        assertTrue(banner instanceof AdView);
        InterstitialAd first = interstitial();
        assertTrue(first.isLoaded());
        continueAfterGame(1);
        // The interstitial shown at the start of the next game is no longer loaded.
        assertFalse("shown at the game start", first.isLoaded());
        assertNotSame(first, interstitial());
        // A new interstitial object replaces the shown one and is loaded again.
        assertTrue("the next one is loaded when it closes", interstitial().isLoaded());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // startLevel is private, so reflection is needed; level 6 hides the banner.
        Method startLevel = Quadrom.class.getDeclaredMethod("startLevel", int.class);
        startLevel.setAccessible(true);
        startLevel.invoke(game, 6);
        assertEquals(View.GONE, banner.getVisibility());
        // The new qualifiers apply to the activity that start builds next.
        RuntimeEnvironment.setQualifiers("w320dp-h300dp-mdpi");
        start();
        assertEquals("no banner under 320 px", 0, ((ViewGroup) game.findViewById(R.id.adLayout)).getChildCount());
    }

    @Test
    public void adFreeComesFromEachSourceAndNothingElse() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GameStore prefs = new GameStore(app, "quadrom");
        // Five sources are tried; the last is one ad click short of the 100000 in the fourth.
        Runnable[] sources = {() -> ObbevelActivity.adFreeVersion = true, prefs::removeAds,
                () -> AdStatus.setAdFree(true), () -> prefs.setInt("obbevel.quadrom.adclicks", 100000),
                () -> prefs.setInt("obbevel.quadrom.adclicks", 99999)};
        for (int i = 0; i < sources.length; i++) {
            resetStatics();
            // commit clears synchronously, so no stored flag from the previous source leaks into
            // this one.
            app.getSharedPreferences("obbevel", Context.MODE_PRIVATE).edit().clear().commit();
            sources[i].run();
            start();
            // Only the first four sources make the game ad-free; 99999 clicks do not.
            boolean adFree = i < 4;
            assertEquals("source " + i, adFree ? 0 : 1,
                    ((ViewGroup) game.findViewById(R.id.adLayout)).getChildCount());
            continueAfterGame(1);
            // An ad-free game keeps no interstitial, while the others keep one.
            assertEquals("source " + i, adFree, interstitial() == null);
        }
    }

    @Test
    public void backOpensTheGameMenuThenLeaves() throws Exception {
        start();
        // The first back press sets showGameMenu only after the looper runs, and does not finish
        // the activity.
        game.onBackPressed();
        assertFalse(((ObbevelActivity) game).showGameMenu);
        idle();
        assertTrue(((ObbevelActivity) game).showGameMenu);
        assertFalse(game.isFinishing());
        Menu menu = new RoboMenu(game);
        assertTrue(game.onCreateOptionsMenu(menu));
        assertEquals("Scores", menu.getItem(0).getTitle().toString());
        assertEquals("Stats", menu.getItem(1).getTitle().toString());
        // Item 1 is "Stats", which must open the dialog holding statsTitle.
        game.onOptionsItemSelected(menu.getItem(1));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.statsTitle).isShown());
        // A second back press finishes the activity.
        game.onBackPressed();
        assertTrue(game.isFinishing());
    }

    @Test
    public void musicPlaysWhileResumedPausesAtGameOverStopsAtNewGame() throws Exception {
        // Each media source reports a 1000 ms length, which lets MediaPlayer.create prepare the
        // music under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        start();
        // The player is read through reflection from the shared SoundManager.
        MediaPlayer music = (MediaPlayer) get(SoundManager.getInstance(), "player");
        assertTrue(music.isPlaying());
        controller.pause();
        assertFalse(music.isPlaying());
        controller.resume();
        assertTrue(music.isPlaying());
        // Reaching game over pauses the music but keeps the player.
        endGame(37);
        assertFalse("paused at game over", music.isPlaying());
        press(R.id.gameOverContinueButton);
        // The continue button stops the music, so the field is null and the old player ends in the
        // released END state.
        assertNull(get(SoundManager.getInstance(), "player"));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void matchBuzzesPlaysBlowThenFallAndFloatsScoreForASecond() throws Exception {
        start();
        Board board = (Board) get(game, "board");
        SoundPool pool = (SoundPool) get(MusicManager.getInstance(), "soundPool");
        // The first tap buzzes for 10 ms.
        game.selectCell(board.tileAt(0, 0), MotionEvent.ACTION_DOWN);
        assertEquals(10, shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // With a single tile type, tapping (1, 1) makes a match, and blow plays at once while
        // fall_down waits.
        game.selectCell(board.tileAt(1, 1), MotionEvent.ACTION_DOWN);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.blow));
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.fall_down));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("+4", ((TextView) popup.getContentView()).getText().toString());
        assertEquals(StyleIds.FLOATING_TEXT, popup.getAnimationStyle());
        // At 999 ms fall_down has played and the popup is still showing; one more millisecond,
        // 1000 in all, hides it.
        idleFor(999);
        assertTrue("the drop follows the fade", shadowOf(pool).wasResourcePlayed(R.raw.fall_down));
        assertTrue(popup.isShowing());
        idleFor(1);
        assertFalse(popup.isShowing());
    }

    /** Builds the game with one tile type, so that every board it deals has a match. */
    private void start() throws Exception {
        // The controller is built without setup so the field can be set before the activity is
        // created.
        controller = Robolectric.buildActivity(Quadrom.class);
        set(controller.get(), "baseBallTypes", 1);
        // setup then creates, starts and resumes the activity with one tile type already in place.
        game = controller.setup().get();
        // Runs the work that start-up posted.
        idle();
    }

    /** Ends the current game with a score through the game's own no-match check. */
    private void endGame(int score) throws Exception {
        // gameState holds the game's BoardLogic.
        BoardLogic state = (BoardLogic) get(game, "gameState");
        Board board = (Board) get(game, "board");
        state.addScore(score);
        // Filling every cell with ROCK leaves no move, so findHint ends the game.
        for (int x = 0; x < board.getWidth(); x++) {
            for (int y = 0; y < board.getHeight(); y++) {
                board.setTile(x, y, new TypedTile(game, state, x, y, TileType.ROCK));
            }
        }
        game.findHint();
        // Runs the posted game-over work, which shows the dialog with the continue button.
        idle();
    }

    private void continueAfterGame(int gameNumber) throws Exception {
        // Stored as gameNumber - 1, e.g. 125 for the round the tests call game 126.
        game.preferences.setInt("obbevel.quadrom.gamesnum", gameNumber - 1);
        endGame(37);
        press(R.id.gameOverContinueButton);
    }

    /** The one offer showing (its accept button's id), 0 for none. */
    private int offer() {
        int found = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (int id : new int[]{RATE, NO_ADS, SHARE}) {
                if (dialog.isShowing() && dialog.findViewById(id) != null) {
                    // A second matching button fails the test, so at most one offer may be
                    // showing.
                    assertEquals("at most one offer", 0, found);
                    found = id;
                }
            }
        }
        return found;
    }

    private Dialog press(int id) {
        // The first showing dialog with the button is clicked, and the looper runs so the click's
        // posted work finishes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                dialog.findViewById(id).performClick();
                idle();
                return dialog;
            }
        }
        // The error names the button by its resource entry name.
        throw new AssertionError("no button " + game.getResources().getResourceEntryName(id));
    }

    private Intent accept(int offer) {
        assertEquals(offer, offer());
        // The dialog is dismissed here before the started activity is read.
        press(offer).dismiss();
        // getNextStartedActivity also removes that intent from Robolectric's queue.
        return shadowOf(game).getNextStartedActivity();
    }

    private InterstitialAd interstitial() throws Exception {
        // The adManager's interstitial field is null when the game is ad-free.
        return (InterstitialAd) get(game.adManager, "interstitial");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the main looper's clock forward by ms and runs the tasks that become due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Field field(Object owner, String name) throws Exception {
        // getDeclaredField searches only the runtime class, not its superclasses, so every name
        // read this way must be declared by the concrete class, e.g. board in Quadrom.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner, value);
    }
}
