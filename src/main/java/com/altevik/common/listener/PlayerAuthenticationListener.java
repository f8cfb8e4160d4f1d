/*
 * Declares callbacks for player login, logout and avatar readiness, with one avatar callback that
 * carries the image as a Pixmap.
 */
package com.altevik.common.listener;

import com.badlogic.gdx.graphics.Pixmap;

public interface PlayerAuthenticationListener {
    void onPlayerAvatarIsReady();
    void onPlayerAvatarIsReady(Pixmap image);
    void onPlayerLogin();
    void onPlayerLogout();
}
