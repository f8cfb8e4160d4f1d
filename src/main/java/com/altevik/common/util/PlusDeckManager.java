/*
 * Tracks which known plus decks have an atlas file on disk. The constructor builds one PlusDeck
 * per entry of DownloadInterface.PLUSDECKS. checkUpdatePlusDecks then marks each deck downloaded
 * or not, reports the result to the download interface and sets the flag that the callback
 * returns, so checkComplete stays false until a check has finished.
 */
package com.altevik.common.util;

import com.altevik.common.api.DownloadInterface;
import com.altevik.common.model.PlusDeck;

import java.io.File;
import java.util.ArrayList;

public class PlusDeckManager {
    private static final String TAG = "PlusDeckManager";
    private ArrayList<PlusDeck> availablePlusDeckList = new ArrayList<>();
    private boolean checkFlag = false;
    private DownloadInterface downloadInterface;

    public interface PlusDeckCallback {
        boolean checkComplete();
    }

    public PlusDeckCallback plusDeckCallback = new PlusDeckCallback() {
        @Override
        public boolean checkComplete() {
            return checkFlag;
        }
    };
    public PlusDeckManager(DownloadInterface downloadInterface) {
        this.downloadInterface = downloadInterface;

        // With a null interface no decks are created and the list starts empty.
        if (downloadInterface != null) {
            for (int i = 0; i < DownloadInterface.PLUSDECKS.length; i++) {
                PlusDeck deck = new PlusDeck(DownloadInterface.PLUSDECKS[i]);
                availablePlusDeckList.add(deck);
            }
        }
    }

    public void checkUpdatePlusDecks() {
        for (int i = 0; i < availablePlusDeckList.size(); i++) {
            PlusDeck deck = availablePlusDeckList.get(i);

            // A deck counts as downloaded only when its atlas file exists; missing decks are
            // removed from the interface's list, and present ones are recorded in it.
            if (!downloadInterface.retrieveDeckAtlasFile(deck.getFileName()).exists()) {
                deck.setDownloadStatus(false);
                downloadInterface.removeObsoletePlusDeckFromList(deck.getFileName());
            } else {
                    deck.setDownloadStatus(true);
                    downloadInterface.updatePlusDecksList(deck.getFileName());
            }
        }

        if (downloadInterface != null) {
            File[] files = downloadInterface.getFilesDir().listFiles();
            StringBuilder buf = new StringBuilder();
            buf.append("FILESDIR: ").append(downloadInterface.getFilesDir()).append(" (").append(files != null ? files.length : 0).append(" files)");

            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    buf.append("\n -- " + files[i].getName() + " (" + files[i].getTotalSpace() + ")");
                }
            }

            // The flag is set only when an interface is present; calling checkComplete here only
            // reads it back.
            checkFlag = true;
            plusDeckCallback.checkComplete();
        }
    }

    public PlusDeckCallback getPlusDeckCallback() {
        return plusDeckCallback;
    }

    /**
     * Returns the live list, so changes made by callers affect later checks and lookups.
     */
    public ArrayList<PlusDeck> getPlusDecks() {
        return availablePlusDeckList;
    }

    public void setPlusDecks(ArrayList<PlusDeck> plusDecks) {
        this.availablePlusDeckList = plusDecks;
    }

    public PlusDeck getPlusDeck(String fileName) {
        // Linear search by file name that returns the first match, or null when none matches.
        PlusDeck deck = null;

        for (PlusDeck d: availablePlusDeckList) {
            if (d.getFileName().equals(fileName)) {
                deck = d;
                break;
            }
        }

        return deck;
    }
}
