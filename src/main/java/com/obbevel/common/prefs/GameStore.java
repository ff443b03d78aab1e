/*
 * Wraps a preference store and gives typed getters and setters for named keys, building each
 * per-game key from the game id when it is called. Counters are kept by reading the current value
 * and writing it back plus one. The raw getInt, setInt, hasFlag and setFlag pass the caller's key
 * through unchanged. isAdFree combines a static flag, a shared stored flag, AdStatus and the
 * per-game ad click counter.
 */
package com.obbevel.common.prefs;

import android.content.Context;

import com.obbevel.common.ObbevelActivity;
import com.obbevel.common.ads.AdStatus;
import com.obbevel.common.storage.PreferenceStore;

import java.util.UUID;

/**
 * Keys in the shared preference store. Per-game keys are prefixed "obbevel.<gameId>.", while device
 * id, score name, score tab and ad removal are shared by every game.
 */
public final class GameStore
{
  /**
   * Each accessor reads and writes through this store; the class keeps no values of its own.
   */
  PreferenceStore store;
  /**
   * Becomes part of every per-game key, so two stores built with different ids never share
   * per-game values.
   */
  String gameId;

  public GameStore(Context paramContext, String paramString)
  {
    this.store = new PreferenceStore(paramContext);
    this.gameId = paramString;
  }

  /**
   * The first call makes a random UUID and saves it, and later calls return that saved value, so
   * one id lasts across launches and games.
   */
  public final String getDeviceId()
  {
    String str = this.store.getString("obbevel.device.id", null);
    if (str == null)
    {
      str = UUID.randomUUID().toString();
      this.store.putString("obbevel.device.id", str);
    }
    return str;
  }

  public final int getSavedScore()
  {
    return this.store.getInt("obbevel." + this.gameId + ".savedScore", 0);
  }

  public final void setSavedScore(int paramInt) {
    this.store.putInt("obbevel." + this.gameId + ".savedScore", paramInt);
  }

  /**
   * Returns null until a value has been saved, unlike the int getters, which return 0.
   */
  public final String getSavedAddon() {
    return this.store.getString("obbevel." + this.gameId + ".savedAddon", null);
  }
  public final void setSavedAddon(String paramString) {
    this.store.putString("obbevel." + this.gameId + ".savedAddon", paramString);
  }

  public final int getGlobalSavedScore() {
    return this.store.getInt("obbevel." + this.gameId + ".globalSavedScore", 0);
  }
  public final void setGlobalSavedScore(int paramInt) {
    this.store.putInt("obbevel." + this.gameId + ".globalSavedScore", paramInt);
  }

  public final int getTotalSavedScore()
  {
    return this.store.getInt("obbevel." + this.gameId + ".total.savedScore", 0);
  }
  public final void setTotalSavedScore(int paramInt) {
    this.store.putInt("obbevel." + this.gameId + ".total.savedScore", paramInt);
  }

  public final int getTotalGlobalSavedScore() {
    return this.store.getInt("obbevel." + this.gameId + ".total.globalSavedScore", 0);
  }
  public final void setTotalGlobalSavedScore(int paramInt) {
    this.store.putInt("obbevel." + this.gameId + ".total.globalSavedScore", paramInt);
  }

  public final int getTotalSavedGames() {
    return this.store.getInt("obbevel." + this.gameId + ".total.savedGames", 0);
  }
  /**
   * Read-then-write increment: with 4 saved games stored, the count becomes 5.
   */
  public final void addTotalSavedGame() {
    this.store.putInt("obbevel." + this.gameId + ".total.savedGames", getTotalSavedGames() + 1);
  }

  public final int getSavedScoreTimed() {
    return this.store.getInt("obbevel." + this.gameId + ".savedScoreTimed", 0);
  }

  public final void setSavedScoreTimed(int paramInt) {
    this.store.putInt("obbevel." + this.gameId + ".savedScoreTimed", paramInt);
  }

