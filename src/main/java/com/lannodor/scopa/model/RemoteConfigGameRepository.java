/*
 * A singleton that reads a JSON array of game entries from a remote config string and turns each
 * object into a RemoteConfigGame. It also downloads, in the background, each game's icon when no
 * local PNG named after the title exists. fetchImages calls fetchGamesList first, so the stored
 * games list is replaced on every fetch. Unknown fields are skipped, and a parse error stops
 * reading but keeps the entries already parsed.
 */
package com.lannodor.scopa.model;

import com.badlogic.gdx.Gdx;
import com.lannodor.scopa.MyGdxGame;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Used to download and manage the list of recommended games
 */
public class RemoteConfigGameRepository {
    private static final String TAG = "RemoteConfigGame";

    /**
     * Created eagerly when the class loads.
     */
    private static RemoteConfigGameRepository instance = new RemoteConfigGameRepository();
    private String jsonContent;
    List<RemoteConfigGame> games = new ArrayList<RemoteConfigGame>();

    private RemoteConfigGameRepository() {

    }

    public static RemoteConfigGameRepository getInstance() {
        return instance;
    }

    /**
     * Expects [{"title": …, "icon_url": …, "market_url": …}, …]. Errors are logged and the partial
     * list is returned; for example, a malformed third object leaves the first two entries.
     */
    public List<RemoteConfigGame> fetchGamesList() {
        jsonContent = MyGdxGame.firebaseService.getRemoteConfigStringValue( "more_games_it" );

        MyGdxGame.log( TAG, "jsonContent = " + jsonContent );

        JsonReader reader = new JsonReader( new StringReader( jsonContent ) );

        games = new ArrayList<RemoteConfigGame>();

        try {
            // peek can throw too, so it stays inside the try that logs failures.
            MyGdxGame.log( TAG, "isArray = " + (reader.peek() == JsonToken.BEGIN_ARRAY) );
            reader.beginArray();

            while (reader.hasNext()) {
                reader.beginObject(); // Start processing the JSON object

                // one game entry per object of the array
                RemoteConfigGame entity = new RemoteConfigGame();

                // Inner loop is processing each field of the current object
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    if (name.equals( "title" )) {
                        entity.setTitle( reader.nextString() );
                    } else if (name.equals( "icon_url" )) {
                        entity.setImgUrl( reader.nextString() );
                    } else if (name.equals( "market_url" )) {
                        entity.setMarketUrl( reader.nextString() );
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
                games.add( entity );
            }
            reader.endArray();
        } catch (Exception e) {
            MyGdxGame.utilInterface.logError( "error loading other games list", e );
        } finally {
            // Closing in finally releases the reader after both success and failure.
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return games;
    }

    /**
     * Checks the app's local storage for "<title>.png".
     */
    private boolean imageExists( String fileTitle ) {


        return Gdx.files.local( fileTitle + ".png" ).exists();
    }


    /**
     * Starts a separate thread for each missing image, so the downloads finish after this method
     * has returned.
     */
    public void fetchImages() {

        games = fetchGamesList();

        // game is final so the anonymous Runnable can capture it.
        for (final RemoteConfigGame game : games) {
            if (!imageExists( game.getTitle() )) {
                new Thread( new Runnable() {

                    @Override
                    public void run() {

                        MyGdxGame.log( TAG, game.getImgUrl() + " --> try to download! " );
                        MyGdxGame.log( TAG, MyGdxGame.downloadInterface.retrieveImage( game.getImgUrl(), game.getTitle() ) + " --> downloaded! " );

                    }

                } ).start();
            }
        }
    }
}
