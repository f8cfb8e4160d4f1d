/*
 * Names two sounds, TIC and DEAL, as constants with no fields or methods.
 */
package com.altevik.common.enums;

public enum SoundType {
    TIC,
    DEAL;
}
