package com.lannodor.scopa.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.badlogic.gdx.utils.StringBuilder;
import com.lannodor.scopa.MyGdxGame;
import com.altevik.common.api.DownloadInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Downloads deck zips, unpacks them into the app files dir and records each readable deck in the
 * plus-decks preference. Work runs on OkHttp's background threads, so callers poll
 * getCompletedFlag and getDownloadProgress.
 */
public class DownloadManager implements DownloadInterface {

    private static final String TAG = "DownloadManager";
    private static final String PLUSDECKS_SEPARATOR = "#";

    // flag for download completed
    private volatile int completedFlag;
    private static String SERVER_URL = "https://downloads.example/";

    private final OkHttpClient client;
    private Context context;
    private ZipManager zipManager;
    private volatile long progressPercentage;

    private IDownloadProgress progressCallback = new IDownloadProgress() {
        @Override
        public void onProgress(long currentValue, long maxValue) {

            // Whole-number percentage, for example 120000 of 480000 bytes gives 25; 0 while the
            // server gives no length.
            progressPercentage = maxValue > 0 ? (currentValue * 100) / maxValue : 0;

            // 0 marks a download in progress until onCompleted or a failure sets the final value.
            completedFlag = 0;
            MyGdxGame.log(TAG, "onProgress: " + currentValue + " of " + maxValue + " downloaded ( " + progressPercentage + "% )");

        }

        @Override
        public int onCompleted(File zipFile) {

            // The return value is the final completedFlag: 1 if both deck files can be read, -1
            // otherwise.
            try {

                // first, unzip them
                zipManager.unzip(zipFile.getPath(), getFilesDir().getPath().concat("/"));

                //then check for validity
                return checkUnzippedFiles(zipFile.getName());

            } catch (IOException e) {

                MyGdxGame.logError(TAG, "onCompleted error: " + e.getMessage());
                completedFlag = -1;
                return completedFlag; //-1
            }

        }
    };

    /**
     * DownloadManager constructor, which instantiates an OkHTtpClient
     */
    public DownloadManager(Context context) {
        // Flag states: 2 is idle or reset, 0 is downloading, 1 is done and the deck is registered,
        // -1 is any failure.
        this.completedFlag = 2;
        this.progressPercentage = 0;
        this.context = context;
        client = new OkHttpClient();
        zipManager = new ZipManager();
    }

    public OkHttpClient getClientInstance() {
        return this.client;
    }

