/*
 * Computes viewport sizes in world units that cover the virtual area at any screen aspect: one
 * virtual dimension is kept and the other is stretched to the screen's aspect. The getters with no
 * arguments use the current window size from Gdx.graphics.
 */
package com.altevik.common.util;

import com.badlogic.gdx.Gdx;

public class VirtualViewport {

    private float virtualWidth;
    private float virtualHeight;


    public float getVirtualWidth() {
        return virtualWidth;
    }

    public float getVirtualHeight() {
        return virtualHeight;
    }


    public VirtualViewport(float virtualWidth, float virtualHeight) {
        this(virtualWidth, virtualHeight, false);

    }


    public VirtualViewport(float virtualWidth, float virtualHeight, boolean fixedAspect) {
        this.virtualWidth = virtualWidth;
        this.virtualHeight = virtualHeight;
    }

    public float getWidth() {
        return getWidth(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public float getHeight() {
        return getHeight(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    public float getWidth(float screenWidth, float screenHeight) {
        float graphicsAspectRatio = virtualWidth / virtualHeight;
        float viewportAspectRatio = screenWidth / screenHeight;
        float width;
        // Aspects within 0.01 of each other count as equal; for example, virtual 800x480 (1.67) on
        // a 1920x1080 screen (1.78) takes this branch, giving width 480 × 1.78 ≈ 853 and height
        // 480.
        if ((viewportAspectRatio > graphicsAspectRatio) || (Math.abs(viewportAspectRatio - graphicsAspectRatio) < 0.01f)) {
            /*
            	* viewport = 16:10 and picture = 4:3 or
				* viewport is wider than picture, happens always on desktop e.g
				*/
            width = virtualHeight * viewportAspectRatio;

        } else {
            width = virtualWidth;
        }
        return width;
    }

    public float getHeight(float screenWidth, float screenHeight) {
        float graphicsAspectRatio = virtualWidth / virtualHeight;
        float viewportAspectRatio = screenWidth / screenHeight;
        float height;
        if ((viewportAspectRatio > graphicsAspectRatio) || (Math.abs(viewportAspectRatio - graphicsAspectRatio) < 0.01f)) {
            /*
            	* viewport = 16:10 and picture = 4:3 or
				* viewport is wider than picture, happens always on desktop e.g
				*/
            height = virtualHeight;

        } else {
            // On a narrower screen, for example 1024x768 (1.33) with virtual 800x480, width stays
            // 800 and height becomes 800 / 1.33 = 600.
            height = virtualWidth / viewportAspectRatio;
        }
        return height;
    }
}
