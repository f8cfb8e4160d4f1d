/*
 * Keeps the launcher activity passed to its constructor.
 */
package com.lannodor.scopa.android;

public class AndroidShare {
    private AndroidLauncher application;

    public AndroidShare(AndroidLauncher application){
        this.application = application;
    }
}
