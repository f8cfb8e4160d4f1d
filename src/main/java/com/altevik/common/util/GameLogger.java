/*
 * Holds one shared logger instance, and getInstance overwrites its tag on each call, so every
 * caller gets the same object tagged by the latest caller. The public constants are compile-time
 * flags and level numbers.
 */
package com.altevik.common.util;

public class GameLogger {
    private static GameLogger instance = new GameLogger();
    private String tag;
    public static final boolean FABRIC_ENABLE = false;
    public static final boolean DEBUG = false;
    public static final boolean ADS_DEBUG = false;
    public static final boolean FABRIC_DEBUG = false;
    public static final int ERROR_LEVEL = 1;
    public static final int DEBUG_LEVEL = 3;

    private GameLogger() {
    }


    public static GameLogger getInstance(String tag){
        instance.tag = tag;
        return instance;
    }

    public void log(String message){
    }

    public void logError(String message){
    }
    public void logError(Exception e){
    }
}
