/*
 * Builds two GameStore instances for different game names on one application context. It checks
 * that scores, game counters and the bonus flag stay per game, shown by the raw preference keys
 * that carry the game name. It also checks that the score name, the score tab, the device id and
 * ad removal are shared, so a write through one store is read back through the other.
 */
package com.obbevel.common.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which keys each game keeps apart and which all games share.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStoreTest {

    @Test
    public void gamesKeepTheirScoresApartAndShareTheDeviceNameTabAndAdRemoval() {
        Context context = RuntimeEnvironment.getApplication();
        GameStore quadrom = new GameStore(context, "quadrom");
        GameStore other = new GameStore(context, "other");

        quadrom.setSavedScore(50);
        quadrom.setTotalSavedScore(70);
        quadrom.addTotalSavedGame();
        quadrom.incrementGamesNum();
        quadrom.setBonusOpen3();
        assertEquals(50, quadrom.getSavedScore());
        assertEquals(0, other.getSavedScore());
        assertEquals(0, other.getTotalSavedScore());
        assertEquals(0, other.getTotalSavedGames());
        assertEquals(0, other.getGamesNum());
        assertFalse(other.isBonusOpen3());
        // The raw keys embed the game name, which is how the two stores keep these values apart.
        assertEquals(1, quadrom.getInt("obbevel.quadrom.gamesnum", 0));
        assertEquals(70, quadrom.getInt("obbevel.quadrom.total.savedScore", 0));

        // Defaults for the shared values are an empty name and the "classic" tab.
        assertEquals("", quadrom.getScoreName());
        assertEquals("classic", quadrom.getScoreTab());
        quadrom.setScoreName("Ann");
        quadrom.setScoreTab("total");
        assertEquals("Ann", other.getScoreName());
        assertEquals("total", other.getScoreTab());
        String device = quadrom.getDeviceId();
        // The device id is the same on repeated calls and across stores.
        assertEquals(device, quadrom.getDeviceId());
        assertEquals(device, other.getDeviceId());

        assertFalse(other.isAdFree());
        quadrom.removeAds();
        // removeAds through one store is visible through the other.
        assertTrue(other.isAdFree());
    }
}
