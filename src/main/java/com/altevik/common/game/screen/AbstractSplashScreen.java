/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.altevik.common.game.screen;

public class AbstractSplashScreen {

}
