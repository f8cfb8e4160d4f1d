/*
 * Card suits, each carrying a fixed number returned by getSuitpoints.
 */
package com.lannodor.scopa.model;

public enum Suit {
    DENARI(2),
    BASTONI(3),
    SPADE(4),
    COPPE(1);

    private int Suitpoints;

    Suit(int i) {
        Suitpoints = i;
    }

    public int getSuitpoints() {
        return Suitpoints;
    }
}
