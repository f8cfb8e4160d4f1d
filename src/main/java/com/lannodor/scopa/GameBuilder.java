/*
 * Assembles a MyGdxGame before it starts. The constructor creates the game, each setter stores one
 * platform service or the debug flag on it and returns the builder so calls can be chained, and
 * build hands back that same instance. Every field these setters write is static on MyGdxGame, so
 * the values are shared by all game instances.
 */
package com.lannodor.scopa;

import com.lannodor.scopa.util.GamePreferences;
import com.altevik.common.api.DownloadInterface;
import com.altevik.common.api.FirebaseService;
import com.altevik.common.api.GooglePlayGameInt;
import com.altevik.common.api.UtilInterface;

public class GameBuilder {

    MyGdxGame game;

    public GameBuilder() {
        this.game = new MyGdxGame();
    }

    public GameBuilder setGameService(GooglePlayGameInt googlePlayGame){
        game.playGameService=googlePlayGame;
        return this;
    }

    public GameBuilder setPreferencesService(GamePreferences preferences){
        game.preferences=preferences;
        return this;
    }

    public GameBuilder setFirebaseService(FirebaseService firebaseService){
        game.firebaseService=firebaseService;
        return this;
    }

    public GameBuilder setUtilService(UtilInterface utilInterface){
        game.utilInterface = utilInterface;
        return this;
    }

    public GameBuilder setDownloadService(DownloadInterface downloadInterface){
        game.downloadInterface = downloadInterface;
        return this;
    }

    public GameBuilder setDebug(boolean debug){
        game.DEBUG = debug;
        return this;
    }


    /**
     * No checks are made, so any service that was never set stays null on the game.
     */
    public MyGdxGame build(){
        return game;
    }
}