  public final int getSavedScoreTimed7x7() {
    return this.store.getInt("obbevel." + this.gameId + ".savedScoreTimed7x7", 0);
  }

  public final void setSavedScoreTimed7x7(int paramInt) {
    this.store.putInt("obbevel." + this.gameId + ".savedScoreTimed7x7", paramInt);
  }

  /**
   * Shared by all games, and "" when no name has been saved.
   */
  public final String getScoreName() {
    return this.store.getString("obbevel.score.name", "");
  }

  public final boolean isBonusOpen3() {
    return this.store.getBoolean("obbevel." + this.gameId + ".bonusOpen3");
  }

  public final void setBonusOpen3() {
    this.store.putBoolean("obbevel." + this.gameId + ".bonusOpen3", true);
  }

  public final void setScoreName(String paramString)
  {
    this.store.putString("obbevel.score.name", paramString);
  }

  public final void setScoreTab(String paramString) {
    this.store.putString("obbevel.score.tab", paramString);
  }

  public final String getScoreTab()
  {
    // Falls back to "classic" when no tab has been saved.
    return this.store.getString("obbevel.score.tab", "classic");
  }

  /**
   * The click count is kept per game, but it feeds isAdFree for that game only.
   */
  public final void incrementAdClicks() {
    int i = getAdClicks();
    this.store.putInt("obbevel." + this.gameId + ".adclicks", i + 1);
  }

  private int getAdClicks() {
    return this.store.getInt("obbevel." + this.gameId + ".adclicks", 0);
  }

  public final boolean isAdFree() {
    // Any one of the four conditions is enough; removeAds sets the shared flag, so after it is
    // called isAdFree is true for every game id.
    return (ObbevelActivity.adFreeVersion) || (this.store.getBoolean("obbevel.bonus.removead")) || (AdStatus.isAdFree()) || (getAdClicks() >= 100000);
  }

  public final int getInt(String paramString, int paramInt)
  {
    // The key is used as given, with no game prefix, so callers must pass the full key.
    return this.store.getInt(paramString, paramInt);
  }

  public final void setInt(String paramString, int paramInt) {
    this.store.putInt(paramString, paramInt);
  }

  public final boolean hasFlag(String paramString) {
    return this.store.getBoolean(paramString);
  }

  public final void setFlag(String paramString, boolean paramBoolean) {
    this.store.putBoolean(paramString, paramBoolean);
  }

  /**
   * Unlike getInt and hasFlag, this adds the per-game prefix, so "x" reads "obbevel.<gameId>.x".
   */
  public final String getGameString(String paramString1, String paramString2) {
    return this.store.getString("obbevel." + this.gameId + "." + paramString1, paramString2);
  }

  public final void incrementGamesNum() {
    // Adds one to the stored games count, which starts from 0 when the key is unset.
    this.store.putInt("obbevel." + this.gameId + ".gamesnum", this.store.getInt("obbevel." + this.gameId + ".gamesnum", 0) + 1);
  }

  public final int getGamesNum() {
    return this.store.getInt("obbevel." + this.gameId + ".gamesnum", 0);
  }

  public final void removeAds() {
    this.store.putBoolean("obbevel.bonus.removead", true);
  }

  public final void incrementGameStarts()
  {
    // Game starts and start-ad shows are separate counters, each starting from 0 when unset.
    this.store.putInt("obbevel." + this.gameId + ".gamestarts", this.store.getInt("obbevel." + this.gameId + ".gamestarts", 0) + 1);
  }

  public final int getGameStarts() {
    return this.store.getInt("obbevel." + this.gameId + ".gamestarts", 0);
  }

  public final void incrementStartAdShow()
  {
    this.store.putInt("obbevel." + this.gameId + ".startadshow", this.store.getInt("obbevel." + this.gameId + ".startadshow", 0) + 1);
  }

  public final int getStartAdShow() {
    return this.store.getInt("obbevel." + this.gameId + ".startadshow", 0);
  }
}
