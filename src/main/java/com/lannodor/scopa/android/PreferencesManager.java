/*
 * Stores the game's settings, statistics, achievements and purchases in the app's default
 * SharedPreferences, one key per value, as the GamePreferences implementation. Each accessor
 * fetches the default preferences from the context given at construction. Setters open an editor,
 * put one value and apply it. Getters return a fixed default when the key is absent. Counters are
 * read first and then written back incremented, and some values are encoded: enums as 1/0 ints or
 * a float, two flags as "true"/"false" strings, a date as epoch milliseconds, and lists as
 * delimiter-joined strings.
 */
package com.lannodor.scopa.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lannodor.scopa.MyGdxGame;
import com.lannodor.scopa.util.GamePreferences;
import com.altevik.common.api.DownloadInterface;
import com.altevik.common.api.PreferencesInt;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Keeps only the context and caches no preference values in fields, so every getter reflects the
 * latest value put by any setter.
 */
public class PreferencesManager implements GamePreferences {

    /**
     * Built-in deck names accepted as a stored preference; index 0, "n_deck", is also the unset
     * default and the fallback when a stored deck is neither built-in nor a plus deck.
     */
    private String[] validDecks = {"n_deck", "p_deck", "f_deck", "s_deck"};

    /**
     * Set once by the constructor and used by every method to look up the default
     * SharedPreferences.
     */
    Context context;

    public PreferencesManager(Context context){
        this.context = context;
    }

    /**
     * This method returns the current state of the logged preferences item.
     * @return true if the player is logged
     */
    @Override
    public boolean isLogged(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to false, so a fresh install counts as not logged in.
        return preferences.getBoolean("user_logged", false);
    }

    /**
     * Set the duration of the no-ads purchase.
     */
    @Override
    public void setNoAdsDurationTime(int nDuration){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putInt("noads_duration_time", nDuration);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getter called right after already sees the new value.
        preferencesEditor.apply();
    }

    /**
     * Returns the duration of the no-ads purchase.
     */
    @Override
    public int getNoAdsDurationTime(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Reads 0 until a duration has been saved.
        return preferences.getInt("noads_duration_time", 0);
    }

    /**
     * Set the day on which the user bought the no-ads.
     */
    @Override
    public void setNoAdsStartDay(int nStartDay){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stored as a plain int, unconverted; getNoAdsStartDay reads it back as 0 when never set.
        preferencesEditor.putInt("noads_start_day", nStartDay);
        preferencesEditor.apply();
    }

    /**
     * Returns the day on which the user bought the no-ads.
     */
    @Override
    public int getNoAdsStartDay(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("noads_start_day", 0);
    }

    @Override
    public void setPlayerName(String name){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putString("player_name", name);
        preferencesEditor.apply();
    }

    @Override
    public String getPlayerName(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // An unset name reads as the empty string.
        return preferences.getString("player_name", "");
    }

    /**
     * This method sets the logged preference item.
     * @param value true when the player logs in, false when the player logsout.
     */
    @Override
    public void setLogged(boolean value){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putBoolean("user_logged", value);
        preferencesEditor.apply();
    }

    /**
     * Returns the raw difficulty string, "high" when unset; this key is separate from the
     * int-coded "level" key used by getLevel and setLevel.
     */
    @Override
    public String getDifficult(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("difficult_level", "high");
    }

    @Override
    public void setDifficult(String value){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Any string is stored as given, with no check against known levels.
        preferencesEditor.putString("difficult_level", value);
        preferencesEditor.apply();
    }

