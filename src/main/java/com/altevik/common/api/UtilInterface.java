/*
 * Declares platform utilities for error logging, opening a review, looking up version and locale,
 * checking connectivity, vibration and a vertical origin value.
 */
package com.altevik.common.api;

public interface UtilInterface {

    void logErrorMessage(int code, String message, String details);

    void logError(String message, Exception e);

    void openReview();

    String findVersion();

    boolean isConnected();

    String getLocale();

    void vibrate();

    float getOriginY();

}
