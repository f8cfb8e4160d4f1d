/*
 * Builds one PlusDeck per entry of DownloadInterface.PLUSDECKS when a download interface is given;
 * with null, the list starts empty. checkUpdatePlusDecks checks each deck against the file system.
 * Decks whose atlas file exists are marked downloaded and registered with the interface, and the
 * rest are marked not downloaded and removed from its list. It then logs the files directory and
 * raises the flag that the callback reports. Callers polling checkComplete therefore see true only
 * after a full check has run.
 */
package com.lannodor.scopa.model;

import com.lannodor.scopa.MyGdxGame;
import com.altevik.common.api.DownloadInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class PlusDeckManager {
    private static final String TAG = "PlusDeckManager";

    private DownloadInterface downloadInterface;

    public PlusDeckCallback plusDeckCallback;
    /**
     * Read through the callback; stays false until checkUpdatePlusDecks reaches its end.
     */
    private boolean checkFlag = false;

    private ArrayList<PlusDeck> availablePlusDeckList = new ArrayList<>();

    public interface PlusDeckCallback {
        boolean checkComplete();
    }

    public PlusDeckManager(DownloadInterface downloadInterface) {
        // The callback does nothing by itself; it only reports checkFlag when asked.
        plusDeckCallback = new PlusDeckCallback() {
            @Override
            public boolean checkComplete() {
                return checkFlag;
            }
        };

        this.downloadInterface = downloadInterface;

        if (this.downloadInterface != null) {

            for (int i = 0; i < DownloadInterface.PLUSDECKS.length; i++) {
                PlusDeck plusDeck = new PlusDeck( DownloadInterface.PLUSDECKS[i] );
                availablePlusDeckList.add( plusDeck );
            }
        }
    }


    /**
     * With a null interface and the default empty list, the loop does nothing and the null check
     * below skips the listing.
     */
    public void checkUpdatePlusDecks() {

        for (int i = 0; i < availablePlusDeckList.size(); i++) {
            PlusDeck plusDeck = availablePlusDeckList.get(i);

            File file = downloadInterface.retrieveDeckAtlasFile( plusDeck.getFileName() );
            // A null result and a missing file both count as not downloaded.
            if (file != null && file.exists()) {
                MyGdxGame.log( TAG, "PlusDeck " + plusDeck.getFileName() + " file exists: ALL GOOD!" );

                //update view
                plusDeck.setDownloadStatus( true );

                // align with preferences ...
                downloadInterface.updatePlusDecksList( plusDeck.getFileName() );

            } else {
                MyGdxGame.log( TAG, "PlusDeck " + plusDeck.getFileName() + " file doesn't exists on filesystem (updating prefs...)" );

                //update view
                plusDeck.setDownloadStatus( false );

                //align with preferences..
                downloadInterface.removeObsoletePlusDeckFromList( plusDeck.getFileName() );
            }
        }


        // Logs only the directory and each file's name and size in bytes; listFiles returns null
        // when the path is not a readable directory, which is reported as 0 files.
        if (downloadInterface != null && downloadInterface.getFilesDir() != null) {
            File files[] = downloadInterface.getFilesDir().listFiles();
            StringBuilder filesList = new StringBuilder();
            filesList
                    .append( "FILESDIR: " )
                    .append( downloadInterface.getFilesDir() )
                    .append( " (" )
                    .append( files != null ? files.length : "0" )
                    .append( " files)" );

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    filesList
                            .append( "\n -- " )
                            .append( files[i].getName() )
                            .append( " (" )
                            .append( files[i].length() )
                            .append( ")" );
                }
            }
            MyGdxGame.log( TAG, filesList.toString() );
        }


        checkFlag = true;
        plusDeckCallback.checkComplete();
    }

    public PlusDeckCallback getPlusDeckCallback() {
        return plusDeckCallback;
    }

    public ArrayList<PlusDeck> getPlusDecks() {
        return availablePlusDeckList;
    }

    /**
     * Replaces the list reference that checkUpdatePlusDecks and getPlusDeck work on.
     */
    public void setPlusDecks( ArrayList<PlusDeck> plusDecks ) {
        this.availablePlusDeckList = plusDecks;
    }

    /**
     * Linear search by file name; returns the first match, or null when none matches.
     */
    public PlusDeck getPlusDeck( String name ) {
        PlusDeck plusDeck = null;
        for (PlusDeck plusDeck1 : availablePlusDeckList) {
            if (plusDeck1.getFileName().equals( name )) {
                plusDeck = plusDeck1;
                break;
            }
        }
        return plusDeck;
    }
}
