/*
 * Callback that receives the player's and the opponent's avatars as PNG byte arrays.
 */
package com.altevik.common.api;

public interface LoadedAvatarsCallback {
    void onPlayerAvatarLoaded(byte[] pngBytes);

    void onOpponentAvatarLoaded(byte[] pngBytes);
}
