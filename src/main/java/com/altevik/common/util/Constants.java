/*
 * Three distinct integer type codes, 1 to 3, as compile-time constants.
 */
package com.altevik.common.util;

public class Constants {
    public final static int TYPE_MES_KING_POSITION = 1;
    public final static int TYPE_MES_INIT = 2;
    public final static int TYPE_MES_UPDATE_GAME_DATA = 3;

}
