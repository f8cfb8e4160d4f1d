/*
 * Declares the platform side of downloading a zip from a URL, which callers follow by polling a
 * progress value and a completion flag they can reset. It also covers looking up downloaded image
 * paths and deck atlas files and keeping a list of extra decks.
 */
package com.altevik.common.api;

import java.io.File;

public interface DownloadInterface {

    /**
     * A fixed list of eight names; interface fields are implicitly public static final.
     */
    String[] PLUSDECKS = {"plusdeck_t", "plusdeck_l", "plusdeck_tv", "plusdeck_r", "plusdeck_b", "plusdeck_bs", "plusdeck_to", "plusdeck_sa"};

    void getZip(String urlString) throws Exception;

    long getDownloadProgress();

    void resetCompletedFlag();

    int getCompletedFlag();

    String retrieveImage(String prefix, String name);

    File getFilesDir();

    File retrieveDeckAtlasFile(String name);

    boolean getCheckVersionFlag();

    void checkVersionSwitch();

    void updatePlusDecksList(String deck);

    void removeObsoletePlusDeckFromList(String filename);


}
