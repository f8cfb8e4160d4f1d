package com.lannodor.scopa.model;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * One entry of the recommended games list read from remote config by RemoteConfigGameRepository.
 */
public class RemoteConfigGame {

    private String title;
    private String imgUrl;
    private String marketUrl;
    private Image image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public void setMarketUrl(String marketUrl) {
        this.marketUrl = marketUrl;
    }

    /**
     * Builds the icon once from the downloaded pixmap; getImage then returns this same Image.
     */
    public void createImage(Pixmap pixmap) {
        image = new Image(new Texture(pixmap));
    }

    public Image getImage() {
        return image;
    }
}
