/*
 * Pairs a downloadable deck's file name with a download flag and a settings image taken from
 * Assets.plusAtlas. getFullName maps the file name to a deck name by its position in
 * DownloadInterface.PLUSDECKS, and returns an empty string when nothing matches.
 * updateSettingsImage builds the atlas region name from that deck name and adds "_off" when the
 * deck is not downloaded. The constructor builds the image at once, so Assets.plusAtlas must
 * already be set.
 */
package com.altevik.common.model;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.altevik.common.api.DownloadInterface;
import com.altevik.common.util.Assets;

public class PlusDeck  {

    private final static String TAG = "PlusDeck";

    private Boolean downloadStatus;
    private String fileName;
    private Image settingsImage;

    public PlusDeck(String fileName) {
        this.fileName = fileName;
        // setDownloadStatus already builds an image, so construction builds it twice, and the
        // second one ends up in settingsImage.
        setDownloadStatus(false);
        settingsImage = updateSettingsImage(getDownloadStatus());
    }

    public void setDownloadStatus(Boolean downloadStatus) {
        this.downloadStatus = downloadStatus;
        // updateSettingsImage assigns settingsImage itself, so getSettingImage returns the new
        // image even though the return value is dropped here. Passing null throws when it is
        // unboxed to the primitive parameter.
        updateSettingsImage(downloadStatus);
    }

    public Boolean getDownloadStatus() {
        return downloadStatus;
    }

    public Image getSettingImage() {
        return settingsImage;
    }

    public String getFileName(){
        return fileName;
    }

    /**
     * Throws NullPointerException if fileName is null, because equals is called on it.
     */
    public String getFullName() {
        String fullDeckName = "";
        if (fileName.equals(DownloadInterface.PLUSDECKS[0])) {
            fullDeckName = "triestine";
        }else if (fileName.equals(DownloadInterface.PLUSDECKS[1])) {
            fullDeckName = "lombarde";
        }else if (fileName.equals(DownloadInterface.PLUSDECKS[2])) {
            fullDeckName = "trevigiane";
        }else if (fileName.equals(DownloadInterface.PLUSDECKS[3])) {
            fullDeckName = "romagnole";
        }else if (fileName.equals(DownloadInterface.PLUSDECKS[4])) {
            fullDeckName = "bergamasche";
        }else if (fileName.equals(DownloadInterface.PLUSDECKS[5])) {
            fullDeckName = "bresciane";
        }else if (fileName.equals(DownloadInterface.PLUSDECKS[6])) {
            fullDeckName = "toscane";
        }else if (fileName.equals(DownloadInterface.PLUSDECKS[7])) {
            fullDeckName = "sarde";
        }
        return fullDeckName;
    }


    private Image updateSettingsImage(boolean downloadStatus) {
        String plusDeckRegion = "settings_plusdeck_";
        // For example, a file name equal to PLUSDECKS[2] gives "settings_plusdeck_trevigiane", or
        // "settings_plusdeck_trevigiane_off" when not downloaded. An unmatched name gives just
        // "settings_plusdeck_".
        String regionName = plusDeckRegion.concat(getFullName());
        if(downloadStatus) {
            settingsImage = new Image(Assets.plusAtlas.findRegion( regionName ));
        }else {
            settingsImage = new Image(Assets.plusAtlas.findRegion( regionName.concat("_off") ));
        }
        return settingsImage;
    }

    @Override
    public String toString() {
        return "PlusDeck: " + "fileName = "+ fileName + ", fullName = " + getFullName()+ ", downloadStatus = " + downloadStatus;
    }

}