    /**
     * Download remotely a zip file which contains the card decks
     *
     * @param zipName the name of the zipped atlas
     */
    @Override
    public void getZip(final String zipName) throws Exception {

        MyGdxGame.log(TAG, "getZip() called with: zipName = [" + zipName + "]");

        // addPathSegment percent-encodes the name, so a "/" inside zipName cannot reach a
        // different server path.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(System.getProperty("scopa.server.url", SERVER_URL)).newBuilder();

        // build path string to get the file by name from the path
        urlBuilder.addPathSegment(zipName);
        String url = urlBuilder.build().toString();

        // build the get request
        Request request = new Request.Builder()
                .url(url)
                .build();

        // enqueue returns at once and the callbacks run on an OkHttp thread, so results come back
        // only through the shared fields.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                MyGdxGame.logError(TAG, "onFailure: " + e.getMessage());
                completedFlag = -1;
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {

                if (!response.isSuccessful()) {
                    completedFlag = -1;
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }

                handleResponse(response, zipName);
            }
        });

    }

    private void handleResponse(Response response, String zipName) throws IOException {

        // The zip is saved under its remote name in the files dir, replacing any earlier copy.
        File deckFile = new File(context.getFilesDir(), zipName);

        if (response.body() != null) {
            try (BufferedSink sink = Okio.buffer(Okio.sink(deckFile))) {

                handleWrites(sink, response.body().source(), progressCallback, response.body().contentLength());

                // flush and close the sink
                sink.close();

                // The sink must be closed first so that the whole zip is on disk before it is
                // unzipped.
                progressCallback.onCompleted(deckFile);

            } catch (Exception e) {

                MyGdxGame.logError(TAG, "handleResponse: Download manager exception: " + e.getMessage());
                completedFlag = -1;
            } finally {
                response.close();
            }

        } else {

            MyGdxGame.logError(TAG, "handleResponse: response body is null");
        }
    }

    private void handleWrites(BufferedSink sink, Source source, IDownloadProgress progressCallback, long contentLength) throws IOException {

        long totalRead = 0;
        long bytesRead = 0;

        // Progress is reported after more than 10000 bytes and then after every further 50000: at
        // 10000, 60000, 110000 and so on. A single read is at most 2048 bytes, so it never crosses
        // two thresholds at once.
        long progressStep = 50000;
        long showProgressNext = 10000;

        // write downloaded file to file system
        while ((bytesRead = source.read(sink.buffer(), 2048)) != -1) {

            totalRead += bytesRead;

            // avoid too many calls to observer
            if (totalRead > showProgressNext) {
                showProgressNext += progressStep;

                if (progressCallback != null) {
                    progressCallback.onProgress(totalRead, contentLength);
                }
            }

        }
    }

    // after download, check if they have been correctly unzipped (== can read them from device)
    private int checkUnzippedFiles(String zipFileName) {

        MyGdxGame.log(TAG, "checkUnzippedAtlas() called with: zipFileName = [" + zipFileName + "]");

        // Drops the last four characters, which assumes a ".zip" name: "deck-ball16.zip" becomes
        // "deck-ball16", and the deck is then expected as deck-ball16.atlas and deck-ball16.png.
        String atlasName = zipFileName.substring(0, (zipFileName.length() - 4));
        File atlasFile = retrieveDeckAtlasFile(atlasName);
        File imageFile = new File(getFilesDir().getPath().concat("/").concat(atlasName).concat(".png"));

        // make sure both files are readable
        atlasFile.setReadable(true);
        imageFile.setReadable(true);

        MyGdxGame.log(TAG, "atlasFile: " + atlasFile.canRead() + " , " + atlasFile.getTotalSpace());
        MyGdxGame.log(TAG, "imageFile: " + imageFile.canRead() + " , " + imageFile.getTotalSpace());

        // A deck is registered only when both its atlas and its image can be read.
        if (atlasFile.canRead() && imageFile.canRead()) {

            updatePlusDecksList(atlasName);

            completedFlag = 1;

        } else {

            completedFlag = -1;
        }

        return completedFlag;
    }

    @Override
    public int getCompletedFlag() {

        return this.completedFlag;
    }

    @Override
    public void resetCompletedFlag() {

        completedFlag = 2;
    }

    @Override
    public long getDownloadProgress() {

        return this.progressPercentage;
    }

    /**
     * Retrieve an image from remote source; used to set the deck icons of the game (in "More Card Decks" and "Card Deck Selector") to
     * prompt users to download them
     *
     * @param imageUrl the url of the image
     * @param iconName for example: "deck-ball16"
     * @return the local path of the icon
     */
    @Override
    public String retrieveImage(String imageUrl, String iconName) {

        // This path is returned even when the download fails, so callers have to check that the
        // file exists.
        String localIconPath = context.getFilesDir() + "/" + iconName + ".png";
        InputStream in = null;
        ByteArrayOutputStream bs = null;

        try {

            // retrieve icons

            in = (InputStream) new URL(imageUrl).getContent();

            Drawable icon = Drawable.createFromStream(in, "src name");

            MyGdxGame.log(TAG, "downloaded icon game: " + localIconPath);

            // A stream that does not decode to a bitmap makes this cast or the getBitmap call
            // throw. The catch below handles it and no file is written.
            Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
            bs = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bs);
            try (FileOutputStream out = new FileOutputStream(localIconPath)) {
                bs.writeTo(out);
            }

        } catch (Exception e) {

            MyGdxGame.logError(TAG, "retrieveImage() : " + e);

        } finally {
            try {
                if (bs != null) bs.close();
                if (in != null) in.close();

            } catch (IOException ignored) {
            }
        }

        return localIconPath;
    }

    @Override
    public File getFilesDir() {

        return context.getFilesDir();
    }

    /**
     * Get the card deck atlas file
     *
     * @param atlasName the name of the atlas
     * @return the file
     */
    @Override
    public File retrieveDeckAtlasFile(String atlasName) {

        StringBuilder atlaspath = new StringBuilder();
        atlaspath.append(getFilesDir())
                .append("/")
                .append(atlasName)
                .append(".atlas");

        MyGdxGame.log(TAG, "retrieveDeckAtlasFile -> atlaspath = " + atlaspath.toString());

        return new File(atlaspath.toString());
    }

    /**
     * Update the plus decks list, adding the new plus deck
     * @param newPlusDeck the new plus deck which will allow the player to use it in game
     */
    @Override
    public void updatePlusDecksList(String newPlusDeck) {

        MyGdxGame.log(TAG, "updating PlusDecksList() with deck called " + newPlusDeck + " ...");

        // The stored list is either "none" or deck names, each followed by "#", for example
        // "a#b#".
        String currentPlusDecks = MyGdxGame.preferences.getPlusDecks();
        StringBuilder buffer = new StringBuilder(currentPlusDecks);

        if (currentPlusDecks.startsWith("none")) {

            buffer.replace("none", newPlusDeck + PLUSDECKS_SEPARATOR);

        } else {

            // only add plus deck if not present in preferences already
            if (!(PLUSDECKS_SEPARATOR + buffer).contains(PLUSDECKS_SEPARATOR + newPlusDeck + PLUSDECKS_SEPARATOR)) {
                buffer.append(newPlusDeck).append(PLUSDECKS_SEPARATOR);

            } else {
                MyGdxGame.log(TAG, "updatePlusDecksList: deck " + newPlusDeck + " was already saved");
            }
        }

        MyGdxGame.preferences.setPlusDecks(buffer.toString());

        MyGdxGame.log(TAG, "updatePlusDecksList: done");
    }

    /**
     * Remove an obsolete (i.e. already integrated in the seasons system style) card deck
     * from the plus deck list, preventing its use by user
     * @param obsoletePlusDeck the plus deck which is now obsolete
     */
    @Override
    public void removeObsoletePlusDeckFromList(String obsoletePlusDeck) {

        MyGdxGame.log(TAG, "removeObsoletePlusDeckFromList: removing " + obsoletePlusDeck + " ... ");

        String currentPlusDecks = MyGdxGame.preferences.getPlusDecks();
        StringBuilder buffer = new StringBuilder(currentPlusDecks);

        if (!currentPlusDecks.startsWith("none")) {

            if (buffer.toString().contains(obsoletePlusDeck)) {
                // Removes the name together with its separator, so "a#b#" becomes "b#".
                buffer.replace((obsoletePlusDeck + PLUSDECKS_SEPARATOR), "");

                // Restores the "none" marker that the other methods test for an empty list.
                if (buffer.length() == 0) { // if the plus deck to delete was the only one, then re-init PlusDecks preference value to "none"
                    buffer.append("none");
                }

                MyGdxGame.preferences.setPlusDecks(buffer.toString());
                MyGdxGame.log(TAG, "removeObsoletePlusDeckFromList: removed " + obsoletePlusDeck +
                        "\n\n-> plusDecks in preferences: " + MyGdxGame.preferences.getPlusDecks());

            } else {
                MyGdxGame.log(TAG, "updatePlusDecksList: " + obsoletePlusDeck + " was not in PlusDeckList (remove canceled)");
            }

        } else {

            MyGdxGame.log(TAG, "PlusDeckList was empty (\"none\")");
        }
    }

    private class ZipManager {

        private static final int BUFFER_SIZE = 4096;

        /**
         * Extracts a zip file specified by the zipFilePath to a directory specified by
         * destDirectory (will be created if does not exists)
         *
         * @param zipFilePath zipped atlas file path
         * @param destDirectory target folder of the destination folder
         * @throws IOException
         */
        private void unzip(String zipFilePath, String destDirectory) throws IOException {

            File destDir = new File(destDirectory);
            if (!destDir.exists()) {
                destDir.mkdir();
            }

            // The trailing separator keeps a sibling folder that only shares the prefix, such as
            // "files2", from passing the check below.
            String destDirPath = destDir.getCanonicalPath() + File.separator;

            ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFilePath));
            ZipEntry entry = zipIn.getNextEntry();

            // iterates over entries in the zip file
            while (entry != null) {

                // Canonicalisation also collapses the doubled separator that comes from the
                // trailing "/" passed in by onCompleted.
                String filePath = destDirectory + File.separator + entry.getName();
                // Entry names containing ".." or absolute paths that resolve outside the target
                // folder stop the whole extraction.
                if (!new File(filePath).getCanonicalPath().startsWith(destDirPath)) {
                    zipIn.close();
                    throw new IOException("Entry is outside of the target dir: " + entry.getName());
                }
                if (!entry.isDirectory()) {

                    // if the entry is a file, extract it
                    MyGdxGame.log(TAG, "extracting " + entry.getName() + " ...");
                    extractFile(zipIn, filePath);

                } else {
                    // if the entry is a directory, make the directory
                    MyGdxGame.log(TAG, "creating " + entry.getName() + " folder...");

                    File dir = new File(filePath);
                    // mkdir creates only one level, so the folder's parent must already exist.
                    dir.mkdir();
                }
                zipIn.closeEntry();
                entry = zipIn.getNextEntry();
            }
            zipIn.close();

            MyGdxGame.log(TAG, "unzipping done.");
        }

        /**
         * Extracts a zip entry (file entry)
         * @param zipIn the zip input stream
         * @param filePath the file path
         * @throws IOException
         */
        private void extractFile(ZipInputStream zipIn, String filePath) throws IOException {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath));
            byte[] bytesIn = new byte[BUFFER_SIZE];
            int read;
            while ((read = zipIn.read(bytesIn)) != -1) {
                bos.write(bytesIn, 0, read);
            }
            bos.close();
        }

        public void zip(String[] files, String zipFileName) {
            try {
                BufferedInputStream origin = null;
                FileOutputStream dest = new FileOutputStream(zipFileName);
                ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
                byte data[] = new byte[BUFFER_SIZE];

                for (int i = 0; i < files.length; i++) {
                    FileInputStream fi = new FileInputStream(files[i]);
                    origin = new BufferedInputStream(fi, BUFFER_SIZE);

                    // Entries are stored flat under their base name. Two inputs with the same name
                    // produce a duplicate-entry ZipException, which the catch below logs.
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    out.putNextEntry(entry);
                    int count;

                    while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
                        out.write(data, 0, count);
                    }
                    origin.close();
                }

                out.close();
            } catch (Exception e) {
                MyGdxGame.logError(TAG, "zip : " + e.getMessage());
            }
        }
    }

    @Override
    public boolean getCheckVersionFlag() {

        // This implementation never runs a version check.
        return false;
    }

    @Override
    public void checkVersionSwitch() {
    }

    private interface IDownloadProgress {

        void onProgress(long currentValue, long maxValue);

        /**
         * Returns the resulting completedFlag value.
         */
        int onCompleted(File destinationFile);
    }
}
