/*
 * Represents one optional downloadable deck, identified by file name, with a settings-screen image
 * that shows whether the deck is downloaded. The full name comes from the file name's position in
 * DownloadInterface.PLUSDECKS. The image's atlas region name is built from that full name, with
 * "_off" added when the deck is not downloaded. Each status change rebuilds the image.
 */
package com.lannodor.scopa.model;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.altevik.common.api.DownloadInterface;
import com.altevik.common.util.Assets;

public class PlusDeck {
    private static final String TAG = "PlusDeck";

    private String fileName;
    private Boolean downloadStatus;
    private Image settingsImage;

    public PlusDeck(String fileName) {
        this.fileName = fileName;

        // Must run before the next line so that getDownloadStatus returns false and not null;
        // unboxing a null Boolean into the boolean parameter would throw.
        setDownloadStatus(false);

        settingsImage = updateSettingsImage( getDownloadStatus() );
    }

    /**
     * Rebuilds the image on every call, even when the status does not change.
     */
    public void setDownloadStatus(Boolean downloadStatus) {
        this.downloadStatus = downloadStatus;

        updateSettingsImage( downloadStatus );
    }

    public Boolean getDownloadStatus() {
        return downloadStatus;
    }

    public Image getSettingImage() {
        return settingsImage;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Matches by array position: PLUSDECKS[0] gives "triestine" and so on through PLUSDECKS[7],
     * which gives "sarde"; a name that matches none gives an empty full name.
     */
    public String getFullName() {
        if (fileName.equals( DownloadInterface.PLUSDECKS[0] ))
            return "triestine";
        else if (fileName.equals( DownloadInterface.PLUSDECKS[1] ))
            return "lombarde";
        else if (fileName.equals( DownloadInterface.PLUSDECKS[2] ))
            return "trevigiane";
        else if (fileName.equals( DownloadInterface.PLUSDECKS[3] ))
            return "romagnole";
        else if (fileName.equals( DownloadInterface.PLUSDECKS[4] ))
            return "bergamasche";
        else if (fileName.equals( DownloadInterface.PLUSDECKS[5] ))
            return "bresciane";
        else if (fileName.equals( DownloadInterface.PLUSDECKS[6] ))
            return "toscane";
        else if (fileName.equals( DownloadInterface.PLUSDECKS[7] ))
            return "sarde";
        else
            return "";
    }

    /**
     * Example: for "lombarde", a downloaded deck uses region "settings_plusdeck_lombarde",
     * otherwise "settings_plusdeck_lombarde_off". The field is replaced each time, so an image
     * fetched earlier through getSettingImage keeps the old region.
     */
    private Image updateSettingsImage( boolean downloaded ) {
        String plusDeck = "settings_plusdeck_".concat( getFullName() );

        if (downloaded) {
            settingsImage = new Image( Assets.plusAtlas.findRegion( plusDeck ) );
        } else {
            settingsImage = new Image( Assets.plusAtlas.findRegion( plusDeck.concat( "_off" ) ) );
        }

        return settingsImage;
    }

    @Override
    public String toString() {
        return "PlusDeck: " + "fileName = " + fileName + ", fullName = " + getFullName() + ", downloadStatus = " + downloadStatus;
    }

}