    /**
     * This method returns the current state of the sound preference item.
     */
    @Override
    public boolean isSoundEnabled() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Sound is on by default.
        return preferences.getBoolean("sound_enabled", true);
    }


    /**
     * This method sets the sound preferences
     */
    @Override
    public void setSoundEnabled(boolean preferencesValue) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putBoolean("sound_enabled", preferencesValue);
        preferencesEditor.apply();
    }

    /**
     * This method increments by one the number of times the user won a game
     */
    @Override
    public void addWin() {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Reads the current total through getTotalWinnings and writes it back plus one; the total
        // starts at 0, so the first win stores 1.
        preferencesEditor.putInt("total_win", getTotalWinnings() + 1);
        preferencesEditor.apply();
    }

    /**
     * This method increments by one the number of times the user lost a game
     */
    @Override
    public void addDefeat() {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Same read-then-increment as addWin, on the "total_defeat" key.
        preferencesEditor.putInt("total_defeat", getTotalDefeats() + 1);
        preferencesEditor.apply();
    }

    /**
     * This method returns the number of time the user won a game
     */
    @Override
    public int getTotalWinnings() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("total_win", 0);
    }

    /**
     * This method returns the number of time the user lost a game.
     */
    @Override
    public int getTotalDefeats() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("total_defeat", 0);
    }

    /**
     * Takes no amount: each call adds exactly 1 to "total_balance", starting from 0.
     */
    @Override
    public void addBalance() {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putInt("total_balance", getTotalBalance() + 1);
        preferencesEditor.apply();
    }

    @Override
    public int getTotalBalance() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("total_balance", 0);
    }

    @Override
    public void incrementTotalMultiPlayerGames(){
        // The count is read before the editor is opened and written back plus one, so the first
        // call stores 1.
        int count = getTotalMultiPlayerGames();
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putInt("total_mp_games", count+1);
        preferencesEditor.apply();
    }


    /**
     * This method returns the total number of multiplayer games
     * @return the value
     */
    @Override
    public int getTotalMultiPlayerGames(){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("total_mp_games", 0);
    }


    /**
     * Any string is stored unchecked; validation happens only when getPreferedDeck reads it back.
     */
    @Override
    public void setPreferedDeck(String preferedDeck) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putString("prefered_deck", preferedDeck);
        preferencesEditor.apply();
    }

    @Override
    public String getPreferedDeck() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to "n_deck" when unset. Example: a stored "p_deck" is built-in and returned
        // as is; a stored "x" that is not in PLUSDECKS either is logged by checkPlusDeck and
        // replaced by "n_deck".
        String prefDeck = preferences.getString("prefered_deck", "n_deck");
        if(Arrays.asList(validDecks).contains(prefDeck))
            return prefDeck;//Is a valid deck
        String checkedDeck = checkPlusDeck(prefDeck);//Check if it's a valid PLUS DECK
        // checkPlusDeck returns null for an unknown name, and null selects validDecks[0].
        return checkedDeck != null ? checkedDeck : validDecks[0];
    }

    /**
     * Returns deck when it appears in DownloadInterface.PLUSDECKS, else logs and returns null; the
     * log names validDecks[0] because the caller substitutes it.
     */
    private String checkPlusDeck(String deck){
        List<String> deckList = Arrays.asList(DownloadInterface.PLUSDECKS);
        String returnString = null;
        if(deckList.contains(deck))
            returnString = deck;
        else
            MyGdxGame.log("PreferencesManager", "PLUSDECK called " + deck + " is not valid: returning default deck (" + validDecks[0] + ")");
        return returnString;
    }

    @Override
    public boolean haveToPullBeforePlayer(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // false when never set.
        return preferences.getBoolean("player_before", false);
    }

    @Override
    public void setHaveToPullBeforePlayer(boolean value){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putBoolean("player_before", value);
        preferencesEditor.apply();
    }

    @Override
    public int getNumberPlayers(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Two players when unset.
        return preferences.getInt("number_players", 2);

    }

    @Override
    public void setNumberPlayers(int numberPlayers){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putInt("number_players", numberPlayers);
        preferencesEditor.apply();
    }

    @Override
    public void setLastStarted(String last){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putString("last_started", last);
        preferencesEditor.apply();
    }

    @Override
    public String getLastStarted(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to "com2" when nothing was saved.
        return preferences.getString("last_started", "com2");
    }

    @Override
    public PreferencesInt.GameType getGameType(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // GameType is stored as an int; reading maps 1 to SINGLE and every other value to TO12, so
        // an unset key (default 1) gives SINGLE.
        int gameType = preferences.getInt("match_game_type",1);
        return (gameType == 1) ? PreferencesInt.GameType.SINGLE : PreferencesInt.GameType.TO12;
    }

    @Override
    public void setGameType(PreferencesInt.GameType gameType){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Any GameType other than SINGLE is written as 0 and reads back as TO12.
        preferencesEditor.putInt("match_game_type", (gameType == PreferencesInt.GameType.SINGLE) ? 1 : 0);
        preferencesEditor.apply();
    }

    @Override
    public boolean isVibrateEnabled(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Vibration is on by default.
        return preferences.getBoolean("vibrate", true);
    }

    @Override
    public void setVibrateEnabled(boolean value){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putBoolean("vibrate", value);
        preferencesEditor.apply();
    }

    @Override
    public PreferencesInt.Level getLevel(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Level is stored as an int: 1 reads as HARD and any other value as EASY, so an unset key
        // (default 1) gives HARD.
        int level = preferences.getInt("level",1);
        return (level == 1) ? PreferencesInt.Level.HARD : PreferencesInt.Level.EASY;
    }

    @Override
    public void setLevel(PreferencesInt.Level level){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Any level other than HARD is saved as 0 and reads back as EASY.
        preferencesEditor.putInt("level", ((level == PreferencesInt.Level.HARD) ? 1 : 0));
        preferencesEditor.apply();
    }

    @Override
    public void setPreferedBck(String preferedBck) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putString("prefered_bck", preferedBck);
        preferencesEditor.apply();
    }

    @Override
    public String getPreferedBck() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // "bck1" when no background has been chosen.
        return preferences.getString("prefered_bck", "bck1");
    }

    @Override
    public boolean isPrefBackgroundValid() {
        // Always returns true; the stored background is not checked against anything.
        return true;
    }

    @Override
    public boolean getPreferedDeckChanged() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag is kept as a string, and only an exact "true" reads as true, so an unset key or
        // any other text reads as false.
        return preferences.getString("deck_changed", "false").equals("true");
    }

    @Override
    public void setPreferedDeckChanged(boolean value) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Written as the string "true" or "false", not a boolean, so the string comparison in
        // getPreferedDeckChanged matches.
        preferencesEditor.putString("deck_changed", value ? "true" : "false");
        preferencesEditor.apply();
    }

    @Override
    public void setPreferedBckChanged(boolean value) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Same string encoding as the deck flag, under "bck_changed".
        preferencesEditor.putString("bck_changed", value ? "true" : "false");
        preferencesEditor.apply();
    }

    @Override
    public boolean getPreferedBckChanged() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("bck_changed", "false").equals("true");
    }

    @Override
    public PreferencesInt.Speed getSpeed(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        try {
            // Speed is stored as its float value and mapped back with fromFloat; an unset key
            // yields HIGH's value and so HIGH.
            return PreferencesInt.Speed.fromFloat(preferences.getFloat("speed_game", PreferencesInt.Speed.HIGH.getValue()));
        } catch (Exception e) {
            // Any exception while reading or converting the float is logged and answered with HIGH
            // instead of propagating.
            MyGdxGame.logError("PreferencesManager", "getSpeed() : " + e.getMessage());
            return PreferencesInt.Speed.HIGH;
        }
    }

    @Override
    public void setSpeed(PreferencesInt.Speed speed){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stores speed.getValue(), so speed must be non-null.
        preferencesEditor.putFloat("speed_game", speed.getValue());
        preferencesEditor.apply();
    }

    @Override
    public void setPlusDecks(String plusDecks) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putString("plus_decks", plusDecks);
        preferencesEditor.apply();
    }

    @Override
    public String getPlusDecks() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the raw stored string, "none" when nothing has been saved.
        return preferences.getString("plus_decks", "none");
    }

    @Override
    public void setRatingPromptDate(Date newDate) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // newDate must be non-null; only its millisecond timestamp is kept.
        preferencesEditor.putLong("ratingprompt_date", newDate.getTime());//Epoch time in millis
        preferencesEditor.apply();
    }

    @Override
    public Date getRatingPromptDate() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 marks a date that was never saved.
        long epochMillis = preferences.getLong("ratingprompt_date", -1);
        // Any negative value, including a real timestamp before 1970, returns null.
        if (epochMillis < 0)
            return null;
        return new Date(epochMillis);
    }

    /**
     * Keeps achieved decks as one underscore-separated string and returns true only when deck is
     * added. Example: with "a" stored, deck "b" writes "a_b" and returns true; calling again with
     * "a" returns false and leaves the value unchanged.
     */
    @Override
    public boolean setAchievementDecks(String deck) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // The editor is opened before reading, but reads go through the preferences, so the
        // still-empty editor does not affect oldVal.
        String oldVal = getAchievementDecks();
        //If there is no achievement
        if(oldVal.equals("")) {
            // An empty stored value means no deck yet, so deck is stored alone without a leading
            // separator.
            preferencesEditor.putString("achievement_decks", deck);
            preferencesEditor.apply();
            return true;//New value added
        }
        //Search if the deck in param is new and then add it
        String[] oldDecks = oldVal.split("_");
        for (String oldDeck:oldDecks) {
            if(oldDeck.equals(deck)){//Already present!
                // The editor holds no changes here, so apply() writes nothing.
                preferencesEditor.apply();
                return false;
            }
        }
        //The param deck is not in the list, so add it
        preferencesEditor.putString("achievement_decks", oldVal.concat("_").concat(deck));
        preferencesEditor.apply();
        return true;
    }

    @Override
    public String getAchievementDecks() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("achievement_decks", "");
    }

    /**
     * Same add-if-absent logic as setAchievementDecks, on the "achievement_backs" key; returns
     * false when back is already listed.
     */
    @Override
    public boolean setAchievementBacks(String back) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String oldVal = getAchievementBacks();
        //If there is no achievement
        if(oldVal.equals("")) {
            preferencesEditor.putString("achievement_backs", back);
            preferencesEditor.apply();
            return true;//New value added
        }
        //Search if the back in param is new and then add it
        String[] oldBacks = oldVal.split("_");
        for (String oldBack:oldBacks) {
            if(oldBack.equals(back)){//Already present!
                preferencesEditor.apply();
                return false;
            }
        }
        //The param back is not in the list, so add it
        preferencesEditor.putString("achievement_backs", oldVal.concat("_").concat(back));
        preferencesEditor.apply();
        return true;
    }

    @Override
    public String getAchievementBacks() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString("achievement_backs", "");
    }

    @Override
    public void incrementConsecutiveWinsEasy() {
        // The count is read first, then written back plus one; 0 when unset.
        int count = getConsecutiveWinsEasy();
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putInt("consecutive_wins_easy", count+1);
        preferencesEditor.apply();
    }

    @Override
    public int getConsecutiveWinsEasy() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("consecutive_wins_easy", 0);
    }

    @Override
    public void incrementConsecutiveWinsHard() {
        // Same increment as the easy counter, on "consecutive_wins_hard".
        int count = getConsecutiveWinsHard();
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putInt("consecutive_wins_hard", count+1);
        preferencesEditor.apply();
    }

    @Override
    public int getConsecutiveWinsHard() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("consecutive_wins_hard", 0);
    }

    @Override
    public void resetConsecutiveWinsEasy() {
        // Writes 0 directly, so the next incrementConsecutiveWinsEasy stores 1.
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putInt("consecutive_wins_easy", 0);
        preferencesEditor.apply();
    }

    @Override
    public void resetConsecutiveWinsHard() {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Writes 0 directly, so the next incrementConsecutiveWinsHard stores 1.
        preferencesEditor.putInt("consecutive_wins_hard", 0);
        preferencesEditor.apply();
    }

    @Override
    public void setPremiumStatus(int value){
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Stored as a plain int; getPremiumStatus reads it back as 0 when unset.
        preferencesEditor.putInt("p_status", value);
        preferencesEditor.apply();
    }

    @Override
    public int getPremiumStatus(){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("p_status", 0);
    }

    @Override
    public long getLastAbandonTime() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // -1 when no abandon time has been saved.
        return preferences.getLong("abandon_time", -1);
    }

    @Override
    public void setLastAbandonTime(long time) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putLong("abandon_time", time);
        preferencesEditor.apply();
    }

    @Override
    public void setPrivacyPolicyAccepted() {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Only ever writes true; no method in this class clears the flag.
        preferencesEditor.putBoolean("privacy_policy", true);
        preferencesEditor.apply();
    }

    @Override
    public boolean getPrivacyPolicyAccepted() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean("privacy_policy", false);
    }

    @Override
    public void saveCoin(int amount) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Overwrites the coin total; incrementCoins builds relative changes on top of this.
        preferencesEditor.putInt("game_coin", amount);
        preferencesEditor.apply();
    }

    @Override
    public int getCoin() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("game_coin", 0);
    }

    @Override
    public void incrementCoins(int newCoins) {
        // Adds newCoins to the stored total, e.g. 10 stored plus 5 saves 15; a negative amount
        // lowers it, and the int sum wraps on overflow.
        int actualCoin = getCoin();
        saveCoin(actualCoin+newCoins);
    }

    @Override
    public void saveScore(int amount) {
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Replaces the stored score with amount; nothing here adds to it.
        preferencesEditor.putInt("game_score", amount);
        preferencesEditor.apply();
    }

    @Override
    public int getScore() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("game_score", 0);
    }

    @Override
    public String[] getBoughtBackground() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String saved =  preferences.getString("bought_bck", "");
        // Because saveBoughtBackground prefixes each name with "@", a stored "@bck2@bck3" splits
        // into "", "bck2", "bck3"; an unset key gives a one-element array holding "". Callers get
        // a leading empty entry either way.
        return saved.split("@");
    }

    @Override
    public void saveBoughtBackground(String name) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Appends "@" plus name with no duplicate check, so the same name saved twice appears
        // twice; saving "bck2" to an empty value gives "@bck2".
        String newVal =  preferences.getString("bought_bck", "") + "@" + name;
        SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        preferencesEditor.putString("bought_bck", newVal);
        preferencesEditor.apply();
    }
}
