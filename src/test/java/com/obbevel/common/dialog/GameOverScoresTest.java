/*
 * Tests the game-over dialog, the stats and leaderboard dialogs and the score row of the running
 * game activity under Robolectric. Tests that submit or read records start a local ScoreServer on
 * port 8765. Each test ends a game through end(), which adds the score to the live board state and
 * hands it to the dialog, then drives the topmost showing dialog by pressing buttons found by
 * their text. Submissions and fetches run on ScoreSubmitThread and StatsFetcher threads, so
 * settle() joins them and idles the main looper before anything is asserted about their results.
 */
package com.obbevel.common.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.obbevel.common.*;
import com.obbevel.common.prefs.GameStore;
import com.obbevel.common.scores.*;
import com.obbevel.quadrom.*;
import com.obbevel.scoreserver.ScoreServer;
import java.io.*;
import java.net.URL;
import java.util.*;
import java.util.stream.Collectors;
import javax.xml.parsers.DocumentBuilderFactory;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameOverScoresTest {
	private Quadrom game;
	private GameOverDialog over;
	private GameStore store;
	private ScoreServer server;
	/**
	 * Holds the static flag's value from before setUp forces it to true, so tearDown can restore
	 * it for other test classes.
	 */
	private boolean promos = ObbevelActivity.promosDisabled;

	@Before public void setUp() {
		// Set before the activity is built, so the activity starts with promos already off.
		ObbevelActivity.promosDisabled = true;
		game = Robolectric.buildActivity(Quadrom.class).setup().get();
		// Drop the first-launch help, and the game a first board without a match (~1 in 80) ends at once.
		for (Dialog d : ShadowDialog.getShownDialogs()) d.dismiss();
		// The activity has already run its setup, so this clear comes after that; commit() is
		// synchronous, and every test starts its counters and scores from the store's defaults.
		game.getSharedPreferences("obbevel", 0).edit().clear().commit();
		// The dialog is read from the activity's private field by reflection; store is the
		// dialog's own GameStore, so the test reads exactly what the dialog writes.
		over = ReflectionHelpers.getField(game, "highscores");
		store = over.gameData;
	}

	@After public void tearDown() {
		settle();
		// server stays null in tests that never start one.
		if (server != null) server.stop();
		ObbevelActivity.promosDisabled = promos;
	}

	@Test public void zeroScoreWithoutNewBestOffersOnlyCloseWhichClosesTheGame() {
		Dialog d = end(100, 0);
		assertEquals(1, store.getGamesNum());
		assertEquals(1, store.getTotalSavedGames());
		assertNull(button("Submit"));
		press("Close");
		assertFalse(d.isShowing());
		assertTrue(game.isFinishing());
	}

	@Test public void scoredGameOffersContinueAndSubmitAndOnlyAStrictlyHigherScoreIsANewBest() {
		// The first game uses the "Your score" layout; the second 50 shows "Score/Best", and a tie
		// is not a new best.
		assertEquals("Your score: 50\n\nTotal score: 50\n\nGames played: 1", message(end(100, 50)));
		assertNotNull(button("Submit"));
		newGameOn("Continue");
		// -1 after Continue shows that nothing was sent to the server.
		assertEquals(-1, store.getGlobalSavedScore());
		assertEquals(-1, store.getTotalGlobalSavedScore());
		assertTrue(message(end(100, 50)).startsWith("Score: 50\nBest: 50\n"));
		newGameOn("Continue");
		end(101, 70);
		newGameOn("Continue");
		end(102, 60);
		// The total is 50 + 50 + 70 + 60 = 230 over four games, and the mode-100 best stays 50
		// because the tie did not replace it.
		assertArrayEquals(new int[] {50, 70, 60, 230}, new int[] {store.getSavedScore(),
				store.getSavedScoreTimed(), store.getSavedScoreTimed7x7(), store.getTotalSavedScore()});
	}

	@Test public void submitNewBestSendsBothEntriesAndShowsThePlace() throws Exception {
		server = ScoreServer.start(8765);
		store.setScoreName("Ann");
		end(100, 120);
		press("Submit");
		// The name field is prefilled with the stored name, and pressing OK saves the edited one.
		assertEquals("Ann", text(field()));
		field().setText("Bob");
		press("OK");
		assertEquals("Bob", store.getScoreName());
		awaitProgress();
		assertEquals("Your place: 1", message(top()));
		assertEquals(120, store.getGlobalSavedScore());
		assertEquals(120, store.getTotalGlobalSavedScore());
		// The list response is raw XML; the mode-100 record carries the "1-1" that end() passes
		// in, and the total record carries a different description.
		assertTrue(list("classic").contains(">Bob</username><recordvalue>120</recordvalue><description>1-1<"));
		assertTrue(list("total").contains(">Bob</username><recordvalue>120</recordvalue><description>1<"));
		newGameOn("OK");
		// A timed best goes to its own board; the classic board keeps Bob's 120.
		for (int mode : new int[] {101, 102}) {
			end(mode, 90 + mode);
			press("Submit");
			press("OK");
			awaitProgress();
			newGameOn("OK");
		}
		assertTrue(list("timed").contains(">Bob</username><recordvalue>191<"));
		assertTrue(list("timed7x7").contains(">Bob</username><recordvalue>192<"));
		assertTrue(list("classic").contains(">Bob</username><recordvalue>120<"));
	}

	@Test public void enterSubmitsTheTotalAloneWhenNoNewBest() throws Exception {
		server = ScoreServer.start(8765);
		// A stored best of 500 means 40 is not a new best, so only the total entry is sent.
		store.setSavedScore(500);
		end(100, 40);
		press("Submit");
		field().setText("Eve");
		// The Enter down/up pair in the name field submits just as OK does.
		field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals("Eve", store.getScoreName());
		awaitProgress();
		assertEquals("Total score 40 in 1 games, place 1", message(top()));
		assertEquals(40, store.getTotalGlobalSavedScore());
		assertFalse(list("classic").contains("<record>"));
		assertTrue(list("total").contains(">Eve</username><recordvalue>40<"));
		newGameOn("OK");
	}

	@Test public void cancelInTheNameDialogMarksTheBestUnsubmitted() {
		end(100, 30);
		press("Submit");
		// Cancel still starts a new game, but no progress dialog appears and the best remains
		// unsubmitted.
		newGameOn("Cancel");
		assertEquals(-1, store.getGlobalSavedScore());
		assertFalse(progress());
	}

	/**
	 * No server is started, so nothing answers on port 8765.
	 */
	@Test public void submitWithTheServerDownEndsWithAMessage() {
		end(100, 30);
		press("Submit");
		press("OK");
		// The state is captured before the failure is handled, so assertNotSame proves that a new
		// game began after the failure.
		BoardLogic state = state();
		awaitProgress();
		assertEquals("Could not reach the score server", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, store.getGlobalSavedScore());
		assertEquals(-1, store.getTotalGlobalSavedScore());
		assertNotSame(state, state());
	}

	@Test public void statsHideZeroCountersAndSubmitTheSavedBestWhileUnsubmitted() throws Exception {
		end(100, 0);
		// Menu item 2 opens the stats dialog; with a zero score, the total score line is hidden.
		game.onOptionsItemSelected(new RoboMenuItem(2));
		Dialog stats = top();
		assertEquals("Stats|Best score: 0|Games played: 1|Close", texts(decor()));
		press("Close");
		assertFalse(stats.isShowing());
		server = ScoreServer.start(8765);
		store.setScoreName("Ann");
		// Dismissing the game-over dialog makes the stats dialog the top one.
		end(100, 80).dismiss();
		// -1 marks the saved best as unsubmitted, which makes the stats dialog offer Submit.
		store.setGlobalSavedScore(-1);
		game.onOptionsItemSelected(new RoboMenuItem(2));
		stats = top();
		assertEquals("Stats|Best score: 80|Total score: 80|Games played: 2|Close|Submit", texts(decor()));
		press("Submit");
		assertFalse(stats.isShowing());
		assertEquals("Ann", text(field()));
		press("OK");
		awaitProgress();
		assertEquals("Your place: 1", message(top()));
		assertEquals(80, store.getGlobalSavedScore());
	}

	@Test public void leaderboardShowsTheTabsRecordsBestFirstWithTheAdUnderTheList() throws Exception {
		server = ScoreServer.start(8765);
		store.setScoreTab("total");
		ScoreHost scores = scores();
		awaitProgress();
		assertEquals(Arrays.asList("No records yet"), rows(scores));
		// The ad view is taken before Close so the test can check that closing detaches it.
		View ad = ((ViewGroup) scores.findViewById(R.id.scoreAd)).getChildAt(0);
		press("Close");
		assertFalse(scores.isShowing());
		assertNull(ad.getParent());
		// The mode-classic record must not appear on the total tab, and the two total records come
		// back best first.
		seed("total", "other", "Zed", 900, "3-4");
		seed("total", store.getDeviceId(), "Me", 100, "7");
		seed("classic", "third", "Top", 5000, "9-9");
		settle();
		scores = scores();
		awaitProgress();
		assertEquals(Arrays.asList("1|Zed|3-4|900", "2|Me|7|100"), rows(scores));
		ListView list = scores.findViewById(R.id.scoreList);
		// Another device's row has background colour 0, while the row for this device's own id is
		// tinted.
		assertEquals(0, background(list.getAdapter().getView(0, null, list)));
		assertNotEquals(0, background(list.getAdapter().getView(1, null, list)));
	}

	@Test public void leaderboardWithoutNetworkShowsNoConnectionAndMakesNoRequest() {
		// A null active network makes the leaderboard report no connection without starting a
		// StatsFetcher.
		offline();
		ScoreHost scores = scores();
		assertFalse(progress());
		assertTrue(Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof StatsFetcher));
		settle();
		assertEquals(Arrays.asList("No connection"), rows(scores));
	}

	@Test public void recordsWithoutUsernameOrDescriptionReadAsEmpty() throws Exception {
		offline();
		ScoreHost scores = scores();
		String xml = "<records><record><position>1</position><recordvalue>500</recordvalue>"
				+ "<description>2-3</description></record><record><position>2</position>"
				+ "<username selected=\"true\">Kim</username><recordvalue>300</recordvalue></record></records>";
		ListView list = scores.findViewById(R.id.scoreList);
		// The parsed document goes straight to the callback, so its rows are appended after the
		// existing "No connection" row; a missing username renders as empty text, which texts()
		// drops, leaving "1|2-3|500".
		new ResultCallback((ScoreListAdapter) list.getAdapter(), new ProgressDialog(game)).onLoaded(DocumentBuilderFactory
				.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8"))));
		assertEquals(Arrays.asList("No connection", "1|2-3|500", "2|Kim|300"), rows(scores));
	}

	@Test public void scoreRowShowsThePlaceAndFlipsOnlyWhenItChanges() {
		ScoreRowView row = ReflectionHelpers.getField(game, "scoreRow");
		ViewFlipper flipper = find(game.getWindow().getDecorView(), ViewFlipper.class, null);
		TextView place = (TextView) flipper.getChildAt(1);
		assertEquals("#- ", text(place));
		// These arrays run in parallel. 299 gives "~#101 " on child 1, 300 changes the text to
		// "#100 " and flips to 0, and 6000 gives "#1 " and flips back to 1. 9000 and 0 keep "#1 ",
		// so the flipper stays on 1.
		int[] scores = {299, 300, 6000, 9000, 0}, shown = {1, 0, 1, 1, 1};
		String[] texts = {"~#101 ", "#100 ", "#1 ", "#1 ", "#1 "};
		for (int i = 0; i < scores.length; i++) {
			row.updateScore(scores[i]);
			assertEquals(texts[i], text(place));
			assertEquals(shown[i], flipper.getDisplayedChild());
		}
	}

	/** Ends the running game with this score; returns the dialog shown. */
	private Dialog end(int mode, int score) {
		// The score goes into the live BoardLogic, and the dialog then receives that same object
		// together with the mode and the addon "1-1".
		state().addScore(score);
		over.submitResult(mode, state(), "1-1");
		return top();
	}

	private BoardLogic state() { return ReflectionHelpers.getField(game, "gameState"); }

	private void newGameOn(String text) {
		Dialog d = top();
		BoardLogic state = state();
		press(text);
		assertFalse(d.isShowing());
		// A new BoardLogic object in the activity's field is how each test tells that a new game
		// started.
		assertNotSame(state, state());
	}

	private ScoreHost scores() {
		game.onOptionsItemSelected(new RoboMenuItem(1));
		// If several ScoreHost dialogs are showing, the newest one is used.
		return (ScoreHost) shown().stream().filter(d -> d instanceof ScoreHost).reduce((a, b) -> b).get();
	}

	private void offline() { shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); }

	private void seed(String mode, String user, String name, int score, String addon) {
		// Seeds records straight through ScoreSubmitThread; the place is ignored, and settle()
		// must run before the records are read.
		new ScoreSubmitThread(new ScoreSubmitThread.Callback() {
			public void onSubmitted(int place) { }
			public void onFailed() { fail("seed"); }
		}, new ScoreEntry("quadrom", mode, user, name, score, addon)).start();
	}

	private static String list(String mode) throws IOException {
		try (InputStream in = new URL("http://localhost:8765/list?app=quadrom&mode=" + mode).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	private static List<String> rows(ScoreHost scores) {
		ListView list = scores.findViewById(R.id.scoreList);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	private static int background(View v) { return ((ColorDrawable) v.getBackground()).getColor(); }

	private static String message(Dialog d) { return text(d.findViewById(R.id.gameOverMessage)); }

	/** The visible views of a tree, in order. */
	private static List<View> views(View v) {
		List<View> all = new ArrayList<>();
		// A hidden view drops its whole subtree, so hidden buttons are neither found nor listed.
		if (v.getVisibility() != View.VISIBLE) return all;
		all.add(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.addAll(views(((ViewGroup) v).getChildAt(i)));
		return all;
	}

	private static String text(View v) { return v instanceof TextView ? ((TextView) v).getText().toString() : ""; }

	private static String texts(View v) {
		// Empty texts, including those of views that are not TextViews, are filtered out before
		// joining with "|".
		return views(v).stream().map(x -> text(x)).filter(t -> !t.isEmpty()).collect(Collectors.joining("|"));
	}

	private static <T extends View> T find(View v, Class<T> type, String text) {
		// Searches depth first and returns the first match; it returns null when nothing matches,
		// which press() checks against.
		return views(v).stream().filter(x -> type.isInstance(x) && (text == null || text.equals(text(x)))).map(type::cast).findFirst().orElse(null);
	}

	private static List<Dialog> shown() {
		return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).collect(Collectors.toList());
	}

	/**
	 * Takes the last showing dialog in ShadowDialog's list as the topmost one; it throws if none
	 * is showing.
	 */
	private static Dialog top() { return shown().get(shown().size() - 1); }

	private static View decor() { return top().getWindow().getDecorView(); }

	private static EditText field() { return find(decor(), EditText.class, null); }

	private static Button button(String text) { return find(decor(), Button.class, text); }

	private static void press(String text) {
		// The button text is the assertion message, so a failure names the missing button.
		assertNotNull(text, button(text));
		button(text).performClick();
	}

	private static boolean progress() { return shown().stream().anyMatch(d -> d instanceof ProgressDialog); }

	/** A progress dialog shows until the score threads' answers have been run. */
	private static void awaitProgress() {
		// The progress dialog must be up before settling and gone after, which proves that the
		// callbacks closed it.
		assertTrue(progress());
		settle();
		assertFalse(progress());
	}

	/** Lets the score threads finish, then runs what they posted to the main looper. */
	private static void settle() {
		// Each thread join is capped at 10 seconds; callbacks they posted run only when the main
		// looper idles afterwards.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!(t instanceof ScoreSubmitThread || t instanceof StatsFetcher)) continue;
			try { t.join(10000); } catch (InterruptedException e) { throw new AssertionError(e); }
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
